// Replacement for the app framework's chat client, written from this app's calls.
package com.hemaapp.hm_FrameWork.chat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;

import xtom.frame.XtomActivityManager;

/**
 * 聊天服务（单例）。init()按ChatConfig连接并登录；收到的消息在主线程交给打开着的会话界面，
 * 否则记为未读、响提示音并交给ChatReceiver的监听；被别处登录顶替时在主线程的前面界面上问用户，按选择通知ChatConnectionListener的监听（重新登录或退出）。
 * 会话记录保存在内存中，release()时清空。
 * 与服务器（stand-in的ChatRelay）之间每行一个JSON对象（UTF-8）：发出{"cmd":"login","id","password"}、
 * {"cmd":"send","to","group","body"}；收到{"cmd":"login","success","msg"}、
 * {"cmd":"message","from","nickname","avatar","group","group_name","body"}（group为空即私聊）
 * 和{"cmd":"replaced"}（同一id在别处登录）。
 */
public class HemaChat {
	private static final String TAG = "HemaChat";
	private static HemaChat instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Connection connection;
	// 以下只在主线程读写
	private final HashMap<String, ArrayList<Message>> conversations = new HashMap<>();
	private final LinkedHashMap<String, FirPagCount> counts = new LinkedHashMap<>();
	private String openKey;
	private ChatReceiver.OnNewMessageListener openListener;

	public static synchronized HemaChat getInstance(Context context) {
		if (instance == null)
			instance = new HemaChat(context.getApplicationContext());
		return instance;
	}

	HemaChat(Context context) {
		this.context = context;
	}

	/** 按ChatConfig连接聊天服务器并登录（已启动时不做什么） */
	public void init() {
		if (connection != null)
			return;
		connection = new Connection(ChatConfig.SERVER_IP, ChatConfig.SERVER_PORT,
				ChatConfig.LOGIN_CID, ChatConfig.LOGIN_PWD);
		connection.start();
	}

	/** 断开连接，清空会话记录 */
	public void release() {
		if (connection != null)
			connection.close();
		connection = null;
		conversations.clear();
		counts.clear();
		openKey = null;
		openListener = null;
	}

