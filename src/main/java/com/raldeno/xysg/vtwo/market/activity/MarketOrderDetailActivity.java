/*
 * Shows one mall order. It reads the order id from the launching intent, posts it with the stored
 * mall token and the current user's id, and fills a goods list: the list's header holds the
 * address, memo, shop and status, and its footer holds payment, totals, contact buttons and
 * timestamps. setView fills the fixed fields after each fetch, and afterStatusChange then uses the
 * order status code to choose which action buttons show and what they do. Cancel, confirm-receipt
 * and delete post further requests that either update orderData locally or close the screen.
 * orderStatusChange records whether the caller should be told, through result code 267, to
 * refresh, and screens opened for paying or commenting report back through onActivityResult.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.CommonUtil;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.chat.ChatPrivateActivity;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.adapter.MarketGoodsOrderListAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallOrder;
import com.raldeno.xysg.vtwo.market.bean.MallOrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Relies on the inherited mContext, params and raldenoAsyncTask; every request method here
 * reassigns the shared params map before posting.
 */
public class MarketOrderDetailActivity extends BaseActivity {

	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private LinearLayout mAddrLayout;// 有详细地址的收货地址布局
	private LinearLayout mNoAddrLayout;// 无详细地址的收货地址布局

	private TextView mAddresseeTxt;
	private TextView mTelTxt;
	private TextView mAddrTxt;

	private LinearLayout mMemoLayout;
	private TextView mMemoTxt;

	private RelativeLayout mShopLayout;
	private TextView mShopNameTxt;

	private ListView mListView;
	/**
	 * Both are inflated once and attached to mListView, so the address block, goods rows and
	 * totals scroll as one column; list position 0 is the header.
	 */
	private LinearLayout headerView;
	private LinearLayout footerView;
	private MarketGoodsOrderListAdapter adapter;

	/**
	 * The adapter holds this same list instance, and setView clears and refills it in place before
	 * notifying the adapter, so it must not be replaced by a new list.
	 */
	private List<MallOrderItem> goodsList;

	private TextView mPayTypeTxt;// 支付方式
	private TextView mTotalNumTxt;// 共x件商品
	private TextView mPayTxt;// 合计：￥金额
	private TextView mfeeTxt;// 快递运费
	private TextView mChatTxt;//聊天
	private TextView mCallTxt;// 电话呼叫
	private TextView mOrderNumTxt;// 订单号
	private TextView mOrderCreateTimeTxt;// 下单时间
	private TextView mOrderPayTimeTxt;// 支付时间
	private TextView mOrderDealTimeTxt;// 成交时间

	private TextView mOrderStatusTxt;// 订单状态

	private TextView cancelOrderTxt;// 取消订单
	private TextView operOrderTxt;// 立即支付（订单状态为0时），确认收货(订单状态为2时)，评论商品(订单状态为3时)
	
	/**
	 * Null until the first successful fetch; the chat, call and shop listeners fall back to empty
	 * or zero values while it is null, and cancel or confirm change its status fields locally
	 * instead of refetching.
	 */
	MallOrder orderData;
	private String orderId;
	
