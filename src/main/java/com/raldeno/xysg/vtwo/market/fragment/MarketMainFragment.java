/*
 * Runs the market home page. A refresh first loads the ad banners, adding one tappable image per
 * ad, and only after they arrive asks for page 0 of the recommended goods. Pulling up fetches
 * later pages and appends them. Each request is built from baseParams, sends the stored token and
 * the user id, and is handled by callbacks that do nothing once the host activity is gone. The
 * shared fields page, totalCount and isMore tie the two pull directions together: a refresh resets
 * page to 0 and clears the list, a pull-up moves page forward, and a failed pull-up moves it back.
 */
package com.raldeno.xysg.vtwo.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.two.BaseFragment;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.UnSlideGridView;
import com.raldeno.xysg.vtwo.market.activity.MarketAdActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketGoodsDetailActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketSearchActivity;
import com.raldeno.xysg.vtwo.market.adapter.MarketGridAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallActivity;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 商城首页：搜索、附近商家、首页广告（活动页面）和推荐商品（下拉刷新，上拉加载下一页）。
 */
public class MarketMainFragment extends BaseFragment {

	/**
	 * The inflated root view; initView looks up every child view through it.
	 */
	private View v;
	private Activity activity;
	private View mSearchTxt;
	private View mNearTxt;
	private PullToRefreshScrollView mPullSv;
	private LinearLayout mAdLayout;
	private UnSlideGridView mGridView;
	/**
	 * Rows of the goods grid, in display order; the item-click handler indexes it by grid
	 * position, so the adapter must show exactly this list.
	 */
	private List<MallGoods> mallList;
	private MarketGridAdapter mallAdapter;
	private ImageUtility imageUtility;
	/**
	 * Null until initInstance runs; refresh checks it to tell whether the fragment is ready.
	 */
	private RaldenoAsyncTask raldenoAsyncTask;
	private User user;

