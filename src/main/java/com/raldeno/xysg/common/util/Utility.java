package com.raldeno.xysg.common.util;

import android.content.Context;

/**
 * 网格尺寸: the same as {@link com.raldeno.two.Utility}, for the callers of this package.
 */
public class Utility {

	/** See {@link com.raldeno.two.Utility#getItemWidth(Context, int, int, int)}. */
	public static int getItemWidth(Context context, int marginDimen, int gapDimen, int columns) {
		return com.raldeno.two.Utility.getItemWidth(context, marginDimen, gapDimen, columns);
	}
}
