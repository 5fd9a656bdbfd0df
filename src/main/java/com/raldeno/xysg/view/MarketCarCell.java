/*
 * A compound view that shows one shop's part of the shopping cart: a shop name, a select-all check
 * box, a list of goods, a total and a pay button. setData must run before any click, check or
 * total handler, since those read mMarket and mData, which it sets. mData is the shop's own goods
 * list, so check changes and removals made here also change the ShopCart passed in. Quantity edits
 * and deletions are posted to the server through RaldenoAsyncTask, and the local item, total and
 * select-all state change only in the success callback.
 */
package com.raldeno.xysg.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.MarketCarCheckBox.OnMarketCarCheckBoxCheckedChangeListener;
import com.raldeno.xysg.vtwo.market.activity.MarketConfirmBillActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketGoodsDetailActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketStoreActivity;
import com.raldeno.xysg.vtwo.market.adapter.CommentAdapter;
import com.raldeno.xysg.vtwo.market.adapter.ViewHolder;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallCart;
import com.raldeno.xysg.vtwo.market.bean.ShopCart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class MarketCarCell extends RelativeLayout {

	private Context mContext;

	private TextView mTvName;
	private ListView mLVShops;
	private Button mBtnPay;
	private TextView mTvMoney;
	private Dialog numDialog;
	private MarketCarCheckBox mCbSelectAll;

	/**
	 * Same list object as mMarket's goods list; the row positions stored in view tags index into
	 * it.
	 */
	private List<MallCart> mData;
	/**
	 * Rebuilt on each pay click to hold only the checked items of this shop.
	 */
	private List<MallCart> goodsListTemp;
	private CommentAdapter<MallCart> mAdapter;
	HashMap<String, String> params;
	RaldenoAsyncTask raldenoAsyncTask;
	
	private ShopCart mMarket;
	/**
	 * Copy of the shop's id and name paired with goodsListTemp, sent to the order screen in place
	 * of the full cart.
	 */
	private ShopCart mMarketTemp;
	private OnDeleteAllListener mListener;
	private User user;
	private ImageUtility mImageUtility;
	
	public MarketCarCell(Context context) {
		this(context, null);
	}

	public MarketCarCell(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MarketCarCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MarketCarCell(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		raldenoAsyncTask = new RaldenoAsyncTask(mContext);
		// The item layout is inflated without a parent and then added as this cell's child, so the
		// child views are found through the inflated view.
		View view = View.inflate(context, R.layout.market_car_item, null);
		addView(view);
		mCbSelectAll = (MarketCarCheckBox) view.findViewById(R.id.cb_market_car_selection);
		mTvName = (TextView) view.findViewById(R.id.tv_market_car_name);
		mTvName.setOnClickListener(mOnClickListener);
		mLVShops = (ListView) view.findViewById(R.id.lv_market_car_shops);
		mTvMoney = (TextView) view.findViewById(R.id.tv_market_car_heji);
		mBtnPay = (Button) view.findViewById(R.id.btn_market_car_jiesuan);
		mBtnPay.setOnClickListener(mOnClickListener);
		mCbSelectAll
				.setOnMarketCarCheckBoxCheckedChangeListener(mOnMarketCarCheckBoxCheckedChangeListenerAll);
		mImageUtility = new ImageUtility(R.drawable.pic_mr2);
	}

	/**
	 * One listener serves the shop name, the pay button and every control in every row; it tells
	 * them apart by view id and reads row positions from view tags set in putData.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_market_car_name: {
				Intent shopIntent = new Intent(mContext, MarketStoreActivity.class);
				shopIntent.putExtra("shopId", String.valueOf(mMarket.getShopId()));
				mContext.startActivity(shopIntent);
				break;
			}
			case R.id.btn_market_car_jiesuan: {
				boolean checkedAnyone = false;
				// A new temporary cart is built on every click, so unchecking an item and paying
				// again never carries stale goods.
				mMarketTemp = new ShopCart();
				goodsListTemp = new ArrayList<>();
				for (MallCart shop : mMarket.getGoodsList()) {
					if (shop.isChecked()) {
						goodsListTemp.add(shop);
						checkedAnyone = true;
					}
				}
				// Example: three goods with two checked gives a ShopCart with this shop's id and
				// name and a two-item goods list.
				mMarketTemp.setShopId(mMarket.getShopId());
				mMarketTemp.setShopName(mMarket.getShopName());
				mMarketTemp.setGoodsList(goodsListTemp);
				// The check comes after building the temporary cart, so with nothing checked the
				// user gets a toast and no screen opens.
				if (!checkedAnyone) {
					XtomToastUtil.showShortToast(mContext, "请选择要支付的商品");
					return;
				}
				Intent orderIntent = new Intent(mContext, MarketConfirmBillActivity.class);
				orderIntent.putExtra("isFromCar", true);
				orderIntent.putExtra("OrderData", mMarketTemp);
				mContext.startActivity(orderIntent);
				break;
			}
			case R.id.linCenter:{
				// The row tag is the item's position; only items with status 1 (on sale) open the
				// goods detail screen.
				int pos = (Integer) v.getTag();
				if(mData.get(pos).getGoodsStatus()==1){	
					Intent intent = new Intent(mContext, MarketGoodsDetailActivity.class);
					intent.putExtra("goodsId",mData.get(pos).getGoodsId());
					mContext.startActivity(intent);
				}
				break;
			}
			case R.id.iv_trash:{
				// The item is captured when the trash icon is tapped, and its position is looked
				// up once the user confirms.
				final int selection = (Integer) v.getTag();
				final MallCart trashItem = mData.get(selection);
				final HemaButtonDialog alert=new HemaButtonDialog(mContext);
				alert.setText("确认要删除吗");
				alert.setLeftButtonText("取消");
				alert.setRightButtonText("确认");
				alert.setButtonListener(new OnButtonListener() {
					
					@Override
					public void onRightButtonClick(HemaButtonDialog dialog) {
						// The position is looked up again because the list may have changed while
						// the dialog was open; an item already gone gives -1 and no request is
						// sent.
						int index = mData.indexOf(trashItem);
						if (index >= 0) {
							delAsyncTask(index);
						}
						alert.dismiss();
					}
					
					@Override
					public void onLeftButtonClick(HemaButtonDialog dialog) {
						alert.dismiss();
					}
				});
				alert.show();
				break;
			}
			case R.id.btn_reduce: {
				// The add and reduce buttons carry two keyed tags, the row position and the row's
				// count label, both set in putData.
				int position = (Integer) v.getTag(R.id.market_car_btn_position);
				TextView label = (TextView) v.getTag(R.id.market_car_btn_label);
				MallCart shop = mData.get(position);
				shopReduce(shop, label);
				break;
			}
			case R.id.tv_goods_number:{
				Button okBtn,canclebtn;
				final EditText numEdt;
				final int selectionNum = (Integer) v.getTag();
				// The layout is set after show(), and the input and buttons are looked up from the
				// dialog only after that.
				numDialog = new Dialog(mContext, R.style.dialog);
				numDialog.show();
				numDialog.setContentView(R.layout.dialog_modify_market_shoppingcar);
				numEdt = (EditText) numDialog.findViewById(R.id.edt_num);
				okBtn = (Button) numDialog.findViewById(R.id.btnSure);
				canclebtn = (Button) numDialog.findViewById(R.id.btnCancel);
				okBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int num;
						try {
							num = Integer.parseInt(numEdt.getText().toString());
						} catch (NumberFormatException e) {
							// empty or non-numeric input counts as an invalid quantity
							num = 0;
						}
						// Only a positive quantity is sent; zero, negative or unparsable input
						// leaves the dialog open with a toast.
						if(num>0){
							MallCart shop = mData.get(selectionNum);
							saveNumAsyncTask(shop,num);
							numDialog.dismiss();
						}else{
							ToastUtil.showToast(mContext,"购买数量必须大于0");
						}
					}
				});
				canclebtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						numDialog.dismiss();
					}
				});
				break;
			}
			case R.id.btn_add: {
				int position = (Integer) v.getTag(R.id.market_car_btn_position);
				TextView label = (TextView) v.getTag(R.id.market_car_btn_label);
				MallCart shop = mData.get(position);
				shopAdd(shop, label);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Binds one shop to this cell: it keeps the shop and its goods list, builds a fresh adapter
	 * and then syncs the name, select-all box and total with the model.
	 */
	public void setData(final ShopCart market) {
		mMarket = market;
		mData = market.getGoodsList();
		mAdapter = new CommentAdapter<MallCart>(mData,
				R.layout.market_car_list_item) {
			@Override
			public void putData(ViewHolder holder, MallCart shop, int position) {
				holder.setText(R.id.tv_goods_describe, shop.getGoodsName());
				 LinearLayout typeLayout =  (LinearLayout) holder.getView(R.id.layout_goods_type);
				    TextView typeTxt =  (TextView) holder.getView(R.id.tv_goods_type);
					// A missing or empty spec hides the spec row with INVISIBLE, so it still takes
					// up its space in the row.
					if(shop.getSpec()!=null&&!"".equals(shop.getSpec())){
						typeLayout.setVisibility(View.VISIBLE);
						typeTxt.setText(shop.getSpec());
					}
					else{
						typeLayout.setVisibility(View.INVISIBLE);
					}
				TextView priceTxt = (TextView) holder.getView(R.id.tv_goods_price);
				TextView priceSign = (TextView) holder.getView(R.id.tv_prefix_goods_price);
				TextView tvCount = (TextView) holder.getView(R.id.tv_goods_number);
				tvCount.setText(shop.getCount() + "");
				// Tags and listeners are set on every bind so each control reports the position of
				// the item it shows now.
				holder.setOnClickListenerWidthTag(R.id.linCenter,mOnClickListener, position);
				holder.setOnClickListenerWidthTag(R.id.iv_trash,mOnClickListener, position);
				holder.setOnClickListenerWidthTag(R.id.tv_goods_number,mOnClickListener, position);
				Button btnAdd = (Button) holder.getView(R.id.btn_add);
				btnAdd.setOnClickListener(mOnClickListener);
				btnAdd.setTag(R.id.market_car_btn_position, position);
				btnAdd.setTag(R.id.market_car_btn_label, tvCount);
				Button btnReduce = (Button) holder.getView(R.id.btn_reduce);
				btnReduce.setOnClickListener(mOnClickListener);
				btnReduce.setTag(R.id.market_car_btn_position, position);
				btnReduce.setTag(R.id.market_car_btn_label, tvCount);
				MarketCarCheckBox cb = (MarketCarCheckBox) holder
						.getView(R.id.cb_goods_item);
				// This programmatic change is passed on by MarketCarCheckBox with fromUser false,
				// which both cell listeners ignore, so binding never changes the model.
				cb.setChecked(shop.isChecked());
				cb.setTag(position);
				// Only items with status 1 get the single-item listener; other items have none, so
				// tapping their box changes nothing in the model.
				if(shop.getGoodsStatus() == 1){
					cb.setOnMarketCarCheckBoxCheckedChangeListener(mOnMarketCarCheckBoxCheckedChangeListenerSingle);
				}
				else{
					cb.setOnMarketCarCheckBoxCheckedChangeListener(null);
				}
				ImageView ivShopImage = (ImageView) holder.getView(R.id.iv_goods);
				mImageUtility.showImage(shop.getThumbnailUrl(),ivShopImage);
				// Status 0 shows a removed-from-sale label and hides the price, the quantity and
				// the add and reduce buttons.
				if (shop.getGoodsStatus() == 0) {
					priceSign.setText("宝贝已下架");
					priceTxt.setVisibility(View.GONE);
					btnAdd.setVisibility(View.GONE);
					btnReduce.setVisibility(View.GONE);
					tvCount.setVisibility(View.GONE);
				}else{
					priceSign.setText("￥");
					priceTxt.setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_goods_price, shop.getPrice().toString());
					btnAdd.setVisibility(View.VISIBLE);
					btnReduce.setVisibility(View.VISIBLE);
					tvCount.setVisibility(View.VISIBLE);
				}
			}
		};
		mLVShops.setAdapter(mAdapter);
		mTvName.setText(market.getShopName());
		mCbSelectAll.setChecked(mMarket.isCheckedAll());
		mBtnPay.setTag(market.getSelection());
		countTotalMoney();
	}

	/**
	 * The local count is not changed here; e.g. count 2 sends a request for 3, and the item shows
	 * 3 only after the server succeeds.
	 */
	public void shopAdd(MallCart shop, TextView tv) {
		int count = shop.getCount();
		count++;
		saveNumAsyncTask(shop,count);
	}

	public void shopReduce(MallCart shop, TextView tv) {
		int count = shop.getCount();
		// The quantity never goes below 1: with count 1 the method returns and no request is sent.
		if (count - 1 <= 0) {
			return;
		}
		count--;
		saveNumAsyncTask(shop,count);
	}
	
	private OnMarketCarCheckBoxCheckedChangeListener mOnMarketCarCheckBoxCheckedChangeListenerSingle = new OnMarketCarCheckBoxCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked, boolean fromUser) {
			// Programmatic changes are ignored; the tag is the row position set in putData, and
			// the total and select-all box follow each user tap.
			if (!fromUser) {
				return;
			}
			int positon = (Integer) buttonView.getTag();
			mData.get(positon).setChecked(isChecked);
			checkSelectAll();
			countTotalMoney();
		}
	};

	/**
	 * Applies the select-all tap to every item with status 1 only, then records the choice on the
	 * shop.
	 */
	private OnMarketCarCheckBoxCheckedChangeListener mOnMarketCarCheckBoxCheckedChangeListenerAll = new OnMarketCarCheckBoxCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked, boolean fromUser) {
			if (!fromUser) {
				return;
			}
			for (MallCart shop : mMarket.getGoodsList()) {
				if(shop.getGoodsStatus() ==1){
					shop.setChecked(isChecked);
				}
			}
			mMarket.setCheckedAll(isChecked);
			// The rows are redrawn so their check boxes show the new model state.
			mAdapter.notifyDataSetChanged();
			countTotalMoney();
		}

	};

	public void countTotalMoney() {
		// Sums price times count over the checked items; e.g. 2 at 12.50 plus 1 at 3.00 gives
		// 28.00, shown as 28.0 because floatValue is used.
		BigDecimal money = new BigDecimal(0);
		for (MallCart shop : mMarket.getGoodsList()) {
			if (shop.isChecked()) {
				int count = shop.getCount();
				BigDecimal price = shop.getPrice();
				money = money.add(price.multiply(new BigDecimal(count)));
			}
		}
		// The amount is wrapped in an HTML font tag so only the number is drawn in red.
		mTvMoney.setText(
				Html.fromHtml(String.format("合计：￥<font color=\"#EC494A\">%s</font>", money.floatValue() + "")),
				TextView.BufferType.SPANNABLE);
	}

	/**
	 * True only if every item in the shop is checked; an empty list counts as all checked.
	 */
	private void checkSelectAll() {
		boolean isCheckedAll = true;
		for (MallCart shop : mMarket.getGoodsList()) {
			if (!shop.isChecked()) {
				isCheckedAll = false;
				break;
			}
		}
		mCbSelectAll.setChecked(isCheckedAll);
		mMarket.setCheckedAll(isCheckedAll);
	}

	/**
	 * Notified when the last item of the shop is deleted, so the owner can handle the now-empty
	 * shop.
	 */
	public interface OnDeleteAllListener {
		public void onDeleteAll(ShopCart market);
	}

	public void setOnDeleteAllListener(OnDeleteAllListener listener) {
		mListener = listener;
	}
	/**
	 * 商品购买数量
	 * @param shop
	 * @param count
	 */
	private void saveNumAsyncTask(final MallCart shop, final int count) {
		// Posts the new quantity for one cart entry with the stored mall token and the current
		// user's id.
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,"mall_token"));
		params.put("clientId", user.getId());
		params.put("id", String.valueOf(shop.getId()));
		params.put("shopId",  String.valueOf(shop.getShopId()));
		params.put("goodsId", shop.getGoodsId());
		params.put("spec", shop.getSpec());
		params.put("count",  String.valueOf(count));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.SHOPCART_SAVEGOODS.getMethod(), params,
						new RaldenoAsyncTask.ResultHandler(){

							@Override
							public void callBackForServerSuccess(
									String result) {
								// On success the item is also checked, so changing a quantity
								// selects it for payment and counts it in the total.
								shop.setChecked(true);
								shop.setCount(count);
								countTotalMoney();
								mAdapter.notifyDataSetChanged();
								checkSelectAll();
							}

							@Override
							public void callBackForServerFailed(
									String result) {
								// Both failure paths only show a toast; the item's count and the
								// display stay as before.
								ToastUtil.showToast(mContext,
										getResources().getString(R.string.err_server));
							}

							@Override
							protected void callBackForGetDataFailed(
									String result) {
								ToastUtil.showToast(mContext,
										getResources().getString(R.string.err_data));
							}
			
		});
	}
	/**
	 * 删除购物车商品
	 * @param selection
	 */
	private void delAsyncTask(final int selection) {
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,"mall_token"));
		params.put("clientId", user.getId());
		// The item is captured at request time and later removed by identity, so a list change
		// during the request cannot remove the wrong item.
		final MallCart delItem = mData.get(selection);
		params.put("cartId", String.valueOf(delItem.getId()));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.SHOPCART_DELETEGOODS.getMethod(), params,
						new RaldenoAsyncTask.ResultHandler(){

							@Override
							public void callBackForServerSuccess(
									String result) {
								mData.remove(delItem);
								// When the shop has no goods left the cell is not refreshed; only
								// the delete-all listener is told, and without one nothing more
								// happens.
								if (mData.size() == 0) {
									if (mListener != null) {
										mListener.onDeleteAll(mMarket);
									}
								} else {
									checkSelectAll();
									countTotalMoney();
									mAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void callBackForServerFailed(
									String result) {
								ToastUtil.showToast(mContext,
										getResources().getString(R.string.err_server));
							}

							@Override
							protected void callBackForGetDataFailed(
									String result) {
								ToastUtil.showToast(mContext,
										getResources().getString(R.string.err_data));
							}
			
		});
	}
}
