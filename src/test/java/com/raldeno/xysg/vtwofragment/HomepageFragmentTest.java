/*
 * Drives the home feed fragment inside a freshly built TabActivity against StandInServer's blog
 * store. Each test signs in and opens the tab through open(), then works the list through its
 * adapter and the refresh layout's start listener. Rows are rebuilt from the adapter on every
 * look, so assertions see the adapter's data, not a view clicked earlier. Server-side state is
 * changed straight in the store, and TestWait.until polls until the app's requests have answered.
 * Screens the fragment starts are taken from Robolectric's started-activity queue, which each read
 * consumes, so checks must read them in the order they were started.
 */
package com.raldeno.xysg.vtwofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.adapter.BlogFirstPageAdapter;
import com.raldeno.xysg.vtwoactivity.ACClubMemberQueryActivity;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationList;
import com.raldeno.xysg.vtwoactivity.ActivityFocusFans;
import com.raldeno.xysg.vtwoactivity.HomePublishActivity;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import standin.BlogStore;
import standin.StandInServer;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** The home tab (BLOG_LIST "1") as TabActivity first shows it; student1 sees six seeded posts, p1 last. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {
	/**
	 * The live blog store of the shared server; tests add posts and read like, dislike and
	 * favourite marks from it directly.
	 */
	private BlogStore posts;
	private TabActivity tab;
	private HomepageFragment home;
	private ListView list;

	/**
	 * Signs in before TabActivity is built, so the tab starts as that user. The fragment is found
	 * by its class name used as tag. The wait ends once the list has any adapter, since rows()
	 * gives -1 only while there is none.
	 */
	private void open(String user) {
		TestLogin.as(user);
		posts = StandInServer.ensureStarted().store().blog;
		tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		home = (HomepageFragment) tab.getSupportFragmentManager().findFragmentByTag(HomepageFragment.class.getName());
		list = (ListView) home.findViewById(R.id.listview);
		TestWait.until(() -> rows() >= 0);
	}

	private BlogFirstPageAdapter adapter() {
		ListAdapter a = list.getAdapter();
		// Once the list has header or footer views it wraps its adapter in a
		// HeaderViewListAdapter; unwrapping reaches the BlogFirstPageAdapter either way.
		return (BlogFirstPageAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private int rows() {
		// isEmpty is asked before getCount, so an empty feed counts as 0 whatever getCount
		// reports; -1 means no adapter has been set yet.
		return list.getAdapter() == null ? -1 : adapter().isEmpty() ? 0 : adapter().getCount();
	}

	private View row(int i) {
		// Passing no convertView builds a new row on each call, so a row always shows the
		// adapter's current data.
		return adapter().getView(i, null, list);
	}

	private String text(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	private XtomRefreshLoadmoreLayout layout() {
		return (XtomRefreshLoadmoreLayout) home.findViewById(R.id.refreshLoadmoreLayout);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static View popup(int id) {
		// The latest popup the application shadow has seen, which is the one a row's more button
		// has just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Picks a row of the title's social popup; gives the screen it started (null for none). */
	private Intent social(int id) {
		home.findViewById(R.id.title_left).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(id).performClick();
		// Picking a row must close the popup, so each social() call opens a fresh one from the
		// title button.
		assertFalse(window.isShowing());
		// Consumes the started intent; null when the pick only showed a dialog and started no
		// screen.
		return shadowOf(tab).getNextStartedActivity();
	}

	/**
	 * Checks the target class and the keytype and keyid extras the target screen is opened with.
	 */
	private static void assertScreen(Intent it, Class<?> screen, String keytype, String keyid) {
		assertEquals(screen.getName(), it.getComponent().getClassName());
		assertEquals(keytype, it.getStringExtra("keytype"));
		assertEquals(keyid, it.getStringExtra("keyid"));
	}

	@Test
	public void feedRefreshesAndLoadsMoreTillTheEndIsTold() {
		open("student1");
		// The oldest seeded post is checked at row 5 before new posts push it down.
		TestWait.until(() -> rows() == 6);
		assertEquals("周末一起去湖边看樱花吗？", text(5, R.id.content));
		// Twelve new posts make 18 in all, more than one page.
		for (int i = 0; i < 12; i++)
			posts.add("2", "6", "1", "新帖" + i, "0");
		layout().getOnStartListener().onStartRefresh(layout());
		// The refresh shows a single page of 10, newest first, so the last post added is row 0.
		TestWait.until(() -> rows() == 10 && "新帖11".equals(text(0, R.id.content)));
		layout().getOnStartListener().onStartLoadmore(layout());
		// Load-more appends the other 8: 10 + 8 = 18.
		TestWait.until(() -> rows() == 18);
		layout().getOnStartListener().onStartLoadmore(layout());
		// A third page has nothing left, so the end-of-list toast shows and the count stays at 18.
		TestWait.until(() -> "已经到最后啦".equals(toast()));
		assertEquals(18, rows());
	}

	@Test
	public void rowLikeDislikeFavouriteAndUnfollowReachTheServer() {
		open("student1");
		// User 1 now follows user 2, so after the refresh the feed has 7 rows, one more than the
		// seeded six.
		StandInServer.ensureStarted().store().follows.put("1", new LinkedHashSet<String>(List.of("2")));
		layout().getOnStartListener().onStartRefresh(layout());
		TestWait.until(() -> rows() == 7);
		posts.mark("like", "2").add("1"); // liked elsewhere: the server refuses, the count goes back
		assertEquals("今天心情不错，分享给朋友们。", text(2, R.id.content));

		// Row 6 is post 1: the count rises as soon as it is clicked, and the button is disabled
		// once the server has stored the like.
		row(6).findViewById(R.id.dogood).performClick();
		assertEquals("赞 2", text(6, R.id.dogood));
		TestWait.until(() -> posts.mark("like", "1").contains("1") && !row(6).findViewById(R.id.dogood).isEnabled());
		// A second like on the same row is turned down on the device with a toast.
		row(6).findViewById(R.id.dogood).performClick();
		assertEquals("你已赞过", toast());
		// Row 4 is post 3; the dislike count rises and the server records user 1 against it.
		row(4).findViewById(R.id.dobad).performClick();
		assertEquals("踩 1", text(4, R.id.dobad));
		TestWait.until(() -> posts.mark("bad", "3").contains("1"));

		// Row 5 is post 2, marked above, so its count shows 1 at once and falls back to 0.
		row(5).findViewById(R.id.dogood).performClick();
		assertEquals("赞 1", text(5, R.id.dogood));
		TestWait.until(() -> "赞 0".equals(text(5, R.id.dogood)));

		// The more popup labels its favourite row by the post's current state, so the same row
		// first adds and then removes the favourite.
		row(6).findViewById(R.id.more).performClick();
		assertEquals("收藏这条信息", ((TextView) popup(R.id.tv_shoucang)).getText().toString());
		popup(R.id.tv_shoucang).performClick();
		TestWait.until(() -> "收藏成功".equals(toast()) && posts.mark("love", "1").contains("1"));
		row(6).findViewById(R.id.more).performClick();
		assertEquals("取消收藏", ((TextView) popup(R.id.tv_shoucang)).getText().toString());
		popup(R.id.tv_shoucang).performClick();
		TestWait.until(() -> "取消收藏成功".equals(toast()) && posts.mark("love", "1").isEmpty());

		// Unfollowing from row 2 drops user 2's post, so the feed returns to 6 rows and user 1's
		// follow set is emptied.
		row(2).findViewById(R.id.more).performClick();
		popup(R.id.tv_attention).performClick();
		TestWait.until(() -> "取消关注成功".equals(toast()) && rows() == 6);
		assertTrue(StandInServer.ensureStarted().store().follows.get("1").isEmpty());
	}

	@Test
	public void aVideoPostPlaysFromItsDetail() {
		open("student1");
		TestWait.until(() -> rows() == 6);
		row(3).performClick(); // the college's basketball post, which has a video
		// The row click starts the detail screen, which Phone.open brings up from that intent.
		Activity detail = Phone.open(Phone.nextScreen());
		ListView info = (ListView) detail.findViewById(R.id.listview);
		TestWait.until(() -> info.getAdapter() != null);
		// The first detail row holds the post itself; its play button must be visible for this
		// post.
		View button = info.getAdapter().getView(0, null, info).findViewById(R.id.video_play);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Activity play = Phone.open(Phone.nextScreen());
		ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.videoview));
		// The player gets the stored post's video URL and is started; a finished playback closes
		// the screen.
		assertEquals(posts.post("3").get("videourl"), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(play.isFinishing());
	}

	@Test
	public void publishOpensTheEditorAndReloadsOnItsResult() {
		open("student1");
		TestWait.until(() -> rows() == 6);
		// The editor is started for a result, so it is read with getNextStartedActivityForResult.
		home.findViewById(R.id.title_right).performClick();
		IntentForResult publish = shadowOf(tab).getNextStartedActivityForResult();
		assertScreen(publish.intent, HomePublishActivity.class, "1", "0");
		// The editor is built on its own from the intent, because a started activity is not run by
		// Robolectric by itself.
		HomePublishActivity editor = Robolectric.buildActivity(HomePublishActivity.class, publish.intent).setup().get();
		((EditText) editor.findViewById(R.id.edittext)).setText("新学期第一帖");
		editor.findViewById(R.id.btnUp).performClick();
		TestWait.until(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The result is handed to the tab by hand, as the two activities are not linked; the feed
		// reloads and shows the new post first, 6 + 1 = 7 rows.
		shadowOf(tab).receiveResult(publish.intent, Activity.RESULT_OK, null);
		TestWait.until(() -> rows() == 7 && "新学期第一帖".equals(text(0, R.id.content)));
	}

	@Test
	public void socialPopupOpensFriendsMembersAndSocieties() {
		open("student1");
		Intent friends = social(R.id.rl_friend);
		assertScreen(friends, ActivityFocusFans.class, "13", "0");
		assertEquals("1", friends.getStringExtra("userid"));
		assertScreen(social(R.id.rl_grade), ACClubMemberQueryActivity.class, "6", "7");
		assertScreen(social(R.id.rl_school), ACClubMemberQueryActivity.class, "11", "1");
		// Group and society rows both lead to the society list; no extras are checked for them.
		assertEquals(ActivityAssociationList.class.getName(), social(R.id.rl_group).getComponent().getClassName());
		assertEquals(ActivityAssociationList.class.getName(), social(R.id.rl_associate).getComponent().getClassName());
		Intent college = social(R.id.rl_college);
		assertScreen(college, ACClubMemberQueryActivity.class, "7", "3");
		// Opening the college member list and searching without typing anything lists the
		// college's members, among them a seeded name.
		Activity members = Phone.open(college);
		members.findViewById(R.id.btnSearch).performClick();
		TestWait.until(() -> Phone.texts(members.getWindow().getDecorView()).contains("陈雨"));
	}

	@Test
	public void notJoinedYetIsToldInsteadOfOpeningMembers() {
		// A user in no class, school or college gets a dialog for each of these three rows and no
		// screen starts.
		open("outsider");
		assertNull(social(R.id.rl_grade));
		assertTrue(Phone.dialogText().contains("您还为加入班级"));
		assertNull(social(R.id.rl_school));
		assertTrue(Phone.dialogText().contains("您还为加入学校"));
		assertNull(social(R.id.rl_college));
		assertTrue(Phone.dialogText().contains("您还未加入学院"));
	}
}
