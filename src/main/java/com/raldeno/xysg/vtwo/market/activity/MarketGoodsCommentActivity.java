/*
 * Lists the reviews of one goods item, whose id comes in the "goodsId" intent extra, in a
 * pull-to-refresh list filled page by page from the server. Pulling down resets to page 0 and
 * replaces the list. Pulling up asks for the next page and appends it, until the last page index
 * worked out from the server's counts is reached. getCommentListAsynTask posts the goods id, the
 * stored mall token, the user id and the page. Its success callback turns the "infor" object into
 * MallGoodsReview items, and its failure callbacks undo a pull-up's page step. page, isMore,
 * totalCount and commentList are shared between the listener and the callbacks.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.raldeno.xysg.vtwo.market.adapter.MarketCommentAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallGoodsReview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 商城用户对商品的评价列表界面
 *
 */
public class MarketGoodsCommentActivity extends BaseActivity {

	private List<MallGoodsReview> commentList;
	
	private MarketCommentAdapter adapter;

	private PullToRefreshListView mListView;
	
	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	
	/**
	 * Holds the zero-based index of the last page, not a count of reviews. It stays 0 until the
	 * first response, so a pull-up before then is treated as already at the end.
	 */
	private int totalCount;//最后一页的页码

	/**
	 * 请求页数
	 */
	private int page = 0;

	/**
	 * True while the pending request appends a page. The success callback uses it to decide
	 * whether to clear the list, and the failure callbacks use it to decide whether to step the
	 * page back.
	 */
	private boolean isMore = false;
	
	User user;
	
	private String goodsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market_goods_comment);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		mTitleTxt=(TextView)findViewById(R.id.text_title);
		mTitleTxt.setText("评价");
		mBackBtn = (ImageButton)findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		
		mListView = (PullToRefreshListView)findViewById(R.id.list_comment);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is given this same list instance, so it must be changed in place and never
		// reassigned.
		commentList = new ArrayList<MallGoodsReview>();
		
		adapter = new MarketCommentAdapter(mContext, commentList);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initInstance() {
		goodsId = getIntent().getStringExtra("goodsId");
	}

	@Override
	protected void initData() {
		getCommentListAsynTask();
	}

	@Override
	protected void initListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				isMore = false;
				page = 0;
				getCommentListAsynTask();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With page 2 and totalCount 2, no request is sent, because page 2 was the last
				// one loaded.
				if (page >= totalCount) {// 已经到最后一页
					// Only a toast is shown, and the refresh indicator is closed one second later.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(mContext, "已经到最后了");
							mListView.onRefreshComplete();
						}
					}, 1000);
				} else {
					isMore = true;
					// The page is advanced before the request; the failure callbacks step it back
					// so that a retry asks for the same page.
					++page;
					getCommentListAsynTask();
				}
			}
		});
	}

	private void getCommentListAsynTask() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params=new HashMap<String, String>();
		params.put("goodsId", goodsId);
		params.put("token",
				XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("page", page + "");
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GOODS_LISTGOODSREVIEWS.getMethod() , params, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				// Responses that arrive once the activity is finishing are dropped without
				// touching the views.
				if (MarketGoodsCommentActivity.this == null || MarketGoodsCommentActivity.this.isFinishing()) {
					return;
				}
				// The indicator is closed before parsing starts, so it stops even if the response
				// turns out to be malformed.
				mListView.onRefreshComplete();
				JSONObject obj = JSONObject.parseObject(result);
				JSONObject infoObj = obj.getJSONObject("infor");
				int pageSize = infoObj.getIntValue("pageSize");
				int total = infoObj.getIntValue("totalCount");
				// With 25 reviews and a pageSize of 10, (25-1)/10 = 2, so pages 0, 1 and 2 exist.
				// With 0 reviews, -1/10 truncates to 0.
				totalCount = (total - 1)/pageSize;
				JSONArray jArray = infoObj.getJSONArray("listItems");
				// If "listItems" is missing, the list keeps its old contents, even after a
				// pull-down.
				if (null != jArray) {
					if (!isMore) {
						commentList.clear();
					}
					for (int i = 0; i < jArray.size(); i++) {
						JSONObject item = jArray.getJSONObject(i);
						MallGoodsReview commentData = JSONObject.toJavaObject(item, MallGoodsReview.class);
						commentList.add(commentData);
					}
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void callBackForServerFailed(String result) {
				if (MarketGoodsCommentActivity.this == null || MarketGoodsCommentActivity.this.isFinishing()) {
					return;
				}
				mListView.onRefreshComplete();
				// Only a pull-up moved the page forward, so only a pull-up steps it back.
				if (isMore) --page;
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
			}
			@Override
			protected void callBackForGetDataFailed(String result) {
				if (MarketGoodsCommentActivity.this == null || MarketGoodsCommentActivity.this.isFinishing()) {
					return;
				}
				mListView.onRefreshComplete();
				if (isMore) --page;
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
			}
		});
	}

}
