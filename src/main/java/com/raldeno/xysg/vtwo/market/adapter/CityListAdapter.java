/*
 * Shows each district of a list as a single name row, used for picking a province, city or county;
 * rows are reused when the list view offers one.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.bean.SysCascadeDistrict;

import java.util.List;

/**
 * 省/市/区县选择列表
 */
public class CityListAdapter extends BaseAdapter {

	private Context context;
	private List<SysCascadeDistrict> list;

	public CityListAdapter(Context context, List<SysCascadeDistrict> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must not be null; the owner changes what is shown by
		// editing it and notifying the adapter.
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_market_name, null);
		}
		((TextView) view.findViewById(R.id.txt_name)).setText(list.get(position).getName());
		return view;
	}
}
