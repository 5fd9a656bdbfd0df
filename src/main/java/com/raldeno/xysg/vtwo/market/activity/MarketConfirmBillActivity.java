/*
 * Runs the order confirmation screen for goods from one shop, reached either from a shop cart or
 * for a single item. initInstance fills the shared goodsList from intent extras, shows item count,
 * total price and postage, then calls getPreOrder. getPreOrder asks the server which payment types
 * the shop accepts and for the default receiver. The address picker can also replace the receiver,
 * and onActivityResult applies its reply. The confirm button calls submitOrderAsyncTask, which
 * posts receiver, memo, payment type and goods list, then shows a dialog listing failed items or
 * opens the success or payment screen.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.chat.ChatPrivateActivity;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.adapter.MarketGoodsListAdapter;
import com.raldeno.xysg.vtwo.market.adapter.MarketOrderErrAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallCart;
import com.raldeno.xysg.vtwo.market.bean.MallReceiver;
import com.raldeno.xysg.vtwo.market.bean.MallShop;
import com.raldeno.xysg.vtwo.market.bean.OrderItemSaveResult;
import com.raldeno.xysg.vtwo.market.bean.ShopCart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 确认订单
 */
public class MarketConfirmBillActivity extends BaseActivity{


	/**
	 * Holds the same list instance as goodsList, so items added later appear once
	 * notifyDataSetChanged is called.
	 */
	private MarketGoodsListAdapter adapter;

	private ImageButton mBackBtn;
	private Button mOkBtn;
	private TextView mTitleTxt;
	private ImageView mChatImg;

	private RadioButton mOnLineBtn;
	private RadioButton mOutLineBtn;

	private EditText mMsgEdt;

	private RadioGroup mRadioGroup;

	private ListView mListView;
	private TextView mCountTxt;
	private TextView mPriceTxt;

	private LinearLayout mNoAddrLayout;
	private LinearLayout headerView;
	private LinearLayout footerView;
	private LinearLayout mAddrLayout;

	private User user;

	/**
	 * Filled once in initInstance, and read both by the adapter and by setJsonArray when the order
	 * is submitted.
	 */
	List<MallCart> goodsList;
	private TextView mShopNameTxt;

	private String amount;

	private String price;
	private String spec;

	private String goodName;
	private String img;
	private int count;
	/**
	 * Ends up as the sum of count times price over all items, plus all postage.
	 */
	private BigDecimal singleTotalPrice;
	/**
	 * Scratch value reused for each item's count inside the totals loop.
	 */
	private BigDecimal bdAmount;
	/**
	 * Sum of every item's postage, also used to choose between the free-shipping label and the
	 * postage text.
	 */
	private BigDecimal bdPostPrice;
	private String postPrice;
	private int shopId;
	private String shopName;

	private ShopCart mOrderData;

	/**
	 * Chooses where the goods come from in initInstance, and whether setJsonArray sends real cart
	 * ids or empty strings.
	 */
	private boolean isFromCar;
	private String goodsId;
	
	/**
	 * Set either by getPreOrder from the server default or by the address picker reply, whichever
	 * arrives last; while it is null submitOrderAsyncTask sends no request.
	 */
	MallReceiver	defaultData;//默认收货信息

	private TextView mAddresseeTxt;
	private TextView mTelTxt;
	private TextView mAddrTxt;
	
	private TextView	mExpressTxt;
	
	/**
	 * Stays null until getPreOrder succeeds; the chat button then passes an empty string instead.
	 */
	private String shopAccount;//商店环信ID
	
	/**
	 * Changed both by the radio group listener and by getPreOrder when it applies the shop's
	 * supported payment types.
	 */
	private int paymentType = 1;//支付类型(0:货到付款;1:网络支付)
	
	
	List<OrderItemSaveResult> resultList;//提交订单服务器返回的结果
	List<OrderItemSaveResult> resultErrList;//订单提交失败时,失败的条目信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market_confirmbill);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("确认订单");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mOkBtn = (Button) findViewById(R.id.btn_ok);
		mOkBtn.setVisibility(View.VISIBLE);
		mOkBtn.setText("确认订单");
		
		initHeaderView();
		initFooterView();

		mListView = (ListView) findViewById(R.id.list_goods);
		// Header and footer are added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(headerView);
		mListView.addFooterView(footerView);

