package com.raldeno.xysg.vtwowheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeno.xysg.R;

import java.util.ArrayList;

/**
 * Wheel adapter whose items show a text: each item is either a plain centred TextView or a view
 * inflated from a layout, in which the TextView with the item text id (or the root, when that id
 * is 0) gets the text of {@link #getItemText(int)}.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** Text size of the plain items, in sp. */
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private LayoutInflater inflater;
	private int itemResource;
	private int itemTextResource;
	private int textSize = DEFAULT_TEXT_SIZE;
	private ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	/** Items are plain TextViews. */
	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	/**
	 * @param itemResource the item layout, or 0 for plain TextViews
	 * @param itemTextResource the id of the item's TextView, or 0 when the item is the TextView
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** The text size of the plain items, in sp; an item layout keeps its own. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The text of the item at index. */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView != null ? cachedView : newItemView(parent);
		TextView text = itemTextResource == 0
				? (view instanceof TextView ? (TextView) view : null)
				: (TextView) view.findViewById(itemTextResource);
		if (text != null) {
			CharSequence s = getItemText(index);
			text.setText(s == null ? "" : s);
		}
		return view;
	}

	private View newItemView(ViewGroup parent) {
		if (itemResource != 0) {
			return inflater.inflate(itemResource, parent, false);
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setTextColor(context.getResources().getColor(R.color.common_wheel_text));
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		return view;
	}

	/** No empty items: the wheel leaves the rows before the first and after the last blank. */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
