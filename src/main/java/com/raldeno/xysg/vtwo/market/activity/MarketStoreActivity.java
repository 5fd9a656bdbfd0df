/*
 * Shows one shop's page: a header with name, logo and background, a favourite toggle, a call
 * button, and a paged grid of the shop's goods that can be filtered by tag and sorted by sales or
 * price. Loading starts with the shop-detail request, which fills the tag list and header and then
 * starts the first goods request. Every goods request is built from the shared fields page, tagId,
 * sortFields and sortDirections. isMore decides whether a response appends to or replaces
 * mallList, and selectedType decides whether the scroll view is nudged afterwards.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.CommonUtil;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.common.util.KindPopwindown;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.UnSlideGridView;
import com.raldeno.xysg.vtwo.market.adapter.AllkindAdapter;
import com.raldeno.xysg.vtwo.market.adapter.MarketGridAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;
import com.raldeno.xysg.vtwo.market.bean.MallShop;
import com.raldeno.xysg.vtwo.market.bean.MallShopTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MarketStoreActivity extends BaseActivity {

	private ImageView bgStoreImage;
	private CircleImageView ciStore;
	private TextView vName;
	private Button btnConnect;
	private Button btnCollection;
	private PullToRefreshScrollView mPullScrollView;
	private UnSlideGridView mallGridView;
	private List<MallGoods> mallList;
	private MarketGridAdapter mallAdapter;

	private LinearLayout linClass;
	private LinearLayout linSales;
	private LinearLayout linPrice;
	private LinearLayout linSearch;
	private String shopId;
	User user;
	ImageUtility imageUtility;
	private String tel;
	private TextView goToTop;
	private TextView tvClassify;
	private ImageView rankall;
	private ImageView rankprice;
	private ScrollView scrollview;
	/**
	 * 1 means the shop is in the user's favourites and any other value means it is not; set from
	 * the detail response and by the save/delete callbacks, and read by the collection button to
	 * choose which request to send.
	 */
	private int storedFlag;

	ImageButton mBackBtn;
	TextView mTitleTxt;
	// 是否升序
	private boolean rankpriceFlag = false;
	/**
	 * Shop tags from the detail response; the same list is handed to AllkindAdapter in the popup
	 * and indexed by popup clicks, so positions must match it.
	 */
	ArrayList<MallShopTag> mDatalist = null;
	private KindPopwindown popupWindow;
	ListView listview;
	AllkindAdapter allkindAdapter;

	// 页数
	private int page = 0;
	/**
	 * Holds the last zero-based page index rather than an item count, as computed in the goods
	 * callback; pull-up stops once page reaches it.
	 */
	private int totalCount;
	/**
	 * -1 until a tag is picked in the popup; sent as the tagId parameter of every goods request.
	 */
	private int tagId = -1;
	/**
	 * Empty until the sales or price header is tapped; it then stays in force for later page loads
	 * and refreshes.
	 */
	private String sortFields = "";
	private String sortDirections = "";
	/**
	 * True only for pull-up page loads: success then appends instead of replacing, and failure
	 * rolls page back by one.
	 */
	private boolean isMore = false;
	/**
	 * True only after a tag is picked, so that the goods response scrolls the view to just below
	 * the top.
	 */
	private boolean selectedType = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market_store);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("店铺");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.market_store_svShow);
		// Inner ScrollView, used for programmatic scrolling and for the touch listener that
		// toggles the back-to-top button.
		scrollview = mPullScrollView.getRefreshableView();

		// BOTH enables pull-down (reload everything) and pull-up (next page).
		mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置滑动监听器
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				// The detail response appends tags with addAll, so without this clear each refresh
				// would duplicate the tag list.
				mDatalist.clear();
				getShopTagAsyncTask();
				isMore = false;
				page = 0;
				selectedType = false;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: 45 items at page size 20 give a last index of 2; once page is 2 no
				// request is sent, so the refresh must be ended here by hand.
				if (page >= totalCount) {
					ToastUtil.showToast(mContext, "已经到最后了");
					mPullScrollView.onRefreshComplete();
				} else {
					isMore = true;
					// page is advanced before the request; both failure callbacks undo this while
					// isMore is true.
					page = page + 1;
					selectedType = false;
					getGoodsAsyncTask();
				}
			}

		});
		bgStoreImage = (ImageView) findViewById(R.id.market_store_bgimage);
		ViewGroup.LayoutParams bgParam = bgStoreImage.getLayoutParams();
		// Background image is one third of the screen height.
		bgParam.height = WindowSizeUtil.getHeight(mContext) / 3;
		ciStore = (CircleImageView) findViewById(R.id.market_store_ciStore);
		vName = (TextView) findViewById(R.id.market_store_vName);
		btnConnect = (Button) findViewById(R.id.market_store_btnConnect);
		btnCollection = (Button) findViewById(R.id.market_store_btnCollection);
		linClass = (LinearLayout) findViewById(R.id.item_linClass);
		linSales = (LinearLayout) findViewById(R.id.item_linSales);
		linPrice = (LinearLayout) findViewById(R.id.item_linPrice);
		linSearch = (LinearLayout) findViewById(R.id.item_linSearch);
		mallList = new ArrayList<MallGoods>();
		mallGridView = (UnSlideGridView) findViewById(R.id.market_store_gvOther);

		mallAdapter = new MarketGridAdapter(mContext, mallList);
		mallGridView.setAdapter(mallAdapter);

		goToTop = (TextView) findViewById(R.id.market_store_btn);

		goToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posted so the scroll runs from the view's message queue rather than inside the
				// click handling.
				mPullScrollView.post(new Runnable() {

					@Override
					public void run() {
						scrollview.scrollTo(0, 0);
						goToTop.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
		tvClassify = (TextView) findViewById(R.id.marketstore_tv_linClass);
		rankall = (ImageView) findViewById(R.id.marketstore_iv_linClass);
		rankprice = (ImageView) findViewById(R.id.marketstore_iv_price);
		rankprice.setBackgroundResource(R.drawable.icon_downward);

	}

	@Override
	protected void initInstance() {
		// shopId identifies the shop in every request and is passed on to the search screen.
		shopId = getIntent().getStringExtra("shopId");
	}

	@Override
	protected void initData() {
		raldenoAsyncTask = new RaldenoAsyncTask(mContext);
		// Every request calls user.getId(), so a user must be available here.
		user = XYGGApplication.getInstance_2().getUser_2();
		mDatalist = new ArrayList<MallShopTag>();
		imageUtility = new ImageUtility(R.drawable.pic_mr1);
		// Only the detail request is started here; the goods list is loaded from its success
		// callback.
		getShopTagAsyncTask();

	}

	/**
	 * Posts token, clientId and shopId to the shop-detail endpoint and fills the header, favourite
	 * state and tag list.
	 */
	private void getShopTagAsyncTask() {
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));

		params.put("clientId", user.getId());
		params.put("shopId", shopId);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOP_GETDETAIL.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// Each callback returns early once the activity is gone or finishing, so
						// no views are touched after it closes.
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						// Ends a pull-down spinner here even though the goods request is still to
						// follow.
						mPullScrollView.onRefreshComplete();
						JSONObject info = JSONObject.parseObject(result);
						JSONObject infor = info.getJSONObject("infor");
						// Without an infor object nothing is updated and the goods list is not
						// loaded.
						if (infor != null) {
							MallShop data = JSONObject.toJavaObject(infor, MallShop.class);
							if (data.getShopTagList() != null && data.getShopTagList().size() > 0) {
								mDatalist.addAll(data.getShopTagList());
							}
							storedFlag = data.getStoredFlag();
							if (storedFlag == 1) {
								btnCollection.setText("已收藏");
							} else {
								btnCollection.setText("添加收藏");
							}

							tel = data.getTel();
							vName.setText(data.getName());
							imageUtility.showImage(data.getLogoUrl(), ciStore);
							imageUtility.showImage(data.getBgUrl(), bgStoreImage);
							// The goods request is chained here, so it always follows a successful
							// detail load.
							getGoodsAsyncTask();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
						mPullScrollView.onRefreshComplete();
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
						mPullScrollView.onRefreshComplete();
					}
				});

	}

	/**
	 * Sends the current page, tag and sort fields with blank pageSize and name; the page size used
	 * comes back in the response.
	 */
	private void getGoodsAsyncTask() {
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));

		params.put("clientId", user.getId());
		params.put("shopId", shopId);
		params.put("page", page + "");
		params.put("pageSize", "");
		params.put("tagId", tagId + "");
		params.put("name", "");
		params.put("sortFields", sortFields);
		params.put("sortDirections", sortDirections);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOP_LISTSHOPGOODS.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						JSONObject info = JSONObject.parseObject(result);
						JSONObject inforObj = info.getJSONObject("infor");
						int pageSize = inforObj.getIntValue("pageSize");
						// Example: totalCount 45 and pageSize 20 give (45 - 1) / 20 = 2, so pages
						// 0 to 2 exist; 40 items give 39 / 20 = 1.
						totalCount = (inforObj.getIntValue("totalCount") - 1) / pageSize;
						JSONArray recommendArray = inforObj.getJSONArray("listItems");
						// When listItems is absent the current list is left unchanged.
						if (recommendArray != null) {
							// Replace the list for a fresh query; append for a pull-up page.
							if (!isMore) {
								mallList.clear();
							}
							for (int z = 0; z < recommendArray.size(); z++) {
								JSONObject o = recommendArray.getJSONObject(z);
								MallGoods recommend = JSONObject.toJavaObject(o, MallGoods.class);
								mallList.add(recommend);
							}
							if (selectedType) {
								// Moves to just below the top after a tag pick, so the new results
								// come into view.
								scrollview.smoothScrollTo(0, 10);
							}
							mallAdapter.notifyDataSetChanged();
						}
						mPullScrollView.onRefreshComplete();
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						// Undoes the increment made by pull-up so the same page is requested again
						// on the next try.
						if (isMore) {
							page = page - 1;
						}
						mPullScrollView.onRefreshComplete();
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						if (isMore) {
							page = page - 1;
						}
						mPullScrollView.onRefreshComplete();
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
					}
				});

	}

	/**
	 * Adds the shop to favourites; only success changes the button text and storedFlag, so after a
	 * failure the next tap tries saving again.
	 */
	protected void saveShopStore() {
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("shopId", shopId);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.STORE_SAVESHOPSTORE.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						btnCollection.setText("已收藏");
						storedFlag = 1;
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
	 * Removes the shop from favourites; mirrors saveShopStore, changing state only on success.
	 */
	private void deleteShopStore() {
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("shopId", shopId);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.STORE_DELETESHOPSTORE.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						btnCollection.setText("添加收藏");
						storedFlag = 0;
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setClassListDate() {
	}

	@Override
	protected void initListener() {

		// Shows the back-to-top button once the scroll offset exceeds the view's height, e.g.
		// height 800 and scrollY 900 give 100 > 0, so it shows.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getScrollY() - v.getHeight() > 0) {
					goToTop.setVisibility(View.VISIBLE);
				} else {
					goToTop.setVisibility(View.INVISIBLE);
				}

				// Returns false so the ScrollView still handles the touch and scrolls normally.
				return false;
			}
		});

		btnConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tel is only set once the detail request succeeds.
				CommonUtil.makePhone(tel, mContext);
			}
		});

		btnCollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping toggles: a stored shop is removed, any other state is saved.
				if (storedFlag == 1) {
					deleteShopStore();
				} else {
					saveShopStore();
				}

			}
		});

		// 分类键的点击事件
		linClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tag popup opens only after the detail response has delivered at least one
				// tag.
				if (mDatalist.size() > 0) {
					showWindow(v);
				}

			}
		});
		// 销量排列
		linSales.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sales sort is always descending and restarts from page 0, replacing the list.
				sortFields = "salesCnt";
				sortDirections = "desc";
				isMore = false;
				page = 0;
				selectedType = false;
				getGoodsAsyncTask();
			}
		});
		// 价格排列
		linPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the direction on every tap: from the initial false the first tap gives
				// true, meaning ascending price with the downward icon; the next gives descending
				// with the upward icon.
				if (rankpriceFlag == true) {
					rankpriceFlag = false;
				} else {
					rankpriceFlag = true;
				}

				if (rankpriceFlag == true) {
					rankprice.setBackgroundResource(R.drawable.icon_downward);
					sortFields = "price";
					sortDirections = "asc";
					isMore = false;
					page = 0;
					selectedType = false;
					getGoodsAsyncTask();
				} else {
					rankprice.setBackgroundResource(R.drawable.icon_upward);
					sortFields = "price";
					sortDirections = "desc";
					isMore = false;
					page = 0;
					selectedType = false;
					getGoodsAsyncTask();
				}
			}
		});
		// 搜索商品
		linSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MarketSearchActivity.class);
				// sourceType 2 and shopId are passed so the search screen can work within this
				// shop.
				intent.putExtra("sourceType", 2);
				intent.putExtra("shopId", shopId);

				startActivity(intent);
			}
		});

		mallGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(mContext, MarketGoodsDetailActivity.class);
				// The click position indexes mallList, the same list the grid adapter shows.
				intent.putExtra("goodsId", mallList.get(arg2).getId());
				startActivity(intent);
			}

		});

	}

	/**
	 * Builds the tag popup once, on first use, and reuses it; its list shows mDatalist, so tags
	 * added later appear in the same window.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			// 加载popupWindow的布局文件
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.pop_goods_kind, null);
			listview = (ListView) view.findViewById(R.id.titlelist);
			allkindAdapter = new AllkindAdapter(this, mDatalist);
			listview.setAdapter(allkindAdapter);
			allkindAdapter.notifyDataSetChanged();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Picks the tag at the clicked position, restarts from page 0 and sets
					// selectedType so the result scrolls into view.
					tagId = mDatalist.get(arg2).getId();
					tvClassify.setText(mDatalist.get(arg2).getName());
					popupWindow.dismiss();
					isMore = false;
					page = 0;
					selectedType = true;
					getGoodsAsyncTask();
				}
			});

			popupWindow = new KindPopwindown(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this);
		}
		// These settings are applied on every show; the background drawable is what lets
		// PopupWindow take outside touches and dismiss on them.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Drops the popup below the tapped header with a 6-pixel vertical offset.
		popupWindow.showAsDropDown(parent, 0, 6);

	}

}
