// Replacement for the app framework's list adapter base, written from this app's calls.
package com.hemaapp.hm_FrameWork;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表适配器基类；列表为空时子类可用getEmptyView显示一行提示文字
 */
public abstract class HemaAdapter extends BaseAdapter {
	protected Context mContext;
	private String emptyString = "列表为空";
	private TextView emptyView;

	public HemaAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 显示提示文字的空行，铺满parent（不带holder标签）
	 */
	public View getEmptyView(ViewGroup parent) {
		TextView view = new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setText(emptyString);
		int height = parent.getHeight() > 0 ? parent.getHeight()
				: AbsListView.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
		emptyView = view;
		return view;
	}

	/** 设置空行的文字，已显示的空行也随之更新 */
	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
		if (emptyView != null)
			emptyView.setText(emptyString);
	}

	public boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	public void log_w(String msg) {
		Log.w(getClass().getSimpleName(), String.valueOf(msg));
	}
}
