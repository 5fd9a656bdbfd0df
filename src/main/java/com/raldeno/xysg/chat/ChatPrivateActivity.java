/*
 * Private chat screen: reads the other party's client id, nickname and avatar from the intent, and
 * labels each message. When canClick is set, tapping the title avatar opens that person's detail
 * page.
 */
package com.raldeno.xysg.chat;

import org.jivesoftware.smack.packet.Message;

import android.content.Intent;
import android.view.View;

import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

/**
 * 私聊：与to_client_id的会话记录和新消息，输入框和发送按钮。canClick为true时点标题栏头像看对方主页
 */
public class ChatPrivateActivity extends ChatActivity {
	private boolean canClick;

	public ChatPrivateActivity() {
		super(false);
	}

	/** 自己发的显示为“我：内容”，对方的为“昵称：内容” */
	@Override
	protected String line(Message message) {
		String who;
		// Any message not sent from the other party's id is shown as one's own; for the other
		// party's messages the intent nickname takes precedence over the dxclientname property.
		if (!id.equals(message.getFrom()))
			who = "我";
		else if (!isNull(name))
			who = name;
		else
			who = (String) message.getProperty("dxclientname");
		return who + "：" + message.getBody();
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("to_client_id");
		name = mIntent.getStringExtra("to_nickname");
		avatar = mIntent.getStringExtra("to_avatar");
		canClick = mIntent.getBooleanExtra("canClick", false);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Without canClick the avatar gets no listener, so tapping it does nothing.
		if (canClick) {
			avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ActivityPersonalDetail.class);
					intent.putExtra("id", id);
					intent.putExtra("avatar", avatar);
					intent.putExtra("keytype", "6");
					startActivity(intent);
				}
			});
		}
	}
}
