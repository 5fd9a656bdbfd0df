// Replacement for the app framework's chat connection listener, written from this app's calls.
package com.hemaapp.hm_FrameWork.chat;

/**
 * 聊天连接的状态监听：帐号在别处登录时通知应用（主线程）
 */
public class ChatConnectionListener {
	private static OnOtherLoginListener onOtherLoginListener;

	public static void setOnOtherLoginListener(OnOtherLoginListener listener) {
		onOtherLoginListener = listener;
	}

	static OnOtherLoginListener getOnOtherLoginListener() {
		return onOtherLoginListener;
	}

	/**
	 * 帐号在别处登录
	 */
	public interface OnOtherLoginListener {
		/** 本连接已被新的登录顶替 */
		void onRelogin();

		/** 用户放弃重新登录 */
		void onCancel();
	}
}
