/*
 * Fills one row per shop with its logo and name for the shop search and nearby shop lists; the
 * logo is loaded through an ImageUtility built with a fixed drawable, and rows are reused when the
 * list view offers one.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.bean.MallShop;

import java.util.List;

/**
 * 店铺列表（搜索店铺、附近商家）：店铺图标和名称。getItemId is the index into the list.
 */
public class MarketShopListAdapter extends BaseAdapter {

	private Context context;
	private List<MallShop> list;
	ImageUtility imageUtility;

	public MarketShopListAdapter(Context context, List<MallShop> list) {
		this.context = context;
		this.list = list;
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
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
			view = LayoutInflater.from(context).inflate(R.layout.item_market_shop, null);
		}
		// The view lookups run on every bind because no holder is kept in the row's tag.
		imageUtility.showImage(list.get(position).getLogoUrl(),
				(ImageView) view.findViewById(R.id.img_logo));
		((TextView) view.findViewById(R.id.txt_name)).setText(list.get(position).getName());
		return view;
	}
}
