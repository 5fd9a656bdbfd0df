// Replacement for the app framework's toast helper, written from this app's calls.
package xtom.frame.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示短、长提示
 */
public class XtomToastUtil {

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
