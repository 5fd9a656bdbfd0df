/*
 * Walks the screens reachable from the circle tab as student1: member search and member tabs,
 * society pages, personal profiles and a post's detail page. Every test opens its screen through
 * Robolectric with intent extras, acts on views, and waits with TestWait on either the screen or
 * StandInServer's store, since replies come back asynchronously. The store fetched in setUp is
 * shared by the screens and the assertions, so each write a screen makes is checked in the store
 * itself. Some tests seed users or posts in the store before the screen is opened.
 */
package com.raldeno.xysg.vtwoactivity;

import xtom.frame.view.XtomRefreshLoadmoreLayout;
import android.support.v4.view.ViewPager;
import java.util.Map;
import java.util.HashMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.activity.AddReplyActivity;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.vtwo.market.activity.MallPhone;

import standin.StandInServer;
import standin.Store;

/** The screens the circle tab leads to, as student1. */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {
	private Store store;

	@Before
	public void setUp() {
		TestLogin.as("student1");
		store = StandInServer.ensureStarted().store();
	}

	/**
	 * Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
	 * missing value.
	 */
	private static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent it = new Intent();
		for (int i = 0; i < extras.length; i += 2)
			it.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Header and footer views are subtracted, so an adapter of 4 with one header and one footer
	 * counts 2; -1 means no adapter yet.
	 */
	private static int count(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		return a == null ? -1 : a.getCount() - list.getRefreshableView().getHeaderViewsCount()
				- list.getRefreshableView().getFooterViewsCount();
	}

	@Test
	public void membersSearchAndFollow() {
		// keytype 11 and keyid 1 scope the search to student1's school.
		ACClubMemberQueryActivity query = open(ACClubMemberQueryActivity.class, "keytype", "11", "keyid", "1");
		PullToRefreshListView list = (PullToRefreshListView) query.findViewById(R.id.ptfv);
		query.findViewById(R.id.btnSearch).performClick(); // a search screen: it lists when asked
		TestWait.until(() -> count(list) == 2); // an empty box: the school's others, student2 and timeuser
		((EditText) query.findViewById(R.id.edInput)).setText("陈");
		query.findViewById(R.id.btnSearch).performClick();
		TestWait.until(() -> count(list) == 1);
		ListView rows = list.getRefreshableView();
		// Adapter positions include the header views, so the first data row sits at
		// getHeaderViewsCount().
		Button follow = (Button) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.btnFocus);
		assertEquals("加关注", follow.getText().toString());
		follow.performClick();
		// follows is keyed by the follower's id, here 1, and holds the followed ids.
		TestWait.until(() -> store.follows.containsKey("1") && store.follows.get("1").contains("2"));
		// The row is rendered again so the button text comes from the updated adapter data.
		TestWait.until(() -> "已关注".equals(((Button) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)
				.findViewById(R.id.btnFocus)).getText().toString()));
		((EditText) query.findViewById(R.id.edInput)).setText("没有这个人");
		query.findViewById(R.id.btnSearch).performClick();
		// A search with no match reports it by toast.
		TestWait.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(rows.getAdapter().getCount(), rows.getCount()); // the list was told: drawing it finds its rows
	}

	@Test
	public void societyPageJoinsAndLeaves() {
		// Society 2 is one student1 has not joined, so its button offers to apply.
		Intent it = new Intent().putExtra("type", 2).putExtra("Group", "2");
		Activity dance = Robolectric.buildActivity(ActivityAssociationData.class, it).setup().get();
		TestWait.until(() -> "街舞社".equals(text(dance, R.id.vName)));
		assertEquals("1人", text(dance, R.id.vNumber));
		assertEquals("申请加入", text(dance, R.id.btnApply));
		dance.findViewById(R.id.btnApply).performClick();
		TestWait.until(() -> "您的申请已经提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// The application is stored as a pending request carrying student1's id, not as
		// membership.
		assertEquals("1", store.blog.requests.get(0).get("client_id"));

		// Society 1 is one student1 belongs to, so its button offers to leave instead.
		it = new Intent().putExtra("type", 1).putExtra("Group", "1");
		Activity photo = Robolectric.buildActivity(ActivityAssociationData.class, it).setup().get();
		TestWait.until(() -> "删除退出".equals(text(photo, R.id.btnApply)));
		photo.findViewById(R.id.btnApply).performClick();
		TestWait.until(photo::isFinishing);
		// Leaving removes student1 from the member set and empties the club field of the user
		// record.
		assertFalse(store.clubMembers.get("1").contains("1"));
		assertEquals("", store.user("1").get("club"));
	}

	@Test
	public void anUnknownSocietysRowsDoNothing() {
		// No type extra and an unknown group, so the load fails with a dialog.
		Activity none = open(ActivityAssociationData.class, "Group", "99");
		TestWait.until(() -> String.valueOf(Phone.dialogText()).contains("获取信息失败"));
		// With nothing loaded, these taps must start no activity.
		none.findViewById(R.id.vOr).performClick();
		none.findViewById(R.id.linList).performClick();
		assertEquals(null, shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void profileFollowsAndATimeUserGoesToTheAccountPage() {
		Activity profile = open(ActivityPersonalDetail.class, "id", "2", "keytype", "6");
		Button focus = (Button) profile.findViewById(R.id.btnFocus);
		TestWait.until(() -> "陈雨".equals(text(profile, R.id.vName))); // loaded: a tap before is ignored
		assertEquals("加关注", focus.getText().toString());
		focus.performClick();
		// Waiting for the button to be enabled as well as relabelled makes sure the request ended
		// before the next tap.
		TestWait.until(() -> "取消关注".equals(focus.getText().toString()) && focus.isEnabled());
		assertTrue(store.follows.get("1").contains("2"));
		focus.performClick();
		TestWait.until(() -> "加关注".equals(focus.getText().toString()) && focus.isEnabled());
		assertFalse(store.follows.get("1").contains("2"));

		// Opening user 3's profile closes it and starts ActivityTimeNumberPersonal instead.
		Activity time = open(ActivityPersonalDetail.class, "id", "3", "keytype", "6");
		TestWait.until(time::isFinishing);
		Intent next = shadowOf(time).getNextStartedActivity();
		assertEquals(ActivityTimeNumberPersonal.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void pullingUpAnUnknownProfileIsHarmless() {
		Activity nobody = open(ActivityPersonalDetail.class, "id", "99", "keytype", "6");
		TestWait.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		MallPhone.pull(nobody, R.id.ptsv, false); // threw NullPointerException: no user to list the posts of
	}

	@Test
	public void aDoubleTapOnSignInSignsInOnce() {
		// Student1's own profile, whose list holds two posts.
		Activity mine = open(ActivityPersonalDetail.class, "id", "1", "keytype", "6");
		ListView list = (ListView) mine.findViewById(R.id.oplv);
		TestWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list); // the sign-in post, signed by student2 alone
		row.findViewById(R.id.linSign).performClick();
		// Only the first tap counts: the count goes from 1 to 2 and no further, and the store gets
		// one sign by student1 on post 7.
		row.findViewById(R.id.linSign).performClick(); // before the reply
		assertEquals("2", ((Blog) list.getAdapter().getItem(0)).getSigncount());
		TestWait.until(() -> store.blog.mark("sign", "7").contains("1"));
	}

	@Test
	public void postDetailRepliesListsAllDislikesAndClosesWhenRemoved() {
		// keytype 15 opens post 1, listed as the post row followed by its single reply.
		HomeDetailActivity detail = open(HomeDetailActivity.class, "id", "1", "keytype", "15");
		ListView info = (ListView) detail.findViewById(R.id.listview);
		TestWait.until(() -> info.getAdapter() != null && info.getAdapter().getCount() == 2); // post + one reply
		// A dislike by student1 lands in the store's bad set for post 1.
		info.getAdapter().getView(0, null, info).findViewById(R.id.dobad).performClick();
		TestWait.until(() -> store.blog.mark("bad", "1").contains("1"));

		info.getAdapter().getView(0, null, info).findViewById(R.id.ll_replycount).performClick();
		// The reply editor is started for a result, which the detail page needs to reload.
		Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
		AddReplyActivity editor = Robolectric.buildActivity(AddReplyActivity.class, ask).setup().get();
		// Sending an empty reply is refused with a toast and does not close the editor.
		editor.findViewById(R.id.button_title_right).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.edittext)).setText("我也去");
		editor.findViewById(R.id.button_title_right).performClick();
		TestWait.until(editor::isFinishing);
		// The result is delivered by hand, since the editor and the detail page are separate
		// controllers; the reload adds the new reply as a third row.
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, null);
		TestWait.until(() -> info.getAdapter().getCount() == 3);
		info.getAdapter().getView(0, null, info).findViewById(R.id.more).performClick(); // all replies
		Activity all = Phone.open(shadowOf(detail).getNextStartedActivity());
		// (?s) lets . cross line breaks, so the two replies may sit in different views of the text
		// dump but must appear in this order.
		TestWait.until(() -> Phone.texts(all.getWindow().getDecorView()).matches("(?s).*好呀，带上相机！.*我也去.*"));

		HomeDetailActivity gone = open(HomeDetailActivity.class, "id", "99", "keytype", "15");
		TestWait.until(() -> { // error 404 closes the screen a second after its message
			// Each poll moves the main looper clock on by 200 ms so the delayed finish can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return gone.isFinishing();
		});
	}

	@Test
	public void memberTabsKeepTheirOwnListsAndPaging() {
		for (int i = 0; i < 12; i++) { // twelve more in the school, none in student1's class or college
			// Copies of user 3 with ids 100 to 111 and istime set to 0.
			Map<String, String> u = new HashMap<String, String>(store.user("3"));
			u.put("id", String.valueOf(100 + i));
			u.put("istime", "0");
			store.users.add(u);
		}
		ACClubMemberActivity members = open(ACClubMemberActivity.class);
		ViewPager pager = (ViewPager) members.findViewById(R.id.viewpager);
		int[] tabs = { R.id.rbt0, R.id.rbt1, R.id.rbt2 };
		int[] rows = { 0, 1, 10 }; // class, college, school (others only)
		for (int i : new int[] { 0, 2, 1 }) { // the school tab's paging is followed by the college tab's load
			members.findViewById(tabs[i]).performClick();
			int tab = i;
			// tab is copied because the lambda needs an effectively final index.
			TestWait.until(() -> memberRows(pager, tab) == rows[tab]);
		}
		members.findViewById(tabs[2]).performClick();
		XtomRefreshLoadmoreLayout school = (XtomRefreshLoadmoreLayout) pager.getChildAt(2).findViewById(R.id.refreshLoadmoreLayout);
		// The school tab holds 2 existing others plus the 12 added, so one load-more takes it from
		// 10 to 14.
		school.getOnStartListener().onStartLoadmore(school);
		TestWait.until(() -> memberRows(pager, 2) == 14);
		// The college tab keeps its single row, so its list is not replaced by the school tab's
		// paging.
		assertEquals(1, memberRows(pager, 1));
	}

	/**
	 * isEmpty is checked first, so an adapter reporting empty counts 0 whatever getCount returns;
	 * -1 means no adapter yet.
	 */
	private static int memberRows(ViewPager pager, int tab) {
		ListView list = (ListView) pager.getChildAt(tab).findViewById(R.id.listview);
		if (list.getAdapter() == null || list.getAdapter().isEmpty())
			return list.getAdapter() == null ? -1 : 0;
		return list.getAdapter().getCount();
	}
}
