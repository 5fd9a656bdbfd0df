/*
 * Shows one goods by the id in its Intent, lets the user favourite or unfavourite it, open its
 * shop, add it to the cart or buy it now, and lists its first reviews. The BaseActivity hooks set
 * up the views, read the id and the user, start the detail request and attach the listeners. The
 * detail request posts the token, user id and goods id, maps "infor" into goods and fills the
 * views, and only on success goes on to the review request. goods and storedFlag are shared by the
 * callbacks and the click listeners: goods stays null until the detail arrives, and storedFlag
 * follows the server.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.MarketToShoppingCartPopMenu;
import com.raldeno.xysg.vtwo.market.adapter.MarketCommentAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;
import com.raldeno.xysg.vtwo.market.bean.MallGoodsReview;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 商品详情：商品信息、收藏、评价、店铺、加入购物车/立即购买。Started with goodsId.
 */
public class MarketGoodsDetailActivity extends BaseActivity {

	/** 详情页显示的评价条数 */
	private static final int SHOWN_REVIEWS = 2;

	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private ImageView mGoodsImg;
	private TextView mNameTxt;
	private TextView mPriceTxt;
	private TextView mPostPriceTxt;
	private TextView mStockTxt;
	private Button mStoreBtn;
	private LinearLayout mShopLayout;
	private TextView mShopNameTxt;
	private LinearLayout mCommentLayout;
	private TextView mNoCommentTxt;
	private Button mToCarBtn;
	private Button mAddCarBtn;
	private Button mBuyBtn;

	private String goodsId;
	private MallGoods goods;
	/** 1: 已收藏 */
	private int storedFlag;
	private List<MallGoodsReview> commentList;
	private MarketCommentAdapter commentAdapter;
	private ImageUtility imageUtility;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be in place before any findViewById in initView can find the views.
		setContentView(R.layout.activity_market_goods_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("商品详情");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mGoodsImg = (ImageView) findViewById(R.id.img_goods);
		mNameTxt = (TextView) findViewById(R.id.txt_name);
		mPriceTxt = (TextView) findViewById(R.id.txt_price);
		mPostPriceTxt = (TextView) findViewById(R.id.txt_express);
		mStockTxt = (TextView) findViewById(R.id.txt_stock);
		mStoreBtn = (Button) findViewById(R.id.btn_store);
		mShopLayout = (LinearLayout) findViewById(R.id.layout_shop);
		mShopNameTxt = (TextView) findViewById(R.id.txt_shop_name);
		mCommentLayout = (LinearLayout) findViewById(R.id.layout_comment_list);
		mNoCommentTxt = (TextView) findViewById(R.id.txt_no_comment);
		mToCarBtn = (Button) findViewById(R.id.btn_to_car);
		mAddCarBtn = (Button) findViewById(R.id.btn_add_car);
		mBuyBtn = (Button) findViewById(R.id.btn_buy);
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		commentList = new ArrayList<MallGoodsReview>();
		// The adapter is never attached to a list view; getCommentAsyncTask asks it for each row
		// and adds the rows to mCommentLayout by hand, so it must wrap the same commentList that
		// the callback refills.
		commentAdapter = new MarketCommentAdapter(mContext, commentList);
	}

	@Override
	protected void initInstance() {
		goodsId = getIntent().getStringExtra("goodsId");
		// The user read here supplies clientId to every request built by baseParams.
		user = XYGGApplication.getInstance_2().getUser_2();
	}

	@Override
	protected void initData() {
		getDetailAsyncTask();
	}

