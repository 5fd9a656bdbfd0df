/*
 * Shows a full-screen popup where the user picks a product specification and a quantity, then
 * either adds the goods to the cart or goes straight to the confirm-bill screen. The constructor
 * inflates the views and immediately posts a stock request. That request's success callback runs
 * setGoodsInfo, which fills the image, price, stock and specification grid and stores the shop id,
 * name and postage. Grid clicks, the minus and plus buttons and the OK button then read and update
 * the shared fields spec, price, stock and amounts. Because stock stays 0 until that request
 * succeeds, the OK button rejects every positive quantity before then.
 */
package com.raldeno.xysg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.activity.MarketConfirmBillActivity;
import com.raldeno.xysg.vtwo.market.adapter.ToShoppingCartPopMenuAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask.ResultHandler;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;
import com.raldeno.xysg.vtwo.market.bean.MallGoodsStock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 描述:购物车添加弹出商品列表
 */
public class MarketToShoppingCartPopMenu{
	
	private View view = null;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	
	private ImageView prodtImg;//商品图片
	private TextView prodtNameTv;//商品名称
	private TextView prodtPriceTv;//商品价格                             
	private TextView prodtSchemeTv;//商品配置                             

	private LinearLayout mSizeLayout;//产品型号布局
	private ToShoppingCartPopMenuAdapter mSpecificationsAdapter;
	private GridView mSpecificationsView;//产品型号列表
	private EditText mAmountTxt;//购买数量
	private List<MallGoodsStock> sizeList;//尺寸集合
	private String sizeName;
	private String colorName;
	/**
	 * Stock limit for the current selection: the goods' total from setGoodsInfo, replaced by a
	 * specification's own stock once one is picked. It is 0 until the stock request succeeds.
	 */
	private int stock;


	/**
	 * Scratch value for the minus and plus buttons; each click re-reads it from the quantity
	 * field, so numbers the user typed are respected.
	 */
	private int amounts = 1;
	private Button mAmountLeftBtn;//增加数量减号按钮
	private Button mAmountRightBtn;//增加数量加号按钮
	private TextView mCloseTxt;//关闭按钮
	private TextView mOkBtn;
	private TextView popTopTv;
	/**
	 * Rebuilt from scratch by each request method, so the stock request and the cart request never
	 * share entries.
	 */
	public HashMap<String, String> params = null;
	private Context context;
	/**
	 * Empty until a grid item is picked; the OK button treats empty as "nothing chosen" only when
	 * the goods have specifications.
	 */
	private String spec="";
	
	User user;
	public RaldenoAsyncTask raldenoAsyncTask;
	/**
	 * Set from the stock response and sent with both the cart request and the buy-now intent; it
	 * is 0 until that response arrives.
	 */
	private int shopId;
	private String shopName;
	/**
	 * These four strings are filled by setGoodsInfo or by grid clicks, then passed as extras to
	 * the confirm-bill screen.
	 */
	String img="";
	String goodName="";
	String price="";
	String postPrice="";
	private String goodsId;
	private ImageUtility imageUtility;
	
	private int flag;
	/**
	 * 立即购买、添加到购物车弹出菜单
	 * @param context 上下文
	 * @param goodsId
	 * @param flag 1:添加到购物车;2:立即购买
	 * 
	 */
	public MarketToShoppingCartPopMenu(Context context, String goodsId, int flag, String shopName) {
		super();
		this.context = context;
		this.goodsId = goodsId;
		this.flag = flag;
		this.shopName = shopName;
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		initViews();
	}
	@SuppressLint("NewApi")
	private void initViews() {
		
		// initViews runs only from the constructor, so this is always true and the views and popup
		// are built once per instance.
		if (popupWindow==null) {
			
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.pop_market_shoppingcart, null);
			
			popTopTv = (TextView) view.findViewById(R.id.pop_top_tv);
			prodtImg = (ImageView) view.findViewById(R.id.shop_car_prodt_image);
			prodtNameTv = (TextView) view.findViewById(R.id.shop_car_prodt_name);
			prodtPriceTv = (TextView) view.findViewById(R.id.shop_car_prodt_price);
			prodtSchemeTv = (TextView) view.findViewById(R.id.shop_car_prodt_scheme);//商品配置   
			
			mSizeLayout = (LinearLayout) view.findViewById(R.id.shoppingcart_size_layout);
			mAmountLeftBtn = (Button) view.findViewById(R.id.amount_left_btn);
			mAmountRightBtn = (Button) view.findViewById(R.id.amount_right_btn);
			mAmountTxt = (EditText) view.findViewById(R.id.amount_txt);
			mOkBtn = (TextView) view.findViewById(R.id.btnOk);
			mSpecificationsView=(GridView)view.findViewById(R.id.specificationsView);
			mCloseTxt = (TextView) view.findViewById(R.id.txt_close);
			
			//配置popuwindow属性
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Lets the quantity field take the soft keyboard, and resizes the popup content so the
			// keyboard does not cover the buttons.
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
			// Placeholder list; setGoodsInfo replaces it with the goods' own stock list, which may
			// be null.
			sizeList = new ArrayList<MallGoodsStock>();
		}
		// This request also creates raldenoAsyncTask, which addGoodsAsyncTask reuses for the cart
		// request.
		getStockAsynTask();
		
