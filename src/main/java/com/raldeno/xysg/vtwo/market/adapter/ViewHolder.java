package com.raldeno.xysg.vtwo.market.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of CommentAdapter: inflates the row once and keeps the views looked up in it.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * The holder of a recycled row, or a new row.
	 */
	static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	/**
	 * Sets the listener and tags the view with the row's position.
	 */
	public void setOnClickListenerWidthTag(int viewId, View.OnClickListener listener, int tag) {
		View view = getView(viewId);
		view.setTag(tag);
		view.setOnClickListener(listener);
	}
}
