/*
 * Shows one conversation of the shared chat client as a text list, with an input box and a send
 * button. The private and group subclasses supply the id, title, avatar and how each message
 * becomes a line. onCreate binds the lines list to an ArrayAdapter once. onResume registers the
 * listener and reloads the stored history into that same list, and onPause unregisters it.
 * Incoming messages and messages sent from here are both appended to lines and followed by
 * notifyDataSetChanged, so the adapter and the list always share one backing list.
 */
package com.raldeno.xysg.chat;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.chat.ChatReceiver;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 会话界面（ChatPrivateActivity、ChatGroupActivity）：id的会话记录和新消息，输入框和发送按钮。
 * 子类在getExras中给出id、标题name和头像avatar
 */
public abstract class ChatActivity extends XYGGActivity {
	private ImageButton button_title_left;
	private TextView text_title;
	protected ImageView avatarView;
	private ListView listView;
	private EditText editText;
	private Button sendButton;

	/** 私聊为对方的client id，群聊为群的topic id */
	protected String id;
	protected String name;
	protected String avatar;
	/**
	 * Fixed by the subclass constructor and passed to every chat call, so the client can tell a
	 * private conversation from a group one.
	 */
	private boolean group;

	private HemaChat chat;
	private ArrayAdapter<String> adapter;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, never replaced, so the
	 * adapter keeps showing it.
	 */
	private ArrayList<String> lines = new ArrayList<String>();
	private ChatReceiver.OnNewMessageListener messageListener = new ChatReceiver.OnNewMessageListener() {

		@Override
		public void notice(Message message) {
			// Runs for each new message of the open conversation while the listener is registered.
			lines.add(line(message));
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Subclasses call this from their no-argument constructors to fix the conversation type.
	 */
	protected ChatActivity(boolean group) {
		this.group = group;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		super.onCreate(savedInstanceState);
		chat = HemaChat.getInstance(mContext);
		adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, lines);
		// listView comes from findView, which must have run by the time super.onCreate returns.
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and removed in onPause, so the listener fires only while this
		// screen is in front.
		chat.openConversation(id, group, messageListener);
		// Cleared before reloading; otherwise each return to this screen would append the whole
		// history again.
		lines.clear();
		for (Message message : chat.getMessages(id, group))
			lines.add(line(message));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		chat.closeConversation(messageListener);
		super.onPause();
	}

	/** 一条消息在列表中的一行 */
	protected abstract String line(Message message);

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		button_title_left = (ImageButton) findViewById(R.id.button_title_left);
		text_title = (TextView) findViewById(R.id.text_title);
		avatarView = (ImageView) findViewById(R.id.chat_avatar);
		listView = (ListView) findViewById(R.id.chat_listview);
		editText = (EditText) findViewById(R.id.chat_edit);
		sendButton = (Button) findViewById(R.id.chat_send);

		// name and avatar come from getExras and must already be set when this runs.
		text_title.setText(name);
		// A missing avatar, or one that is not a valid URL, hides the image instead of leaving an
		// empty view.
		if (isNull(avatar)) {
			avatarView.setVisibility(View.GONE);
		} else {
			try {
				imageWorker.loadImage(new XtomImageTask(avatarView, new URL(
						avatar), mContext));
			} catch (MalformedURLException e) {
				avatarView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void setListener() {
		button_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = editText.getText().toString().trim();
				// The content is trimmed first, so input made only of spaces is refused like empty
				// input.
				if (isNull(content)) {
					XtomToastUtil.showShortToast(mContext, "请输入内容");
					return;
				}
				// 私聊没有对方的id时不发；群聊照发
				if (!group && isNull(id)) {
					XtomToastUtil.showShortToast(mContext, "无法联系对方");
					return;
				}
				// On a false return the text stays in the box so it can be sent again; on success
				// the own line is added here by hand as 我： plus the content, then the box is
				// emptied.
				if (!chat.send(id, group, content)) {
					XtomToastUtil.showShortToast(mContext, "聊天服务未连接");
					return;
				}
				lines.add("我：" + content);
				adapter.notifyDataSetChanged();
				editText.setText("");
			}
		});
	}
}