		// Tapping the top area closes the popup, the same as the close text.
		popTopTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		//尺码列表点击事件
		mSpecificationsView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes sizeList because the adapter was built from that same list.
				// For example, picking item 1 takes the spec, price and stock from
				// sizeList.get(1), and the grid is redrawn so the adapter can mark that item.
				if(sizeList!=null){
					spec = sizeList.get(position).getSpec();
					price = String.valueOf(sizeList.get(position).getPrice());
					stock = sizeList.get(position).getStock();
					mSpecificationsAdapter.setSelection(position);
					mSpecificationsAdapter.notifyDataSetChanged();
					prodtSchemeTv.setText(context.getResources().getString(R.string.chosed_specification,spec));
					prodtPriceTv.setText(context.getResources().getString(R.string.price,price));
					// The name view shows the stock text here, as it does in setGoodsInfo.
					prodtNameTv.setText(context.getResources().getString(R.string.stock,stock));
				}
			}
		});

		//增加数量减号按钮监听时间
		mAmountLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text counts as 0. A value of 3 becomes 2, while 1 or less (including
				// empty) only shows the minimum-quantity toast.
				String str = mAmountTxt.getText().toString();
				if("".equals(str)){
					amounts = 0;
				}else{
					amounts = Integer.parseInt(str);
				}
				if(amounts>1){
					amounts--;
					mAmountTxt.setText(""+amounts);
					mAmountTxt.setSelection(mAmountTxt.getText().length());
				}else{
					Toast.makeText(context, "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//增加数量加号按钮监听时间
		mAmountRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = mAmountTxt.getText().toString();
				if("".equals(str)){
					amounts = 0;
				}else{
					amounts = Integer.parseInt(str);
				}
				// The upper bound is the current stock. With a stock of 5, the text 4 becomes 5
				// and a further tap only toasts. Empty text counts as 0, so the first tap gives 1
				// whenever stock is positive.
				if(amounts<stock){
					amounts++;
					mAmountTxt.setText(""+amounts);
					mAmountTxt.setSelection(mAmountTxt.getText().length());
				}else{
					Toast.makeText(context, "购买数量不能大于库存数", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mCloseTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		//购物车点击事件
		mOkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A specification is required only when the goods have any; with a null or empty
				// list, the empty spec is accepted.
				if("".equals(spec) && sizeList != null && sizeList.size() > 0){
					ToastUtil.showToast(context, "请选择型号");
					return;
				}
				// The checks run in order: empty, below 1, above stock. For example, a stock of 3
				// with a count of 5 passes the first two checks and stops at the third.
				String count = mAmountTxt.getText().toString();
				if("".equals(count)){
					ToastUtil.showToast(context, "请输入购买数量");
					return;
				}
				if(Integer.parseInt(count) < 1){
					ToastUtil.showToast(context, "购买数量不能低于1件");
					return;
				}
				if(!"".equals(count) && Integer.parseInt(count) > stock){
					ToastUtil.showToast(context, "购买数量不能大于库存数");
					return;
				}
				// Buy-now closes the popup and hands every purchase detail to the confirm-bill
				// screen as extras; any other flag posts to the cart instead.
				if(flag == 2){//结算
					dismiss();
					Intent intent = new Intent(context, MarketConfirmBillActivity.class);
					intent.putExtra("isFromCar", false);
					intent.putExtra("shopId", shopId);
					intent.putExtra("shopName",shopName);
					intent.putExtra("img", img);
					intent.putExtra("goodName", goodName);
					intent.putExtra("spec", spec);
					intent.putExtra("price", price);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("postPrice", postPrice);
					intent.putExtra("amount", mAmountTxt.getText().toString().trim());
					context.startActivity(intent);
				}else{
					addGoodsAsyncTask();
				}

			}
		});

	}
	/**
	 * Posts the shop, goods, chosen spec and trimmed quantity, together with the saved mall token
	 * and current user id, to the cart endpoint. On success it toasts and closes the popup. On
	 * either failure it toasts and leaves the popup open, so the user can retry.
	 */
	protected void addGoodsAsyncTask() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params=new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(context, "mall_token"));
		params.put("clientId",user.getId());
		params.put("shopId", String.valueOf(shopId));
		params.put("goodsId", goodsId);
		params.put("spec", spec);
		params.put("count", mAmountTxt.getText().toString().trim());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_ADDGOODS.getMethod(), params, new ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				JSONObject jsobj = JSONObject.parseObject(result);
				ToastUtil.showToast(context, "商品已成功加入购物车");
				dismiss();
			}
			
			@Override
			public void callBackForServerFailed(String result) {
				ToastUtil.showToast(context, context.getResources().getString(R.string.err_server));
			}
			
			@Override
			protected void callBackForGetDataFailed(String result) {
				ToastUtil.showToast(context, context.getResources().getString(R.string.err_data));
			}
		});
		
	}
	/**
	 * Creates the shared RaldenoAsyncTask and asks the stock endpoint about this goods id. A
	 * success result must carry the goods under the "infor" key; that object is mapped onto
	 * MallGoods and displayed. Both failure paths show the server-error text.
	 */
	private void getStockAsynTask() {
		user = XYGGApplication.getInstance_2().getUser_2();
		raldenoAsyncTask = new RaldenoAsyncTask(context);
		params=new HashMap<String, String>();
		params.put("goodsId", goodsId);
		params.put("token", XtomSharedPreferencesUtil.get(context, "mall_token"));
		params.put("clientId",user.getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GOODS_GETSTOCK.getMethod(), params, new ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				JSONObject jsobj = JSONObject.parseObject(result);
				JSONObject infoJobj = jsobj.getJSONObject("infor");
				MallGoods goods = JSONObject.toJavaObject(infoJobj,MallGoods.class);
				setGoodsInfo(goods);
			}
			
			@Override
			public void callBackForServerFailed(String result) {
				ToastUtil.showToast(context, context.getResources().getString(R.string.err_server));
			}
			
			@Override
			protected void callBackForGetDataFailed(String result) {
				ToastUtil.showToast(context, context.getResources().getString(R.string.err_server));
			}
		});
		
	}
	/**
	 * Fills the header from the response and decides whether the specification grid appears. A
	 * non-empty stock list shows the size layout with a new adapter over it; otherwise the
	 * chosen-spec text is hidden. It also overwrites sizeList, so a null list makes grid clicks do
	 * nothing.
	 */
	protected void setGoodsInfo(MallGoods goods) {
		img = goods.getThumbnailUrl();
		imageUtility.showImage(img, prodtImg);
		stock = goods.getStock();
		prodtNameTv.setText(context.getResources().getString(R.string.stock,stock));
		price = goods.getPrice().toString();
		prodtPriceTv.setText(context.getResources().getString(R.string.price,price));
		sizeList = goods.getStockList();
		if(sizeList!=null && sizeList.size() > 0){
			mSizeLayout.setVisibility(View.VISIBLE);		
			mSpecificationsAdapter = new ToShoppingCartPopMenuAdapter(context, sizeList);
			mSpecificationsView.setAdapter(mSpecificationsAdapter);  
		}else{
			prodtSchemeTv.setVisibility(View.INVISIBLE);
		}
		shopId = goods.getShopId();
		goodName = goods.getName();
		postPrice = goods.getPostPrice().toString();
	}
	/**
	 * Places the popup with showAtLocation at the bottom-left of the parent's window, offset by
	 * the two popmenu dimensions. Focus and outside touch are set after showing, so update() is
	 * needed to apply them to the window already on screen.
	 */
	public void showAsDropDown(View parentView){
		if(popupWindow!=null){
			popupWindow.showAtLocation(parentView, Gravity.BOTTOM|Gravity.LEFT, context.getResources().getDimensionPixelSize(R.dimen.popmenu_xoff), context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		}
	}
	public void dismiss(){
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}

}