		goodsList = new ArrayList<MallCart>();
		adapter=new MarketGoodsListAdapter(mContext, goodsList);

		mListView.setAdapter(adapter);
	}

	private void initHeaderView() {
		//设置列表头部布局
		headerView=(LinearLayout) LayoutInflater
				.from(mContext).inflate(R.layout.activity_market_confirmbill_header, null);
		mAddrLayout = (LinearLayout) headerView.findViewById(R.id.layout_addr);
		mNoAddrLayout = (LinearLayout) headerView.findViewById(R.id.layout_addr_no);
		mAddresseeTxt = (TextView) headerView.findViewById(R.id.txt_addressee);//收货人
		mTelTxt = (TextView) headerView.findViewById(R.id.txt_tel);//收货人电话
		mAddrTxt = (TextView) headerView.findViewById(R.id.txt_addr);//收货地址
		mShopNameTxt = (TextView) headerView.findViewById(R.id.txt_shop_name);
		mChatImg = (ImageView) headerView.findViewById(R.id.img_chat);
		mChatImg.setVisibility(View.VISIBLE);
	}

	private void initFooterView() {
		//设置列表尾布局
		footerView=(LinearLayout) LayoutInflater
		.from(mContext).inflate(R.layout.activity_market_confirmbill_footer, null);

		mRadioGroup = (RadioGroup) footerView.findViewById(R.id.rg_pay);
		mOnLineBtn = (RadioButton) footerView.findViewById(R.id.rb_online);
		mOutLineBtn = (RadioButton) footerView.findViewById(R.id.rb_outline);
		mMsgEdt = (EditText) footerView.findViewById(R.id.edt_msg);

		mCountTxt = (TextView) footerView.findViewById(R.id.txt_count);
		mPriceTxt = (TextView) footerView.findViewById(R.id.txt_price);
		mExpressTxt = (TextView) footerView.findViewById(R.id.txt_express);
	}

	@Override
	protected void initInstance() {
		// Without the flag, the screen takes the single-item branch, which needs all of its string
		// extras present.
		isFromCar = getIntent().getBooleanExtra("isFromCar", false);
		if(isFromCar){
			mOrderData=(ShopCart) getIntent().getSerializableExtra("OrderData");
			// Copies each cart line into the list the adapter already shows.
			for (int i = 0; i < mOrderData.getGoodsList().size(); i++) {
				goodsList.add(mOrderData.getGoodsList().get(i));
			}
			shopName=mOrderData.getShopName();
			mShopNameTxt.setText(shopName);
			shopId=mOrderData.getShopId();
		}else{
			// Falls back to -1 when no shop id was passed, and that value is then sent to the
			// server as is.
			shopId=getIntent().getIntExtra("shopId", -1);
			shopName=getIntent().getStringExtra("shopName");
			img=getIntent().getStringExtra("img");
			goodName=getIntent().getStringExtra("goodName");
			spec=getIntent().getStringExtra("spec");
			price=getIntent().getStringExtra("price");
			amount=getIntent().getStringExtra("amount");
			goodsId=getIntent().getStringExtra("goodsId");
			postPrice=getIntent().getStringExtra("postPrice");
			MallCart goodsData=new MallCart();
			goodsData.setGoodsId(goodsId);
			goodsData.setThumbnailUrl(img);
			goodsData.setGoodsName(goodName);
			goodsData.setSpec(spec);

			// Throws if price is null or not a decimal number; Integer.parseInt below fails the
			// same way for amount.
			BigDecimal bdPrice=new BigDecimal(price);
			goodsData.setPrice(bdPrice);
			goodsData.setCount(Integer.parseInt(amount));

			BigDecimal bdPostPrice = new BigDecimal(postPrice);
			goodsData.setPostPrice(bdPostPrice);
			goodsList.add(goodsData);
		}
		mShopNameTxt.setText(shopName);
		
		// Example: items (count 2, price 3.50, post 5) and (count 1, price 10, post 0) give count
		// 3, goods 7.00 + 10 = 17.00, postage 5, total 22.00. A null postage on any item makes add
		// throw.
		singleTotalPrice = new BigDecimal(0);
		bdPostPrice = new BigDecimal(0);
		for (int i = 0; i < goodsList.size(); i++) {
			count+=goodsList.get(i).getCount();
			bdAmount = new BigDecimal(goodsList.get(i).getCount());
			singleTotalPrice = singleTotalPrice.add((bdAmount.multiply(goodsList.get(i).getPrice())));
			
			BigDecimal temp = goodsList.get(i).getPostPrice();
			bdPostPrice = bdPostPrice.add(temp);
		}
		// Postage is summed per item, not once per order, before being added to the total.
		singleTotalPrice = singleTotalPrice.add(bdPostPrice);

		mCountTxt.setText(getResources().getString(R.string.total, String.valueOf(count)));
		mPriceTxt.setText(getResources().getString(R.string.price, singleTotalPrice.toString()));
		// compareTo is used because equals would treat 0 and 0.00 as different scales and miss
		// free shipping.
		if(bdPostPrice.compareTo(BigDecimal.ZERO) == 0){
			mExpressTxt.setText("(免邮)");
		}else{
			mExpressTxt.setText(getResources().getString(R.string.post_price, bdPostPrice.toString()));
		}

		adapter.notifyDataSetChanged();
		getPreOrder();
	}

	/**
	 * Returns total minus title as a double, or 0 when title is larger; "10.5","3" gives 7.5,
	 * while "3","10.5" gives 0. A non-numeric argument throws.
	 */
	protected double calculate(String total, String title) {
		double caculate = 0;
		BigDecimal countTotal = new BigDecimal(total);
		BigDecimal countTitle = new BigDecimal(title);

		if(countTotal.compareTo(countTitle) >= 0){
			caculate = countTotal.subtract(countTitle).doubleValue();
		}

		return caculate;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		// Both the empty and the filled address areas open the picker with the same request code,
		// so onActivityResult does not need to tell them apart.
		mNoAddrLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MarketConfirmBillActivity.this,MarketMineAddressActivity.class);
				intent.putExtra("needChose", true);
				startActivityForResult(intent, 0x107);
			}
		});
		mAddrLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MarketConfirmBillActivity.this,MarketMineAddressActivity.class);
				intent.putExtra("needChose", true);
				startActivityForResult(intent, 0x107);
			}
		});

		//与商家进行在线聊天
		mChatImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent	ent=new Intent();
				ent.setClass(mContext, ChatPrivateActivity.class);
				ent.putExtra("canClick", false);
				// Falls back to an empty id when getPreOrder has not yet supplied the shop
				// account.
				ent.putExtra("to_client_id", shopAccount != null ? shopAccount : "");
				ent.putExtra("to_nickname", shopName);
				ent.putExtra("to_avatar", "");
				startActivity(ent);
			}
		});
		
		// Only the two known buttons change paymentType; any other id leaves it as it was.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_online:
					paymentType = 1;
					break;
				case R.id.rb_outline:
					paymentType = 0;
					break;

				default:
					break;
				}
			}
		});

		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility of the no-address prompt decides whether an address is considered
				// chosen.
				if(mNoAddrLayout.getVisibility()==View.VISIBLE){
					ToastUtil.showToast(mContext, "请填写地址");
				}else{
					submitOrderAsyncTask();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code only; the request code is not checked.
		if(resultCode==0x108){
			if(data!=null){
				mNoAddrLayout.setVisibility(View.GONE);
				mAddrLayout.setVisibility(View.VISIBLE);

				// Replaces whatever receiver getPreOrder set, so the picked address is the one
				// submitted.
				defaultData=(MallReceiver) data.getSerializableExtra("chosedAddr");
				mAddresseeTxt.setText(mContext.getResources().getString(R.string.address, defaultData.getName()));
				mTelTxt.setText(defaultData.getPhone());
				mAddrTxt.setText(defaultData.getDetailAddress());
			}else{
				// Without returned data the prompt is shown, which blocks submission even if
				// defaultData is still set.
				mAddrLayout.setVisibility(View.GONE);
				mNoAddrLayout.setVisibility(View.VISIBLE);
			}
		}else if(resultCode==0x109){
			// Reloads shop payment options and the default receiver from the server.
			getPreOrder();
		}
	}

	/**
	 * 获取订单默认信息
	 */
	private void getPreOrder(){
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("shopId", String.valueOf(shopId));
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_PREPAREORDER.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// Skips UI work when the screen is closing before the response arrives.
						if(MarketConfirmBillActivity.this==null||MarketConfirmBillActivity.this.isFinishing()){
							return;
						}
						JSONObject jobject = JSONObject.parseObject(result);
						// Assumes the response always has an "infor" object; parsing fails
						// otherwise.
						JSONObject infor = jobject.getJSONObject("infor");

						//商店支持信息
						JSONObject shopJobject = infor.getJSONObject("shop");
						if(shopJobject != null){
							MallShop shopData = JSONObject.toJavaObject(shopJobject, MallShop.class);
							// Offline is handled first and online second, so when both are allowed
							// the online button ends up checked and paymentType is 1.
							if(shopData.getOfflinePay() == 1){//线下支付
								//显示并设置为默认
								mOutLineBtn.setVisibility(View.VISIBLE);
								// Relies on the radio group keeping offline as child 1 and online
								// as child 0.
								RadioButton rb = (RadioButton) mRadioGroup.getChildAt(1);
								rb.setChecked(true);
								paymentType = 0;
							}else{
								// If neither payment type is allowed, both buttons are hidden and
								// paymentType keeps its previous value, initially 1.
								mOutLineBtn.setVisibility(View.GONE);
							}
							if(shopData.getOnlinePay() == 1){//线上支付
								//显示并设置为默认
								mOnLineBtn.setVisibility(View.VISIBLE);
								RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
								rb.setChecked(true);
								paymentType = 1;
							}else{
								mOnLineBtn.setVisibility(View.GONE);
							}
							shopAccount = shopData.getAccount();//获取商店的环信ID
						}
						
						//默认收货地址信息
						JSONObject receiverObject = infor.getJSONObject("defaultReceiver");
						// When there is no default receiver, defaultData is left as it was, but
						// the prompt is shown, so confirm is refused.
						if(receiverObject != null){
							defaultData=JSONObject.toJavaObject(receiverObject, MallReceiver.class);
							mNoAddrLayout.setVisibility(View.GONE);
							mAddrLayout.setVisibility(View.VISIBLE);
							mAddresseeTxt.setText(mContext.getResources().getString(R.string.address, defaultData.getName()));
							mTelTxt.setText(defaultData.getPhone());
							mAddrTxt.setText(defaultData.getDetailAddress());
						}else{
							mAddrLayout.setVisibility(View.GONE);
							mNoAddrLayout.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void callBackForServerFailed(String result) {
						if(MarketConfirmBillActivity.this==null||MarketConfirmBillActivity.this.isFinishing()){
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
					}
					@Override
					protected void callBackForGetDataFailed(String result) {
						if(MarketConfirmBillActivity.this==null||MarketConfirmBillActivity.this.isFinishing()){
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
					}
				});
	}

	/**
	 * 提交订单
	 */

	protected void submitOrderAsyncTask() {
		// Reads the logged-in user from the application and the mall token from shared preferences
		// for each submission.
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("clientId", user.getId());
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("shopId", String.valueOf(shopId));
		params.put("memo", mMsgEdt.getText().toString().trim());
		params.put("paymentType", String.valueOf(paymentType));
		// Without a receiver no request is sent and nothing is shown to the user.
		if(defaultData!=null){//收货信息
			params.put("name", defaultData.getName());
			params.put("phone", defaultData.getPhone());
			params.put("address", defaultData.getDetailAddress());
			params.put("area", defaultData.getDistrictId());
			// The goods go as one JSON string field, built by setJsonArray from the same list
			// shown on screen.
			params.put("goodsList", setJsonArray(goodsList).toString());

			raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_ADDORDER.getMethod(), params,
					new RaldenoAsyncTask.ResultHandler() {
				@Override
				public void callBackForServerSuccess(String result) {
					if(MarketConfirmBillActivity.this==null||MarketConfirmBillActivity.this.isFinishing()){
						return;
					}
					JSONObject obj = JSONObject.parseObject(result);
					JSONObject inforObj = obj.getJSONObject("infor");
					//总流程成功/失败
					boolean orderSaved = inforObj.getBooleanValue("orderSaved");
					//订单号
					String orderId = inforObj.getString("orderId");
					//每个单独套餐的操作结果
					resultList = new ArrayList<OrderItemSaveResult>();
					JSONArray array = inforObj.getJSONArray("goodsResults");
					// A missing goodsResults array leaves resultList empty rather than failing.
					if(array != null){
						for (int i = 0; i < array.size(); i++) {
							OrderItemSaveResult data = JSONObject.toJavaObject(array.getJSONObject(i), OrderItemSaveResult.class);
							resultList.add(data);
						}
					}
					if(!orderSaved){//订单生产失败
						resultErrList = new ArrayList<OrderItemSaveResult>();
						for(OrderItemSaveResult err: resultList){
							// Keeps failed items whose message is not the empty string; a null
							// message also passes this test.
							if(!err.isSuccess() && !"".equals(err.getMsg())){
								resultErrList.add(err);
							}
						}
						
						// The dialog cannot be dismissed by touching outside it; its OK text
						// closes both the dialog and this screen.
						final Dialog dia = new Dialog(mContext, R.style.dialog);
						dia.setTitle("订单提交失败");
						dia.setContentView(R.layout.dialog_market_addorder_error);
						ListView listView = (ListView) dia.findViewById(R.id.list);
						TextView txtOk = (TextView) dia.findViewById(R.id.txt_ok);
						MarketOrderErrAdapter adapter = new MarketOrderErrAdapter(mContext, resultErrList);
						listView.setAdapter(adapter);
						dia.setCanceledOnTouchOutside(false);
						dia.show();
						
						txtOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dia.cancel();
								finish();//关闭当前订单确认界面
							}
						});
					}else{//订单生成成功
						// Offline payment needs no further step, so only the order id is passed
						// on.
						if(paymentType == 0){//线下支付(货到付款)
							ToastUtil.showToast(mContext, "线下支付");
							Intent intent=new Intent(mContext,MarketConfirmBillSuccessActivity.class);
							intent.putExtra("orderId", orderId);
							startActivity(intent);
							finish();//关闭当前订单确认界面
						}else{//线上支付
							ToastUtil.showToast(mContext, "线上支付");
							String totalAmount = inforObj.getString("totalAmount");//订单总价
							String orderName = "";
							// Example: two results named "A" and "B" give "A...", one result gives
							// "A". Needs at least one entry in goodsResults.
							if(resultList.size() > 1){//多个套餐
								orderName = new StringBuilder(String.valueOf(resultList.get(0).getGoodsName())).append("...").toString();
							}else{//单个套餐
								orderName = resultList.get(0).getGoodsName();
							}
							Intent intent=new Intent(mContext,MarketChosePayTypeActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("totalAmount", totalAmount);
							intent.putExtra("orderName", orderName);
							startActivity(intent);
							finish();//关闭当前订单确认界面
						}
					}
				}

				@Override
				public void callBackForServerFailed(String result) {
					if(MarketConfirmBillActivity.this==null||MarketConfirmBillActivity.this.isFinishing()){
						return;
					}
					ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
				}

				@Override
				protected void callBackForGetDataFailed(String result) {
					if(MarketConfirmBillActivity.this==null||MarketConfirmBillActivity.this.isFinishing()){
						return;
					}
					ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
				}
			});
		}
	}

	/**
	 * Builds an org.json array, not a fastjson one, with one object per item, such as goodsId,
	 * spec, quantity 2 and cartId "" for a single item not from the cart.
	 */
	private org.json.JSONArray setJsonArray(List<MallCart> goodsList2) {
		org.json.JSONArray array=null;
		org.json.JSONObject object=null;
		try {
			array=new org.json.JSONArray();
			for (int i = 0; i < goodsList2.size(); i++) {
				object=new org.json.JSONObject();
				object.put("goodsId", goodsList2.get(i).getGoodsId());
				object.put("spec", goodsList2.get(i).getSpec());
				object.put("quantity", goodsList2.get(i).getCount());
				if(isFromCar){
					// Cart lines carry their cart id so the server can tie the order to those cart
					// entries.
					object.put("cartId", goodsList2.get(i).getId());
				}else{
					object.put("cartId", "");
				}
				array.put(object);
			}
			return array;
		} catch (Exception e) {
			array=null;
		}
		return array;
	}
}
