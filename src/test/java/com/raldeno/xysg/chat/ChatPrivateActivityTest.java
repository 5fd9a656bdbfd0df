/*
 * Tests the one-to-one chat screen against StandInServer, with the app's HemaChat logged in as
 * user 1 and a second client logged in as user 2. The ChatReceiver listener is shared by the whole
 * process, so setUp filters it down to messages addressed to user 1 and records them in noticed.
 * That list tells a message that raised a notice apart from one shown in an open conversation. The
 * first test covers earlier history, blank input, sending and a live reply; the second checks that
 * the avatar opens the profile only when canClick is true. tearDown releases both clients and
 * clears the listener so it does not reach later tests.
 */
package com.raldeno.xysg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hemaapp.hm_FrameWork.chat.ChatClients;
import com.hemaapp.hm_FrameWork.chat.ChatReceiver;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatPrivateActivityTest {
	private StandInServer server;
	private Application app;
	private HemaChat student2;
	private final List<Message> noticed = new ArrayList<Message>();

	@Before
	public void setUp() {
		server = StandInServer.ensureStarted();
		server.reset();
		TestWait.settle();
		app = RuntimeEnvironment.getApplication();
		ChatClients.configure(server, "1", "123456");
		// the listener is the process's: student2's client hands it its messages too
		ChatReceiver.setOnNewMessageListener(message -> {
			// Student2's client also passes its incoming messages to this listener, so only those
			// whose recipient is "1" are counted.
			if ("1".equals(message.getTo()))
				noticed.add(message);
		});
		HemaChat.getInstance(app).release(); // an earlier test's TabActivity may have left it logged in
		HemaChat.getInstance(app).init();
		student2 = ChatClients.other(app, server, "2", "123456");
	}

	@After
	public void tearDown() {
		HemaChat.getInstance(app).release();
		student2.release();
		ChatReceiver.setOnNewMessageListener(null);
	}

	/**
	 * Opens the conversation with user 2 as the peer; setup() runs the lifecycle through resume,
	 * so the screen has loaded its history when this returns.
	 */
	private ChatPrivateActivity open(boolean canClick, String avatar) {
		Intent it = new Intent(app, ChatPrivateActivity.class);
		it.putExtra("to_client_id", "2");
		it.putExtra("to_nickname", "陈雨");
		it.putExtra("to_avatar", avatar);
		it.putExtra("canClick", canClick);
		return Robolectric.buildActivity(ChatPrivateActivity.class, it).setup().get();
	}

	@Test
	public void showsEarlierMessagesSendsAndShowsTheReply() {
		student2.send("1", false, "在吗");
		// Waiting for the notice makes sure the message reached user 1 before the screen opens, so
		// the screen must show it as earlier history.
		TestWait.until(() -> noticed.size() == 1);

		ChatPrivateActivity activity = open(true, "");
		ListView list = (ListView) activity.findViewById(R.id.chat_listview);
		EditText edit = (EditText) activity.findViewById(R.id.chat_edit);
		Button send = (Button) activity.findViewById(R.id.chat_send);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("陈雨：在吗", list.getAdapter().getItem(0));

		// Whitespace-only input must not be sent: the row count stays at 1 after the click.
		edit.setText("  ");
		send.performClick();
		assertEquals(1, list.getAdapter().getCount());

		edit.setText("在的，什么事？");
		send.performClick();
		// A successful send clears the input field.
		assertEquals("", edit.getText().toString());
		// student2's side of the conversation: what it sent, then the answer
		TestWait.until(() -> student2.getMessages("1", false).size() == 2);
		assertEquals("在的，什么事？", student2.getMessages("1", false).get(1).getBody());

		student2.send("1", false, "借一下相机");
		TestWait.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("我：在的，什么事？", list.getAdapter().getItem(1));
		assertEquals("陈雨：借一下相机", list.getAdapter().getItem(2));
		// shown in the open conversation, so no notification
		assertEquals(1, noticed.size());
	}

	@Test
	public void avatarOpensTheProfileOnlyWhenCanClick() {
		String avatar = StandInServer.WEB_ROOT + "/uploads/seed/avatar2.png";
		ChatPrivateActivity closed = open(false, avatar);
		closed.findViewById(R.id.chat_avatar).performClick();
		// With canClick false the tap starts no screen, so the next started activity is null.
		assertNull(shadowOf(closed).getNextStartedActivity());

		ChatPrivateActivity activity = open(true, avatar);
		activity.findViewById(R.id.chat_avatar).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityPersonalDetail.class.getName(), next.getComponent().getClassName());
		// The profile screen receives the peer's id "2" under the "id" extra.
		assertEquals("2", next.getStringExtra("id"));
	}
}
