/*
 * Opens older screens directly with the extras a host would send, after student1 logs in, and
 * checks them against the StandInServer's store. Helpers wait for the group page's two pager pages
 * and their list adapters. Others find a dialog button by its text, and drive the college picker
 * and read back its checked flags. The last test switches users within one test: outsider applies
 * to group 1, then TestLogin.again logs student1 in on the same data to agree to it.
 */
package com.raldeno.xysg.activity;

import static com.raldeno.xysg.activity.GoodsInforActivityTest.rows;
import static com.raldeno.xysg.activity.GoodsInforActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.College;
import com.raldeno.xysg.model.Group;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationData;

import standin.StandInServer;
import standin.Store;

/** The group page, the picker, the class alarm and the join requests, started as the host would. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
	private Store store;

	@Before
	public void setUp() {
		TestLogin.as("student1"); // admin of 摄影协会 (group 1), whose members are student1 and student2
		store = StandInServer.ensureStarted().store();
	}

	private static GroupDetailActivity group(String id, String name, String adminflag) throws Exception {
		// Built from JSON so each test sets its own adminflag; it travels in the intent under the
		// key group.
		Group group = new Group(new JSONObject().put("id", id).put("name", name).put("adminflag", adminflag));
		return Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("group", group)).setup().get();
	}

	/** The list of a page of the group screen, once its first page of rows is in (none is left in flight). */
	private static ListView loaded(GroupDetailActivity screen, int index) {
		ViewPager pager = screen.findViewById(R.id.viewpager);
		// Two children means both pager pages exist; only then can a page's list be found by
		// index.
		TestWait.until(() -> pager.getChildCount() == 2);
		ListView list = pager.getChildAt(index).findViewById(R.id.listview);
		TestWait.until(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps the button of the dialog shown last that reads {@code label}. */
	private static void press(String label) {
		// Searches the latest dialog's decor view, so the dialog must already be shown; a missing
		// label gives null and fails on the click.
		View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		found.performClick();
	}

	private static View find(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString()))
			return view;
		// Depth first: only view groups are walked, and the first matching button in child order
		// wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View hit = find(((ViewGroup) view).getChildAt(i), label);
			if (hit != null)
				return hit;
		}
		return null;
	}

	@Test
	public void groupPagesShowItsPostsThenItsMembers() throws Exception {
		GroupDetailActivity page = group("1", "摄影协会", "1");
		ListView posts = loaded(page, 0), members = ((ViewPager) page.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.listview);
		assertEquals(1, rows(posts));
		assertEquals("摄影协会作品展：本周的校园夜景。", ((Blog) posts.getAdapter().getItem(0)).getContent());
		assertEquals(0, rows(members)); // a page loads when first shown
		// Tapping the second tab both loads the members and moves the pager to page 1.
		page.findViewById(R.id.rbt1).performClick();
		TestWait.until(() -> rows(members) == 2);
		assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void adminVerifyDecidesWhetherManageShows() throws Exception {
		// The flags passed are the reverse of who runs each group, and the test expects the manage
		// button to follow who runs it.
		GroupDetailActivity mine = group("1", "摄影协会", "0"), theirs = group("2", "街舞社", "1"); // student2 runs 街舞社
		loaded(mine, 0);
		loaded(theirs, 0);
		TestWait.until(() -> mine.findViewById(R.id.button_title_right).getVisibility() == View.VISIBLE
				&& theirs.findViewById(R.id.button_title_right).getVisibility() == View.GONE);
	}

	@Test
	public void manageRemovesAMemberFromTheGroup() throws Exception {
		GroupDetailActivity page = group("1", "摄影协会", "1");
		loaded(page, 0);
		page.findViewById(R.id.button_title_right).performClick();
		Intent it = shadowOf(page).getNextStartedActivity();
		assertEquals("5", it.getStringExtra("keytype"));
		Activity manage = Phone.open(it);
		assertEquals("摄影协会成员管理", text(manage.findViewById(R.id.text_title)));
		ListView list = manage.findViewById(R.id.listview);
		TestWait.until(() -> rows(list) == 2);
		View own = list.getAdapter().getView(0, null, list), chen = list.getAdapter().getView(1, null, list);
		// Row 0 is the admin's own, with no remove control; removing row 1 leaves only user 1
		// among group 1's members.
		assertEquals(View.GONE, own.findViewById(R.id.operate).getVisibility());
		chen.findViewById(R.id.operate).performClick();
		press("确定");
		TestWait.until(() -> rows(list) == 1);
		assertEquals(Collections.singleton("1"), store.clubMembers.get("1"));
	}

	private static ArrayList<College> colleges() {
		ArrayList<College> list = new ArrayList<College>();
		for (String name : new String[] { "摄影协会", "街舞社", "书法社" })
			list.add(new College(String.valueOf(list.size() + 1), "5", name, "0", "0"));
		return list;
	}

	/** Starts the picker, taps the given rows' boxes, submits; gives the checked flags returned. */
	@SuppressWarnings("unchecked")
	private static String pick(String type, int... taps) {
		// The flags come back in list order as a string of 0 and 1, one per college.
		Intent it = new Intent().putExtra("college", colleges()).putExtra("type", type);
		SelectCollegeActivity picker = Robolectric.buildActivity(SelectCollegeActivity.class, it).setup().get();
		ListView list = picker.findViewById(R.id.listview);
		for (int row : taps)
			list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox).performClick();
		picker.findViewById(R.id.button_title_right).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		String flags = "";
		for (College c : (ArrayList<College>) shadowOf(picker).getResultIntent().getSerializableExtra("college"))
			flags += c.isChecked() ? "1" : "0";
		return flags;
	}

	@Test
	public void pickerReturnsOneOrSeveral() {
		assertEquals("010", pick("2", 0, 1)); // single: the last one tapped
		assertEquals("110", pick("5", 0, 1)); // clubs: several
	}

	@Test
	public void alarmRingsInALoopUntilItsDialogClosesIt() {
		MediaPlayer[] ring = new MediaPlayer[1];
		// The listener captures the player the alarm creates; media info for the default ringtone
		// lets it prepare and play.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ring[0] = player);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(30000, 0));
		ActivityController<AlarmActivity> alarm = Robolectric.buildActivity(AlarmActivity.class).setup();
		assertTrue(ring[0].isPlaying() && ring[0].isLooping());
		assertTrue(Phone.dialogText().contains("马上就要上课了"));
		press("确认");
		assertTrue(alarm.get().isFinishing());
		// Once the dialog has finished the activity, running pause, stop and destroy must leave
		// the player in the END state.
		alarm.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring[0]).getState());
	}

	@Test
	public void aRequestSentFromTheSocietyPageIsAgreedInTheRequestList() {
		TestLogin.as("outsider");
		store = StandInServer.ensureStarted().store();
		// type is an int extra here, and Group carries the group id as a string.
		Intent apply = new Intent().putExtra("type", 2).putExtra("Group", "1");
		Activity society = Robolectric.buildActivity(ActivityAssociationData.class, apply).setup().get();
		// The society's name shows once its page has loaded; the button's text is the layout's until then.
		TestWait.until(() -> "摄影协会".equals(text(society.findViewById(R.id.vName))));
		assertEquals("申请加入", text(society.findViewById(R.id.btnApply)));
		society.findViewById(R.id.btnApply).performClick();
		TestWait.until(() -> "您的申请已经提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));

		TestLogin.again("student1");
		// keytype 5 with keyid 1 lists the join requests for group 1.
		Intent it = new Intent().putExtra("keytype", "5").putExtra("keyid", "1");
		RequestListActivity requests = Robolectric.buildActivity(RequestListActivity.class, it).setup().get();
		ListView list = requests.findViewById(R.id.listview);
		TestWait.until(() -> rows(list) == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("路人甲", text(row.findViewById(R.id.nickname)));
		row.findViewById(R.id.operate).performClick();
		press("确定");
		TestWait.until(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
		// Agreeing adds user 4, the applicant, to group 1, sets that user's club to the group's
		// name, and leaves no request in the store.
		assertTrue(store.clubMembers.get("1").contains("4"));
		assertEquals("摄影协会", store.user("4").get("club"));
		assertTrue(store.blog.requests.isEmpty());
	}
}
