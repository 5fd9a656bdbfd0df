package com.raldeno.xysg.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送相关: the push service's ids for this device, the unread flags that new pushes raise
 * (type "1" replies, "2" notices, "3" posts), and the manifest's meta-data.
 */
public class PushUtils {
	private static final String PREFS = "push";
	private static final String KEY_UID = "user_id";
	private static final String KEY_CHANNEL = "channel_id";
	private static final String KEY_UNREAD = "unread_";

	/** The application meta-data value under name (e.g. the push "api_key"); null if absent. */
	public static String getMetaValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null || meta.get(name) == null) {
				return null;
			}
			return meta.get(name).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The push service's user id for this device, as its bind reply stored it; null before. */
	public static String getuid(Context context) {
		return prefs(context).getString(KEY_UID, null);
	}

	/** The push service's channel id for this device, as its bind reply stored it; null before. */
	public static String getChanneid(Context context) {
		return prefs(context).getString(KEY_CHANNEL, null);
	}

	/** Stores the ids that the push service's bind reply gives this device. */
	public static void saveIds(Context context, String uid, String channelId) {
		prefs(context).edit().putString(KEY_UID, uid).putString(KEY_CHANNEL, channelId).apply();
	}

	/** Whether messages of the type are unread; false until a push says otherwise. */
	public static boolean getmsgreadflag(Context context, String type) {
		return prefs(context).getBoolean(KEY_UNREAD + type, false);
	}

	/** Records whether messages of the type are unread; the lists pass false once shown. */
	public static void savemsgreadflag(Context context, boolean unread, String type) {
		prefs(context).edit().putBoolean(KEY_UNREAD + type, unread).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