	@Override
	protected void initListener() {
		mStoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag changes only when the server has accepted the change.
				storeAsyncTask(storedFlag == 1 ? ServerUrlConstant.STORE_DELETEGOODSSTORE
						: ServerUrlConstant.STORE_SAVEGOODSSTORE);
			}
		});
		mShopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// goods is null until the detail request has succeeded, so a tap before then does
				// nothing.
				if (goods != null) {
					Intent intent = new Intent(mContext, MarketStoreActivity.class);
					// The shop id is an int in MallGoods but is passed on as a String extra.
					intent.putExtra("shopId", String.valueOf(goods.getShopId()));
					startActivity(intent);
				}
			}
		});
		mAddCarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopMenu(v, 1);
			}
		});
		mBuyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopMenu(v, 2);
			}
		});
		mToCarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MarketActivity opens its cart tab on resume when this flag is set; the screens
				// above it are closed.
				XtomSharedPreferencesUtil.save(mContext, "toShoppingCar", "true");
				Intent intent = new Intent(mContext, MarketActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 1: 加入购物车; 2: 立即购买
	 */
	private void showPopMenu(View parent, int flag) {
		// The popup needs the shop name from the loaded goods, so the cart and buy buttons stay
		// inert until the detail has arrived.
		if (goods == null) {
			return;
		}
		new MarketToShoppingCartPopMenu(mContext, goodsId, flag, goods.getShopName())
				.showAsDropDown(parent);
	}

	/**
	 * Each call builds a new map holding the mall token from shared preferences, the user id and
	 * the goods id; callers may add their own keys, as the review request adds the page.
	 */
	private HashMap<String, String> baseParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		map.put("clientId", user.getId());
		map.put("goodsId", goodsId);
		return map;
	}

	/**
	 * 商品详情, then its reviews.
	 */
	private void getDetailAsyncTask() {
		// The inherited params field is replaced for each request, so every request gets only its
		// own keys.
		params = baseParams();
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETDETAIL.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// The reply can come after the screen has finished; the views are then
						// left alone.
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						// With no "infor" object, goods stays null and the views keep their layout
						// values, yet the reviews are still requested.
						JSONObject inforObj = JSONObject.parseObject(result).getJSONObject("infor");
						if (inforObj != null) {
							goods = JSONObject.toJavaObject(inforObj, MallGoods.class);
							setGoodsView();
						}
						// Reviews are asked for only after a successful detail reply, so both
						// failure callbacks leave the review area empty.
						getCommentAsyncTask();
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
					}
				});
	}

	private void setGoodsView() {
		imageUtility.showImage(goods.getThumbnailUrl(), mGoodsImg);
		mNameTxt.setText(goods.getName());
		mPriceTxt.setText(getResources().getString(R.string.price, String.valueOf(goods.getPrice())));
		BigDecimal postPrice = goods.getPostPrice();
		// compareTo ignores scale, so a post price of 0.00 also counts as free; BigDecimal.equals
		// would see 0.00 and 0 as different.
		if (postPrice == null || postPrice.compareTo(BigDecimal.ZERO) == 0) {
			mPostPriceTxt.setText("(免邮)");
		} else {
			mPostPriceTxt.setText(getResources().getString(R.string.post_price, postPrice.toString()));
		}
		mStockTxt.setText(getResources().getString(R.string.stock, goods.getStock()));
		mShopNameTxt.setText(goods.getShopName());
		// Seeds the flag that the favourite button reads on each tap.
		storedFlag = goods.getStoredFlag();
		mStoreBtn.setText(storedFlag == 1 ? "已收藏" : "收藏");
	}

	/**
	 * 第一页评价中的前几条；更多评价 opens the review list (the row with id -1).
	 */
	private void getCommentAsyncTask() {
		params = baseParams();
		// Only the first page is requested; at most SHOWN_REVIEWS of its items are kept.
		params.put("page", "0");
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GOODS_LISTGOODSREVIEWS.getMethod(),
				params, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						JSONObject inforObj = JSONObject.parseObject(result).getJSONObject("infor");
						// Cleared first so a repeated reply replaces the rows instead of adding to
						// them.
						commentList.clear();
						int totalCount = 0;
						if (inforObj != null) {
							totalCount = inforObj.getIntValue("totalCount");
							JSONArray array = inforObj.getJSONArray("listItems");
							// Stops at whichever comes first, the end of the array or
							// SHOWN_REVIEWS: five items give two rows, one item gives one.
							for (int i = 0; array != null && i < array.size()
									&& i < SHOWN_REVIEWS; i++) {
								commentList.add(JSONObject.toJavaObject(array.getJSONObject(i),
										MallGoodsReview.class));
							}
						}
						// A "more" row is added only when the server counts more reviews than are
						// shown: totalCount 5 with 2 shown adds it, totalCount 2 with 2 shown does
						// not. With no "infor", totalCount stays 0 and no row is added.
						if (totalCount > commentList.size()) {
							MallGoodsReview more = new MallGoodsReview();
							more.setId(-1);
							more.setGoodsId(goodsId);
							commentList.add(more);
						}
						// Old rows are removed so the section is rebuilt from the refreshed list.
						mCommentLayout.removeAllViews();
						for (int i = 0; i < commentAdapter.getCount(); i++) {
							// Passing no convertView makes the adapter create a new row view for
							// every item.
							mCommentLayout.addView(commentAdapter.getView(i, null, mCommentLayout));
						}
						// The "no comment" text shows only when there are neither reviews nor a
						// "more" row.
						mNoCommentTxt.setVisibility(commentList.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
					}
				});
	}

	/**
	 * 收藏/取消收藏
	 */
	private void storeAsyncTask(final ServerUrlConstant method) {
		// The request carries only the token, user id and goods id; the chosen method decides
		// between save and delete.
		params = baseParams();
		raldenoAsyncTask.excutePosetRequest(method.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						// Only the save and delete methods are passed in from the favourite
						// button, so anything other than save is taken as a delete.
						if (method == ServerUrlConstant.STORE_SAVEGOODSSTORE) {
							storedFlag = 1;
							mStoreBtn.setText("已收藏");
						} else {
							storedFlag = 0;
							mStoreBtn.setText("收藏");
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
					}
				});
	}
}
