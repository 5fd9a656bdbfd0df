// Plain stand-in for the push service's manager, written from this app's calls: it starts no push service;
// like the service, it answers startWork with a bind reply broadcast to the app, carrying this device's ids.
package com.baidu.android.pushservice;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	/** The bind reply's action; its extras are user_id and channel_id. */
	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";

	/** Binds this device: its ids are made from the app's package and the api key. */
	public static void startWork(Context context, int loginType, String apiKey) {
		UUID ids = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + apiKey).getBytes());
		context.sendBroadcast(new Intent(ACTION_BIND).setPackage(context.getPackageName())
				.putExtra("user_id", Long.toString(ids.getMostSignificantBits() & Long.MAX_VALUE))
				.putExtra("channel_id", Long.toString(ids.getLeastSignificantBits() & Long.MAX_VALUE)));
	}
}
