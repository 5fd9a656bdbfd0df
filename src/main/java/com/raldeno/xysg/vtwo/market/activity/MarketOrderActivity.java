/*
 * Shows the mall's order list in four tabs (all, pending payment, pending receipt, pending
 * review), each a pull-to-refresh list on its own ViewPager page, kept in step with a RadioGroup.
 * Each tab keeps its own page index, last-page index and append flag. Pulling down or switching
 * tabs reloads page 0 and replaces the rows. Pulling up requests the next page and appends it, and
 * a failed pull-up rolls the page index back. All four loaders post to the same order-list method,
 * differ only in their status parameters, and read pageSize, totalCount and listItems from the
 * response's "infor" object. A Handler shared with the adapters handles message 0x106 by trimming
 * a list and reloading from the page that holds the given row.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.adapter.MarketOrderAdapter;
import com.raldeno.xysg.vtwo.market.adapter.MyList;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallOrder;
import com.raldeno.xysg.vtwoadapt.PageAdapterTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 商城模块-我的订单
 */
public class MarketOrderActivity extends BaseActivity {

	private TextView mTitleTxt;
	private ImageButton mBackBtn;
	
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	
	/**
	 * One pull-to-refresh list per pager page, in the same order as the radio buttons: index 0
	 * all, 1 pending pay, 2 pending receive, 3 pending comment.
	 */
	private PullToRefreshListView mLvAll,mLvPendingPay,mLvPendingReceive,mLvPendingComment;
	
	private ArrayList<View> viewList;
	
	private PageAdapterTest pagerAdapter;

	/**
	 * The all and pending-comment lists use MyList because the 0x106 handler trims those two by
	 * index range; the other two are plain lists.
	 */
	private MyList allList;//订单列表，全部
	private List<MallOrder> pendingPayList;//待付款
	private List<MallOrder> pendingReceiveList;//待收货
	private MyList pendingCommentList;//待评价

	private MarketOrderAdapter adapterAll,adapterPendingPay,adapterPendingReceive,adapterPendingComment;
	
	/**
	 * Zero-based page index of the all tab's latest request; pull-up increments it, while
	 * pull-down and tab switches reset it to 0.
	 */
	private int page=0;//页码
	private int pendingPayPage=0,pendingReceivePage=0,pendingCommentPage=0;
	/**
	 * pageSize is shared by all four tabs and holds the value from whichever response arrived
	 * last, and the handler uses it to map a row to its page. The *TotalCount fields hold the last
	 * zero-based page index, not a row count: 25 rows at 10 per page give (25-1)/10 = 2.
	 */
	private int pageSize,totalCount,pendingPayTotalCount,pendingReceiveTotalCount,pendingCommentTotalCount;
	private boolean isMore=false;//是否点击了加载更多  默认false没有点击，true点击了加载更多
	/**
	 * Per-tab append flags: when true the success callback keeps the existing rows and appends,
	 * when false it clears them first.
	 */
	private boolean pendingPayIsMore=false,pendingReceiveIsMore=false,pendingCommentIsMore=false;
	
