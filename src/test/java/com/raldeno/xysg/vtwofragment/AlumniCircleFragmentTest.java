/*
 * Drives the circle feed tab inside a TabActivity built with Robolectric after TestLogin, reading
 * and changing the server's blog store directly. setUp clicks the circle tab and idles the main
 * looper so the fragment exists. It then waits until the seeded feed shows three rows. Helpers
 * unwrap the list's adapter, render rows afresh, pick filters from the title popup and fire the
 * pull listener through reflection. The tests cover filtering and paging, likes, sign-ins and
 * sign-ups with rollback, publishing, and results from the activity and detail pages flowing back
 * into rows through receiveResult.
 */
package com.raldeno.xysg.vtwofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.vtwoactivity.ACPublishActivity;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationSource;
import com.raldeno.xysg.vtwoactivity.HomeDetailActivity;
import com.raldeno.xysg.vtwoactivity.TabActivity;
import com.raldeno.xysg.vtwoadapt.ACHomeBlogAdapter;

import standin.BlogStore;
import standin.StandInServer;
import standin.Store;

/** The circle tab as TabActivity shows it, as student1 (school 1, class 7, in the photography society). */
@RunWith(RobolectricTestRunner.class)
public class AlumniCircleFragmentTest {
	/**
	 * The server's blog data; tests seed marks, sign-ups and replies here before the app reads
	 * them.
	 */
	private BlogStore posts;
	private TabActivity tab;
	private AlumniCircleFragment circle;
	private PullToRefreshListView list;

