/*
 * Acts only on the push service's bind broadcast: it stores the returned user and channel ids
 * through PushUtils, then rebroadcasts the user id as com.raldeno.push.userId.
 */
package com.raldeno.xysg.push;

import com.baidu.android.pushservice.PushManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送服务的绑定回复：保存user id和channel id，并广播com.raldeno.push.userId让首页保存设备
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_BIND.equals(intent.getAction())) {
			String userId = intent.getStringExtra("user_id");
			// The ids are saved first, so a receiver of the rebroadcast can already read them back
			// from PushUtils.
			PushUtils.saveIds(context, userId, intent.getStringExtra("channel_id"));
			context.sendBroadcast(new Intent("com.raldeno.push.userId").putExtra("userId", userId));
		}
	}
}
