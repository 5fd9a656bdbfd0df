package com.raldeno.two;

import android.content.Context;

/**
 * 屏幕尺寸: the same as {@link com.raldeno.xysg.WindowSizeUtil}, for the callers of this package.
 */
public class WindowSizeUtil {

	/** The screen width in px. */
	public static int getWidth(Context context) {
		return com.raldeno.xysg.WindowSizeUtil.getWidth(context);
	}
}
