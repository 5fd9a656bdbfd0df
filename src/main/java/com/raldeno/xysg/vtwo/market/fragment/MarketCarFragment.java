/*
 * Shows the user's shopping cart as a pull-to-refresh list with one row per shop. requestData
 * posts the mall token and user id to the cart list method through RaldenoAsyncTask; on success it
 * rebuilds the shared list of ShopCart objects, shows the empty view when nothing came back and
 * tells the adapter to redraw. It runs on every onResume, on each pull from the top and on
 * refresh(). A row can report that all its goods were deleted, and the fragment then drops that
 * shop from the list without asking the server.
 */
package com.raldeno.xysg.vtwo.market.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.two.BaseFragment;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.MarketCarCell;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.ShopCart;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MarketCarFragment extends BaseFragment {

	private static final String TAG = MarketCarFragment.class.getName();

	private Activity activity;
	private PullToRefreshListView mListView;
	private ImageUtility mImageUtility;
	private ArrayList<ShopCart> list;
	private User user;

	private View mEmptyView;

	private BaseAdapter mAdapter;

	RaldenoAsyncTask raldenoAsyncTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.market_car_fragment, container, false);
	}

	@Override
	protected void initView() {
		View parentView = this.getView();
		mEmptyView = parentView.findViewById(R.id.market_car_empty);
		mListView = (PullToRefreshListView) parentView
				.findViewById(R.id.market_car_shoplist);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
	}

	@Override
	protected void initInstance() {
		activity = this.getActivity();
	}

	@Override
	protected void initData() {
		raldenoAsyncTask = new RaldenoAsyncTask(activity);
		list = new ArrayList<ShopCart>();
	}

	@Override
	protected void setViewData() {
		// The adapter reads the list field directly, so every change to list must be followed by
		// notifyDataSetChanged.
		mAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MarketCarCell item = null;
				// Only new cells get the delete-all listener; a recycled cell keeps the one it was
				// built with, and setData then fills it with the shop at this position.
				if (convertView == null) {
					item = new MarketCarCell(activity);
					item.setOnDeleteAllListener(mOnDeleteAllListener);
				} else {
					item = (MarketCarCell) convertView;
				}
				item.setData(list.get(position));
				return item;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};

		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Needs initView and initData to have run, since it uses mListView and raldenoAsyncTask; the
	 * user and token are read anew on each call, so a fresh login is picked up.
	 */
	private void requestData() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token",
				XtomSharedPreferencesUtil.get(activity, "mall_token"));
		params.put("clientId", user.getId());

		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.SHOPCART_LISTCART.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// The reply may arrive after the screen has closed, so nothing is touched
						// when the activity is gone or finishing.
						if (activity == null || activity.isFinishing()) {
							return;
						}
						mListView.onRefreshComplete();
						// Cleared before parsing so that a reply with no shops leaves an empty
						// list rather than the old rows.
						list.clear();
						JSONObject object = JSONObject.parseObject(result);
						JSONArray inforArray = object.getJSONArray("infor");
						if (inforArray != null && inforArray.size() > 0) {
							for (int i = 0; i < inforArray.size(); i++) {
								JSONObject shopObj = inforArray
										.getJSONObject(i);
								ShopCart shopCart = JSONObject.toJavaObject(
										shopObj, ShopCart.class);
								// Each shop remembers its index in the reply, e.g. the third shop
								// gets 2.
								shopCart.setSelection(i);
								list.add(shopCart);
							}
							if (list.size() <= 0) {
								mEmptyView.setVisibility(View.VISIBLE);
							} else {
								mEmptyView.setVisibility(View.GONE);
							}
							mAdapter.notifyDataSetChanged();
						} else {
							mEmptyView.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						// Both failure paths end the refresh state, otherwise the pull header
						// would stay open.
						mListView.onRefreshComplete();
						ToastUtil.showToast(activity, getResources().getString(
								R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						mListView.onRefreshComplete();
						ToastUtil.showToast(activity, getResources().getString(
								R.string.err_data));
					}
				});

	}
	
	public void refresh() {
		requestData();
	}

	@Override
	public void onResume() {
		requestData();
		super.onResume();
		// 配置Umeng
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 配置Umeng
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * Created with the fragment, so it is already set when the adapter's first getView hands it to
	 * a new cell.
	 */
	private MarketCarCell.OnDeleteAllListener mOnDeleteAllListener = new MarketCarCell.OnDeleteAllListener() {

		@Override
		public void onDeleteAll(ShopCart market) {
			list.remove(market);
			if (list.size() <= 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		}
	};
}
