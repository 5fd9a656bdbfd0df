/*
 * Static wrapper over Android shared preferences, where every read and write opens the private
 * preferences file named by the shared static fields, using the stored activity. Callers must set
 * both the activity and the file name before any accessor runs. Writes use apply, so they are
 * queued asynchronously instead of committed synchronously. Reads return a fixed default when a
 * key is absent.
 */
package com.raldeno.xysg.common.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class PreferencesUtil {
	/**
	 * Until setActivity is called this is null, and every accessor then throws a
	 * NullPointerException.
	 */
	public static Activity activity;
	/**
	 * All accessors share this name, so changing it sends every later call to a different
	 * preferences file.
	 */
	public static String fileName;
	
	public static void setActivity(Activity contextActivity){
		activity = contextActivity;
	}
	
	public static void setFileName(String fName){
		fileName = fName;
	}
	
	public static void setPreferencesField(String fieldName, boolean fieldValue){
		SharedPreferences.Editor editor = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).edit().putBoolean(fieldName, fieldValue);
		editor.apply();
	}
	
	public static void setPreferencesField(String fieldName, String fieldValue){
		SharedPreferences.Editor editor = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).edit().putString(fieldName, fieldValue);
		editor.apply();
	}
	
	/**
	 * The Float is unboxed for putFloat, so passing null throws a NullPointerException.
	 */
	public static void setPreferencesField(String fieldName, Float fieldValue){
		SharedPreferences.Editor editor = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).edit().putFloat(fieldName, fieldValue);
		editor.apply();
	}
	
	public static void setPreferencesField(String fieldName, int fieldValue){
		SharedPreferences.Editor editor = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).edit().putInt(fieldName, fieldValue);
		editor.apply();
	}
	
	/**
	 * The Long is unboxed for putLong, so passing null throws a NullPointerException.
	 */
	public static void setPreferencesField(String fieldName, Long fieldValue){
		SharedPreferences.Editor editor = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).edit().putLong(fieldName, fieldValue);
		editor.apply();
	}
	
	public static String getPreferencesAsString(String fieldName){
		String value = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).getString(fieldName, "");
		return value;
	}
	
	public static boolean getPreferencesAsBoolean(String fieldName){
		// An absent key reads as false.
		boolean value = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).getBoolean(fieldName, false);
		return value;
	}
	
	public static float getPreferencesAsFloat(String fieldName){
		// An absent key reads as -1.0, the same as a stored -1.0; the int and long readers
		// likewise default to -1.
		float value = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).getFloat(fieldName, (float) -1.0);
		return value;
	}
	
	public static int getPreferencesAsInt(String fieldName){
		int value = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).getInt(fieldName, -1);
		return value;
	}
	
	public static long getPreferencesAsLong(String fieldName){
		long value = activity.getSharedPreferences(fileName, Activity.MODE_PRIVATE).getLong(fieldName, -1);
		return value;
	}
}
