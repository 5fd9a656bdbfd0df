/*
 * Builds a full-screen popup for adding one product to the cart. It shows the product's image,
 * name and price, a grid of sizes to pick from and a quantity to step up or down, and posts the
 * chosen size and amount to the caller's Handler. The constructor stores the product values and
 * runs initViews, which inflates the layout once, fills in the values, picks the starting size
 * from the comma-separated size list and wires every listener. The selected size is held in
 * sizeName and productSchemeSpecification and changed by the grid listener. The quantity is read
 * back from the EditText on each click. showAsDropDown must be called to show the popup, and
 * several listeners close it through dismiss.
 */
package com.raldeno.xysg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.adapter.ToShoppingCartPopMenuAdapter;

/**
 * 说明：加入购物车的popmenu
 *
 */
public class ToShoppingCartPopMenu {
	/** 上下文 **/
	private Context context;
	/** 主界面提交的加入购物车消息 **/
	private Handler mHandler;
	/** 布局填充器 **/
	private LayoutInflater inflater;
	/** 菜单对象 **/
	private PopupWindow popupWindow;
	/** 主视图 **/
	private View view = null;
	/** 关闭左上方X **/
	private TextView popTopTv;
	/** 图片 **/
	private ImageView prodtImg;
	/** 主产品名称 **/
	private TextView prodtNameTv;
	/** 價格 **/
	private TextView prodtPriceTv;
	/** 规格数据 **/
	private TextView prodtSchemeTv;
	/** 主产品名称 **/
	private String prodtName;
	/** 規格 **/
	private String size;
	/** 規格 **/
	private String sizes = "";
	/** 价格 **/
	private String prodtPrice;
	/** 主产品图片 **/
	private String prodtImgPath;
	/** ImageUtility **/
	private ImageUtility imageUtility;
	
	/** 尺码视图 */
	private LinearLayout mSizeLayout;
	/** 數量減 **/
	private Button mAmountLeftBtn;
	/** 數量加 **/
	private Button mAmountRightBtn;
	/** 購物車 **/
	private TextView mCarBtn;
	/** 購買 **/
	private TextView mBuyBtn;
	/** 數量編輯 **/
	private EditText mAmountTxt;
	/** 关闭按钮 **/
	private TextView mCloseTxt;
	/** 颜色集合Adapter */
	private ToShoppingCartPopMenuAdapter mColorsAdapter;
	/** 尺码集合Adapter */
	private ToShoppingCartPopMenuAdapter mSpecificationsAdapter;
	/** 尺码列表 */
	private GridView mSpecificationsView;
	/** 購物數量 **/
	private int amounts = 1;
	/** 選中顏色 **/
	private String colorName;
	/** 選中尺碼 **/
	private String sizeName;
	/** 选中的颜色全程 */
	private String colors = "";
	/** 尺码集合 */
	private String[] sizesAry = null;
	/** 产品规格 */
	private String productSchemeSpecification = "";


    int screenWidth;

	/**
	 * Stores the values and the handler, then builds and binds the view at once, so the popup can
	 * be shown as soon as construction returns. sizes must be non-null: a null passes the empty
	 * check in initViews and split is then called on it.
	 */
	public ToShoppingCartPopMenu(Context context,String goodsId, String prodtImgPath, String prodtName, String prodtPrice,String size,String sizes,Handler handler) {
		this.context = context;
		this.prodtImgPath = prodtImgPath;
		this.prodtName = prodtName;
		this.prodtPrice = prodtPrice;
		this.size = size;
		this.sizes = sizes;
		this.mHandler = handler;
		imageUtility = new ImageUtility(context);
		initViews();
    }
	
