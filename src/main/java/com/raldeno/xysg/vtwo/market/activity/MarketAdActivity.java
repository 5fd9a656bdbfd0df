/*
 * Shows one promotion: a banner image on top and a paged grid of its goods below, inside a
 * pull-to-refresh scroll view. Loading is chained: the activity request, keyed by the refId from
 * the intent, sets the banner and then requests goods page 0. Pulling down restarts that chain,
 * while pulling up asks only for the next goods page. page, isMore and totalCount are shared
 * between the pull handlers and the goods callbacks to decide whether to clear or append and when
 * to stop. Tapping a grid cell opens the goods detail screen with that item's id.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.UnSlideGridView;
import com.raldeno.xysg.vtwo.market.adapter.MarketGridAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallActivity;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MarketAdActivity extends BaseActivity {

	private TextView mTitleTxt;
	private ImageButton mBackBtn;
	private UnSlideGridView mGridView;
	private ImageView mAdImg;
	
	private List<MallGoods> mallList;
	private MarketGridAdapter mallAdapter;
	ImageUtility imageUtility;
	
	private PullToRefreshScrollView mPullSv;
	/**
	 * Holds the last 0-based page index, not an item count; it is computed in the goods callback.
	 */
	private int totalCount;
	private int page = 0;
	/**
	 * True when the current goods request appends a further page; false when it replaces the list.
	 */
	private boolean isMore = false;
	
	User user;
	String  refId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market_ad);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("活动页面");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		mAdImg = (ImageView) findViewById(R.id.img_ad);
		
		mPullSv = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// BOTH enables pull-down, which reloads everything, and pull-up, which loads the next
		// page.
		mPullSv.setMode(PullToRefreshBase.Mode.BOTH);
		
		mGridView = (UnSlideGridView) findViewById(R.id.grid_ad);
		mallList = new ArrayList<MallGoods>();
		mallAdapter = new MarketGridAdapter(mContext, mallList);
		mGridView.setAdapter(mallAdapter);
		
		
		// scale the ad image height to the screen width
		int imgWidth = WindowSizeUtil.getWidth(mContext);
		// The height is the width divided by 1.21, rounded: a 1080 px wide screen gives 1080 /
		// 1.21 = 892.56, so 893 px. The value is written into the image's existing layout params
		// object.
		int imgHeight = Math.round(imgWidth / 1.21f);
		ViewGroup.LayoutParams params = mAdImg.getLayoutParams();
		params.height = imgHeight;
	}

	@Override
	protected void initInstance() {
		refId=getIntent().getStringExtra("refId");
		
	}

	@Override
	protected void initData() {
		getAdImgAsyncTask();
		
	}

	@Override
	protected void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, MarketGoodsDetailActivity.class);
				// position indexes mallList directly, which matches because the adapter was built
				// on this same list.
				intent.putExtra("goodsId", mallList.get(position).getId());
				startActivity(intent);
			}
			
		});
		
		mPullSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isMore = false;
				page = 0;
				getAdImgAsyncTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Stops once the last page index has been loaded. With 25 goods at 10 per page
				// totalCount is 2, so after pages 0, 1 and 2 a further pull only shows the end
				// message and closes the refresh.
				if (page >= totalCount) {
					ToastUtil.showToast(mContext, "已经到最后了");
					mPullSv.onRefreshComplete();
					return;
				}
				isMore = true;
				// page is advanced before the request and stepped back in the failure callbacks,
				// so a failed pull retries the same page next time.
				page ++;
				getAdGoodsAsyncTask();
			}
		});
	}
	
	@Override
	protected void onResume() {
		mGridView.setFocusable(false);
		super.onResume();
	}
	
	private void getAdImgAsyncTask(){
		
		// user is set here and also read by getAdGoodsAsyncTask, so this request must run before
		// any goods request; initData and pull-down both start here.
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,"mall_token"));
		params.put("clientId", user.getId());
		params.put("id", refId);
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.AD_GETACTIVITY.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				JSONObject jsonObj = JSONObject.parseObject(result);
				JSONObject inforObj = jsonObj.getJSONObject("infor");
				if (inforObj != null) {
					MallActivity data = JSONObject.toJavaObject(inforObj, MallActivity.class);
					imageUtility.showImage(data.getImgurl(), mAdImg);
				}
				// The goods request follows even when infor is missing, so the grid still loads
				// without a banner.
				getAdGoodsAsyncTask();
			}
			@Override
			public void callBackForServerFailed(String result) {
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				// Only the failure paths end the refresh here; on success the goods callback ends
				// it.
				mPullSv.onRefreshComplete();
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				mPullSv.onRefreshComplete();
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
			}
		});
		
	}
	
	
	protected void getAdGoodsAsyncTask() {
		
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,"mall_token"));
		params.put("clientId", user.getId());
		params.put("refId", refId);
		params.put("page", page + "");
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.AD_GETACTIVITYGOODS.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				// Ends the refresh first so the spinner stops even when infor is missing.
				mPullSv.onRefreshComplete();
				JSONObject jsonObj = JSONObject.parseObject(result);
				JSONObject inforObj = jsonObj.getJSONObject("infor");
				
				if (inforObj == null) {
					return;
				}
				JSONArray recommendArray = inforObj.getJSONArray("listItems");
				int pageSize = inforObj.getIntValue("pageSize");
				// Turns the item count into the last 0-based page index. 25 items with pageSize 10
				// give (25 - 1) / 10 = 2, and 10 items give 0. With 0 items, integer division of
				// -1 also gives 0.
				totalCount = (inforObj.getIntValue("totalCount") - 1) / pageSize;
				if (recommendArray != null) {
					// A first page or a pull-down replaces the list; a further page appends to it.
					if (!isMore) {
						mallList.clear();
					}
					for (int i = 0; i < recommendArray.size(); i++) {
						MallGoods data = JSONObject.toJavaObject(recommendArray.getJSONObject(i),MallGoods.class);
						mallList.add(data);
					}
					mallAdapter.notifyDataSetChanged();
				} 
			}

			@Override
			public void callBackForServerFailed(String result) {
				// Undoes the increment from the pull-up handler; a reload, where isMore is false,
				// leaves page at 0.
				if (isMore) {
					page--;
				}
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
				mPullSv.onRefreshComplete();
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				if (isMore) {
					page--;
				}
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
				mPullSv.onRefreshComplete();
			}
			
		});
		
	}
	
	
}
