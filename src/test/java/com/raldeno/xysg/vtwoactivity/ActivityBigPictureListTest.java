/*
 * Drives ActivityBigPictureList for society 7/1 as student1 against StandInServer's blog store,
 * and follows one post into ActivityBlogSource. Each test first seeds the store, then opens the
 * list, then waits on adapter counts because replies arrive asynchronously. Paging and refreshing
 * are triggered by calling the XtomRefreshLoadmoreLayout start listener directly. Rows are
 * re-rendered from the adapter after each click, so assertions read adapter state rather than the
 * clicked view.
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.model.Blog;

import standin.BlogStore;
import standin.StandInServer;
import standin.Store;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** The older post list and post page, for the photography society (7/1) of student1: one seeded post, p4. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBigPictureListTest {
	private BlogStore posts;
	private ActivityBigPictureList screen;
	private ListView list;

	@Before
	public void login() {
		TestLogin.as("student1");
		// Fetched after login so every test works on the same shared store the screens query.
		posts = StandInServer.ensureStarted().store().blog;
	}

	private void open() {
		// keytype 7 and keyid 1 select the society whose only seeded post is p4; the title extra
		// is what the header shows.
		Intent it = new Intent().putExtra("title", "摄影协会").putExtra("keytype", "7").putExtra("keyid", "1");
		screen = Robolectric.buildActivity(ActivityBigPictureList.class, it).setup().get();
		list = (ListView) screen.findViewById(R.id.listView);
	}

	/**
	 * A fresh view from the adapter each time, so texts read after a click reflect the adapter's
	 * updated data.
	 */
	private View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private String text(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	/**
	 * true calls onStartRefresh, false calls onStartLoadmore, skipping any pull gesture.
	 */
	private static void more(View layout, boolean refresh) {
		XtomRefreshLoadmoreLayout l = (XtomRefreshLoadmoreLayout) layout;
		if (refresh)
			l.getOnStartListener().onStartRefresh(l);
		else
			l.getOnStartListener().onStartLoadmore(l);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void listPagesAndLikesAPost() {
		// Twelve added posts plus the seeded p4 make 13, so the first page holds 10 and one
		// load-more brings the rest.
		for (int i = 0; i < 12; i++)
			posts.add("1", "7", "1", "例会" + i, "0");
		open();
		TestWait.until(() -> list.getAdapter().getCount() == 10);
		assertEquals("摄影协会", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
		more(screen.findViewById(R.id.refLoad), false);
		TestWait.until(() -> list.getAdapter().getCount() == 13);
		// The seeded p4 ends up last, at index 12, after the twelve added posts.
		assertEquals("摄影协会作品展：本周的校园夜景。", text(12, R.id.vContent));
		assertEquals("1/1", text(12, R.id.vInfor));
		row(12).findViewById(R.id.linZan).performClick();
		TestWait.until(() -> "点赞成功".equals(toast()));
		assertEquals("1", text(12, R.id.vZan));
		// Exactly one liker recorded for post 4 after the first tap.
		assertEquals("1", String.valueOf(posts.mark("like", "4").size()));
		// A second tap on the same row must not add a like; only the toast changes.
		row(12).findViewById(R.id.linZan).performClick();
		TestWait.until(() -> "你已赞过".equals(toast()));
		// A refresh drops the loaded pages and returns to the first 10.
		more(screen.findViewById(R.id.refLoad), true);
		TestWait.until(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void postPageShowsLikersAndPagesReplies() {
		// User 2 already likes post 4, so the post page starts with one liker before student1 adds
		// to it.
		posts.mark("like", "4").add("2");
		// Twelve replies to post 4 (keytype 2), enough for a first page of 10 and a second of 2.
		for (int i = 0; i < 12; i++)
			posts.replies.add(Store.row("id", Store.nextId(posts.replies), "keytype", "2", "keyid", "4",
					"client_id", "2", "content", "回复" + i, "regdate", "2024-05-03 10:00:00"));
		open();
		TestWait.until(() -> list.getAdapter().getCount() == 1);
		row(0).findViewById(R.id.linReply).performClick();
		// The reply link's intent is kept to open the post page below.
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityBlogSource.class.getName(), it.getComponent().getClassName());
		// Tapping the row itself starts the page with the Blog under "blogsource", which must be
		// post 4.
		list.performItemClick(row(0), 0, 0);
		assertEquals("4", ((Blog) shadowOf(screen).getNextStartedActivity().getSerializableExtra("blogsource")).getId());

		ActivityBlogSource page = Robolectric.buildActivity(ActivityBlogSource.class, it).setup().get();
		// The likers grid shows the single liker seeded above.
		TestWait.until(() -> count(page, R.id.gvReply) == 1);
		page.findViewById(R.id.linZan).performClick();
		// Student1's id, 1, joins the like set once the tap reaches the server.
		TestWait.until(() -> posts.mark("like", "4").contains("1"));
		ListView lv = (ListView) page.findViewById(R.id.lv);
		lv.setSelection(1); // the reader scrolls down to the replies
		TestWait.until(() -> count(page, R.id.oplv) == 10);
		more(page.findViewById(R.id.ref), false);
		TestWait.until(() -> count(page, R.id.oplv) == 12);
		lv.setSelection(0); // up to the post and down again: the replies loaded stay
		TestWait.until(() -> lv.getFirstVisiblePosition() == 0);
		lv.setSelection(1);
		// Running the phone for 1000 before counting gives any reload started by the scroll a
		// chance to replace the rows.
		Phone.run(1000);
		assertEquals(12, count(page, R.id.oplv));
	}

	/**
	 * -1 means the view or its adapter is not there yet, so a wait for 0 or more cannot pass too
	 * early.
	 */
	private static int count(ActivityBlogSource page, int id) {
		View v = page.findViewById(id);
		return v == null || ((AdapterView<?>) v).getAdapter() == null ? -1 : ((AdapterView<?>) v).getAdapter().getCount();
	}
}
