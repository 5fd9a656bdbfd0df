/*
 * Reads screen width and height in pixels from the display metrics of the context's resources.
 */
package com.raldeno.xysg;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class WindowSizeUtil {

	public static int getWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getHeight(Context context) {
		return metrics(context).heightPixels;
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
