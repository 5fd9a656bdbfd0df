package com.raldeno.xysg;

import android.content.Context;

import com.hemaapp.hm_FrameWork.HemaUtil;

import xtom.frame.XtomActivityManager;

/**
 * 工具类
 */
public class XYGGUtil {

	/** dp to px, rounded: 30 dp at density 3 gives 90. */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/** The display form of a server time (yyyy-MM-dd HH:mm:ss), as the framework gives it. */
	public static String TransTime(String regdate) {
		return HemaUtil.transTime(regdate);
	}

	/** Leaves the app: every open screen is closed. */
	public static void exit(Context context) {
		XtomActivityManager.finishAll();
	}
}
