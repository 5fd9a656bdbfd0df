package com.hemaapp.hm_FrameWork.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.raldeno.xysg.TestWait;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HemaChatTest {
	private StandInServer server;
	private Context context;
	private final List<HemaChat> others = new ArrayList<HemaChat>();
	/** What TabActivity's NewMessageListener was handed */
	private final List<Message> noticed = new ArrayList<Message>();
	private int relogins;

	@Before
	public void setUp() {
		server = StandInServer.ensureStarted();
		server.reset();
		context = RuntimeEnvironment.getApplication();
		// an earlier test's TabActivity, never destroyed, left the singleton logged in (init() then does nothing)
		HemaChat.getInstance(context).release();
		// as TabActivity.initChat: config, then the listeners, then init()
		ChatClients.configure(server, "2", "123456");
		ChatConnectionListener.setOnOtherLoginListener(new ChatConnectionListener.OnOtherLoginListener() {
			@Override
			public void onRelogin() {
				relogins++;
			}

			@Override
			public void onCancel() {
			}
		});
		// the listener is the process's: the other clients here hand it their messages too
		ChatReceiver.setOnNewMessageListener(message -> {
			if ("2".equals(message.getTo()) || message.getType() == Message.Type.groupchat)
				noticed.add(message);
		});
	}

	@After
	public void tearDown() {
		HemaChat.getInstance(context).release();
		for (HemaChat other : others)
			other.release();
		ChatConnectionListener.setOnOtherLoginListener(null);
		ChatReceiver.setOnNewMessageListener(null);
	}

	private HemaChat other(String id) {
		HemaChat chat = ChatClients.other(context, server, id, "123456");
		others.add(chat);
		return chat;
	}

	@Test
	public void sentMessageReachesTheListenerAsSmackMessage() {
		HemaChat.getInstance(context).init();
		other("1").send("2", false, "晚上一起去图书馆吗");

		TestWait.until(() -> noticed.size() == 1);
		Message message = noticed.get(0);
		assertEquals("晚上一起去图书馆吗", message.getBody());
		assertEquals("林晓", message.getProperty("dxclientname"));
		assertEquals("1", message.getFrom());
	}

	@Test
	public void releaseDisconnectsAndMessagesWaitForTheNextLogin() throws InterruptedException {
		HemaChat chat = HemaChat.getInstance(context);
		chat.init();
		HemaChat sender = other("1");
		sender.send("2", false, "第一条");
		TestWait.until(() -> noticed.size() == 1);

		chat.release();
		Thread.sleep(200); // the relay sees the connection close
		sender.send("2", false, "第二条");
		sender.send("3", false, "给别人的");
		// the relay has taken both once a later message from the same sender is delivered
		HemaChat witness = other("3");
		TestWait.until(() -> witness.getMessages("1", false).size() == 1);
		assertEquals(1, noticed.size());

		chat.init();
		TestWait.until(() -> noticed.size() == 2);
		assertEquals("第二条", noticed.get(1).getBody());
	}

	@Test
	public void secondLoginOfTheSameIdCallsOnRelogin() {
		other("1").send("2", false, "等你上线");
		HemaChat elsewhere = other("2");
		TestWait.until(() -> elsewhere.getMessages("1", false).size() == 1);
		noticed.clear();

		HemaChat.getInstance(context).init();
		TestWait.until(() -> relogins == 1);
		// the new login is the one that stays
		other("3").send("2", false, "还在吗");
		TestWait.until(() -> noticed.size() == 1);
		assertEquals("还在吗", noticed.get(0).getBody());
	}

	@Test
	public void countsHoldOneRowPerConversation() {
		HemaChat chat = HemaChat.getInstance(context);
		chat.init();
		HemaChat student1 = other("1");
		student1.send("2", false, "一");
		student1.send("2", false, "二");
		TestWait.until(() -> noticed.size() == 2);
		student1.send("1", true, "社团活动改到周五");
		TestWait.until(() -> noticed.size() == 3);

		ArrayList<FirPagCount> counts = chat.getCounts();
		assertEquals(2, counts.size());
		FirPagCount group = counts.get(0);
		assertTrue(group.isGroup());
		assertEquals("1", group.getId());
		assertEquals("摄影协会", group.getNickname());
		assertEquals("社团活动改到周五", group.getContent());
		assertEquals(1, group.getCount());
		FirPagCount person = counts.get(1);
		assertFalse(person.isGroup());
		assertEquals("1", person.getId());
		assertEquals("林晓", person.getNickname());
		assertEquals("二", person.getContent());
		assertEquals(2, person.getCount());

		assertEquals(2, chat.getMessages("1", false).size());
		assertEquals(0, chat.getCounts().get(1).getCount());
	}
}
