// Plain stand-in for the push service's manager, written from this app's calls: it starts no push service.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push service not started (stand-in), loginType=" + loginType);
	}
}
