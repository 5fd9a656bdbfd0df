/*
 * Records opened screens as weak references in one static list, so a screen can still be
 * reclaimed. Each add first drops entries whose screen is gone or finishing, then appends.
 */
package com.raldeno.two;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the mall screens that have been opened, without holding them alive.
 */
public class RaldenoActivityManager {

	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static synchronized void add(Activity activity) {
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}
}
