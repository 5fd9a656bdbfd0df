/*
 * Shows one page per image listed in a goods record's comma-separated image_url and adds a row of
 * dots for those images to the bottom of a RelativeLayout. The constructor parses the URLs, then
 * takes any view with id indicator out of the host and adds its own group under that id. Only the
 * first dot is checked here; getIndicator exposes the group to the caller.
 */
package com.raldeno.xysg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.model.Good;

import java.util.ArrayList;

/**
 * Pages through a goods' images (image_url, several separated by commas), with one dot per image
 * at the bottom of the given RelativeLayout, the dot of the page shown checked. A new adapter
 * replaces the dots of the one before it.
 */
public class GoodViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<String> urls = new ArrayList<String>();
	private RadioGroup indicator;

	public GoodViewPagerAdapter(Context mContext, Good good, RelativeLayout indicatorHost,
			View rootView) {
		this.mContext = mContext;
		// A null goods record or a null image_url gives zero pages and an empty dot row.
		String images = good == null ? null : good.getImage_url();
		if (images != null) {
			// Pieces are trimmed and blanks dropped: "a.jpg, ,b.jpg" yields two URLs, a.jpg and
			// b.jpg.
			for (String url : images.split(",")) {
				if (url.trim().length() > 0) {
					urls.add(url.trim());
				}
			}
		}
		initIndicator(indicatorHost);
	}

	private void initIndicator(RelativeLayout host) {
		// Looked up by id, so the group an earlier adapter added to the same host is taken out.
		View old = host.findViewById(R.id.indicator);
		if (old != null) {
			host.removeView(old);
		}
		indicator = new RadioGroup(mContext);
		// The id lets the next adapter on this host find and remove this group.
		indicator.setId(R.id.indicator);
		indicator.setOrientation(RadioGroup.HORIZONTAL);
		// Dots are 8dp; at density 3 that is 24 px, with 12 px margins.
		int dot = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.size(); i++) {
			RadioButton button = new RadioButton(mContext);
			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.banner_dian);
			button.setClickable(false);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dot, dot);
			params.setMargins(dot / 2, 0, dot / 2, 0);
			indicator.addView(button, params);
		}
		// There is no child to check when there are no URLs.
		if (urls.size() > 0) {
			((RadioButton) indicator.getChildAt(0)).setChecked(true);
		}
		// Centred along the bottom edge, one dot's size above it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.bottomMargin = dot;
		host.addView(indicator, params);
	}

	public RadioGroup getIndicator() {
		return indicator;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// common_default_image is passed as the fallback drawable for this page.
		new DisplayImageUtil(mContext).displayImage(urls.get(position), imageView,
				R.drawable.common_default_image);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
