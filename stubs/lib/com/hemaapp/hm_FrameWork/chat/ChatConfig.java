// Replacement for the app framework's chat settings, written from this app's calls.
package com.hemaapp.hm_FrameWork.chat;

/**
 * 聊天服务的配置，须在HemaChat.init()之前填好
 */
public class ChatConfig {
	/** 聊天服务器地址 */
	public static String SERVER_IP;
	/** 聊天服务器端口 */
	public static int SERVER_PORT;
	/** 登录id（用户id） */
	public static String LOGIN_CID;
	/** 登录密码 */
	public static String LOGIN_PWD;
	/** 新消息提示音（raw资源id），0为不响 */
	public static int noticeringid;
}
