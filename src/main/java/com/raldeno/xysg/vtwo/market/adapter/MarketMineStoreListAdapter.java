/*
 * Fills one row per favourite entry with the shop logo and name, and in delete mode adds a
 * checkbox whose state is written to the entry's checked field. setDelStatus turns delete mode on
 * and redraws; the owner can then read which entries are checked from the same list it handed in.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;

import java.util.List;

/**
 * 市场--收藏店铺Adapter. The rows are favourite entries (shopName, logoUrl); getItemId is the index
 * into the list.
 */
public class MarketMineStoreListAdapter extends BaseAdapter {

	private Context context;
	private List<MallGoods> list;
	ImageUtility imageUtility;
	/**
	 * False until setDelStatus is called; no shown code sets it back.
	 */
	private boolean isDel;

	public MarketMineStoreListAdapter(Context context, List<MallGoods> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_market_mine_store, null);
		}
		imageUtility.showImage(list.get(position).getLogoUrl(),
				(ImageView) view.findViewById(R.id.img_logo));
		((TextView) view.findViewById(R.id.txt_name)).setText(list.get(position).getShopName());
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.market_cb);
		if (isDel) {
			checkBox.setVisibility(View.VISIBLE);
			// The listener reads the row from the tag, so a recycled row writes to the item it
			// shows now.
			checkBox.setTag(position);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					list.get((Integer) buttonView.getTag()).setChecked(isChecked);
				}
			});
			// The tag and the new listener are set before the box is checked, so the change fired
			// here writes the item's own value back to that item and not to the previous row's
			// item.
			checkBox.setChecked(list.get(position).isChecked());
		} else {
			// In normal mode the box is only hidden; its stored checked states remain in the list.
			checkBox.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 设置删除状态
	 */
	public void setDelStatus() {
		isDel = true;
		notifyDataSetChanged();
	}
}