	User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_market_order);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("我的订单");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);

		mRadioGroup = (RadioGroup)findViewById(R.id.group);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		mViewPager = (ViewPager)findViewById(R.id.container);
		
		viewList = new ArrayList<View>();
		viewList.add(LayoutInflater.from(mContext).inflate(R.layout.fragment_time_member, null));
		viewList.add(LayoutInflater.from(mContext).inflate(R.layout.fragment_time_member, null));
		viewList.add(LayoutInflater.from(mContext).inflate(R.layout.fragment_time_member, null));
		viewList.add(LayoutInflater.from(mContext).inflate(R.layout.fragment_time_member, null));
		pagerAdapter = new PageAdapterTest(viewList);
		mViewPager.setAdapter(pagerAdapter);
		// Asks the pager to retain all four pages off screen, so it does not destroy the pages
		// that hold the lists looked up below.
		mViewPager.setOffscreenPageLimit(viewList.size());
		
		// Every page inflates the same layout, so each list is found under the same id inside its
		// own page view.
		mLvAll = (PullToRefreshListView)viewList.get(0).findViewById(R.id.ptfv);
		mLvPendingPay = (PullToRefreshListView)viewList.get(1).findViewById(R.id.ptfv);
		mLvPendingReceive = (PullToRefreshListView)viewList.get(2).findViewById(R.id.ptfv);
		mLvPendingComment = (PullToRefreshListView)viewList.get(3).findViewById(R.id.ptfv);
		
		// BOTH enables pull-down (reload page 0) and pull-up (next page) on every list.
		mLvAll.setMode(PullToRefreshBase.Mode.BOTH);
		mLvPendingPay.setMode(PullToRefreshBase.Mode.BOTH);
		mLvPendingReceive.setMode(PullToRefreshBase.Mode.BOTH);
		mLvPendingComment.setMode(PullToRefreshBase.Mode.BOTH);
		
		allList = new MyList();
		// Each adapter gets its tab's backing list, the shared handler, and a number from 1 to 4
		// that is distinct per tab.
		adapterAll = new MarketOrderAdapter(mContext,allList,hanlder,1);
		mLvAll.setAdapter(adapterAll);
		
		pendingPayList = new ArrayList<MallOrder>();
		adapterPendingPay = new MarketOrderAdapter(mContext,pendingPayList,hanlder,2);
		mLvPendingPay.setAdapter(adapterPendingPay);
		
		pendingReceiveList = new ArrayList<MallOrder>();
		adapterPendingReceive = new MarketOrderAdapter(mContext,pendingReceiveList,hanlder,3);
		mLvPendingReceive.setAdapter(adapterPendingReceive);
		
		pendingCommentList = new MyList();
		adapterPendingComment = new MarketOrderAdapter(mContext,pendingCommentList,hanlder,4);
		mLvPendingComment.setAdapter(adapterPendingComment);
		
		// The user must be read before the first load, because every request sends user.getId() as
		// clientId.
		user = XYGGApplication.getInstance_2().getUser_2();
		getAllList();
	}
	
	
	@Override
	protected void initInstance() {
	}

	@Override
	protected void initData() {
	}

	/**
	 * Fires when the checked button changes, including through performClick from page swipes,
	 * onResume and onActivityResult; each case moves the pager and restarts that tab's paging.
	 */
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// Switching tabs reloads that tab from page 0 and replaces its rows instead of
			// appending.
			case R.id.btn_all:
				mViewPager.setCurrentItem(0);
				isMore=false;
				page=0;
				getAllList();
				break;
			case R.id.btn_pending_pay:
				mViewPager.setCurrentItem(1);
				pendingPayIsMore=false;
				pendingPayPage=0;
				getPendingPayList();
				break;
			case R.id.btn_pending_receive:
				mViewPager.setCurrentItem(2);
				pendingReceiveIsMore=false;
				pendingReceivePage=0;
				getPendingReceiveList();
				break;
			case R.id.btn_pending_comment:
				mViewPager.setCurrentItem(3);
				pendingCommentIsMore=false;
				pendingCommentPage=0;
				getPendingCommentList();
				break;
			}
			
		}
	};
	
	@Override
	protected void initListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 

			@Override
			public void onPageSelected(int position) { 
				// A swipe clicks the radio button at the same child index, so the group's children
				// must be in page order, and the check listener then reloads that tab. Clicking a
				// button that is already checked leaves the check unchanged, so no reload happens
				// in that case.
				if(mRadioGroup != null && mRadioGroup.getChildCount() > position){
					((RadioButton)mRadioGroup.getChildAt(position)).performClick();
				}
			} 
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			} 
		});
		
		// The four refresh listeners below follow the same pattern, each over its own page, total
		// and flag fields.
		mLvAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isMore=false;
				page=0;
				getAllList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// totalCount here is the last page index: with page 2 and totalCount 2, no request
				// is sent. The toast and onRefreshComplete run after a one-second delay.
				if(page >= totalCount){
					mLvAll.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(mContext, "已经到最后了");
							mLvAll.onRefreshComplete();
						}
					}, 1000);
				}else{
					// The append flag is set together with the increment so that the response adds
					// to the rows instead of replacing them.
					isMore=true;
					page++;
					getAllList();
				}
			}
		});
		mLvPendingPay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pendingPayIsMore=false;
				pendingPayPage=0;
				getPendingPayList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(pendingPayPage >= pendingPayTotalCount){
					mLvPendingPay.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(mContext, "已经到最后了");
							mLvPendingPay.onRefreshComplete();
						}
					}, 1000);
				}else{
					pendingPayIsMore=true;
					pendingPayPage++;
					getPendingPayList();
				}
			}
		});
		mLvPendingReceive.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pendingReceiveIsMore=false;
				pendingReceivePage=0;
				getPendingReceiveList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(pendingReceivePage >= pendingReceiveTotalCount){
					mLvPendingReceive.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(mContext, "已经到最后了");
							mLvPendingReceive.onRefreshComplete();
						}
					}, 1000);
				}else{
					pendingReceiveIsMore=true;
					pendingReceivePage++;
					getPendingReceiveList();
				}
			}
		});
		mLvPendingComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pendingCommentIsMore=false;
				pendingCommentPage=0;
				getPendingCommentList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(pendingCommentPage >= pendingCommentTotalCount){
					mLvPendingComment.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(mContext, "已经到最后了");
							mLvPendingComment.onRefreshComplete();
						}
					}, 1000);
				}else{
					pendingCommentIsMore=true;
					pendingCommentPage++;
					getPendingCommentList();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		String backToMyOrder=XtomSharedPreferencesUtil.get(mContext, "backToMyOrder");
		// A stored "true" switches to the all tab once, and the flag is then saved back as "false"
		// so later resumes leave the tab alone.
		if("true".equals(backToMyOrder)){
			mRadioGroup.getChildAt(0).performClick();
			XtomSharedPreferencesUtil.save(mContext, "backToMyOrder", "false");
		}
		super.onResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For this request and result code pair, the all tab is reset to page 0. If all is already
		// checked, clicking it would not fire the check listener, so the list is reloaded
		// directly. Otherwise, clicking the first button switches tabs and the listener loads it.
		if(requestCode==266 && resultCode==267){
			isMore=false;
			page=0;
			if(mRadioGroup != null && mRadioGroup.getCheckedRadioButtonId() == R.id.btn_all ){
				getAllList();
			}else{
				mRadioGroup.getChildAt(0).performClick();
			}
			// Scrolls the all-orders list to position 1 right after the reload is requested,
			// without waiting for the response.
			mLvAll.getRefreshableView().setSelection(1);
		}
	};
	/** 获取全部列表*/
	private void getAllList() {
		// Each getter passes its tab's status values and current page to its loader; the all tab
		// is the only one that sends empty status filters.
		getOrderListAsyncTask("", "", page+"");
	}
	/** 获取待付款列表*/
	private void getPendingPayList() {
		getPendingPayOrderListAsyncTask("0", "", pendingPayPage+"");
	}
	/** 获取待收货列表*/
	private void getPendingReceiveList() {
		getPendingReceiveListAsyncTask("2", "", pendingReceivePage+"");
	}
	/** 获取待评价列表*/
	private void getPendingCommentList() {
		// The pending-comment tab is the only one that filters on reviewStatus as well as
		// orderStatus.
		getPendingCommentOrderListAsyncTask("3", "0", pendingCommentPage+"");
	}
	
	/** 全部订单*/
	private void getOrderListAsyncTask(String orderStatus,String reviewStatus,String page) {
		// params is a field reassigned for every request, so it is rebuilt in full here. pageSize
		// is sent empty, and the size actually used is read back from the response.
		params = new HashMap<>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("orderStatus", orderStatus);//订单状态
		params.put("reviewStatus", reviewStatus);
		params.put("page", page+"");
		params.put("pageSize", "");
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_LISTORDER.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				// Callbacks skip all work once the activity is finishing, so its views are not
				// updated after it closes.
				if(mContext != null && !mContext.isFinishing()){
				mLvAll.onRefreshComplete();
				JSONObject obj=JSONObject.parseObject(result);
				JSONObject inforObj = obj.getJSONObject("infor");
				pageSize = inforObj.getIntValue("pageSize");
				// Converts the row count into the last zero-based page index that the pull-up
				// check compares against; the line above also overwrites the shared pageSize.
				totalCount = (inforObj.getIntValue("totalCount")-1)/pageSize;
				JSONArray allArray = inforObj.getJSONArray("listItems");
				// A missing listItems array leaves the rows unchanged, although the refresh
				// animation has already been stopped.
				if(allArray != null){
					// Pull-down and tab switches replace the rows, while pull-up appends the new
					// page to them.
					if(!isMore){
						allList.clear();
					}
					for (int i = 0; i < allArray.size() ; i++) {
						MallOrder recommend = JSONObject.toJavaObject(allArray.getJSONObject(i), MallOrder.class);
						allList.add(recommend);
					}
					adapterAll.notifyDataSetChanged();
				}
				}
			}
			@Override
			public void callBackForServerFailed(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvAll.onRefreshComplete();//停止刷新动画
				ToastUtil.showToast(mContext,getResources().getString(R.string.err_server));
				// Undoes the pull-up's increment so the next pull-up asks for the same page again;
				// the > 0 check keeps the index from going negative.
				if(isMore && MarketOrderActivity.this.page > 0){
					MarketOrderActivity.this.page--;
				}
				}
			}
			@Override
			protected void callBackForGetDataFailed(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvAll.onRefreshComplete();//停止刷新动画
				ToastUtil.showToast(mContext,getResources().getString(R.string.err_data));
				if(isMore && MarketOrderActivity.this.page > 0){
					MarketOrderActivity.this.page--;
				}
				}
			}
		});
	}
	/** 待付款*/
	private void getPendingPayOrderListAsyncTask(String orderStatus,String reviewStatus,String page) {
		// Same flow as the all-orders loader, but it writes the pending-pay list, page and
		// last-page fields.
		params = new HashMap<>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("orderStatus", orderStatus);//订单状态
		params.put("reviewStatus", reviewStatus);
		params.put("page", page+"");
		params.put("pageSize", "");
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_LISTORDER.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvPendingPay.onRefreshComplete();
				JSONObject obj=JSONObject.parseObject(result);
				
				JSONObject inforObj = obj.getJSONObject("infor");
				pageSize = inforObj.getIntValue("pageSize");
				pendingPayTotalCount = (inforObj.getIntValue("totalCount")-1)/pageSize;
				JSONArray allArray = inforObj.getJSONArray("listItems");
				if(allArray != null){
					if(!pendingPayIsMore){
						pendingPayList.clear();
					}
					for (int i = 0; i < allArray.size() ; i++) {
						MallOrder recommend = JSONObject.toJavaObject(allArray.getJSONObject(i), MallOrder.class);
						pendingPayList.add(recommend);
					}
					adapterPendingPay.notifyDataSetChanged();
				}
				}
			}
			@Override
			public void callBackForServerFailed(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvPendingPay.onRefreshComplete();//停止刷新动画
				ToastUtil.showToast(mContext,getResources().getString(R.string.err_server));
				if(pendingPayIsMore && pendingPayPage > 0){
					pendingPayPage--;
				}
				}
			}
			@Override
			protected void callBackForGetDataFailed(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvPendingPay.onRefreshComplete();//停止刷新动画
				ToastUtil.showToast(mContext,getResources().getString(R.string.err_data));
				if(pendingPayIsMore && pendingPayPage > 0){
					pendingPayPage--;
				}
				}
			}
		});
	}
	
	/** 待收货  */
	private void getPendingReceiveListAsyncTask(String orderStatus,String reviewStatus,String page) {
		// Same flow as the all-orders loader, but it writes the pending-receive list, page and
		// last-page fields.
		params = new HashMap<>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("orderStatus", orderStatus);//订单状态
		params.put("reviewStatus", reviewStatus);
		params.put("page", page+"");
		params.put("pageSize", "");
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_LISTORDER.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvPendingReceive.onRefreshComplete();
				JSONObject obj=JSONObject.parseObject(result);
				
				JSONObject inforObj = obj.getJSONObject("infor");
				pageSize = inforObj.getIntValue("pageSize");
				pendingReceiveTotalCount = (inforObj.getIntValue("totalCount")-1)/pageSize;
				JSONArray allArray = inforObj.getJSONArray("listItems");
				if(allArray != null){
					if(!pendingReceiveIsMore){
						pendingReceiveList.clear();
					}
					for (int i = 0; i < allArray.size() ; i++) {
						MallOrder recommend = JSONObject.toJavaObject(allArray.getJSONObject(i), MallOrder.class);
						pendingReceiveList.add(recommend);
					}
					adapterPendingReceive.notifyDataSetChanged();
				}
				}
			}
			@Override
			public void callBackForServerFailed(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvPendingReceive.onRefreshComplete();//停止刷新动画
				ToastUtil.showToast(mContext,getResources().getString(R.string.err_server));
				if(pendingReceiveIsMore && pendingReceivePage > 0){
					pendingReceivePage--;
				}
				}
			}
			@Override
			protected void callBackForGetDataFailed(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvPendingReceive.onRefreshComplete();//停止刷新动画
				ToastUtil.showToast(mContext,getResources().getString(R.string.err_data));
				if(pendingReceiveIsMore && pendingReceivePage > 0){
					pendingReceivePage--;
				}
				}
			}
		});
	}
	
	/** 待评价*/
	private void getPendingCommentOrderListAsyncTask(String orderStatus,String reviewStatus,String page) {
		// Same flow as the all-orders loader, but it writes the pending-comment list, page and
		// last-page fields.
		params = new HashMap<>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("orderStatus", orderStatus);//订单状态
		params.put("reviewStatus", reviewStatus);
		params.put("page", page+"");
		params.put("pageSize", "");
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_LISTORDER.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvPendingComment.onRefreshComplete();
				JSONObject obj=JSONObject.parseObject(result);
				
				JSONObject inforObj = obj.getJSONObject("infor");
				pageSize = inforObj.getIntValue("pageSize");
				pendingCommentTotalCount = (inforObj.getIntValue("totalCount")-1)/pageSize;
				JSONArray allArray = inforObj.getJSONArray("listItems");
				if(allArray != null){
					if(!pendingCommentIsMore){
						pendingCommentList.clear();
					}
					for (int i = 0; i < allArray.size() ; i++) {
						MallOrder recommend = JSONObject.toJavaObject(allArray.getJSONObject(i), MallOrder.class);
						pendingCommentList.add(recommend);
					}
					adapterPendingComment.notifyDataSetChanged();
				}
				}
			}
			@Override
			public void callBackForServerFailed(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvPendingComment.onRefreshComplete();//停止刷新动画
				ToastUtil.showToast(mContext,getResources().getString(R.string.err_server));
				if(pendingCommentIsMore && pendingCommentPage > 0){
					pendingCommentPage--;
				}
				}
			}
			@Override
			protected void callBackForGetDataFailed(String result) {
				if(mContext != null && !mContext.isFinishing()){
				mLvPendingComment.onRefreshComplete();//停止刷新动画
				ToastUtil.showToast(mContext,getResources().getString(R.string.err_data));
				if(pendingCommentIsMore && pendingCommentPage > 0){
					pendingCommentPage--;
				}
				}
			}
		});
	}
	
	/**
	 * Receives messages through the handler passed to each adapter; only 0x106 is acted on, and
	 * every other code falls through to the default handling.
	 */
	private Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x106:
				// 删除后从该条所在页起重新加载
				int delPos=(Integer)msg.obj;
				// With pageSize 10 and position 23, currentPage is 23/10 = 2, so rows from index
				// 20 to the end are passed for removal and page 2 is requested again. The success
				// callback appends to the remaining rows only if the tab's append flag is still
				// true; otherwise it clears the list first. A pageSize of 0 or 1 skips the reload.
				if(pageSize > 1){
					int currentPage = delPos/pageSize;
					// Any checked tab other than all uses the pending-comment list and page here.
					if(mRadioGroup != null && mRadioGroup.getCheckedRadioButtonId() == R.id.btn_all){
						allList.removeFromTo(pageSize*currentPage, allList.size());
						page=currentPage;
						getAllList();
					}else {
						pendingCommentList.removeFromTo(pageSize*currentPage, pendingCommentList.size());
						pendingCommentPage=currentPage;
						getPendingCommentList();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
