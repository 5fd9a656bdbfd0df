package com.raldeno.xysg.vtwowheel;

import android.content.Context;

import com.raldeno.xysg.vtwomodel.CityData;

import java.util.List;

/**
 * Wheel adapter showing the names of a list of cities
 * 
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	// items
	private List<CityData> items;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, List<CityData> items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Any index outside [0, size) gives null. For example, index 5 in a list of 5 cities.
		if (index >= 0 && index < items.size()) {
			CharSequence s = items.get(index).getName();
			if (s instanceof CharSequence) {
				return (CharSequence) s;
			}
			return s.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// items must not be null, because both methods call size() on it directly.
		return items.size();
	}
}
