/*
 * Shows one square image per list entry; the list strings only decide how many cells appear, since
 * every cell loads the same fixed picture address and ignores its position. The image size is
 * worked out once per inflated cell, and recycled cells reuse it through the ViewHolder kept in
 * the view tag.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldeno.two.Utility;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;

import java.util.List;

public class MarketTreasureSourceAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> lisBean;
	private LayoutInflater inflater;

	public MarketTreasureSourceAdapter(List<String> list, Activity activity) {
		this.lisBean = list;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return lisBean != null ? lisBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lisBean != null ? lisBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder vh = null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_treasoure_source, null);
			vh = new ViewHolder();
			vh.igSource = (ImageView) v.findViewById(R.id.igSource);

			// Sized only on inflation; a recycled cell keeps the layout params already set on its
			// image view.
			int size = Utility.getItemWidth(activity, -1, -1, 1);
			ViewGroup.LayoutParams param = vh.igSource.getLayoutParams();
			param.height = size;
			param.width = size;

			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		// A new ImageUtility is built and the picture requested again on every bind, recycled
		// cells included.
		ImageUtility iu = new ImageUtility(activity);
		String pic = "http://pic1.ooopic.com/uploadfilepic/sheji/2009-10-13/OOOPIC_sampleuser_20091013352f72c70329b3d0.jpg";
		iu.showImage(pic, vh.igSource, R.drawable.ic_launcher);

		return v;
	}

	class ViewHolder {
		ImageView igSource;
	}

}
