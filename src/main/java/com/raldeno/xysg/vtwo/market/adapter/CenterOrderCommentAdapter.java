/*
 * Binds each order line item to a review row showing its thumbnail, name, spec and price, and
 * writes the buyer's input back into the same MallOrderItem: stars through setScore and typed text
 * through setContent. Rows are inflated once and reused through a ViewHolder kept as the view tag.
 * A reused row may now show a different position, so each input widget carries its current
 * position as a tag, and the listeners read that tag when they fire. The list passed in therefore
 * ends up holding the review data.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.vtwo.market.bean.MallOrderItem;

import java.util.List;

public class CenterOrderCommentAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<MallOrderItem> list;
	
	/**
	 * Holder of the row most recently bound; it is reassigned on every getView call, so the rating
	 * listener reads the bar's tag and the text watcher keeps its own holder instead of reading
	 * this field.
	 */
	private ViewHolder holder;
	private int pos;
	private int width;//屏幕宽度
	private int imgWidth;//商品图片宽度
	
	private ImageUtility imageUtility;

	public CenterOrderCommentAdapter(Context context, List<MallOrderItem> list) {
		super();
		this.context = context;
		this.list = list;
		
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		
		// The thumbnail side scales with screen width by integer arithmetic: a 720 px wide screen
		// gives 720*200/1080 = 133 px (133.3 truncated), and a 1080 px screen gives exactly 200.
		width = WindowSizeUtil.getWidth(context);
		//图片边长占屏幕宽度 200/1080
		imgWidth = (width * 200) / 1080;
	} 
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) { 
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_market_order_comment_item, null);
			holder.mGoodsNameTxt = (TextView) view.findViewById(R.id.txt_productname);
			holder.mGoodsImg = (ImageView) view.findViewById(R.id.img_product);
			// Square params are set only at inflation; reused rows keep them, and they still fit
			// because imgWidth does not change after construction.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imgWidth, imgWidth);
			holder.mGoodsImg.setLayoutParams(param);
			holder.mSpecificationTxt = (TextView) view.findViewById(R.id.txt_specification);
			holder.mPriceTxt = (TextView) view.findViewById(R.id.txt_price);
			holder.mNumTxt = (TextView) view.findViewById(R.id.txt_num);
			//不显示商品数量
			holder.mNumTxt.setVisibility(View.INVISIBLE);
			holder.mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);
			holder.mCommentEdit = (EditText) view.findViewById(R.id.edt_msg);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.mGoodsNameTxt.setText(list.get(position).getGoodsName());
		holder.mSpecificationTxt.setText(list.get(position).getSpec());
		holder.mPriceTxt.setText(context.getResources()
					.getString(R.string.price, list.get(position).getPrice().toString()));
		//  显示商品图片
		imageUtility.showImage(list.get(position).getThumbnailUrl(), holder.mGoodsImg);
		//商品评分
		holder.mRatingBar.setTag(position);
		// The tag already holds this position, so any callback that the setRating call below
		// triggers can only write the item's own score back.
		holder.mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				int pos = (Integer) (ratingBar.getTag());
				// The float rating is truncated to an int score: 3.5 stars stores 3, and 0.5
				// stores 0.
				int rb = (int) rating;
				list.get(pos).setScore(rb);
				
			}
		});
		// The bar shows the item's own score, so a recycled row does not show another item's stars.
		holder.mRatingBar.setRating(list.get(position).getScore());
		//商品评价文字
		holder.mCommentEdit.setTag(position);
		// The watcher keeps the holder passed here and reads the position from the edit text's tag
		// set just above. Because setText runs after this, any change it reports is stored against
		// the current item.
		holder.mCommentEdit.addTextChangedListener(new MyTextWatcher(holder) {
			@Override
			public void afterTextChanged(Editable s, ViewHolder holder) {
				// As with the rating bar, the target item comes from the tag when the text
				// changes. Cleared text is written back too, so it is not submitted.
				int editPos = (Integer) holder.mCommentEdit.getTag();
				list.get(editPos).setContent(s.toString());
				
			}
		});
		// Empty content clears the field so that a reused row does not keep text typed for another
		// item.
		if (!"".equals(list.get(position).getContent())) {
			holder.mCommentEdit.setText(list.get(position).getContent());
		} else {
			holder.mCommentEdit.setText("");
		}
		
		return view;
	}
	
	/**
	 * Adapts TextWatcher to a callback that also receives the holder bound at construction; only
	 * afterTextChanged forwards anything, and the other two callbacks do nothing.
	 */
	private abstract class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;
		
		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}
		
		public abstract void afterTextChanged(Editable s, ViewHolder holder);
		
		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mHolder);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
	}

	/**
	 * Caches a row's child views, so findViewById runs once for each inflated row.
	 */
	static class ViewHolder  {
		
		//商品名称
		private TextView mGoodsNameTxt;
		//商品图片
		private ImageView mGoodsImg;
		//商品规格
		private TextView mSpecificationTxt;
		//商品价格
		private TextView mPriceTxt;
		//商品数量
		private TextView mNumTxt;
		//评价星
		private RatingBar mRatingBar;
		//评价文字
		private EditText mCommentEdit;
		
	}

}
