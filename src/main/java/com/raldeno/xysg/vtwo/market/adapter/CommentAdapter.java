/*
 * Generic adapter over a list of items and one row layout: getView gets a recycled or new row from
 * ViewHolder and hands it with the item and position to putData, which subclasses implement to
 * fill the row.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout; subclasses fill each row in putData.
 */
public abstract class CommentAdapter<T> extends BaseAdapter {

	private List<T> mDatas;
	private int mLayoutId;

	public CommentAdapter(List<T> datas, int layoutId) {
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewHolder.get reuses the holder stored in the recycled row's tag, or inflates a new row
		// when there is none.
		ViewHolder holder = ViewHolder.get(convertView, parent, mLayoutId);
		putData(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void putData(ViewHolder holder, T item, int position);
}
