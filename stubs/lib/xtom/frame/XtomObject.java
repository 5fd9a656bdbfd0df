// Replacement for the app framework's base object, written from this app's calls.
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

/**
 * 数据模型等的基类：JSON取值、判空、日志
 */
public class XtomObject {

	/**
	 * 取字符串值；键不存在或为JSON null时返回null
	 */
	protected String get(JSONObject json, String key) throws JSONException {
		if (json.isNull(key))
			return null;
		return json.getString(key);
	}

	/**
	 * 取整数值；键不存在或为JSON null时返回0
	 */
	protected int getInt(JSONObject json, String key) throws JSONException {
		if (json.isNull(key))
			return 0;
		return json.getInt(key);
	}

	/** null或空串 */
	public boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	public void log_i(String msg) {
		Log.i(getLogTag(), String.valueOf(msg));
	}

	public void log_d(String msg) {
		Log.d(getLogTag(), String.valueOf(msg));
	}

	private String getLogTag() {
		return getClass().getSimpleName();
	}
}
