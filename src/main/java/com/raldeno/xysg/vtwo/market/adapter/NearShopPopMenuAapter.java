/*
 * Adapts a list of enum entries to pop-menu rows that show each entry's name. At most one selected
 * row is highlighted with a different background and white text; every other row gets the normal
 * background and black text.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.bean.SysEnumSet;

import java.util.List;

public class NearShopPopMenuAapter extends BaseAdapter{

	private Context con;
	private LayoutInflater inflater;
	private List<SysEnumSet> list;
	/**
	 * Index of the highlighted row; -1 matches no position, so no row is highlighted.
	 */
	private int colorclickTemp = -1;
	public NearShopPopMenuAapter(Context con, List<SysEnumSet> list) {
		this.con = con;
		this.list = list;
		inflater = LayoutInflater.from(this.con);
	}
	
	/**
	 * Only records the index; the highlight appears the next time rows are bound, so the caller
	 * must refresh the list, for example with notifyDataSetChanged.
	 */
	public void setSelection(int position){
		colorclickTemp = position;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for any.
		return list != null ? list.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pomenu_color_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.popmenu_color_item_layout = (LinearLayout) convertView.findViewById(R.id.popmenu_color_item_layout);
			holder.colorTxt = (TextView) convertView.findViewById(R.id.dwdh_textView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.colorTxt.setText(list.get(position).getName());

		// Both branches set the background and the text color, because a recycled row may still
		// carry the previous highlight.
		if(colorclickTemp==position){
			holder.popmenu_color_item_layout.setBackgroundResource(R.drawable.lff_yuanjiaojuxingkuang);
			holder.colorTxt.setTextColor(Color.argb(255, 255, 255, 255));
		}else{
			holder.popmenu_color_item_layout.setBackgroundResource(R.drawable.lff_yuanjiaojuxingkuang_normal);
			holder.colorTxt.setTextColor(Color.argb(255, 0, 0, 0));
		}
		return convertView;
	}
	private final class ViewHolder {
		private TextView colorTxt;
		private LinearLayout popmenu_color_item_layout;
	}
}
