/*
 * Shows one row per goods that failed when an order was submitted, with its goods name and the
 * message explaining why, reusing recycled rows when the list view offers one.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.bean.OrderItemSaveResult;

import java.util.List;

/**
 * 提交订单失败的商品：商品名称和失败原因
 */
public class MarketOrderErrAdapter extends BaseAdapter {

	private Context context;
	private List<OrderItemSaveResult> list;

	public MarketOrderErrAdapter(Context context, List<OrderItemSaveResult> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_market_order_err, null);
		}
		((TextView) view.findViewById(R.id.txt_name)).setText(list.get(position).getGoodsName());
		((TextView) view.findViewById(R.id.txt_msg)).setText(list.get(position).getMsg());
		return view;
	}
}
