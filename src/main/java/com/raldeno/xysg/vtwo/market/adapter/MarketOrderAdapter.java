/*
 * Binds a list of mall orders to rows that show the shop, status, payment type and totals, plus a
 * nested list of the order's goods and action buttons chosen by order status. Row clicks store the
 * row index in pos and then call one of the cancel, confirm or delete request methods. Those
 * methods read pos and post the order id with the stored mall token and the user's id. On success
 * they update the shared order list and refresh it; for delete they hand the index to the owner's
 * Handler instead. Pay, review and detail actions start activities for result with request code
 * 266, so the context must be an Activity.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.activity.MaketOrderCommentActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketChosePayTypeActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketOrderDetailActivity;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask.ResultHandler;
import com.raldeno.xysg.vtwo.market.bean.MallOrder;
import com.raldeno.xysg.vtwo.market.bean.MallOrderItem;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MarketOrderAdapter extends BaseAdapter {
	/**
	 * Reused by every getView call; it refers to the row being bound only while that call runs.
	 */
	private ViewHolder holder;
	private Context context;
	/**
	 * Shared with the caller; the cancel and confirm callbacks remove or update entries in this
	 * list directly.
	 */
	private List<MallOrder> logicOrderList;
	private Handler handler;
	/**
	 * Chooses what happens on success: 2 removes cancelled orders, 3 removes confirmed orders, and
	 * any other value updates the order in place.
	 */
	private int type;
	private List<MallOrderItem> goodsList;
	private MarketGoodsOrderListAdapter subAdapter;
	BigDecimal totalBalance, totalPay;
	int totalAmount = 0;

	private String logicOrderId = "";
	private ProgressDialog progressDialog = null;
	public RaldenoAsyncTask raldenoAsyncTask;
	private String password;
	/**
	 * Row index written by a click handler just before a request method runs; the request methods
	 * read it to find the order.
	 */
	private int pos;
	private String id;
	/**
	 * Rebuilt from scratch by each request method before posting.
	 */
	HashMap<String, String> params;
	private Dialog confirmDia;
	private EditText mPasswordEdt;
	private Button mOkBtn, mCancelBtn;
	/**
	 * Captured once at construction; its id is sent as clientId in every request.
	 */
	User user;
	private List<String> tempList;

	public MarketOrderAdapter(Context context, List<MallOrder> logicOrderList,
			Handler handler, int type) {
		this.context = context;
		this.logicOrderList = logicOrderList;
		this.handler = handler;
		this.type = type;
		raldenoAsyncTask = new RaldenoAsyncTask(context);
		user = XYGGApplication.getInstance_2().getUser_2();
	}

	@Override
	public int getCount() {
		return logicOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return logicOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated and their views looked up only when no recycled view is passed in;
		// otherwise the tag already holds the views found earlier.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_center_myorder_item, null);
			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_title);
			holder.shopNameTxt = (TextView) convertView
					.findViewById(R.id.txt_shopname);
			holder.orderStatusTxt = (TextView) convertView
					.findViewById(R.id.txt_order_status);
			holder.payTypeTxt = (TextView) convertView
					.findViewById(R.id.txt_paytype);
			holder.subListView = (ListView) convertView
					.findViewById(R.id.listview_product);
			holder.totalNumTxt = (TextView) convertView
					.findViewById(R.id.txt_total_num);
			holder.payTxt = (TextView) convertView.findViewById(R.id.txt_pay);
			holder.payPostPriceTxt = (TextView) convertView
					.findViewById(R.id.txt_mail_fee);

			holder.cancelOrderTxt = (TextView) convertView
					.findViewById(R.id.txt_cancel_order);
			holder.operOrderTxt = (TextView) convertView
					.findViewById(R.id.txt_oper_order);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.shopNameTxt.setText(logicOrderList.get(position).getShopName());
		holder.orderStatusTxt.setText(logicOrderList.get(position)
				.getOrderStatusName());
		holder.payTypeTxt.setText(logicOrderList.get(position)
				.getPaymentTypeName());
		holder.totalNumTxt.setText(context.getResources().getString(
				R.string.total,
				logicOrderList.get(position).getProductTotalQuantity()));
		holder.payTxt.setText(logicOrderList.get(position).getTotalAmount()
				.toString());
		holder.payPostPriceTxt
				.setText(context
						.getResources()
						.getString(R.string.post_price,
								logicOrderList.get(position).getPostFee()));
		// Each status branch sets the visibility, and where shown the listener, of the buttons it
		// uses, because a recycled row would otherwise keep the previous order's buttons and
		// actions.
		if (logicOrderList.get(position).getOrderStatus() == 0) {
			holder.cancelOrderTxt.setVisibility(View.VISIBLE);
			holder.cancelOrderTxt.setText("取消订单");
			holder.operOrderTxt.setVisibility(View.VISIBLE);
			holder.operOrderTxt.setText("立即支付");

			holder.cancelOrderTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = position;
					cancelOrderAsyncTask();
				}
			});

			holder.operOrderTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String totalPrice = logicOrderList.get(position)
							.getTotalAmount().toString();
					// The order name is the first good's name, with "..." appended when the order
					// has more than one item; two goods named A and B give "A...".
					String orderName = "";
					if (logicOrderList.get(position).getGoodsList().size() > 1)
						orderName = logicOrderList.get(position).getGoodsList()
								.get(0).getGoodsName()
								+ "...";
					else
						orderName = logicOrderList.get(position).getGoodsList()
								.get(0).getGoodsName();
					Intent intent = new Intent(context,
							MarketChosePayTypeActivity.class);
					intent.putExtra("orderId", logicOrderList.get(position)
							.getId());
					intent.putExtra("totalAmount", totalPrice);
					intent.putExtra("orderName", orderName);
					intent.putExtra("fromMyOrder", true);
					((Activity) context).startActivityForResult(intent, 266);
				}
			});
		} else if (logicOrderList.get(position).getOrderStatus() == 1) {
			// For status 1, payment type 1 shows no buttons, and any other payment type shows only
			// the cancel button.
			if(logicOrderList.get(position).getPaymentType() == 1){
				holder.cancelOrderTxt.setVisibility(View.GONE);
				holder.operOrderTxt.setVisibility(View.GONE);
			}else{
				holder.cancelOrderTxt.setVisibility(View.VISIBLE);
				holder.cancelOrderTxt.setText("取消订单");
				holder.operOrderTxt.setVisibility(View.GONE);

				holder.cancelOrderTxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pos = position;
						cancelOrderAsyncTask();
					}
				});
			}
		} else if (logicOrderList.get(position).getOrderStatus() == 2) {
			holder.cancelOrderTxt.setVisibility(View.GONE);
			holder.operOrderTxt.setVisibility(View.VISIBLE);
			holder.operOrderTxt.setText("确认收货");

			holder.operOrderTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = position;
					confirmOrderAsyncTask();
				}
			});
		} else if (logicOrderList.get(position).getOrderStatus() == 3) {
			// A review status of 1 hides the review button; for status 3 the left button always
			// becomes delete, whatever the review status.
			if (logicOrderList.get(position).getReviewStatus() == 1) {
				holder.operOrderTxt.setVisibility(View.GONE);
			} else {
				holder.operOrderTxt.setVisibility(View.VISIBLE);
				holder.operOrderTxt.setText("评价商品");
				holder.operOrderTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								MaketOrderCommentActivity.class);
						intent.putExtra("orderId", logicOrderList
								.get(position).getId());

						((Activity) context).startActivityForResult(intent,
								266);
					}
				});
			}
			holder.cancelOrderTxt.setVisibility(View.VISIBLE);
			holder.cancelOrderTxt.setText("删除订单");
			holder.cancelOrderTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final HemaButtonDialog alert = new HemaButtonDialog(context);
					alert.setText("确认要删除吗");
					alert.setLeftButtonText("取消");
					alert.setRightButtonText("确认");
					// Deletion runs only after the right-hand confirm button is pressed, and pos
					// is set at that moment so it points at this row.
					alert.setButtonListener(new OnButtonListener() {

						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							pos = position;
							delOrderAsyncTask();
							alert.dismiss();
						}

						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							alert.dismiss();
						}
					});
					alert.show();

				}
			});
		} else if (logicOrderList.get(position).getOrderStatus() == 4) {
			holder.cancelOrderTxt.setVisibility(View.VISIBLE);
			holder.cancelOrderTxt.setText("删除订单");
			holder.operOrderTxt.setVisibility(View.GONE);
			holder.cancelOrderTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final HemaButtonDialog alert = new HemaButtonDialog(context);
					alert.setText("确认要删除吗");
					alert.setLeftButtonText("取消");
					alert.setRightButtonText("确认");
					alert.setButtonListener(new OnButtonListener() {

						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							pos = position;
							delOrderAsyncTask();
							alert.dismiss();
						}

						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							alert.dismiss();
						}
					});
					alert.show();
				}
			});
		}
		// A new adapter is created on each bind because the nested list shows this order's own
		// goods; tapping any good opens the order detail, not the good.
		goodsList = logicOrderList.get(position).getGoodsList();
		subAdapter = new MarketGoodsOrderListAdapter(context, goodsList);
		holder.subListView.setAdapter(subAdapter);
		holder.subListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				Intent intent = new Intent(context,
						MarketOrderDetailActivity.class);
				intent.putExtra("orderId", logicOrderList.get(position).getId());
				((Activity) context).startActivityForResult(intent, 266);
			}
		});
		// Must run after setAdapter, because it measures the rows of the adapter just set.
		setListViewHeightBasedOnChildren(holder.subListView);

		return convertView;
	}

	static class ViewHolder {
		LinearLayout titleLayout;
		TextView shopNameTxt, orderStatusTxt, payTypeTxt, orderStatusTimeTxt;
		ListView subListView;
		ImageView consortiumImg, recommentImg;
		TextView totalNumTxt, payTxt, payPostPriceTxt, cancelOrderTxt,
				operOrderTxt;
	}

	/**
	 * Sets an explicit height on the nested ListView equal to the sum of its rows' measured
	 * heights plus one divider between each pair, so all rows are laid out at once instead of
	 * scrolling. For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 * Does nothing when no adapter is set.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {

				View listItem = listAdapter.getView(i, null, listView);
				// Passing 0 for both specs means unspecified size, so each row reports its natural
				// height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

			listView.setLayoutParams(params);

		}
	}

	/**
	 * Posts a cancel for the order at pos. The order object itself is captured, so the success
	 * callback removes or updates that same order even if indices shift before the response
	 * arrives.
	 */
	private void cancelOrderAsyncTask() {
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(context, "mall_token"));
		params.put("clientId", user.getId());
		final MallOrder order = logicOrderList.get(pos);
		params.put("orderId", order.getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_CANCELORDER
				.getMethod(), params, new ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				JSONObject obj = JSONObject.parseObject(result);
				ToastUtil.showToast(context, obj.getString("msg"));
				// With type 2 the cancelled order leaves the list; otherwise it becomes status 4,
				// which getView shows with only the delete button.
				if (type == 2) {
					logicOrderList.remove(order);
				} else {
					order.setOrderStatus(4);
					order.setOrderStatusName("已取消");
				}
				notifyDataSetChanged();
			}

			@Override
			public void callBackForServerFailed(String result) {
				// Server failures and data failures show different string resources; neither one
				// changes the list.
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.err_server));
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.err_data));
			}
		});
	}

	/**
	 * Posts a delete for the order at pos but leaves the list unchanged. On success it sends
	 * message 262 carrying the index captured at send time, and the Handler's owner must remove
	 * the row; with a null handler the list is not updated.
	 */
	private void delOrderAsyncTask() {
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(context, "mall_token"));
		params.put("clientId", user.getId());
		// Copied because another click can overwrite pos before the response arrives.
		final int delPos = pos;
		params.put("orderId", logicOrderList.get(delPos).getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_DELETEORDER
				.getMethod(), params, new ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				JSONObject obj = JSONObject.parseObject(result);
				ToastUtil.showToast(context, obj.getString("msg"));
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 262;
					msg.obj = delPos;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void callBackForServerFailed(String result) {
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.err_server));
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.err_data));
			}
		});
	}

	/**
	 * Posts a receipt confirmation for the order at pos. On success the order moves to status 3,
	 * or is removed when type is 3, and a dialog then offers the detail screen or the review
	 * screen.
	 */
	private void confirmOrderAsyncTask() {
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(context, "mall_token"));
		params.put("clientId", user.getId());
		final MallOrder order = logicOrderList.get(pos);
		params.put("orderId", order.getId());
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.ORDER_CONFIRMORDER.getMethod(), params,
				new ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JSONObject obj = JSONObject.parseObject(result);
						// The id is taken from the order captured when the request was sent, so
						// later list changes do not affect it.
						final String orderId = order.getId();
						if (type == 3) {
							logicOrderList.remove(order);
						} else {
							order.setOrderStatus(3);
							order.setOrderStatusName("已完成");
						}
						notifyDataSetChanged();

						// A dialog cannot be shown for a finishing activity, so the list update is
						// kept and the dialog is skipped.
						if (((Activity) context).isFinishing()) {
							return;
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("您已确认收货成功");
						builder.setTitle("提示");
						builder.setPositiveButton("查看订单详情",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(context,
												MarketOrderDetailActivity.class);
										intent.putExtra("orderId", orderId);
										((Activity) context)
												.startActivityForResult(intent,
														266);
									}
								});

						builder.setNegativeButton("立即评价",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(context,
												MaketOrderCommentActivity.class);
										intent.putExtra("orderId", orderId);
										((Activity) context)
												.startActivityForResult(intent,
														266);
									}
								});
						builder.create().show();
					}

					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(context, context.getResources()
								.getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						ToastUtil
								.showToast(context, context.getResources()
										.getString(R.string.err_data));
					}
				});
	}

}
