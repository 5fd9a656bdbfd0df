// Replacement for the app framework's activity registry, written from this app's calls.
package xtom.frame;

import java.util.ArrayList;

import android.app.Activity;

/**
 * 记录框架内打开的Activity（基类在onCreate中加入、onDestroy中移除），可一次全部关闭
 */
public class XtomActivityManager {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** 最后打开的Activity（即在前面的那个），没有时为null */
	public static Activity getLastActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** 关闭所有已打开的Activity；之后仍可启动新的Activity */
	public static void finishAll() {
		ArrayList<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open)
			if (!activity.isFinishing())
				activity.finish();
	}
}