	/** 发给用户（group为false）或群（group为true，to为群id）一条消息，并记入该会话；聊天服务未启动时返回false */
	public boolean send(String to, boolean group, String body) {
		if (connection == null) {
			Log.w(TAG, "聊天服务未启动，消息未发送");
			return false;
		}
		Message message = new Message();
		message.setType(group ? Message.Type.groupchat : Message.Type.chat);
		message.setFrom(connection.id);
		message.setTo(to);
		message.setBody(body);
		String key = key(to, group);
		conversation(key).add(message);
		FirPagCount count = counts.get(key);
		if (count != null)
			count.sent(body);
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "send");
			json.put("to", to);
			json.put("group", group);
			json.put("body", body);
			connection.write(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** 与该用户或群的会话记录（从早到晚）；该会话的未读数清零 */
	public ArrayList<Message> getMessages(String id, boolean group) {
		String key = key(id, group);
		FirPagCount count = counts.get(key);
		if (count != null)
			count.read();
		return new ArrayList<>(conversation(key));
	}

	/** 界面打开这个会话：此后它的新消息交给listener，不记未读也不通知 */
	public void openConversation(String id, boolean group,
			ChatReceiver.OnNewMessageListener listener) {
		openKey = key(id, group);
		openListener = listener;
	}

	/** 界面离开会话 */
	public void closeConversation(ChatReceiver.OnNewMessageListener listener) {
		if (openListener == listener) {
			openKey = null;
			openListener = null;
		}
	}

	/** 会话列表：每个收到过消息的会话一行，最近的在前 */
	public ArrayList<FirPagCount> getCounts() {
		ArrayList<FirPagCount> list = new ArrayList<>(counts.values());
		java.util.Collections.reverse(list);
		return list;
	}

	private static String key(String id, boolean group) {
		return (group ? "g" : "c") + id;
	}

	private ArrayList<Message> conversation(String key) {
		ArrayList<Message> list = conversations.get(key);
		if (list == null) {
			list = new ArrayList<>();
			conversations.put(key, list);
		}
		return list;
	}

	/** 主线程：收到一条消息 */
	private void received(Connection from, JSONObject json) {
		if (from != connection)
			return;
		String group = json.optString("group");
		boolean isGroup = group.length() > 0;
		String sender = json.optString("from");
		String id = isGroup ? group : sender;
		Message message = new Message();
		message.setType(isGroup ? Message.Type.groupchat : Message.Type.chat);
		message.setFrom(sender);
		message.setTo(isGroup ? group : from.id);
		message.setBody(json.optString("body"));
		message.setProperty("dxclientname", json.optString("nickname"));
		message.setProperty("dxclientavatar", json.optString("avatar"));

		String key = key(id, isGroup);
		conversation(key).add(message);
		boolean open = key.equals(openKey);
		FirPagCount count = counts.remove(key);
		if (count == null)
			count = new FirPagCount(id, isGroup);
		counts.put(key, count);
		if (isGroup)
			count.received(json.optString("group_name"), null, message.getBody(), !open);
		else
			count.received(json.optString("nickname"), json.optString("avatar"),
					message.getBody(), !open);
		if (open) {
			openListener.notice(message);
		} else {
			ring();
			ChatReceiver.OnNewMessageListener listener = ChatReceiver.getOnNewMessageListener();
			if (listener != null)
				listener.notice(message);
		}
	}

	/** 主线程：本帐号在别处登录了 */
	private void replaced(Connection from) {
		if (from != connection)
			return;
		release();
		ChatConnectionListener.OnOtherLoginListener listener = ChatConnectionListener
				.getOnOtherLoginListener();
		if (listener == null)
			return;
		Activity front = XtomActivityManager.getLastActivity();
		if (front == null) {
			listener.onRelogin();
			return;
		}
		// 在前面的界面上问用户：重新登录或退出
		HemaButtonDialog dialog = new HemaButtonDialog(front);
		dialog.setCancelable(false);
		dialog.setText("您的帐号在别处登录");
		dialog.setLeftButtonText("退出");
		dialog.setRightButtonText("重新登录");
		dialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
			@Override
			public void onLeftButtonClick(HemaButtonDialog d) {
				d.dismiss();
				listener.onCancel();
			}

			@Override
			public void onRightButtonClick(HemaButtonDialog d) {
				d.dismiss();
				listener.onRelogin();
			}
		});
		dialog.show();
	}

	private void ring() {
		if (ChatConfig.noticeringid == 0)
			return;
		try {
			MediaPlayer player = MediaPlayer.create(context, ChatConfig.noticeringid);
			if (player != null) {
				player.setOnCompletionListener(MediaPlayer::release);
				player.start();
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "提示音播放失败: " + e);
		}
	}

	/** 一次登录的连接：写在单独的线程上依次进行（先连接登录），读在另一线程上 */
	private class Connection {
		final String ip;
		final int port;
		final String id;
		final String password;
		final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
			Thread thread = new Thread(r, "HemaChat-writer");
			thread.setDaemon(true);
			return thread;
		});
		volatile boolean closed;
		volatile Socket socket;
		Writer out;

		Connection(String ip, int port, String id, String password) {
			this.ip = ip;
			this.port = port;
			this.id = id;
			this.password = password;
		}

		void start() {
			writer.execute(() -> {
				try {
					Socket s = new Socket();
					s.connect(new InetSocketAddress(ip, port), 10000);
					socket = s;
					if (closed) {
						s.close();
						return;
					}
					out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
					JSONObject login = new JSONObject();
					login.put("cmd", "login");
					login.put("id", id);
					login.put("password", password);
					send(login);
					Thread reader = new Thread(() -> read(s), "HemaChat-reader");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException | JSONException e) {
					Log.w(TAG, "连接聊天服务器失败: " + e);
				}
			});
		}

		void write(final JSONObject json) {
			if (closed)
				return;
			writer.execute(() -> {
				if (out == null) {
					Log.w(TAG, "未连接，消息未发送");
					return;
				}
				try {
					send(json);
				} catch (IOException e) {
					Log.w(TAG, "消息发送失败: " + e);
				}
			});
		}

		private void send(JSONObject json) throws IOException {
			out.write(json.toString() + "\n");
			out.flush();
		}

		private void read(Socket s) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						s.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					final JSONObject json = new JSONObject(line);
					String cmd = json.optString("cmd");
					if ("message".equals(cmd)) {
						handler.post(() -> received(this, json));
					} else if ("replaced".equals(cmd)) {
						handler.post(() -> replaced(this));
					} else if ("login".equals(cmd) && !json.optBoolean("success")) {
						Log.w(TAG, "聊天登录失败: " + json.optString("msg"));
					}
				}
			} catch (IOException | JSONException e) {
				if (!closed)
					Log.w(TAG, "聊天连接中断: " + e);
			}
		}

		void close() {
			closed = true;
			writer.shutdown();
			Socket s = socket;
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					// 已关闭
				}
			}
		}
	}
}
