/*
 * Shows a product's reviews in a pull-to-refresh list. initView binds the title and back button
 * and attaches a MarketCommentAdapter over commentList, which starts empty. It then calls
 * getCommentListAsynTask to load entries. The remaining lifecycle hooks are empty.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.two.BaseActivity;
import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.adapter.MarketCommentAdapter;
import com.raldeno.xysg.vtwo.market.bean.MallGoodsReview;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论界面
 *
 */
public class GoodsCommentActivity extends BaseActivity{

	/** 标题 */
	private TextView mTitleTxt;
	/** 返回按钮 */
	private ImageButton mBackBtn;
	/** 评论列表 */
	private PullToRefreshListView mListView;
	private List<MallGoodsReview> commentList;
	private MarketCommentAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so its views exist when initView looks them up.
		setContentView(R.layout.activity_goods_comment);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("评价");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView) findViewById(R.id.list_comment);
		// The adapter is built on this list object, so its rows come from whatever commentList
		// holds.
		commentList = new ArrayList<MallGoodsReview>();
		adapter = new MarketCommentAdapter(mContext, commentList);
		mListView.setAdapter(adapter);
		getCommentListAsynTask();
	}

	private void getCommentListAsynTask(){
		
	}
	
	@Override
	protected void initInstance() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

}
