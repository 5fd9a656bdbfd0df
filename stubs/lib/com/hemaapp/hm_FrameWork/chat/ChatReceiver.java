// Replacement for the app framework's chat message receiver, written from this app's calls.
package com.hemaapp.hm_FrameWork.chat;

import org.jivesoftware.smack.packet.Message;

/**
 * 新消息的接收：不在当前打开的会话里的新消息交给应用（主线程）
 */
public class ChatReceiver {
	private static OnNewMessageListener onNewMessageListener;

	public static void setOnNewMessageListener(OnNewMessageListener listener) {
		onNewMessageListener = listener;
	}

	static OnNewMessageListener getOnNewMessageListener() {
		return onNewMessageListener;
	}

	/**
	 * 新消息监听；消息的body为内容，属性"dxclientname"为发送者昵称
	 */
	public interface OnNewMessageListener {
		void notice(Message message);
	}
}
