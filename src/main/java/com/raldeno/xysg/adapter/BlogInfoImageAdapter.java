/*
 * Shows one ViewPager page per post image and keeps a RadioGroup of dots in step with it. The dots
 * are built in the constructor and rebuilt on every notifyDataSetChanged, and setPrimaryItem
 * checks the dot of the page being shown. Pages are ImageViews created on demand and removed when
 * the pager drops them.
 */
package com.raldeno.xysg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.model.Image;

import java.util.ArrayList;

/**
 * Pages through a post's images, with one dot per image in the given RadioGroup, the dot of the
 * page shown checked. The constructor's root view and type
 * ("1" = a post's images) are those of its callers; the pages need neither.
 */
public class BlogInfoImageAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Image> images;
	private RadioGroup indicator;

	public BlogInfoImageAdapter(Context mContext, View rootView, ArrayList<Image> images,
			RadioGroup indicator, String type) {
		this.mContext = mContext;
		this.images = images;
		this.indicator = indicator;
		initIndicator();
	}

	/**
	 * One dot per image, the first checked; none for a single image.
	 */
	private void initIndicator() {
		// Old dots are cleared first, so a rebuild after a data change never doubles them.
		indicator.removeAllViews();
		int size = images.size();
		// With zero or one image the group is left empty, which is why setPrimaryItem checks the
		// child count.
		if (size < 2) {
			return;
		}
		// Dots are 8dp: on a density-2 screen that is 16 px, with an 8 px margin on either side.
		int dot = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < size; i++) {
			RadioButton button = new RadioButton(mContext);
			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.banner_dian);
			button.setClickable(false);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dot, dot);
			params.setMargins(dot / 2, 0, dot / 2, 0);
			indicator.addView(button, params);
		}
		((RadioButton) indicator.getChildAt(0)).setChecked(true);
	}

	public RadioGroup getIndicator() {
		return indicator;
	}

	@Override
	public void notifyDataSetChanged() {
		initIndicator();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A new loader per page; the image is loaded into the view from the page's imgurl.
		new DisplayImageUtil(mContext).displayImage(images.get(position).getImgurl(), imageView);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// With a single image there are no dots, so there is no child at position 0 to check.
		if (position < indicator.getChildCount()) {
			((RadioButton) indicator.getChildAt(position)).setChecked(true);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as stale, so after notifyDataSetChanged all pages are recreated from
		// the current list.
		return POSITION_NONE;
	}
}
