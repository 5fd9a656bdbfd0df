/*
 * Adapts a list of goods stock entries to pop-menu rows that show each entry's spec text, using
 * the same row layout and single-row highlight as the shop pop menu. The adapter can be built from
 * stock entries or from bare spec names. setSelection picks the highlighted index, and getView
 * applies the selected or normal background and text color on each bind.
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
import com.raldeno.xysg.vtwo.market.bean.MallGoodsStock;

import java.util.List;

public class ToShoppingCartPopMenuAdapter extends BaseAdapter {

	private Context con;
	private LayoutInflater inflater;
	private List<MallGoodsStock> list;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelection is called.
	 */
	private int colorclickTemp = -1;

	public ToShoppingCartPopMenuAdapter(Context con, List<MallGoodsStock> list) {
		this.con = con;
		this.list = list;
		inflater = LayoutInflater.from(this.con);
	}

	/**
	 * One entry per spec name, for the prototype pop menu that only knows the names.
	 */
	public ToShoppingCartPopMenuAdapter(Context con, String[] specs) {
		// Delegating with a new empty list sets the list and inflater fields first, so the loop
		// can append to that list; each entry it creates has only its spec set.
		this(con, new java.util.ArrayList<MallGoodsStock>());
		for (String spec : specs) {
			MallGoodsStock stock = new MallGoodsStock();
			stock.setSpec(spec);
			list.add(stock);
		}
	}

	/**
	 * Takes effect at the next bind; the list must be refreshed for the highlight to show.
	 */
	public void setSelection(int position) {
		colorclickTemp = position;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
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
			holder.popmenu_color_item_layout = (LinearLayout) convertView
					.findViewById(R.id.popmenu_color_item_layout);
			holder.colorTxt = (TextView) convertView
					.findViewById(R.id.dwdh_textView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.colorTxt.setText(list.get(position).getSpec());

		// Both branches reset the background and the text color, because recycled rows keep their
		// previous look.
		if (colorclickTemp == position) {
			holder.popmenu_color_item_layout
					.setBackgroundResource(R.drawable.lff_yuanjiaojuxingkuang);
			holder.colorTxt.setTextColor(Color.argb(255, 255, 255, 255));
		} else {
			holder.popmenu_color_item_layout
					.setBackgroundResource(R.drawable.lff_yuanjiaojuxingkuang_normal);
			holder.colorTxt.setTextColor(Color.argb(255, 0, 0, 0));
		}

		return convertView;
	}

	private final class ViewHolder {
		private TextView colorTxt;
		private LinearLayout popmenu_color_item_layout;
	}
}