	@SuppressLint("NewApi")
	private void initViews() {
		// Only the first call inflates the layout, looks up the views and creates the window; the
		// binding and listener setup below run on every call.
		if (popupWindow == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.popmenu_shoppingcart, null);
			popTopTv = (TextView) view.findViewById(R.id.pop_top_tv);
			prodtImg = (ImageView) view.findViewById(R.id.shop_car_prodt_image);
			prodtNameTv = (TextView) view.findViewById(R.id.shop_car_prodt_name);
			prodtPriceTv = (TextView) view.findViewById(R.id.shop_car_prodt_price);
			prodtSchemeTv = (TextView) view.findViewById(R.id.shop_car_prodt_scheme);
			mSizeLayout = (LinearLayout) view.findViewById(R.id.shoppingcart_size_layout);
			mAmountLeftBtn = (Button) view.findViewById(R.id.amount_left_btn);
			mAmountRightBtn = (Button) view.findViewById(R.id.amount_right_btn);
			mAmountTxt = (EditText) view.findViewById(R.id.amount_txt);
			mCarBtn = (TextView) view.findViewById(R.id.btnCar);
			mBuyBtn = (TextView) view.findViewById(R.id.btnBuy);
			mSpecificationsView = (GridView) view.findViewById(R.id.specificationsView);
			mCloseTxt = (TextView) view.findViewById(R.id.txt_close);
			popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
			// Together with SOFT_INPUT_ADJUST_RESIZE, this lets the keyboard for the quantity
			// field resize the popup instead of covering it.
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// A background drawable is needed for the PopupWindow to react to outside touches and
			// the back key; a transparent color keeps the layout's own look.
			popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		}
		imageUtility.showImage(prodtImgPath, prodtImg, R.drawable.pic_mr2);
		prodtNameTv.setText(prodtName);
		prodtPriceTv.setText("￥" + prodtPrice);
		prodtSchemeTv.setVisibility(View.VISIBLE);
		// Shows the size passed in as it is, so an empty size shows only the label.
		prodtSchemeTv.setText("已选 : " + size);
		// 尺码集合
		if(!"".equals(sizes)){
			// For example, "S,M,L" gives ["S","M","L"], fills the grid and shows the size row.
			sizesAry = sizes.split(",");
			if(sizesAry != null) {
				mSpecificationsAdapter = new ToShoppingCartPopMenuAdapter(context,sizesAry);
				mSpecificationsView.setAdapter(mSpecificationsAdapter);
				mSizeLayout.setVisibility(View.VISIBLE);
				// 尺码选中项
				int position = 0;
				if(!"".equals(size)){
					sizeName = size;
					for (int i = 0; i < sizesAry.length; i++) {
						if(sizeName.equals(sizesAry[i])){
							position = i;
							break;
						}
					}
				} else{
					// With no preselected size, the first entry becomes the selection, matching
					// position 0.
					sizeName = sizesAry[0];
				}
				mSpecificationsAdapter.setSelection(position);
				productSchemeSpecification = sizeName;
			}
		}else{
			// With no sizes, the row is hidden and sizeName stays null, so the cart message
			// carries a null size.
			mSizeLayout.setVisibility(View.GONE);
		}
		/** 关闭窗口 */
		popTopTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		/** 选中尺码 */
		mSpecificationsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A tap moves the highlight and updates the label. notifyDataSetChanged is needed so
			// the grid redraws the new selection.
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {				
				// 尺码选中项
				if(sizesAry != null) {
					sizeName = sizesAry[position];
					mSpecificationsAdapter.setSelection(position);
					mSpecificationsAdapter.notifyDataSetChanged();
					productSchemeSpecification = sizeName;
					prodtSchemeTv.setText("已选 : " + productSchemeSpecification);
				}
			}
		});
		/** 减 */
		mAmountLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text counts as 0. Text that is not an integer makes parseInt throw.
				String _amount = mAmountTxt.getText().toString();
				if("".equals(_amount))
					amounts = 0;
				else
					amounts = Integer.parseInt(_amount);
				// Lower bound of 1: 2 becomes 1, while 1, 0 or empty stays unchanged and shows a
				// toast.
				if(amounts > 1){
					-- amounts;
					mAmountTxt.setText(amounts + "");
					mAmountTxt.setSelection(mAmountTxt.getText().length());
				}else{
					Toast.makeText(context, "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
				}
			}
		});
		/** 加 */
		mAmountRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String _amount = mAmountTxt.getText().toString();
				if("".equals(_amount))
					amounts = 0;
				else
					amounts = Integer.parseInt(_amount);
				// Upper bound of 99: 98 becomes 99 and 99 stays with a toast. Empty text counts as
				// 0, so it becomes 1.
				if(amounts < 99){
					++ amounts;
					mAmountTxt.setText(amounts + "");
					mAmountTxt.setSelection(mAmountTxt.getText().length());
				}else{
					Toast.makeText(context, "购买数量不能高于100件", Toast.LENGTH_SHORT).show();
				}
			}
		});
    	/** 关闭 */
		mCloseTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		/** 购物车 */
		mCarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mHandler == null){
					Toast.makeText(context, "数据获取失败，请重新打开", Toast.LENGTH_SHORT).show();
					return;
				}
				String _amount = mAmountTxt.getText().toString();
				// Only empty text and "0" are rejected here. The amount is sent as the raw text
				// from the field, not as the amounts field.
				if("".equals(_amount) || "0".equals(_amount.trim())){
					Toast.makeText(context, "购买数量不能低于1件", Toast.LENGTH_SHORT).show();
					return;
				}
				// The receiver gets what 0x102 and a Bundle in obj, with the keys "color", "size"
				// and "amount".
				Message msg = mHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("color", colorName);
				bundle.putString("size", sizeName);
				msg.what = 0x102;
				bundle.putString("amount", _amount);
				msg.obj = bundle;
				mHandler.sendMessage(msg);
		        dismiss();
			}
		});
	}
	
	/**
	 * 菜单显示
	 * @param view
	 */
	public void showAsDropDown(View view) {
		if (popupWindow != null) {
	        // Anchors to the bottom-left of the given view's window, offset by dimension
	        // resources. Focus and outside touch are set afterward, and update() applies them to
	        // the window already shown.
	        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT,context.getResources().getDimensionPixelSize(R.dimen.popmenu_xoff), context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		}
	}
	
	/** 
	 * 关闭窗口
	 */
	public void dismiss() {
	    if (popupWindow != null) {
	    	popupWindow.dismiss();
	    }
	}
}
