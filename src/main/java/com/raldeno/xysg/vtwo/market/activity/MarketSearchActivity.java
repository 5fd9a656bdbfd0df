/*
 * Runs one search screen whose mode comes from the launching intent's sourceType extra: 1 searches
 * goods or shops by keyword, 2 searches the goods of one shop, 3 searches shops near the device's
 * location, and 4 lists and searches the goods of one category. Listeners on buttons, sort radio
 * buttons and pull-to-refresh views update keyword, sort and page state, then call a request
 * method that posts a parameter map and fills mallList or shopList in its success callback. Goods
 * results share page, isMore and totalCount, while shop results share shopPage, shopIsMore and
 * shopTotalCount, so the grid and the list page independently. In near mode the first request
 * waits for a location fix.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.adapter.MarketGridAdapter;
import com.raldeno.xysg.vtwo.market.adapter.MarketShopListAdapter;
import com.raldeno.xysg.vtwo.market.adapter.NearShopPopMenuAapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;
import com.raldeno.xysg.vtwo.market.bean.MallShop;
import com.raldeno.xysg.vtwo.market.bean.SysEnumSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 *
 * Description: 商城搜索页面
 */
public class MarketSearchActivity extends BaseActivity {

	private ImageButton mBackBtn;
	private TextView mTitleTxt;

	// 判断是哪个页面进入搜索页面
	private int sourceType;

	/**
	 * 进入搜索页面——1：首页，2：店铺首页，3：附近商家，4：商品分类
	 */

	/** 搜索-全部 **/
	private LinearLayout mAllSearchLayout;
	/**
	 * Shows the chosen search target in mode 1 and opens the goods/shop chooser popup, whose
	 * buttons relabel it.
	 */
	private Button mSelectTypeBtn;
	private Button mGoodsBtn;
	private Button mShopsBtn;
	/**
	 * Rebuilt on every click of the target button, so this reference points at the most recently
	 * built popup.
	 */
	private PopupWindow mPopupWindow;

	// 1-宝贝；2-店铺
	private int type = 1;

	/**
	 * Keyword box for mode 1; both the goods and the shop request read it when they build their
	 * parameters, so a pull-up sends whatever text is in the box at that moment, not the text of
	 * the first search.
	 */
	private EditText mKeyEdt;

	private Button mSearchBtn;

	/**
	 * In mode 1 the search button shows exactly one of this goods container and the shop
	 * container, depending on type.
	 */
	private LinearLayout mGoodsLayout;
	private LinearLayout mShopLayout;

	// 分类id
	private String categoryId = "";

	/** 搜索-商品 **/
	private LinearLayout mShopSearchLayout;
	/**
	 * Keyword box for modes 2 and 4; it is read again on every page and sort request.
	 */
	private EditText mKeyShopEdt;
	private Button mSearchShopBtn;

	/** 筛选 **/
	private RadioGroup mFilterRadioGroup;

	/**
	 * Both ends can be pulled: down reloads page 0 and up requests the next page.
	 */
	private PullToRefreshGridView mPullGoodsGridView;
	private GridView mGoodsGridView;
	/**
	 * Backing list of the goods grid, held by gridAdapter; a first-page result replaces its
	 * contents and a later page appends to them.
	 */
	private List<MallGoods> mallList;
	private MarketGridAdapter gridAdapter;

	// 商品页要传过来的店铺id
	private String shopId;

	// 要传到接口的排序字段
	private String sortFields = "";
	/**
	 * Set, together with sortFields, only by the sort radio group and sent with every goods
	 * request; both are empty until a sort is picked and then stay set for later searches and
	 * pages.
	 */
	private String sortDirections = "";

	/** 搜索-附近 **/
	private LinearLayout mNearSearchLayout;
	/**
	 * Opens the category popup in mode 3, which is offered only once popNearList holds at least
	 * one entry.
	 */
	private TextView mTypeSelectTxt;
	private EditText mKeyNearEdt;
	private Button mSearchNearBtn;
	private NearShopPopMenuAapter popNearGridAdapter;
	private TextView mGraybgTxt;
	private GridView mClassGrid;
	/**
	 * Categories for mode 3, created in initInstance only for that mode and refilled by
	 * getNearBizTypeAsyncTask.
	 */
	private List<SysEnumSet> popNearList;