	//订单状态是否改变
	private boolean orderStatusChange;
	/**
	 * Set only in getOrderDetailAsyncTask; the cancel, delete and confirm requests reuse it for
	 * clientId, so they depend on that fetch having run first.
	 */
	User user;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_market_listview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("订单详情");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);

		initHeaderView();
		initFooterView();

		// Header and footer are added before setAdapter, which older Android versions require for
		// addHeaderView and addFooterView.
		mListView = (ListView) findViewById(R.id.list_goods);
		mListView.addHeaderView(headerView);
		mListView.addFooterView(footerView);
		goodsList = new ArrayList<MallOrderItem>();
		adapter = new MarketGoodsOrderListAdapter(mContext, goodsList);
		mListView.setAdapter(adapter);
	}

	private void initHeaderView() {
		headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.activity_market_confirmbill_header, null);
		mAddrLayout = (LinearLayout) headerView.findViewById(R.id.layout_addr);
		mNoAddrLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_addr_no);
		mAddresseeTxt = (TextView) headerView.findViewById(R.id.txt_addressee);
		mTelTxt = (TextView) headerView.findViewById(R.id.txt_tel);
		mAddrTxt = (TextView) headerView.findViewById(R.id.txt_addr);

		mMemoLayout = (LinearLayout) headerView.findViewById(R.id.layout_memo);
		mMemoTxt = (TextView) headerView.findViewById(R.id.txt_memo);

		mShopLayout = (RelativeLayout) headerView
				.findViewById(R.id.layout_shop_name);
		mShopNameTxt = (TextView) headerView.findViewById(R.id.txt_shop_name);

		mOrderStatusTxt = (TextView) headerView
				.findViewById(R.id.txt_oder_status);
		// Made visible here; afterStatusChange only sets its text.
		mOrderStatusTxt.setVisibility(View.VISIBLE);
	}

	private void initFooterView() {
		footerView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.activity_market_order_detail_footer, null);
		mPayTypeTxt = (TextView) footerView.findViewById(R.id.txt_paytype);
		mTotalNumTxt = (TextView) footerView.findViewById(R.id.txt_total_num);
		mPayTxt = (TextView) footerView.findViewById(R.id.txt_pay);
		mfeeTxt = (TextView) footerView.findViewById(R.id.txt_mail_fee);
		mChatTxt = (TextView) footerView.findViewById(R.id.txt_chat);
		mCallTxt = (TextView) footerView.findViewById(R.id.txt_tel);
		mOrderNumTxt = (TextView) footerView.findViewById(R.id.txt_order_num);
		mOrderCreateTimeTxt = (TextView) footerView
				.findViewById(R.id.txt_order_create_time);
		mOrderPayTimeTxt = (TextView) footerView
				.findViewById(R.id.txt_order_pay_time);
		mOrderDealTimeTxt = (TextView) footerView
				.findViewById(R.id.txt_order_deal_time);

		cancelOrderTxt = (TextView) footerView
				.findViewById(R.id.txt_cancel_order);
		operOrderTxt = (TextView) footerView.findViewById(R.id.txt_oper_order);

	}

	@Override
	protected void initInstance() {
		// If the extra is missing, orderId stays null and that null is put into the fetch
		// parameters.
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void initData() {
        getOrderDetailAsyncTask();
	}

	@Override
	protected void initListener() {
		mChatTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Chat opens with the shop's account and name as the peer; before the order has
				// loaded, empty strings are passed instead.
				Intent intent=new Intent();
				intent.setClass(mContext, ChatPrivateActivity.class);
				intent.putExtra("canClick", false);
				intent.putExtra("to_client_id", orderData != null ? orderData
						.getShopAccount() : "");
				intent.putExtra("to_nickname", orderData != null ? orderData
						.getShopName() : "");
				intent.putExtra("to_avatar","");
				startActivity(intent);
			}
		});
		mCallTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the order has not loaded, the dial helper receives an empty number.
				CommonUtil.makePhone(orderData != null ? orderData
						.getShopTel() : "", mContext);
			}
		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result 267 tells the caller to refresh its order list; without a change the
				// default canceled result stands.
				if(orderStatusChange){
					setResult(267);
				}
				finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ListView wraps the adapter to add the header and footer, and those rows
				// report id -1, so the id check skips them; the code then uses the id, not the
				// position (which is shifted by one for the header), as the index into the order's
				// goods list.
				if((int)id>=0&&orderData.getGoodsList().size()>0){
					Intent intent = new Intent(mContext,
							MarketGoodsDetailActivity.class);
					intent.putExtra("goodsId", orderData.getGoodsList().get((int) id).getGoodsId());
					startActivity(intent);
				}
				
			}
		});
		
		mShopLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, MarketStoreActivity.class);
				// The shop id is sent as a string, for example 12 becomes "12"; "0" is sent when
				// no order has loaded.
				intent.putExtra("shopId", String.valueOf(orderData!=null?orderData.getShopId().intValue():0));
				startActivity(intent);
				
			}
		});
	}

	//取得订单明细
	private void getOrderDetailAsyncTask() {
		// The user is read again on each fetch, including the refetch after a 270 result, and the
		// token comes from shared preferences under "mall_token".
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("orderId", orderId);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_GETDETAIL.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// Replies can arrive after the screen has closed; this check keeps them
						// from updating views or showing toasts on a finishing activity.
						if (mContext != null && !mContext.isFinishing()) {
							JSONObject obj = JSONObject.parseObject(result);
							// Only the "infor" object is mapped to MallOrder; a reply without it
							// leaves orderData and the screen unchanged and shows no message.
							JSONObject inforObj = obj.getJSONObject("infor");
							if (inforObj != null) {
								orderData = JSONObject.toJavaObject(inforObj,
										MallOrder.class);
								// setView runs before afterStatusChange, and both read the
								// orderData assigned just above.
								setView();
								afterStatusChange();
							}
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							ToastUtil.showToast(mContext, getResources()
									.getString(R.string.err_server));
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							ToastUtil.showToast(mContext, getResources()
									.getString(R.string.err_data));
						}
					}
				});
	}

	protected void setView() {
		mAddrLayout.setVisibility(View.VISIBLE);
		mAddresseeTxt.setText(getResources().getString(R.string.address,orderData.getName()));
		mTelTxt.setText(orderData.getPhone());
		mAddrTxt.setText(getResources().getString(R.string.addr, orderData.getAddress()));
		
		// A null or empty memo leaves the memo row as the layout defines it; otherwise the row is
		// shown with the text.
		if (orderData.getMemo() != null && !"".equals(orderData.getMemo())) {
			mMemoLayout.setVisibility(View.VISIBLE);
			mMemoTxt.setText(orderData.getMemo());
		}

		mShopNameTxt.setText(orderData.getShopName());

		// Clearing first keeps a refetch, for example after a 270 result, from appending the goods
		// a second time.
		goodsList.clear();
		goodsList.addAll(orderData.getGoodsList());
		
	
		adapter.notifyDataSetChanged();

		mPayTypeTxt.setText(orderData.getPaymentTypeName());
		
		mTotalNumTxt.setText(getResources().getString(R.string.total, orderData.getProductTotalQuantity()));
		// 合计 is the amount to pay, postage included, as in the order list and the pay button.
		mPayTxt.setText(orderData.getTotalAmount().toString());
		mfeeTxt.setText(getResources().getString(R.string.post_price, orderData.getPostFee().toString()));
		mOrderNumTxt.setText(getResources().getString(R.string.order_sign, orderData.getOrderSn()));
		mOrderCreateTimeTxt.setText(getResources().getString(R.string.order_add_time, orderData.getFormattedAddTime()));

	}
    
	//拿到服务器的数据后，根据订单状态改变布局
	private void afterStatusChange(){
		mOrderStatusTxt.setText(orderData.getOrderStatusName());
		// Payment time appears for status 1 or 2 only when paymentType is 1; status 3 shows the
		// completion time instead.
		if(orderData.getOrderStatus()==1||orderData.getOrderStatus()==2){
			if(orderData.getPaymentType()==1){
				mOrderPayTimeTxt.setVisibility(View.VISIBLE);
				mOrderPayTimeTxt.setText(getResources().getString(R.string.order_pay_time, orderData.getFormattedPaymentTime()));
			}
		}else{
			if(orderData.getOrderStatus()==3){
				mOrderDealTimeTxt.setVisibility(View.VISIBLE);
				mOrderDealTimeTxt.setText(getResources().getString(R.string.order_end_time, orderData.getFormattedEndTime()));
			}
		}
	
		// Status 0 awaits payment, so both buttons show: one cancels and the other opens payment.
		// Each call to setOnClickListener replaces the listener set for an earlier status.
		if(orderData.getOrderStatus()==0){
			cancelOrderTxt.setVisibility(View.VISIBLE);
			cancelOrderTxt.setText("取消订单");
			operOrderTxt.setVisibility(View.VISIBLE);
			operOrderTxt.setText("立即支付");
			
			cancelOrderTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelOrderAsyncTask(orderData.getId());
				}
			});
			
			operOrderTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String totalPrice=orderData.getTotalAmount().toString();
					String orderName;
					// The payment screen gets a short order name: goods "A" and "B" give "A...",
					// and a single good "A" gives "A". This step reads the first good, so it
					// expects at least one.
					if(orderData.getGoodsList().size()>1){
						orderName=new StringBuilder(String.valueOf(orderData.getGoodsList().get(0).getGoodsName())).append("...").toString();
					}else{
						orderName=orderData.getGoodsList().get(0).getGoodsName();
					}
					
					Intent intent = new Intent(mContext,
							MarketChosePayTypeActivity.class);
					intent.putExtra("orderId", orderData.getId());
					intent.putExtra("totalAmount", totalPrice);//从服务器拿到的商品合计价格
					intent.putExtra("orderName", orderName);//订单的名字，比如单个商品的名字，多个商品的话显示“商品名称..."
					intent.putExtra("fromMyOrderDetail", true);
					// Request 268 is shared with the comment screen; result 269 closes this screen
					// and 270 refetches the order.
					mContext.startActivityForResult(intent, 268);
				}
			});
		}else if(orderData.getOrderStatus()==1){
			// Status 1 with paymentType 1 offers no action; any other payment type still allows
			// cancelling.
			if(orderData.getPaymentType()==1){
				cancelOrderTxt.setVisibility(View.GONE);
				operOrderTxt.setVisibility(View.GONE);
				
			}else{
				cancelOrderTxt.setVisibility(View.VISIBLE);
				cancelOrderTxt.setText("取消订单");
				cancelOrderTxt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cancelOrderAsyncTask(orderData.getId());
					}
				});
				
				operOrderTxt.setVisibility(View.GONE);
			}
		}else if (orderData.getOrderStatus() == 2) {
			// Status 2 offers only confirm receipt, which on success moves the order to status 3
			// locally.
			cancelOrderTxt.setVisibility(View.GONE);
			operOrderTxt.setVisibility(View.VISIBLE);
			operOrderTxt.setText("确认收货");
			
			operOrderTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmOrderAsyncTask(orderData.getId());
				}
			});
			
		}else if(orderData.getOrderStatus() == 3){
			// A reviewStatus of 1 means the order has already been reviewed, so the review button
			// is hidden; any other value shows it and opens the comment screen for a result.
			if(orderData.getReviewStatus()==1){//已评论过
				operOrderTxt.setVisibility(View.GONE);
			}else{
				operOrderTxt.setVisibility(View.VISIBLE);
				operOrderTxt.setText("评价商品");
				operOrderTxt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, MaketOrderCommentActivity.class);
						intent.putExtra("orderId", orderData.getId());
						intent.putExtra("fromOrderDetail", true);
						mContext.startActivityForResult(intent, 268);
					}
				});
			}
			
			// Completed orders can be deleted, but only after the user presses the right-hand
			// confirm button in the dialog; the left button just dismisses it.
			cancelOrderTxt.setVisibility(View.VISIBLE);
			cancelOrderTxt.setText("删除订单");
			cancelOrderTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 删除订单
					final HemaButtonDialog alert = new HemaButtonDialog(mContext);
					alert.setText("确认要删除吗");
					alert.setLeftButtonText("取消");
					alert.setRightButtonText("确认");
					alert.setButtonListener(new HemaButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							// The dialog is dismissed right after the request is posted, without
							// waiting for the reply.
							delOrderAsyncTask(orderData.getId());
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
		}else if(orderData.getOrderStatus() == 4){
			// Status 4 is what a successful cancel sets locally, so after cancelling only the
			// delete action remains.
			cancelOrderTxt.setVisibility(View.VISIBLE);
			cancelOrderTxt.setText("删除订单");
			
			operOrderTxt.setVisibility(View.GONE);
			
			cancelOrderTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 删除订单
					final HemaButtonDialog alert = new HemaButtonDialog(mContext);
					alert.setText("确认要删除吗");
					alert.setLeftButtonText("取消");
					alert.setRightButtonText("确认");
					alert.setButtonListener(new HemaButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							delOrderAsyncTask(orderData.getId());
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
	}

	//取消订单
	private void cancelOrderAsyncTask(String orderId) {
		// Uses the same token and clientId as the fetch, with the order id passed in from the
		// button handler.
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("orderId", orderId);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_CANCELORDER.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							orderStatusChange=true;
							JSONObject obj = JSONObject.parseObject(result);
							ToastUtil.showToast(mContext, obj.getString("msg"));
							// Rather than refetching, the order is marked cancelled locally and
							// afterStatusChange redraws the buttons for status 4.
							orderData.setOrderStatus(4);
							orderData.setOrderStatusName("已取消");
							afterStatusChange();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
							// Failure clears the flag even if an earlier action had set it, so a
							// later back press would then report no change.
							orderStatusChange=false;
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
							orderStatusChange=false;
						}
					}
				});
	}
    
	//删除订单
	private void delOrderAsyncTask(String orderId) {

		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("orderId", orderId);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_DELETEORDER.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							orderStatusChange=true;
							JSONObject obj = JSONObject.parseObject(result);
							ToastUtil.showToast(mContext, obj.getString("msg"));
							// Once deleted, the order cannot be shown, so the screen closes with
							// 267 to make the caller drop it from its list.
							setResult(267);
							finish();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							orderStatusChange=false;
							ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							orderStatusChange=false;
							ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
						}
					}
				});
	}
	

	//确认收货
	private void confirmOrderAsyncTask(String orderId) {
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("orderId", orderId);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_CONFIRMORDER.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							orderStatusChange = true;
							JSONObject obj = JSONObject.parseObject(result);
							ToastUtil.showToast(mContext, obj.getString("msg"));
							// The order is marked completed locally; afterStatusChange then shows
							// the completion time and the review and delete actions.
							orderData.setOrderStatus(3);
							orderData.setOrderStatusName("已完成");
							afterStatusChange();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							orderStatusChange = false;
							ToastUtil.showToast(mContext, getResources()
									.getString(R.string.err_server));
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext != null && !mContext.isFinishing()) {
							orderStatusChange = false;
							ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 269 from the payment or comment screen closes this one with 267, while 270 refetches the
		// order and marks it changed so a later back press also returns 267.
		if(resultCode==269){
			setResult(267);
			finish();
		}else if(resultCode==270){
			getOrderDetailAsyncTask();
			orderStatusChange=true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
