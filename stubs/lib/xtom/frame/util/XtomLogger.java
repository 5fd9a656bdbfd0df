// Replacement for the app framework's logger, written from this app's calls.
package xtom.frame.util;

import android.util.Log;

/**
 * 日志
 */
public class XtomLogger {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