	/**
	 * Rebuilt with a new adapter each time it opens, so it shows the categories loaded by then.
	 */
	private PopupWindow mPopupWindowNear;
	private int height;
	/**
	 * Shows the name of the category picked in the near popup.
	 */
	private TextView mTypeTxt;
	/**
	 * Replaced by initLocation on each call; onDestroy stops whichever client is current.
	 */
	public LocationClient mLocationClient = null;
	/**
	 * One listener instance, registered on each new client and unregistered in stopLocationClient.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * These stay 0.0 until the first fix arrives, and a near search started before then sends
	 * those values.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	/**
	 * Id of the category picked in the near popup, sent as bizScope; it is empty until one is
	 * chosen and then stays set.
	 */
	private String bizScope = "";

	/** 店铺列表 **/
	private List<MallShop> shopList;
	/**
	 * Backing list of the shop list, shared by modes 1 and 3.
	 */
	private PullToRefreshListView mShopsListView;
	private MarketShopListAdapter shopAdapter;

	// 最后一页的页码（从0开始）
	private int shopTotalCount;
	/**
	 * Zero-based index of the shop page last requested; it is incremented before a pull-up request
	 * and decremented back if that request fails.
	 */
	private int shopPage = 0;
	/**
	 * True when the pending shop response should be appended to shopList rather than replace it.
	 */
	private boolean shopIsMore = false;

	// 最后一页的页码（从0开始）
	private int totalCount;
	/**
	 * Zero-based index of the goods page last requested, with the same increment-and-rollback rule
	 * as shopPage.
	 */
	private int page = 0;
	/**
	 * True when the pending goods response should be appended to mallList rather than replace it.
	 */
	private boolean isMore = false;
	
