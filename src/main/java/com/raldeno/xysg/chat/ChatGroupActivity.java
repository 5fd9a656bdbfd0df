/*
 * Group chat screen: reads the topic id, name and avatar from the intent and labels each message
 * by its sender.
 */
package com.raldeno.xysg.chat;

import org.jivesoftware.smack.packet.Message;

import com.hemaapp.hm_FrameWork.chat.ChatConfig;

/**
 * 群聊：群topic_id的会话记录和新消息，输入框和发送按钮；发出的消息送到群里每个成员
 */
public class ChatGroupActivity extends ChatActivity {

	public ChatGroupActivity() {
		super(true);
	}

	/** 自己发的显示为“我：内容”，别人的为“昵称：内容” */
	@Override
	protected String line(Message message) {
		// A message counts as one's own only when LOGIN_CID is set and equals the sender;
		// otherwise the label comes from the dxclientname property.
		String who = ChatConfig.LOGIN_CID != null
				&& ChatConfig.LOGIN_CID.equals(message.getFrom()) ? "我"
				: (String) message.getProperty("dxclientname");
		return who + "：" + message.getBody();
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("topic_id");
		name = mIntent.getStringExtra("topic_name");
		avatar = mIntent.getStringExtra("topic_avator");
	}
}
