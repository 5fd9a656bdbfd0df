// Replacement for the app framework's helper, written from this app's calls.
package com.hemaapp.hm_FrameWork;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本号、时间显示
 */
public class HemaUtil {

	/** 应用的版本名；取不到时为空串 */
	public static String getAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 服务器时间（yyyy-MM-dd HH:mm:ss）的显示形式：今天的为“今天 HH:mm”，今年的为“MM-dd HH:mm”，
	 * 更早的为“yyyy-MM-dd”；无法解析时原样返回
	 */
	public static String transTime(String time) {
		if (time == null)
			return null;
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR))
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
			return "今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