	@Before
	public void setUp() {
		TestLogin.as("student1");
		posts = StandInServer.ensureStarted().store().blog;
		// setup() takes the activity through create, start and resume, so the tab buttons exist
		// before the click below.
		tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.radiobutton1).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the tab is added by a posted transaction
		circle = (AlumniCircleFragment) tab.getSupportFragmentManager().findFragmentByTag(
				AlumniCircleFragment.class.getName());
		list = (PullToRefreshListView) circle.findViewById(R.id.ac_listview_blogs);
		// Three rows is what student1 sees of the seeded posts under the default filter, and every
		// test starts from that state.
		TestWait.until(() -> rows() == 3);
	}

	@After
	public void tearDown() {
		HemaChat.getInstance(RuntimeEnvironment.getApplication()).release(); // TabActivity logged in to the chat
	}

	/**
	 * The list may wrap the app's adapter in a HeaderViewListAdapter when it has headers or
	 * footers, so the wrapper is peeled off before the cast.
	 */
	private ACHomeBlogAdapter adapter() {
		ListAdapter a = list.getRefreshableView().getAdapter();
		return (ACHomeBlogAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/**
	 * Returning -1 before any adapter is set keeps "not loaded yet" apart from an empty feed,
	 * which waits such as rows() == 0 rely on.
	 */
	private int rows() {
		return list.getRefreshableView().getAdapter() == null ? -1 : adapter().getCount();
	}

	/**
	 * Builds a new row view with no convertView on each call, so reads and clicks act on the
	 * adapter's current item rather than an earlier rendering.
	 */
	private View row(int i) {
		return adapter().getView(i, null, list.getRefreshableView());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private List<String> contents() {
		List<String> c = new ArrayList<String>();
		for (int i = 0; i < rows(); i++)
			c.add(text(row(i), R.id.content));
		return c;
	}

	/** Picks a filter from the title's popup: 0 school, 1 college, 2 class, 3 societies, 4 friends. */
	private void pick(int position) {
		circle.findViewById(R.id.classifyselect).performClick();
		ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvGroup);
		// The id argument is passed equal to the position.
		groups.performItemClick(null, position, position);
	}

	/**
	 * Calls the list's private refresh listener directly, reached by reflection, instead of
	 * simulating a drag; a missing field or an access failure becomes an AssertionError that fails
	 * the test.
	 */
	@SuppressWarnings("unchecked")
	private void pull(boolean down) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			OnRefreshListener2<ListView> l = (OnRefreshListener2<ListView>) f.get(list);
			if (down)
				l.onPullDownToRefresh(list);
			else
				l.onPullUpToRefresh(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedFiltersPagesAndTellsTheEnd() {
		// The title's left text is hidden under the default filter and appears once the society
		// filter is picked.
		assertEquals(View.GONE, circle.findViewById(R.id.title_left_text).getVisibility());
		assertEquals("春季外拍活动报名：周六早八点校门口集合。", contents().get(0));
		assertEquals("周末一起去湖边看樱花吗？", contents().get(2));
		// Class leaves one post, societies one and friends none; each wait checks the reloaded
		// rows, not just the click.
		pick(2);
		TestWait.until(() -> rows() == 1 && contents().get(0).startsWith("班会通知"));
		pick(3);
		TestWait.until(() -> rows() == 1 && contents().get(0).startsWith("摄影协会作品展"));
		assertEquals(View.VISIBLE, circle.findViewById(R.id.title_left_text).getVisibility());
		pick(4);
		TestWait.until(() -> rows() == 0);

		// Twelve new posts join the three already visible, 15 in all. The first load shows 10, one
		// pull-up adds the remaining 5, and the next pull-up finds nothing and shows the end
		// toast.
		for (int i = 0; i < 12; i++)
			posts.add("2", "6", "1", "新帖" + i, "0");
		pick(0);
		TestWait.until(() -> rows() == 10);
		pull(false);
		TestWait.until(() -> rows() == 15);
		pull(false);
		TestWait.until(() -> "已经到最后啦".equals(toast()));
		assertEquals(15, rows());
		// Pulling down reloads from the first page, so the count falls back to 10.
		pull(true);
		TestWait.until(() -> rows() == 10);
	}

	@Test
	public void likeSignInAndSignUpOnRowsCountAndRollBack() {
		// The like count rises to 2 before any reply. The wait then checks the icon the reply
		// sets, and the server's like set for key "1" holds user "1".
		row(2).findViewById(R.id.viGrp_ac_home_blog_item_praise).performClick();
		assertEquals("2", text(row(2), R.id.txt_ac_home_blog_item_praise_count));
		TestWait.until(() -> shadowOf(row(2).findViewById(R.id.imgView_ac_home_blog_item_praise).getBackground())
				.getCreatedFromResId() == R.drawable.drawabletop_tab_ac_home_blog_praise_c); // the reply marks it liked
		assertTrue(posts.mark("like", "1").contains("1"));
		row(2).findViewById(R.id.viGrp_ac_home_blog_item_praise).performClick();
		// A second like on the same row is refused locally with a toast, and the count stays at 2.
		assertEquals("你已赞过", toast());
		assertEquals("2", text(row(2), R.id.txt_ac_home_blog_item_praise_count));

		posts.mark("sign", "7").add("1"); // signed in elsewhere: the server refuses
		row(1).findViewById(R.id.viGrp_ac_home_blog_item_signin).performClick();
		// The sign-in count rises to 2 at once and falls back to 1 when the server's refusal comes
		// back.
		assertEquals("2", text(row(1), R.id.txt_ac_home_blog_item_signin_count));
		TestWait.until(() -> "1".equals(text(row(1), R.id.txt_ac_home_blog_item_signin_count)));

		// An empty name and then a short phone number each give a toast and keep the form open. An
		// 11-digit number closes it, the server stores the number under applies key "8" for user
		// "1", and the row's count becomes 2.
		row(0).findViewById(R.id.viGrp_ac_home_blog_item_signup).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入姓名", toast());
		((EditText) form.findViewById(R.id.edtTxt_name)).setText("林晓");
		((EditText) form.findViewById(R.id.edtTxt_telephone_number)).setText("1391234");
		form.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入正确的手机号", toast());
		assertTrue(form.isShowing());
		((EditText) form.findViewById(R.id.edtTxt_telephone_number)).setText("13912345678");
		form.findViewById(R.id.btnSave).performClick();
		assertFalse(form.isShowing());
		TestWait.until(() -> "报名成功".equals(toast()));
		assertEquals("13912345678", posts.applies("8").get("1").get("tel"));
		assertEquals("2", text(row(0), R.id.txt_ac_home_blog_item_signup_count));
	}

	@Test
	public void publishReloadsAndDetailResultsUpdateOrRemoveTheRow() {
		// The title's right button starts the editor for a result, and the editor is then built
		// from that same Intent.
		circle.findViewById(R.id.ac_title_right).performClick();
		IntentForResult publish = shadowOf(tab).getNextStartedActivityForResult();
		ACPublishActivity editor = Robolectric.buildActivity(ACPublishActivity.class, publish.intent).setup().get();
		editor.findViewById(R.id.btnUp).performClick();
		// Eight is the seeded post count, so the empty publish added nothing.
		assertEquals(8, posts.posts.size()); // an empty post is refused
		((EditText) editor.findViewById(R.id.edittext)).setText("新学期第一帖");
		editor.findViewById(R.id.btnUp).performClick();
		TestWait.until(editor::isFinishing);
		// 0x112 (274) is the editor's result code on success; handing it back to the tab reloads
		// the feed, which then has 4 rows with the new post first.
		assertEquals(0x112, shadowOf(editor).getResultCode());
		shadowOf(tab).receiveResult(publish.intent, 0x112, null);
		TestWait.until(() -> rows() == 4 && "新学期第一帖".equals(contents().get(0)));

		// a sign-up in the activity's page comes back to the row's sign-up count
		row(1).findViewById(R.id.allitem).performClick();
		IntentForResult open = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(ActivityAssociationSource.class.getName(), open.intent.getComponent().getClassName());
		// Seeds another user's sign-up and a reply on post "8" before the page is built, so its
		// first load shows 2 sign-ups and one reply.
		posts.applies("8").put("2", Store.row("name", "陈雨", "tel", "13900000002", "note", ""));
		posts.replies.add(Store.row("id", "2", "keytype", "2", "keyid", "8", "client_id", "2", "content", "几点集合？",
				"regdate", "2024-05-02 11:00:00"));
		Activity source = Robolectric.buildActivity(ActivityAssociationSource.class, open.intent).setup().get();
		ListView replies = (ListView) source.findViewById(R.id.oplv);
		TestWait.until(() -> "2".equals(((TextView) source.findViewById(R.id.vEnroll)).getText().toString())
				&& replies.getAdapter() != null);
		source.findViewById(R.id.linEnroll).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.edtTxt_name)).setText("林晓");
		((EditText) form.findViewById(R.id.edtTxt_telephone_number)).setText("13912345678");
		form.findViewById(R.id.btnSave).performClick();
		// Our own sign-up takes the count from 2 to 3.
		TestWait.until(() -> "3".equals(((TextView) source.findViewById(R.id.vEnroll)).getText().toString())
				&& replies.getAdapter().getCount() > 0); // the page reloads after the sign-up
		assertEquals(1, replies.getAdapter().getCount()); // its reply once
		assertEquals("2024-05-02 11:00:00", text(replies.getAdapter().getView(0, null, replies), R.id.regdate));
		// The title's back button finishes the page with a result, which is then handed to the
		// tab; row 1 takes the new count while row 2 keeps its sign-in count of 1.
		source.findViewById(R.id.button_title_left).performClick();
		shadowOf(tab).receiveResult(open.intent, shadowOf(source).getResultCode(), shadowOf(source).getResultIntent());
		assertEquals("3", text(row(1), R.id.txt_ac_home_blog_item_signup_count));
		assertEquals("1", text(row(2), R.id.txt_ac_home_blog_item_signin_count));

		// deleting one's own post in its detail removes the row
		row(0).findViewById(R.id.allitem).performClick();
		open = shadowOf(tab).getNextStartedActivityForResult();
		HomeDetailActivity detail = Robolectric.buildActivity(HomeDetailActivity.class, open.intent).setup().get();
		ListView info = (ListView) detail.findViewById(R.id.listview);
		TestWait.until(() -> info.getAdapter() != null);
		// Deletes from the detail's first info row, and clickRight then confirms in the dialog
		// that follows.
		info.getAdapter().getView(0, null, info).findViewById(R.id.delete).performClick();
		clickRight(ShadowDialog.getLatestDialog());
		TestWait.until(detail::isFinishing);
		shadowOf(tab).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// The row is removed locally, 4 - 1 = 3 rows, and the store is back to 8 posts from 9.
		assertEquals(3, rows());
		assertEquals(8, posts.posts.size());
	}

	@Test
	public void aSocietyPostAfterAClassPickAsksForItsSocietyAgain() {
		circle.findViewById(R.id.ac_title_right).performClick();
		ACPublishActivity editor = Robolectric.buildActivity(ACPublishActivity.class,
				shadowOf(tab).getNextStartedActivityForResult().intent).setup().get();
		choose(editor.findViewById(R.id.rLyt_group), 3); // 社团
		TestWait.until(() -> choose(editor.findViewById(R.id.rLyt_sub_group), 0)); // the society, once listed
		choose(editor.findViewById(R.id.rLyt_group), 2); // 班级
		choose(editor.findViewById(R.id.rLyt_group), 3); // 社团 again
		((EditText) editor.findViewById(R.id.edittext)).setText("社团活动通知");
		editor.findViewById(R.id.btnUp).performClick();
		// Switching to class and back to societies leaves no society chosen, so publishing shows
		// the pick-a-society dialog; its text is the message, a newline, its button text and a
		// newline.
		assertEquals("请选择社团\n确定\n", Phone.dialogText());
	}

	/** Taps the anchor and picks a row of the popup it shows; false when it shows none. */
	private static boolean choose(View anchor, int position) {
		anchor.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Also false when the latest popup is an earlier one already closed; this lets
		// TestWait.until retry until the society list has loaded.
		if (popup == null || !popup.isShowing())
			return false;
		((ListView) popup.getContentView().findViewById(R.id.lvGroup)).performItemClick(null, position, position);
		return true;
	}

	/**
	 * Clicks the last Button found depth-first in the dialog's window; a dialog with no Button
	 * makes get throw.
	 */
	private static void clickRight(Dialog d) {
		View v = d.getWindow().getDecorView();
		List<View> buttons = new ArrayList<View>();
		collect(v, buttons);
		buttons.get(buttons.size() - 1).performClick();
	}

	/**
	 * Collects buttons depth-first, a parent before its children, in child order.
	 */
	private static void collect(View v, List<View> buttons) {
		if (v instanceof android.widget.Button)
			buttons.add(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), buttons);
	}
}
