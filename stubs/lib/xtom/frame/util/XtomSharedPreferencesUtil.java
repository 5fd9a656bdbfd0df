// Replacement for the app framework's shared preferences helper, written from this app's calls.
package xtom.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以字符串保存、读取键值（应用私有的一个SharedPreferences文件）
 */
public class XtomSharedPreferencesUtil {
	private static final String NAME = "xtom_preferences";

	/** 键不存在时返回null */
	public static String get(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
