/*
 * Shows category entries in a grid, each cell holding the entry's image and name. The cell image
 * size comes from Utility.getItemWidth at inflation. Reused cells keep that size and only get a
 * new name and image.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.common.util.Utility;
import com.raldeno.xysg.vtwo.market.bean.SysEnumSet;

import java.util.List;

/**
 * 市场--分类Grid
 * 
 */
public class MarketGridClassAdapter extends BaseAdapter {
	private List<SysEnumSet> list;
	private Activity activity;
	private LayoutInflater inflater;
	ImageUtility imageUtility;
	public MarketGridClassAdapter(List<SysEnumSet> list, Activity activity) {
		this.list = list;
		this.activity = activity;
		inflater=LayoutInflater.from(activity);
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder vh = null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_market_class, null);
			vh = new ViewHolder();
			vh.igPic = (ImageView) v.findViewById(R.id.igPic);
			vh.vDesc = (TextView) v.findViewById(R.id.vDesc);
			// The size is computed for each new cell from two dimension resources and the count 3.
			// The image becomes a square of size - 80 px, so a size of 300 gives 220.
			int size= Utility.getItemWidth(activity, R.dimen.common_margin_small, R.dimen.market_item_width, 3);
			//动态修改图片尺寸
			ViewGroup.LayoutParams param=vh.igPic.getLayoutParams();
			param.height=size-80; 
			param.width=size-80; 
			
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// Name and image are set on every call, so a reused cell never keeps the previous entry's
		// picture or name.
		vh.vDesc.setText(list.get(position).getName());
		imageUtility.showImage(list.get(position).getImgUrl(), vh.igPic);
		return v;
	}

	class ViewHolder {
		ImageView igPic;
		TextView vDesc;
	}
}
