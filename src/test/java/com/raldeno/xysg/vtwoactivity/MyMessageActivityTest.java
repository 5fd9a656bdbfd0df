/*
 * Exercises the message screen's three ViewPager pages, each chosen by a radio button:
 * conversations on page 0, replies on page 1 and notices on page 2. setUp logs in, makes sure the
 * StandInServer is running and keeps its Store. Each test then builds the activity, shows a page
 * and waits for a text in that page's list. Notice operations are checked against the rows the
 * Store holds. tearDown releases the HemaChat singleton, and also the second chat client when a
 * test created one.
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hemaapp.hm_FrameWork.chat.ChatClients;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.chat.ChatPrivateActivity;
import com.raldeno.xysg.push.PushUtils;

import standin.StandInServer;
import standin.Store;

/** 消息: the conversations, reply and notice pages, their paging, operations and unread dots. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
	private StandInServer server;
	private Store store;
	private MyMessageActivity screen;
	/**
	 * Set only by the conversation test; it is null in every other test, which is why tearDown
	 * checks it.
	 */
	private HemaChat other;

	@Before
	public void setUp() {
		TestLogin.as("student1");
		server = StandInServer.ensureStarted();
		store = server.store();
	}

	@After
	public void tearDown() {
		// The release runs after every test, whether or not the test initialised chat.
		HemaChat.getInstance(RuntimeEnvironment.getApplication()).release();
		if (other != null) {
			other.release();
		}
	}

	/** Opens the screen and shows page {@code radio}; gives that page's list once it holds {@code text}. */
	private ListView open(int radio, int page, String text) {
		screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		return show(radio, page, text);
	}

	private ListView show(int radio, int page, String text) {
		// Clicks the page's radio button, then calls Phone.run(200) before looking up the pager
		// child at index page. It waits until that page's list texts contain text and returns the
		// list.
		screen.findViewById(radio).performClick();
		Phone.run(200);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		ListView list = (ListView) pager.getChildAt(page).findViewById(R.id.listview);
		TestWait.until(() -> Phone.texts(list).contains(text));
		return list;
	}

	@Test
	public void repliesAndNoticesListTheirOwnAndClearTheirDots() {
		// Sets the read flags for "1" and "2" before the screen is built, so both the reply dot
		// and the notice dot start visible.
		PushUtils.savemsgreadflag(RuntimeEnvironment.getApplication(), true, "1");
		PushUtils.savemsgreadflag(RuntimeEnvironment.getApplication(), true, "2");
		screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.reply_point).getVisibility());
		ListView replies = show(R.id.rbt_reply, 1, "回复了你的帖子：拍得真好！");
		// Each page must list only its own kind: the friend request stays off the reply page, and
		// the reply text stays off the notice page.
		assertFalse(Phone.texts(replies).contains("请求加你为好友"));
		assertEquals(View.GONE, screen.findViewById(R.id.reply_point).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.notice_point).getVisibility());
		ListView notices = show(R.id.rbt_notice, 2, "请求加你为好友");
		assertFalse(Phone.texts(notices).contains("拍得真好"));
		assertEquals(View.GONE, screen.findViewById(R.id.notice_point).getVisibility());
		// After both pages have been shown, neither flag may still be set.
		assertFalse(PushUtils.getmsgreadflag(screen, "1") || PushUtils.getmsgreadflag(screen, "2"));
	}

	@Test
	public void noticesComeAPageAtATime() {
		// Each of the 12 added notices gets the next id from Store.nextId and looktype "2". Their
		// content runs from "第0条通知" to "第11条通知".
		for (int i = 0; i < 12; i++) {
			store.me.notices.add(Store.row("id", Store.nextId(store.me.notices), "client_id", "1", "from_id", "0",
					"keytype", "2", "keyid", "0", "content", "第" + i + "条通知", "regdate", "", "looktype", "2"));
		}
		// The last added notice must already be on the first page.
		ListView list = open(R.id.rbt_notice, 2, "第11条通知");
		assertEquals(10, list.getAdapter().getCount());
		RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((ViewPager) screen.findViewById(R.id.viewpager))
				.getChildAt(2).findViewById(R.id.refreshLoadmoreLayout);
		// The load-more listener is called directly instead of scrolling the layout.
		layout.getOnStartListener().onStartLoadmore(layout);
		// A count of 15 after one load-more means the second page added 5 to the first 10. The
		// next call must add nothing and toast "已经到最后啦", and the count must stay at 15.
		TestWait.until(() -> list.getAdapter().getCount() == 15);
		layout.getOnStartListener().onStartLoadmore(layout);
		TestWait.until(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(15, list.getAdapter().getCount());
	}

	@Test
	public void aNoticeIsReadAgreedRefusedDeletedAndTheListCleared() {
		ListView list = open(R.id.rbt_notice, 2, "请求加你为好友");
		// Store row 2 is the friend-request notice; clicking it must set its looktype to "2".
		Map<String, String> request = store.me.notices.get(2);
		View row = PersonalScreensTest.row(list, "请求加你为好友");
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread).getVisibility());
		row.performClick();
		TestWait.until(() -> PersonalScreensTest.row(list, "请求加你为好友").findViewById(R.id.unread).getVisibility() == View.GONE);
		assertEquals("2", request.get("looktype"));

		// Agreeing must show "已同意" in the row and make the follow sets mutual, with "1" following
		// "4" and "4" following "1".
		PersonalScreensTest.tap(PersonalScreensTest.row(list, "请求加你为好友").findViewById(R.id.agree));
		TestWait.until(() -> Phone.texts(PersonalScreensTest.row(list, "请求加你为好友")).contains("已同意"));
		Set<String> friends = store.follows.get("1");
		assertTrue(friends.contains("4") && store.follows.get("4").contains("1"));

		// Refusing the other open request must show "已拒绝" and set store row 3's looktype to "4".
		PersonalScreensTest.tap(PersonalScreensTest.row(list, "邀请你加入街舞社").findViewById(R.id.refuse));
		TestWait.until(() -> Phone.texts(PersonalScreensTest.row(list, "邀请你加入街舞社")).contains("已拒绝"));
		assertEquals("4", store.me.notices.get(3).get("looktype"));

		// In the long-press dialog, item 0 deletes that one notice, and item 1 (used next) clears
		// the whole list down to the empty-page text.
		PersonalScreensTest.row(list, "请求加你为好友").performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestWait.until(() -> !Phone.texts(list).contains("请求加你为好友"));
		assertEquals(5, store.me.notices.size()); // with the answer to the friend request

		PersonalScreensTest.row(list, "邀请你加入街舞社").performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestWait.until(() -> Phone.texts(list).contains("没有通知信息"));
		assertEquals(3, store.me.notices.size()); // the reply, student2's and the answer
	}

	@Test
	public void aConversationRowOpensTheChat() {
		// Configures chat for user "1" on the server, starts the singleton, and connects a second
		// client as "2" that sends one message. Waiting for exactly one unread-count entry makes
		// sure the message arrived before the screen is built.
		ChatClients.configure(server, "1", "123456");
		HemaChat.getInstance(RuntimeEnvironment.getApplication()).init();
		other = ChatClients.other(RuntimeEnvironment.getApplication(), server, "2", "123456");
		other.send("1", false, "下课了吗");
		TestWait.until(() -> HemaChat.getInstance(RuntimeEnvironment.getApplication()).getCounts().size() == 1);
		ListView list = open(R.id.rbt_chat, 0, "下课了吗");
		// Clicking the conversation must start ChatPrivateActivity with the sender "2" as
		// to_client_id.
		PersonalScreensTest.row(list, "下课了吗").performClick();
		Intent chat = Phone.nextScreen();
		assertEquals(ChatPrivateActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("to_client_id"));
	}
}
