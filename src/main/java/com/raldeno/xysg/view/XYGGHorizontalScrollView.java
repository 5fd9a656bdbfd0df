package com.raldeno.xysg.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动条: shows every view of its adapter in one row that scrolls sideways (the member
 * avatars of a post). The row is built again when the adapter's data changes.
 */
public class XYGGHorizontalScrollView extends HorizontalScrollView {
	private Adapter adapter;
	private ViewGroup row;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public XYGGHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		if (row == null) {
			// A row given in the layout is used; otherwise one is made.
			if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
				row = (ViewGroup) getChildAt(0);
			} else {
				LinearLayout layout = new LinearLayout(getContext());
				layout.setOrientation(LinearLayout.HORIZONTAL);
				addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));
				row = layout;
			}
		}
		row.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
