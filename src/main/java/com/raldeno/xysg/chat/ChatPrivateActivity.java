package com.raldeno.xysg.chat;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

import android.content.Intent;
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
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 私聊：与to_client_id的会话记录和新消息，输入框和发送按钮。canClick为true时点标题栏头像看对方主页
 */
public class ChatPrivateActivity extends XYGGActivity {
	private ImageButton button_title_left;
	private TextView text_title;
	private ImageView avatarView;
	private ListView listView;
	private EditText editText;
	private Button sendButton;

	private String to_client_id;
	private String to_nickname;
	private String to_avatar;
	private boolean canClick;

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
		chat.openConversation(to_client_id, false, messageListener);
		lines.clear();
		for (Message message : chat.getMessages(to_client_id, false))
			lines.add(line(message));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		chat.closeConversation(messageListener);
		super.onPause();
	}

	/** 自己发的显示为“我：内容”，对方的为“昵称：内容” */
	private String line(Message message) {
		String name;
		if (!to_client_id.equals(message.getFrom()))
			name = "我";
		else if (!isNull(to_nickname))
			name = to_nickname;
		else
			name = (String) message.getProperty("dxclientname");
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

		text_title.setText(to_nickname);
		if (isNull(to_avatar)) {
			avatarView.setVisibility(View.GONE);
		} else {
			try {
				imageWorker.loadImage(new XtomImageTask(avatarView, new URL(
						to_avatar), mContext));
			} catch (MalformedURLException e) {
				avatarView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void getExras() {
		to_client_id = mIntent.getStringExtra("to_client_id");
		to_nickname = mIntent.getStringExtra("to_nickname");
		to_avatar = mIntent.getStringExtra("to_avatar");
		canClick = mIntent.getBooleanExtra("canClick", false);
	}

	@Override
	protected void setListener() {
		button_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (canClick) {
			avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ActivityPersonalDetail.class);
					intent.putExtra("id", to_client_id);
					intent.putExtra("avatar", to_avatar);
					intent.putExtra("keytype", "6");
					startActivity(intent);
				}
			});
		}

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = editText.getText().toString().trim();
				if (isNull(content)) {
					XtomToastUtil.showShortToast(mContext, "请输入内容");
					return;
				}
				if (isNull(to_client_id)) {
					XtomToastUtil.showShortToast(mContext, "无法联系对方");
					return;
				}
				if (!chat.send(to_client_id, false, content)) {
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
