/*
 * Fills one row per receiver address with name, phone, full address and a default tag, and opens
 * the address editor for that row's address from its "编辑" link.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.activity.MarketMineAddressEditActivity;
import com.raldeno.xysg.vtwo.market.bean.MallReceiver;

import java.util.List;

/**
 * 收货地址列表：收件人、电话、地址、默认标记，"编辑" opens the address in the editor.
 */
public class MarketMineAddressListAdapter extends BaseAdapter {

	private Context context;
	private List<MallReceiver> list;

	public MarketMineAddressListAdapter(Context context, List<MallReceiver> list) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_market_mine_address, null);
		}
		final MallReceiver addr = list.get(position);
		((TextView) view.findViewById(R.id.txt_name)).setText(addr.getName());
		((TextView) view.findViewById(R.id.txt_phone)).setText(addr.getPhone());
		((TextView) view.findViewById(R.id.txt_addr)).setText(addr.getDetailAddress());
		// Only an isDefault of exactly 1 shows the tag; it is hidden otherwise, since a recycled
		// row may still be showing it.
		view.findViewById(R.id.txt_default).setVisibility(
				addr.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
		// The listener is set again on every bind and captures this position's address, so a
		// recycled row opens the address it shows now.
		view.findViewById(R.id.txt_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MarketMineAddressEditActivity.class);
				intent.putExtra("title", "编辑地址");
				intent.putExtra("showDel", true);
				// The address goes into the Intent as an extra, so MallReceiver must be
				// Serializable or Parcelable for this putExtra to compile.
				intent.putExtra("addr", addr);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
