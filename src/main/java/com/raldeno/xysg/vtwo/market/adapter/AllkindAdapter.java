/*
 * Shows each shop tag of a list as a single name row in the shop's category popup, reusing a
 * recycled row when the list view offers one.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.bean.MallShopTag;

import java.util.ArrayList;

/**
 * 店铺商品分类弹窗列表
 */
public class AllkindAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MallShopTag> list;

	public AllkindAdapter(Context context, ArrayList<MallShopTag> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated without a parent, so the layout params of the row's root view are not
			// applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_market_name, null);
		}
		((TextView) view.findViewById(R.id.txt_name)).setText(list.get(position).getName());
		return view;
	}
}
