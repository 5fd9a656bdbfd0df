// Plain stand-in for the sharing SDK's entry point, written from this app's calls: it starts and stops nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