	/**
	 * 0-based number of the page last requested; it is sent as the page parameter.
	 */
	private int page = 0;
	/** index of the last page (0-based) */
	private int totalCount;
	/** true while a pull-up appends the next page */
	private boolean isMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_market_main, container, false);
		return v;
	}

	@Override
	protected void initView() {
		mSearchTxt = v.findViewById(R.id.txt_search);
		mNearTxt = v.findViewById(R.id.txt_near);
		mPullSv = (PullToRefreshScrollView) v.findViewById(R.id.scrollview);
		// BOTH enables both pull-down (refresh) and pull-up (next page) callbacks.
		mPullSv.setMode(PullToRefreshBase.Mode.BOTH);
		mAdLayout = (LinearLayout) v.findViewById(R.id.layout_ads);
		mGridView = (UnSlideGridView) v.findViewById(R.id.grid_goods);
	}

	@Override
	protected void initInstance() {
		activity = getActivity();
		// Read once here; baseParams takes its id for every request.
		user = XYGGApplication.getInstance_2().getUser_2();
		raldenoAsyncTask = new RaldenoAsyncTask(activity);
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		mallList = new ArrayList<MallGoods>();
	}

	@Override
	protected void initData() {
		refresh();
	}

	@Override
	protected void setViewData() {
		// Built over mallList, so later changes to that list are shown through
		// notifyDataSetChanged.
		mallAdapter = new MarketGridAdapter(activity, mallList);
		mGridView.setAdapter(mallAdapter);
	}

	@Override
	protected void setListener() {
		// Both entry points open the same search screen and differ only in the sourceType extra (1
		// here, 3 for nearby).
		mSearchTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, MarketSearchActivity.class);
				intent.putExtra("sourceType", 1);
				startActivity(intent);
			}
		});
		mNearTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, MarketSearchActivity.class);
				intent.putExtra("sourceType", 3);
				startActivity(intent);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, MarketGoodsDetailActivity.class);
				// The grid position picks the goods whose id the detail screen is opened with.
				intent.putExtra("goodsId", mallList.get(position).getId());
				startActivity(intent);
			}
		});
		mPullSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// totalCount holds the last page index. With 3 pages (indexes 0 to 2), being on
				// page 2 stops here. Before any page has loaded totalCount is still 0, so a
				// pull-up also stops here.
				if (page >= totalCount) {
					ToastUtil.showToast(activity, "已经到最后了");
					mPullSv.onRefreshComplete();
					return;
				}
				// Marks the request as an append, so its result is added to the list and a failure
				// rolls page back.
				isMore = true;
				page++;
				getRecommendGoodsAsyncTask();
			}
		});
	}

	/**
	 * Reloads the ads and the first page of recommended goods.
	 */
	public void refresh() {
		// MarketActivity may ask before this fragment's hooks have run.
		if (raldenoAsyncTask == null) {
			return;
		}
		isMore = false;
		page = 0;
		getHomeAdsAsyncTask();
	}

	/**
	 * A new map on each call, so a page entry from an earlier request never carries over into the
	 * ads request.
	 */
	private HashMap<String, String> baseParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", XtomSharedPreferencesUtil.get(activity, "mall_token"));
		map.put("clientId", user.getId());
		return map;
	}

	/**
	 * 首页广告, then the recommended goods.
	 */
	private void getHomeAdsAsyncTask() {
		params = baseParams();
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETHOMEADS.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						JSONArray array = JSONObject.parseObject(result).getJSONArray("infor");
						// Cleared before adding, so a refresh replaces the banners; with no infor
						// array the layout is left empty.
						mAdLayout.removeAllViews();
						int width = WindowSizeUtil.getWidth(activity);
						for (int i = 0; array != null && i < array.size(); i++) {
							final MallActivity ad = JSONObject.toJavaObject(array.getJSONObject(i),
									MallActivity.class);
							ImageView img = new ImageView(activity);
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// Full width and half as tall, e.g. a 1080-pixel-wide screen gives
							// 1080×540 banners.
							img.setLayoutParams(new LinearLayout.LayoutParams(width, width / 2));
							imageUtility.showImage(ad.getImgurl(), img);
							img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(activity, MarketAdActivity.class);
									// Each listener captures its own final ad, so a tap opens that
									// banner's refId.
									intent.putExtra("refId", ad.getRefId());
									startActivity(intent);
								}
							});
							mAdLayout.addView(img);
						}
						// Goods are requested only after the ads succeed, which also gives page 0
						// because refresh reset it.
						getRecommendGoodsAsyncTask();
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						// When the ads fail, no goods request is made, so the grid keeps its
						// previous contents.
						mPullSv.onRefreshComplete();
						ToastUtil.showToast(activity, getResources().getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						mPullSv.onRefreshComplete();
						ToastUtil.showToast(activity, getResources().getString(R.string.err_data));
					}
				});
	}

	/**
	 * 推荐商品, one page.
	 */
	private void getRecommendGoodsAsyncTask() {
		params = baseParams();
		params.put("page", page + "");
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETRECOMMENDGOODS.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						// Stops the pull indicator before parsing, so it also stops when the reply
						// has no infor object.
						mPullSv.onRefreshComplete();
						JSONObject inforObj = JSONObject.parseObject(result).getJSONObject("infor");
						if (inforObj == null) {
							return;
						}
						int pageSize = inforObj.getIntValue("pageSize");
						// Converts the item count into the last page index. For example, 25 items
						// with pageSize 10 gives (25-1)/10 = 2. 0 items gives -1/10, which Java
						// truncates to 0. A pageSize of 0 or below falls back to 0, avoiding
						// division by zero.
						totalCount = pageSize > 0 ? (inforObj.getIntValue("totalCount") - 1) / pageSize : 0;
						JSONArray array = inforObj.getJSONArray("listItems");
						if (array != null) {
							// Only a refresh replaces the list; a pull-up appends. A reply with no
							// listItems leaves the list untouched either way.
							if (!isMore) {
								mallList.clear();
							}
							for (int i = 0; i < array.size(); i++) {
								mallList.add(JSONObject.toJavaObject(array.getJSONObject(i), MallGoods.class));
							}
							mallAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						// the page that failed is asked again by the next pull-up
						if (isMore) {
							page--;
						}
						mPullSv.onRefreshComplete();
						ToastUtil.showToast(activity, getResources().getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						// Same rollback as the server-failure path, so the next pull-up asks for
						// the same page again.
						if (isMore) {
							page--;
						}
						mPullSv.onRefreshComplete();
						ToastUtil.showToast(activity, getResources().getString(R.string.err_data));
					}
				});
	}
}
