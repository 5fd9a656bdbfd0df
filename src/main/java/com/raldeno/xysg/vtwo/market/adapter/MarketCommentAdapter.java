/*
 * Shows product reviews as rows with avatar, name, time, spec, star score and text, and treats an
 * entry whose id is -1 as a 'more' row. That row hides the review layout and shows a button, which
 * opens MarketGoodsCommentActivity with the entry's goodsId as the "goodsId" extra. Both kinds of
 * row share one layout, so each branch of getView resets the visibility that the other branch
 * changes.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwo.market.activity.MarketGoodsCommentActivity;
import com.raldeno.xysg.vtwo.market.bean.MallGoodsReview;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品晒单列表
 * 
 */
public class MarketCommentAdapter extends BaseAdapter {

	private Context mCtx;
	private ViewHolder mHolder;
	/**
	 * Starts as an empty list, but the constructor replaces it with the caller's list, and the
	 * adapter keeps that list itself.
	 */
	List<MallGoodsReview> mList = new ArrayList<MallGoodsReview>();
	ImageUtility imageUtility;

	public MarketCommentAdapter(Context context, List<MallGoodsReview> mList) {
		mCtx = context;
		this.mList = mList;
		imageUtility = new ImageUtility(R.drawable.ic_launcher);
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.market_shop_comment_listview, null);
			mHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout_comment);
			mHolder.photo = (CircleImageView) convertView
					.findViewById(R.id.img);
			mHolder.username = (TextView) convertView
					.findViewById(R.id.comment_user_name);
			mHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
			mHolder.specification = (TextView) convertView.findViewById(R.id.comment_specification);
			mHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
			mHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			mHolder.more = (TextView) convertView.findViewById(R.id.btn_more);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// An id of -1 marks the 'more' row rather than a review; no review field of that entry is
		// shown.
		if (mList.get(position).getId() == -1) {
			mHolder.layout.setVisibility(View.GONE);
			mHolder.content.setVisibility(View.GONE);
			mHolder.more.setVisibility(View.VISIBLE);
			// The click reads the entry at the captured position when it is tapped, so the goodsId
			// comes from the list as it is at that moment.
			mHolder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mCtx,
							MarketGoodsCommentActivity.class);
					intent.putExtra("goodsId", mList.get(position).getGoodsId());
					mCtx.startActivity(intent);					
				}
			});
		} else {
			// Normal review: show the wrapper again, since a reused 'more' row may have hidden it,
			// and hide the button.
			mHolder.layout.setVisibility(View.VISIBLE);
			mHolder.more.setVisibility(View.GONE);
			mHolder.username.setText(mList.get(position).getClientName());
			mHolder.time.setText(String.valueOf(mList.get(position).getFormattedAddTime()));
			// The spec goes through the R.string.specification format, so the label around it
			// comes from the string resources.
			mHolder.specification.setText(mCtx.getResources().getString(R.string.specification, mList.get(position).getSpec()));
			mHolder.ratingBar.setRating(mList.get(position).getScore());
			imageUtility.showImage(mList.get(position).getClientAvatar(), mHolder.photo);
			// Empty review text hides the content view so the row collapses; the else branch makes
			// it visible again for reused rows that had it hidden.
			if ("".equals(mList.get(position).getContent())) {
				mHolder.content.setVisibility(View.GONE);
			} else {
				mHolder.content.setVisibility(View.VISIBLE);
				mHolder.content.setText(mList.get(position).getContent());
			}			
		}		
		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation and reused through the view tag.
	 */
	static class ViewHolder {
		// 包裹评论所有控件
		private LinearLayout layout;
		// 用户头像
		private CircleImageView photo;
		// 用户名称
		private TextView username;
		// 评论时间
		private TextView time;
		// 商品规格
		private TextView specification;
		// 商品评分
		private RatingBar ratingBar;
		// 评论文字
		private TextView content;
		// 查看更多评论
		private TextView more;
	}

}
