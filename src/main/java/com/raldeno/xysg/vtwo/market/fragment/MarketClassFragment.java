/*
 * Shows the mall's goods categories as a main list and a grid of the selected category's
 * sub-categories. initInstance fetches the categories with the mall token and user id; on success
 * it fills mMainList, marks the first entry as selected and loads its sub-categories into the
 * grid. Tapping a main entry moves the selection and reloads the grid, and tapping a grid cell
 * opens MarketSearchActivity for that sub-category. Both adapters hold the same list objects the
 * fragment fills, so changes show after notifyDataSetChanged.
 */
package com.raldeno.xysg.vtwo.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.two.BaseFragment;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.activity.MarketSearchActivity;
import com.raldeno.xysg.vtwo.market.adapter.MarketClassListAdapter;
import com.raldeno.xysg.vtwo.market.adapter.MarketGridClassAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.SysEnumSet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MarketClassFragment extends BaseFragment {

	private View v;
	private ListView lstClass;
	private MarketClassListAdapter mcAdapter;
	private GridView gvHot;
	private MarketGridClassAdapter mgAdapter;
	private List<SysEnumSet> mSubList;
	private List<SysEnumSet> mMainList;
	private Activity activity;

	public HashMap<String, String> params = null;
	public RaldenoAsyncTask raldenoAsyncTask;
	private User user;

	private static final String TAG = MarketClassFragment.class.getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in v because initView finds its children through it.
		v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_market_class, container, false);
		return v;
	}

	@Override
	protected void initView() {
		activity = getActivity();
		mMainList = new ArrayList<SysEnumSet>();
		lstClass = (ListView) v.findViewById(R.id.lstClass);
		mcAdapter = new MarketClassListAdapter(mMainList, getActivity(), this);
		lstClass.setAdapter(mcAdapter);

		gvHot = (GridView) v.findViewById(R.id.gvHot);
		mSubList = new ArrayList<SysEnumSet>();
		mgAdapter = new MarketGridClassAdapter(mSubList, getActivity());
		gvHot.setAdapter(mgAdapter);
	}

	@Override
	protected void initInstance() {
		activity = getActivity();
		user = XYGGApplication.getInstance_2().getUser_2();
		raldenoAsyncTask = new RaldenoAsyncTask(activity);

		params = new HashMap<String, String>();
		params.put("token",
				XtomSharedPreferencesUtil.get(activity, "mall_token"));
		params.put("clientId", user.getId());

		// The request is made only here, not in onResume, so the categories load once per fragment
		// instance; failures leave both lists empty and show no message.
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.TYPE_LISTGOODSCATEGORY.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						if (activity == null || activity.isFinishing()) {
							return;
						}
						JSONObject object = JSONObject.parseObject(result);
						JSONArray mainArray = object.getJSONArray("infor");
						if (mainArray != null) {
							// Each "infor" element becomes a SysEnumSet and is appended to
							// mMainList in reply order.
							for (int i = 0; i < mainArray.size(); i++) {
								JSONObject obj = mainArray.getJSONObject(i);
								SysEnumSet sysEnumSet = JSONObject.toJavaObject(
										obj, SysEnumSet.class);
								mMainList.add(sysEnumSet);
							}
							if (mMainList.size() > 0) {
								mMainList.get(0).setSelect(true);
							}
							mcAdapter.notifyDataSetChanged();
							// Fills the grid with the first category's sub-categories, so the grid
							// matches the entry just marked selected.
							if (mMainList.size() > 0) {
								refreshGridViewData(0);
							}
						}
					}

					@Override
					public void callBackForServerFailed(String result) {

					}

					@Override
					protected void callBackForGetDataFailed(String result) {

					}
				});
	}

	/**
	 * Replaces the grid contents with the sub-categories of main entry pos; pos must be a valid
	 * index into mMainList, and mSubList keeps its identity so the grid adapter sees the change.
	 */
	protected void refreshGridViewData(int pos) {
		mSubList.clear();
		mSubList.addAll(mMainList.get(pos).getSubEnumList());
		mgAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {

	}

	@Override
	protected void setListener() {
		lstClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Exactly one entry ends up selected: the tapped one is set true and all others
				// false, e.g. tapping position 2 of 5 clears 0, 1, 3 and 4.
				for (int i = 0; i < mMainList.size(); i++) {
					if (i == pos) {
						mMainList.get(i).setSelect(true);
					} else {
						mMainList.get(i).setSelect(false);
					}
				}
				mcAdapter.notifyDataSetChanged();
				refreshGridViewData(pos);
			}
		});
		gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				Intent it = new Intent(activity, MarketSearchActivity.class);
				// The search screen gets the fixed source type 4, plus the tapped sub-category's
				// name as title and its id as categoryId.
				it.putExtra("sourceType", 4);
				it.putExtra("title", mSubList.get(position).getName());
				it.putExtra("categoryId", mSubList.get(position).getId());
				startActivity(it);
			}
		});
	}

	@Override
	public void onResume() {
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
}
