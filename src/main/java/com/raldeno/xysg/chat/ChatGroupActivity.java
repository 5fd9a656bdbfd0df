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
import com.hemaapp.hm_FrameWork.chat.ChatConfig;
import com.hemaapp.hm_FrameWork.chat.ChatReceiver;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 群聊：群topic_id的会话记录和新消息，输入框和发送按钮；发出的消息送到群里每个成员
 */
public class ChatGroupActivity extends XYGGActivity {
	private ImageButton button_title_left;
	private TextView text_title;
	private ImageView avatarView;
	private ListView listView;
	private EditText editText;
	private Button sendButton;

	private String topic_id;
	private String topic_name;
	private String topic_avator;

	private HemaChat chat;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> lines = new ArrayList<String>();
	private ChatReceiver.OnNewMessageListener messageListener = new ChatReceiver.OnNewMessageListener() {

		@Override
		public void notice(Message message) {
			lines.add(line(message));
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		super.onCreate(savedInstanceState);
		chat = HemaChat.getInstance(mContext);
		adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, lines);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		chat.openConversation(topic_id, true, messageListener);
		lines.clear();
		for (Message message : chat.getMessages(topic_id, true))
			lines.add(line(message));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		chat.closeConversation(messageListener);
		super.onPause();
	}

	/** 自己发的显示为“我：内容”，别人的为“昵称：内容” */
	private String line(Message message) {
		String name = ChatConfig.LOGIN_CID != null
				&& ChatConfig.LOGIN_CID.equals(message.getFrom()) ? "我"
				: (String) message.getProperty("dxclientname");
		return name + "：" + message.getBody();
	}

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

		text_title.setText(topic_name);
		if (isNull(topic_avator)) {
			avatarView.setVisibility(View.GONE);
		} else {
			try {
				imageWorker.loadImage(new XtomImageTask(avatarView, new URL(
						topic_avator), mContext));
			} catch (MalformedURLException e) {
				avatarView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void getExras() {
		topic_id = mIntent.getStringExtra("topic_id");
		topic_name = mIntent.getStringExtra("topic_name");
		topic_avator = mIntent.getStringExtra("topic_avator");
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
				if (isNull(content)) {
					XtomToastUtil.showShortToast(mContext, "请输入内容");
					return;
				}
				if (!chat.send(topic_id, true, content)) {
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
