// Replacement for the app framework's screen size helper, written from this app's calls.
package xtom.frame.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class XtomWindowSize {

	/** 屏幕宽度（像素） */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
