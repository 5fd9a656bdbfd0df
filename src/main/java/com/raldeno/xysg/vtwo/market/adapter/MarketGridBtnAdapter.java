/*
 * Backs a grid whose cells show one list string and a checkbox, with each checkbox's checked state
 * and visibility read from per-position maps that the constructor fills once. Cells are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.two.Utility;
import com.raldeno.xysg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarketGridBtnAdapter extends BaseAdapter {
	private List<String> lisBean;
	private Context activity;

	/**
	 * Values go to setVisibility: 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden checkbox
	 * still takes up its space in the cell.
	 */
	public HashMap<Integer, Integer> visiblecheck;
	private HashMap<Integer, View> mView;
	private CheckBox checkBox;
	/**
	 * Holds entries only for the positions counted at construction, and getView unboxes the entry
	 * for each position it binds, so the list must not grow afterwards.
	 */
	private HashMap<Integer, Boolean> ischeck;

	public MarketGridBtnAdapter(List<String> lisBean, Activity activity,
			Boolean delebutton) {
		this.lisBean = lisBean;
		this.activity = activity;
		this.delebutton = delebutton;
		visiblecheck = new HashMap<Integer, Integer>();
		ischeck = new HashMap<Integer, Boolean>();
		mView = new HashMap<Integer, View>();
		// delebutton is unboxed here, so it must not be null; the field initializers have already
		// run by now, which is why selectid exists to be cleared.
		if (delebutton) {
			selectid.clear();
			for (int i = 0; i < getCount(); i++) {
				ischeck.put(i, false);
				visiblecheck.put(i, 0);
			}
		} else {
			for (int i = 0; i < getCount(); i++) {
				ischeck.put(i, false);
				visiblecheck.put(i, 4);
			}
		}
	}

	public int getCount() {
		return lisBean != null ? lisBean.size() : 0;
	}

	public Object getItem(int position) {
		return lisBean != null ? lisBean.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	ViewHolder holder;
	private Boolean delebutton = false;
	private List<String> array = new ArrayList<String>();
	private List<String> selectid = new ArrayList<String>();

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.market_mine_grid_btn_item, null);
			holder.igPic = (ImageView) convertView
					.findViewById(R.id.market_mine_grid_igPic);
			holder.vMoney = (TextView) convertView
					.findViewById(R.id.market_mine_grid_vMoney);
			holder.vDesc = (TextView) convertView
					.findViewById(R.id.market_mine_grid_vDesc);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.market_mine_grid_Check);

			// The picture is made square only when a cell is inflated, and a recycled cell keeps
			// the size already set on its image view.
			int size = Utility.getItemWidth(activity, R.dimen.common_margin,
					R.dimen.market_item_width, 2);
			ViewGroup.LayoutParams param = holder.igPic.getLayoutParams();
			param.height = size;
			param.width = size;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.vDesc.setText(lisBean.get(position));
		holder.checkBox.setChecked(ischeck.get(position));
		holder.checkBox.setVisibility(visiblecheck.get(position));
		if (delebutton) {
			if (checkBox.isChecked() == true) {
				checkBox.setChecked(false);
				selectid.remove(array.get(position));
			} else {
				checkBox.setChecked(true);
				selectid.add(array.get(position));
			}

			mView.put(position, convertView);
		}

		return convertView;
	}

	/**
	 * Returns the adapter's own list rather than a copy, so callers see later changes and any edit
	 * they make changes the adapter's list.
	 */
	public List getDeleteIds() {
		return selectid;
	}

	class ViewHolder {
		ImageView igPic;
		TextView vMoney;
		TextView vDesc;
		CheckBox checkBox;
	}

}