	/**
	 * Read once in initInstance; its id is sent as clientId with every request, so it must be set
	 * before any request method runs.
	 */
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market_search);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Stops location updates so the listener receives no fix after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		stopLocationClient();
		super.onDestroy();
	}

	/**
	 * Unregisters the shared listener before stopping; when no client was created, as outside mode
	 * 3, nothing happens.
	 */
	private void stopLocationClient() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
	}

	/**
	 * Binds the views of all four modes, which live in one layout, and lets initInstance choose
	 * what is visible. The goods grid and shop list get their adapters here over mallList and
	 * shopList, and later code changes those lists in place and then notifies the adapters.
	 */
	@Override
	protected void initView() {

		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("搜索");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);

		mAllSearchLayout = (LinearLayout) findViewById(R.id.layout_search_all);
		mSelectTypeBtn = (Button) findViewById(R.id.btnTreasure);
		mKeyEdt = (EditText) findViewById(R.id.edInput);
		mSearchBtn = (Button) findViewById(R.id.btnSearch);

		mGoodsLayout = (LinearLayout) findViewById(R.id.layout_goods);
		mShopLayout = (LinearLayout) findViewById(R.id.layout_shop);

		mFilterRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);

		mShopSearchLayout = (LinearLayout) findViewById(R.id.layout_search_shop);
		mKeyShopEdt = (EditText) findViewById(R.id.edInput_shop);
		mSearchShopBtn = (Button) findViewById(R.id.btnSearch_shop);

		mNearSearchLayout = (LinearLayout) findViewById(R.id.layout_search_near);
		mTypeSelectTxt = (TextView) findViewById(R.id.txt_select_type);
		mKeyNearEdt = (EditText) findViewById(R.id.edInput_near);
		mSearchNearBtn = (Button) findViewById(R.id.btnSearch_near);
		mTypeTxt = (TextView) findViewById(R.id.txt_type);

		mPullGoodsGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods);
		mGoodsGridView = mPullGoodsGridView.getRefreshableView();
		mPullGoodsGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mallList = new ArrayList<MallGoods>();
		gridAdapter = new MarketGridAdapter(mContext, mallList);
		mGoodsGridView.setAdapter(gridAdapter);

		mShopsListView = (PullToRefreshListView) findViewById(R.id.listview_shops);
		shopList = new ArrayList<MallShop>();
		shopAdapter = new MarketShopListAdapter(mContext, shopList);
		mShopsListView.setAdapter(shopAdapter);

	}

	/**
	 * Reads the mode and its extras and makes the matching part of the layout visible. Mode 4
	 * loads the category's goods at once, mode 3 starts location and category loading, and modes 1
	 * and 2 wait for a search; any sourceType other than 1 to 4 changes no visibility and starts
	 * no request.
	 */
	@Override
	protected void initInstance() {

		user = XYGGApplication.getInstance_2().getUser_2();
		// A missing extra falls back to mode 1.
		sourceType = getIntent().getIntExtra("sourceType", 1);

		if (sourceType == 1) {
			// 首页
			mAllSearchLayout.setVisibility(View.VISIBLE);
		} else if (sourceType == 2) {
			// 店铺首页
			mShopSearchLayout.setVisibility(View.VISIBLE);
			mGoodsLayout.setVisibility(View.VISIBLE);
			mShopLayout.setVisibility(View.GONE);
			// shopId is read only in mode 2, and only getGoodsAsyncTask sends it.
			shopId = getIntent().getStringExtra("shopId");
		} else if (sourceType == 4) {
			// 商品分类
			mShopSearchLayout.setVisibility(View.VISIBLE);
			mGoodsLayout.setVisibility(View.VISIBLE);
			mShopLayout.setVisibility(View.GONE);
			categoryId = getIntent().getStringExtra("categoryId");
			mTitleTxt.setText(getIntent().getStringExtra("title"));

			// This first load uses page 0 and no sort, with the keyword box as it is.
			getClassGoodsAsyncTask();
		} else if (sourceType == 3) {
			// 附近商家
			initLocation();
			mNearSearchLayout.setVisibility(View.VISIBLE);
			mShopLayout.setVisibility(View.VISIBLE);

			// Created only in this mode; the near category button and popup read it.
			popNearList = new ArrayList<SysEnumSet>();
			getNearBizTypeAsyncTask();

		}

	}

	@Override
	protected void initData() {

	}

	/**
	 * Wires every control for all modes. Each search, sort and refresh path resets or advances its
	 * page counter before it calls a request method, because the request methods read the page
	 * state only while building their parameters.
	 */
	@Override
	protected void initListener() {

		mSelectTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				initPopupWindow();
				mPopupWindow.showAsDropDown(v);

			}
		});

		mTypeSelectTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the category request succeeds, or when it returned no categories, a toast
				// is shown instead of the popup.
				if (popNearList.size() > 0) {
					initPopupWindowNear();
					mPopupWindowNear.showAsDropDown(v);
				} else {
					ToastUtil.showToast(mContext, "暂时没有类别");
				}

			}
		});

		mSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Blank or whitespace-only input is rejected; the request methods read and trim
				// the same box again.
				String key = mKeyEdt.getText().toString().trim();
				if ("".equals(key)) {
					// 输入框为空

					ToastUtil.showToast(mContext, "请输入搜索内容");

				} else {
					// type comes from the chooser popup and defaults to goods (1); any other value
					// searches shops.
					if (type == 1) {
						// 宝贝
						mGoodsLayout.setVisibility(View.VISIBLE);
						mShopLayout.setVisibility(View.GONE);
						// A new search starts at page 0 and, because isMore is false, the success
						// callback replaces the list instead of appending to it.
						isMore = false;
						page = 0;
						getHomeGoodsAsyncTask();

					} else {
						// 店铺
						mGoodsLayout.setVisibility(View.GONE);
						mShopLayout.setVisibility(View.VISIBLE);
						shopIsMore = false;
						shopPage = 0;
						getHomeShopAsyncTask();

					}

				}

			}
		});

		mSearchShopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only modes 2 and 4 send a request here; in any other mode a non-empty keyword
				// only resets the goods paging.
				if (!"".equals(mKeyShopEdt.getText().toString().trim())) {
					isMore = false;
					page = 0;
					// 执行搜索
					if (sourceType == 2) {
						getGoodsAsyncTask();
					} else if (sourceType == 4) {
						getClassGoodsAsyncTask();
					}

				} else {
					ToastUtil.showToast(mContext, "请输入搜索内容");
				}

			}
		});
		mSearchNearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(mKeyNearEdt.getText().toString().trim())) {
					shopIsMore = false;
					shopPage = 0;
					// 执行搜索
					getNearShopAsyncTask();

				} else {
					ToastUtil.showToast(mContext, "请输入搜索内容");
				}
			}
		});

		mFilterRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Each sort option clears the grid at once, restarts at page 0 and reloads
						// in the current goods mode; in mode 3 the grid is cleared but no request
						// is sent. Example: picking the lowest price sends sortFields price with
						// sortDirections asc.
						switch (checkedId) {
						case R.id.btn_hightestsales:
							// 最高销量
							mallList.clear();
							gridAdapter.notifyDataSetChanged();
							isMore = false;
							page = 0;
							sortFields = "salesCnt";
							sortDirections = "desc";
							if (sourceType == 1) {
								getHomeGoodsAsyncTask();
							} else if (sourceType == 2) {
								getGoodsAsyncTask();
							} else if (sourceType == 4) {
								getClassGoodsAsyncTask();
							}
							break;
						case R.id.btn_hightestprice:
							// 最高价格
							mallList.clear();
							gridAdapter.notifyDataSetChanged();
							isMore = false;
							page = 0;
							sortFields = "price";
							sortDirections = "desc";
							if (sourceType == 1) {
								getHomeGoodsAsyncTask();
							} else if (sourceType == 2) {
								getGoodsAsyncTask();
							} else if (sourceType == 4) {
								getClassGoodsAsyncTask();
							}
							break;
						case R.id.btn_lowprice:
							// 最低价格
							mallList.clear();
							gridAdapter.notifyDataSetChanged();
							isMore = false;
							page = 0;
							sortFields = "price";
							sortDirections = "asc";
							if (sourceType == 1) {
								getHomeGoodsAsyncTask();
							} else if (sourceType == 2) {
								getGoodsAsyncTask();
							} else if (sourceType == 4) {
								getClassGoodsAsyncTask();
							}
							break;
						}
					}
				});

		// The tapped goods is looked up by casting the row id to int and using it as an index into
		// mallList.
		mPullGoodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext,
						MarketGoodsDetailActivity.class);
				intent.putExtra("goodsId", mallList.get((int) arg3).getId());
				startActivity(intent);
			}

		});

		mShopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Rows with a negative id are ignored; otherwise the id indexes shopList and the
				// shop's id is passed on as a string.
				if ((int) arg3 >= 0) {
					Intent intent = new Intent(mContext, MarketStoreActivity.class);
					intent.putExtra("shopId",
							String.valueOf(shopList.get((int) arg3).getId()));
					startActivity(intent);
				}
			}
		});

		mPullGoodsGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				// Pull-down always reloads page 0 in the current goods mode and replaces the list
				// on success.
				isMore = false;
				page = 0;

				if (sourceType == 1) {
					getHomeGoodsAsyncTask();
				} else if (sourceType == 2) {
					getGoodsAsyncTask();
				} else if (sourceType == 4) {
					getClassGoodsAsyncTask();
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				// Example: 25 goods at 10 per page give totalCount 2, so a pull-up at page 2 only
				// shows the end toast and closes the refresh, while a pull-up at page 1 requests
				// page 2 with isMore set, so the results are appended.
				if (page >= totalCount) {
					ToastUtil.showToast(mContext, "已经到最后了");
					mPullGoodsGridView.onRefreshComplete();
				} else {
					// Incremented before the request; the failure callbacks undo it because isMore
					// is set.
					isMore = true;
					page++;

					if (sourceType == 1) {
						getHomeGoodsAsyncTask();
					} else if (sourceType == 2) {
						getGoodsAsyncTask();
					} else if (sourceType == 4) {
						getClassGoodsAsyncTask();
					}
				}

			}
		});

		mShopsListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						shopIsMore = false;
						shopPage = 0;

						// In near mode, pull-down reloads the categories and restarts location,
						// and the shop request that follows the new fix is what ends the refresh;
						// other modes except 1 send nothing here.
						if (sourceType == 3) {
							getNearBizTypeAsyncTask();
							initLocation();
						} else if (sourceType == 1) {
							getHomeShopAsyncTask();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Same last-page test as the goods grid, but against the shop counters; at
						// the end, the toast and the refresh completion are posted one second
						// later instead of run at once.
						if (shopPage >= shopTotalCount) {

							mShopsListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast(mContext, "已经到最后了");
									mShopsListView.onRefreshComplete();
								}
							}, 1000);

						} else {
							shopIsMore = true;
							shopPage++;

							if (sourceType == 1) {
								getHomeShopAsyncTask();
							} else if (sourceType == 3) {
								getNearShopAsyncTask();
							}
						}
					}
				});

	}

	/**
	 * 首页搜索商品
	 */
	private void getHomeGoodsAsyncTask() {
		// Puts a fresh map into the shared params field on each call, with the mode 1 keyword, the
		// current goods page and the sort, plus the token stored under mall_token in shared
		// preferences.
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,
				"mall_token"));
		params.put("clientId", user.getId());
		params.put("name", mKeyEdt.getText().toString().trim());
		params.put("page", page + "");
		params.put("sortFields", sortFields);
		params.put("sortDirections", sortDirections);

		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.HOME_LISTGOODS
				.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {

			@Override
			public void callBackForServerSuccess(String result) {
				// A response that arrives after the activity is gone or finishing is dropped
				// before any view is touched.
				if (mContext == null || mContext.isFinishing()) {
					return;
				}

				// The refresh is completed first, so the spinner stops even when the response
				// brings no list.
				mPullGoodsGridView.onRefreshComplete();

				JSONObject jobj = JSONObject.parseObject(result);
				JSONObject pageObj = jobj
						.getJSONObject("infor");
				int pageSize = pageObj.getIntValue("pageSize");
				// Turns the item count into the zero-based index of the last page. Example:
				// totalCount 20 and pageSize 10 give 19 / 10 = 1, so pages 0 and 1 exist;
				// totalCount 0 gives -1 / 10, which Java truncates to 0.
				totalCount = (pageObj.getIntValue("totalCount") - 1) / pageSize;

				JSONArray jarry = pageObj.getJSONArray("listItems");
				// A response without listItems leaves the list and the adapter untouched.
				if (jarry != null) {

					// First-page results replace the list, and later pages are appended in the
					// order the server returns them.
					if (!isMore) {
						mallList.clear();
					}

					for (int z = 0; z < jarry.size(); z++) {
						MallGoods recommend = com.alibaba.fastjson.JSONObject.toJavaObject(
								jarry.getJSONObject(z), MallGoods.class);
						mallList.add(recommend);
					}
					mGoodsGridView.scrollTo(0, 10);
					gridAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void callBackForServerFailed(String result) {
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				mPullGoodsGridView.onRefreshComplete();
				// Undoes the increment from a pull-up, so the next pull-up retries the same page;
				// after a page-0 load the counter is left alone.
				if (isMore) page--;

				ToastUtil.showToast(mContext, getResources().getString(
						R.string.err_server));
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				mPullGoodsGridView.onRefreshComplete();
				// Same rollback as for the server failure; only the toast text differs.
				if (isMore) page--;

				ToastUtil.showToast(mContext,
						getResources().getString(R.string.err_data));
			}
		});

	}

	/**
	 * 首页搜索店铺
	 */
	private void getHomeShopAsyncTask() {
		// Shop counterpart of getHomeGoodsAsyncTask: it reads the same keyword box but sends the
		// shop page counter, no sort fields and an empty pageSize.
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,
				"mall_token"));
		params.put("clientId", user.getId());
		params.put("name", mKeyEdt.getText().toString().trim());
		params.put("page", shopPage + "");
		params.put("pageSize", "");

		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.HOME_LISTSHOP.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {

						if (mContext == null || mContext.isFinishing()) {
							return;
						}

						mShopsListView.onRefreshComplete();

						JSONObject jobj = JSONObject.parseObject(result);
						JSONObject pageObj = jobj
								.getJSONObject("infor");
						int pageSize = pageObj.getIntValue("pageSize");
						// Same last-page formula, stored in shopTotalCount for the shop list's
						// pull-up test.
						shopTotalCount = (pageObj.getIntValue("totalCount") - 1) / pageSize;

						JSONArray jarray = pageObj.getJSONArray("listItems");
						if (jarray != null) {
							// Replaces or appends as for goods, driven by shopIsMore.
							if (!shopIsMore) {
								shopList.clear();
							}
							for (int i = 0; i < jarray.size(); i++) {
								JSONObject j = jarray.getJSONObject(i);
								MallShop shopData = JSONObject.toJavaObject(j, MallShop.class);

								shopList.add(shopData);
							}
							shopAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {

						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mShopsListView.onRefreshComplete();
						if (shopIsMore) shopPage--;
						ToastUtil.showToast(mContext, getResources().getString(
								R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {

						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mShopsListView.onRefreshComplete();
						if (shopIsMore) shopPage--;
						ToastUtil.showToast(mContext, getResources().getString(
								R.string.err_data));
					}
				});

	}

	/**
	 * 店铺首页搜索商品调用的接口
	 */
	private void getGoodsAsyncTask() {
		// Mode 2 goods request: sends shopId from the intent, the shop search box, the goods page
		// counter and the current sort. Results go into the same mallList and totalCount as the
		// other goods requests, so the grid's paging rules apply unchanged.
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,
				"mall_token"));
		params.put("clientId", user.getId());
		params.put("shopId", shopId);
		params.put("page", page + "");
		params.put("pageSize", "");
		params.put("name", mKeyShopEdt.getText().toString().trim());
		params.put("sortFields", sortFields);
		params.put("sortDirections", sortDirections);

		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.SHOP_LISTSHOPGOODS.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}

						mPullGoodsGridView.onRefreshComplete();

						JSONObject jobj = JSONObject.parseObject(result);
						JSONObject pageObj = jobj
								.getJSONObject("infor");
						int pageSize = pageObj.getIntValue("pageSize");
						totalCount = (pageObj.getIntValue("totalCount") - 1) / pageSize;

						JSONArray jarry = pageObj.getJSONArray("listItems");
						if (jarry != null) {

							if (!isMore) {
								mallList.clear();
							}

							for (int z = 0; z < jarry.size(); z++) {
								MallGoods recommend = com.alibaba.fastjson.JSONObject
										.toJavaObject(jarry.getJSONObject(z),
												MallGoods.class);
								mallList.add(recommend);
							}
							mGoodsGridView.scrollTo(0, 10);
							gridAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mPullGoodsGridView.onRefreshComplete();
						if (isMore) page--;
						ToastUtil.showToast(mContext, getResources().getString(
								R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mPullGoodsGridView.onRefreshComplete();
						if (isMore) page--;
						ToastUtil.showToast(mContext, getResources().getString(
								R.string.err_data));
					}
				});

	}

	/**
	 * 获取商品分类里面的商品列表
	 */
	private void getClassGoodsAsyncTask() {
		// Mode 4 goods request: like getGoodsAsyncTask, but filtered by categoryId instead of
		// shopId and sent to a different endpoint; it also serves the first load from
		// initInstance.
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,
				"mall_token"));
		params.put("clientId", user.getId());
		params.put("categoryId", categoryId);
		params.put("page", page + "");
		params.put("pageSize", "");
		params.put("name", mKeyShopEdt.getText().toString().trim());
		params.put("sortFields", sortFields);
		params.put("sortDirections", sortDirections);

		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.HOME_LISTCATEGORYGOODS.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}

						mPullGoodsGridView.onRefreshComplete();

						JSONObject jobj = JSONObject.parseObject(result);
						JSONObject pageObj = jobj
								.getJSONObject("infor");
						int pageSize = pageObj.getIntValue("pageSize");
						totalCount = (pageObj.getIntValue("totalCount") - 1) / pageSize;

						JSONArray jarry = pageObj.getJSONArray("listItems");
						if (jarry != null) {

							if (!isMore) {
								mallList.clear();
							}

							for (int z = 0; z < jarry.size(); z++) {
								MallGoods recommend = com.alibaba.fastjson.JSONObject
										.toJavaObject(jarry.getJSONObject(z),
												MallGoods.class);
								mallList.add(recommend);
							}
							mGoodsGridView.scrollTo(0, 10);
							gridAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {

						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mPullGoodsGridView.onRefreshComplete();
						if (isMore) page--;
						ToastUtil.showToast(mContext, getResources().getString(
								R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {

						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mPullGoodsGridView.onRefreshComplete();
						if (isMore) page--;
						ToastUtil.showToast(mContext, getResources().getString(
								R.string.err_data));
					}
				});
	}
	
	
	/**
	 * 获取附近商家的类别
	 */
	private void getNearBizTypeAsyncTask() {
		
		// Loads the near-shop categories without paging; it completes no refresh view, so a
		// pull-down in mode 3 is ended by the shop request that follows the location fix.
		params = new HashMap<String, String>();
		params.put("token",
				XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.TYPE_LISTBIZTYPE.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {

						if (mContext == null || mContext.isFinishing()) {
							return;
						}

						JSONObject jobj = JSONObject.parseObject(result);
						JSONArray jarry = jobj
								.getJSONArray("infor");
						// A response without an infor array keeps the categories already loaded.
						if (jarry != null) {
							// 重新加载时先清空旧的类别
							popNearList.clear();
							for (int i = 0; i < jarry.size(); i++) {
								JSONObject j = jarry.getJSONObject(i);
								SysEnumSet data = com.alibaba.fastjson.JSONObject.toJavaObject(
										j, SysEnumSet.class);
								popNearList.add(data);
							}
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}

						ToastUtil.showToast(mContext, getResources().getString(
								R.string.err_server));

					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}

						ToastUtil.showToast(mContext,
								getResources().getString(R.string.err_data));
					}
				});

	}

	/** 获取附近商家 **/
	private void getNearShopAsyncTask() {
		// Near-shop request with the last known longitude and latitude, the near keyword
		// untrimmed, the chosen bizScope and the shop page. It is called from the location
		// listener, the near search button, the category popup and the shop list's pull-up.
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,
				"mall_token"));
		params.put("clientId", user.getId());
		
		// Coordinates are sent as Java prints a double, for example 0.0 before any fix.
		params.put("lng", String.valueOf(longitude));
		params.put("lat", String.valueOf(latitude));
		params.put("name", mKeyNearEdt.getText().toString());
		params.put("bizScope", bizScope);
		params.put("page", shopPage + "");

		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.HOME_LISTNEARSHOP.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {

						if (mContext == null || mContext.isFinishing()) {
							return;
						}

						mShopsListView.onRefreshComplete();

						JSONObject jobj = JSONObject.parseObject(result);
						JSONObject pageObj = jobj
								.getJSONObject("infor");
						int pageSize = pageObj.getIntValue("pageSize");

						// Example: 31 shops at 10 per page give 30 / 10 = 3, so pages 0 to 3 can
						// be pulled.
						shopTotalCount = (pageObj.getIntValue("totalCount") - 1)
								/ pageSize;

						JSONArray jarry = pageObj.getJSONArray("listItems");
						if (jarry != null) {
							if (!shopIsMore) {
								shopList.clear();
							}
							for (int i = 0; i < jarry.size(); i++) {
								JSONObject j = jarry.getJSONObject(i);
								MallShop shopData = com.alibaba.fastjson.JSONObject.toJavaObject(
										j, MallShop.class);
								shopList.add(shopData);
							}
							shopAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}

						// Here the toast is shown before the refresh completes and the page is
						// rolled back; the resulting state matches the other shop callbacks.
						ToastUtil.showToast(mContext, getResources().getString(
								R.string.err_server));

						mShopsListView.onRefreshComplete();
						if (shopIsMore) shopPage--;
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}

						ToastUtil.showToast(mContext,
								getResources().getString(R.string.err_data));

						mShopsListView.onRefreshComplete();
						if (shopIsMore) shopPage--;
					}
				});
	}

	/**
	 * 全部搜索框——弹出类别选择pop
	 */
	protected void initPopupWindow() {
		// Inflates a new chooser popup on each call. Its two buttons set type to 1 or 2, relabel
		// the target button and dismiss the popup; the choice takes effect only at the next press
		// of the search button.
		View popupView = getLayoutInflater().inflate(R.layout.pop_market_search,
				null);
		mGoodsBtn = (Button) popupView.findViewById(R.id.btnFirst);
		mShopsBtn = (Button) popupView.findViewById(R.id.btnSecond);

		// The final true makes the popup focusable, so it receives touches and the back key.
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// An empty bitmap drawable as background lets outside touches dismiss the popup on
		// platform versions that need a background for that.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		mGoodsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				mSelectTypeBtn.setText("宝贝");
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});

		mShopsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 2;
				mSelectTypeBtn.setText("店铺");
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * 附近搜索页面——弹出的类型选择pop
	 */
	private void initPopupWindowNear() {
		// Inflates the category popup with a new adapter over popNearList, so it shows the
		// categories loaded so far. Choosing a category sets bizScope and searches at once, while
		// tapping the gray area below only dismisses the popup.
		View popupView = getLayoutInflater().inflate(
				R.layout.pop_market_search_near, null);
		mGraybgTxt = (TextView) popupView.findViewById(R.id.pop_bottom_tv);
		mClassGrid = (GridView) popupView.findViewById(R.id.grid_class);
		popNearGridAdapter = new NearShopPopMenuAapter(mContext,
				popNearList);
		mClassGrid.setAdapter(popNearGridAdapter);

		height = WindowSizeUtil.getWidth(mContext) / 2;

		// Full width, as tall as its content, and focusable.
		mPopupWindowNear = new PopupWindow(popupView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindowNear.setTouchable(true);
		mPopupWindowNear.setOutsideTouchable(true);
		mPopupWindowNear.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		mPopupWindowNear.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mClassGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the grid position, used directly as the index into popNearList.
				mTypeTxt.setText(popNearList.get(arg2).getName());
				bizScope = popNearList.get(arg2).getId();
				if (mPopupWindowNear != null) {
					mPopupWindowNear.dismiss();
				}
				// Choosing a type searches straight away with the current keyword, from page 0 and
				// replacing the list; bizScope then stays set for later near searches.
				shopIsMore = false;
				shopPage = 0;
				getNearShopAsyncTask();
			}
		});
		mGraybgTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindowNear != null) {
					mPopupWindowNear.dismiss();
				}
			}
		});
	}
	
	/**
	 * 百度定位开始
	 */
	public void initLocation() {

		// A new client is created and started on each call, including every pull-down on the near
		// list; any earlier client is stopped first.
		stopLocationClient();
		// The one shared listener is attached to each new client, which is why stopLocationClient
		// removes it from the old client first.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		// High-accuracy mode with GPS on and simulated positions refused; coordinates are
		// requested in the bd09ll type, and the near-shop request sends them unchanged.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setEnableSimulateGps(false);// 获取的是真实位置信息（默认），而不是模拟信息，则需要将本参数置为false

		mLocationClient.setLocOption(option);

		// Start returns at once, and fixes arrive later in MyLocationListener.
		mLocationClient.start();

	}

	/**
	 * Handles fixes for the current client. A null fix shows a toast and ends any pending
	 * pull-down; otherwise the coordinates are stored, the client is stopped, and a near search
	 * starts with the current shopPage and shopIsMore.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				ToastUtil.showToast(mContext, "获取定位信息失败");
				mShopsListView.onRefreshComplete();
				return;
			}

			latitude = location.getLatitude();
			longitude = location.getLongitude();

			// Stopping after the first fix makes each initLocation call lead to a single near
			// search rather than one per update.
			mLocationClient.stop();

			getNearShopAsyncTask();
		}

	}
}
