// Test helper beside the chat client replacement: fills ChatConfig and starts more clients in one JVM.
package com.hemaapp.hm_FrameWork.chat;

import android.content.Context;

import com.raldeno.xysg.R;

import standin.StandInServer;

public final class ChatClients {
	private ChatClients() {
	}

	/** Fills ChatConfig the way TabActivity.initChat does, for the stand-in's relay. */
	public static void configure(StandInServer server, String id, String password) {
		ChatConfig.SERVER_IP = "127.0.0.1";
		ChatConfig.SERVER_PORT = server.getChatPort();
		ChatConfig.LOGIN_CID = id;
		ChatConfig.LOGIN_PWD = password;
		ChatConfig.noticeringid = R.raw.noticering;
	}

	/** A client other than the app's own (another phone), logged in as id; ChatConfig is left as it was. */
	public static HemaChat other(Context context, StandInServer server, String id, String password) {
		String ip = ChatConfig.SERVER_IP;
		int port = ChatConfig.SERVER_PORT;
		String cid = ChatConfig.LOGIN_CID;
		String pwd = ChatConfig.LOGIN_PWD;
		configure(server, id, password);
		HemaChat chat = new HemaChat(context);
		chat.init();
		ChatConfig.SERVER_IP = ip;
		ChatConfig.SERVER_PORT = port;
		ChatConfig.LOGIN_CID = cid;
		ChatConfig.LOGIN_PWD = pwd;
		return chat;
	}
}
