/*
 * Tests the group chat screen against a StandInServer started in this process. setUp resets the
 * server, adds user 3 to club 1's members, logs the app's own HemaChat in as user 1, and starts
 * clients for users 2, 3 and 4. The test sends a message from the screen and waits until both
 * other members' clients hold it. It then sends a reply from user 2 and waits for the screen's
 * list to show both lines. tearDown releases all four clients so the next test starts with none
 * logged in.
 */
package com.raldeno.xysg.chat;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.hemaapp.hm_FrameWork.chat.ChatClients;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupActivityTest {
	private Application app;
	private final List<HemaChat> others = new ArrayList<HemaChat>();

	@Before
	public void setUp() {
		StandInServer server = StandInServer.ensureStarted();
		server.reset();
		// Lets loads still in flight from an earlier test land before this test changes the
		// server's data.
		TestWait.settle();
		// 摄影协会 (group 1) has students 1 and 2; timeuser joins it here
		server.store().clubMembers.get("1").add("3");
		app = RuntimeEnvironment.getApplication();
		ChatClients.configure(server, "1", "123456");
		HemaChat.getInstance(app).release(); // an earlier test's TabActivity may have left it logged in
		HemaChat.getInstance(app).init();
		// The list keeps the order 2, 3, 4: the test reads index 0 and 1 as the two group members
		// and index 2 as the outsider.
		others.add(ChatClients.other(app, server, "2", "123456"));
		others.add(ChatClients.other(app, server, "3", "123456"));
		others.add(ChatClients.other(app, server, "4", "123456"));
	}

	@After
	public void tearDown() {
		HemaChat.getInstance(app).release();
		for (HemaChat other : others)
			other.release();
	}

	@Test
	public void messagesGoToEveryMemberAndRepliesAreShown() {
		Intent it = new Intent(app, ChatGroupActivity.class);
		it.putExtra("topic_id", "1");
		it.putExtra("topic_name", "摄影协会");
		it.putExtra("topic_avator", "");
		ChatGroupActivity activity = Robolectric.buildActivity(ChatGroupActivity.class, it).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.chat_listview);

		((EditText) activity.findViewById(R.id.chat_edit)).setText("周六去湖边拍日出");
		activity.findViewById(R.id.chat_send).performClick();
		HemaChat student2 = others.get(0);
		HemaChat timeuser = others.get(1);
		// Delivery is asynchronous, so both clients are polled; the true flag reads the group
		// conversation with id "1", matching the flag passed to send.
		TestWait.until(() -> student2.getMessages("1", true).size() == 1
				&& timeuser.getMessages("1", true).size() == 1);
		assertEquals("周六去湖边拍日出", timeuser.getMessages("1", true).get(0).getBody());

		student2.send("1", true, "我带三脚架");
		TestWait.until(() -> list.getAdapter().getCount() == 2);
		// Lines are shown in arrival order: the user's own line is prefixed 我 and others' lines
		// carry the sender's nickname.
		assertEquals("我：周六去湖边拍日出", list.getAdapter().getItem(0));
		assertEquals("陈雨：我带三脚架", list.getAdapter().getItem(1));
		// the outsider is in no group: nothing reached them
		assertEquals(0, others.get(2).getCounts().size());
	}
}
