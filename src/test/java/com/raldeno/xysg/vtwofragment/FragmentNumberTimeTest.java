/*
 * Drives the time-number tab and the account pages it opens, running TabActivity with Robolectric
 * after TestLogin and acting against the StandInServer's store. Each page's list is read by
 * reflection from the fragment's two pull-to-refresh fields. Counts skip header and footer rows,
 * so an empty list counts 0 and a list with no adapter -1. ownPage logs in as timeuser and walks
 * from the all-accounts list to that account's own page. It returns the controller so a test can
 * drive the page's lifecycle. The tests cover follow, search and unfollow, publishing from the
 * account page, and playing a fetched voice post.
 */
package com.raldeno.xysg.vtwofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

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
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.view.RecodePlayView2;
import com.raldeno.xysg.vtwoactivity.ActivityTimeNumberPersonal;
import com.raldeno.xysg.vtwoactivity.TabActivity;
import com.raldeno.xysg.vtwoactivity.TimeNumberPublishActivity;

import standin.StandInServer;
import standin.Store;
import xtom.frame.util.XtomFileUtil;

/** The time-number tab as TabActivity shows it, as student1; the seeded account is timeuser (id 3), on its own page. */
@RunWith(RobolectricTestRunner.class)
public class FragmentNumberTimeTest {
	private static ListView list(FragmentNumberTime tab, int page) {
		try { // the two pages' lists (one layout inflated twice)
			// page 0 reads ptfvMine, and any other value reads ptfvAll.
			Field f = FragmentNumberTime.class.getDeclaredField(page == 0 ? "ptfvMine" : "ptfvAll");
			f.setAccessible(true);
			return ((PullToRefreshListView) f.get(tab)).getRefreshableView();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int count(ListView l) {
		ListAdapter a = l.getAdapter();
		// Example: an adapter count of 3 with one header and one footer gives 1 data row.
		return a == null ? -1 : a.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static View row(ListView l) {
		// The first data row sits at position getHeaderViewsCount(), right after any header.
		return l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
	}

	/** The time-number tab as TabActivity shows it to the user (on its own: a time-number account opens there). */
	private static FragmentNumberTime tab(String user) {
		TestLogin.as(user);
		TabActivity host = Robolectric.buildActivity(TabActivity.class).setup().get();
		host.findViewById(R.id.radiobutton2).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the tab is added by a posted transaction
		return (FragmentNumberTime) host.getSupportFragmentManager().findFragmentByTag(FragmentNumberTime.class.getName());
	}

	/** timeuser's own account page, from the tab's list of all accounts; it lists the seeded radio post. */
	private static ActivityController<ActivityTimeNumberPersonal> ownPage() {
		FragmentNumberTime tab = tab("timeuser");
		// The all-accounts list holds the one seeded account before its name is tapped. The page
		// is built from the Intent that tap started and is ready once its post list has one row.
		TestWait.until(() -> count(list(tab, 1)) == 1);
		row(list(tab, 1)).findViewById(R.id.vName).performClick();
		ActivityController<ActivityTimeNumberPersonal> page = Robolectric.buildActivity(ActivityTimeNumberPersonal.class,
				shadowOf(tab.getActivity()).getNextStartedActivity()).setup();
		TestWait.until(() -> count((ListView) page.get().findViewById(R.id.oplv)) == 1);
		return page;
	}

	@After
	public void tearDown() {
		HemaChat.getInstance(RuntimeEnvironment.getApplication()).release(); // TabActivity logged in to the chat
	}

	@Test
	public void mineAndAllSearchFollowAndTheAccountPage() {
		FragmentNumberTime tab = tab("student1");
		Store store = StandInServer.ensureStarted().store();
		// student1 follows nobody yet, so mine is 0, and the all list shows the seeded account.
		TestWait.until(() -> count(list(tab, 0)) == 0 && count(list(tab, 1)) == 1);

		Button follow = (Button) row(list(tab, 1)).findViewById(R.id.btnFocus);
		assertEquals("加关注", follow.getText().toString());
		// Following shows the success toast, adds the account to mine and disables that row's
		// follow button.
		follow.performClick();
		TestWait.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && count(list(tab, 0)) == 1);
		assertFalse(row(list(tab, 1)).findViewById(R.id.btnFocus).isEnabled());

		// A search with no match empties the all list.
		tab.findViewById(R.id.linAll).performClick();
		((EditText) tab.findViewById(R.id.edInput)).setText("没有这个号");
		tab.findViewById(R.id.btnSearch).performClick();
		TestWait.until(() -> count(list(tab, 1)) == 0);

		// On the followed account's page the button offers to unfollow. Tapping it reverts the
		// text and removes "3" from user "1"'s follows on the server.
		row(list(tab, 0)).findViewById(R.id.vName).performClick();
		Intent page = shadowOf(tab.getActivity()).getNextStartedActivity();
		Activity account = Robolectric.buildActivity(ActivityTimeNumberPersonal.class, page).setup().get();
		ListView posts = (ListView) account.findViewById(R.id.oplv);
		TestWait.until(() -> count(posts) == 1); // the account's post, seeded for timeuser
		Button focus = (Button) account.findViewById(R.id.btnFocus);
		assertEquals("取消关注", focus.getText().toString());
		focus.performClick();
		TestWait.until(() -> "加关注".equals(focus.getText().toString()));
		assertFalse(store.follows.get("1").contains("3"));
	}

	@Test
	public void theAccountPublishesFromItsPage() {
		ActivityController<ActivityTimeNumberPersonal> page = ownPage();
		page.get().findViewById(R.id.btnOther).performClick(); // 发布, shown on one's own page
		Intent ask = shadowOf(page.get()).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(TimeNumberPublishActivity.class, ask).setup().get();
		((EditText) editor.findViewById(R.id.edittext)).setText("电台第二期预告");
		editor.findViewById(R.id.btnUp).performClick();
		TestWait.until(editor::isFinishing);
		// Taking the page back through pause, stop, restart, start and resume reloads its list,
		// which then holds 2 posts with the new one first.
		page.pause().stop().restart().start().resume(); // back on the page
		ListView posts = (ListView) page.get().findViewById(R.id.oplv);
		TestWait.until(() -> count(posts) == 2 && ((TextView) row(posts).findViewById(R.id.content)).getText().toString()
				.equals("电台第二期预告"));
	}

	@Test
	public void aVoicePostIsFetchedAndPlayedInItsDetail() throws Exception {
		ActivityTimeNumberPersonal page = ownPage().get();
		// Tapping the voice view on the post row opens that post's detail screen.
		row((ListView) page.findViewById(R.id.oplv)).findViewById(R.id.recodeplayview).performClick();
		Activity detail = Phone.open(shadowOf(page).getNextStartedActivity());
		// The path, inside the app's cache dir, where the detail saves the fetched voice file.
		File saved = new File(XtomFileUtil.getCacheDir(detail), "files/radio1.amr");
		// Registers that path with ShadowMediaPlayer as 12000 ms long with no preparation delay,
		// so the player can prepare it once the file is fetched.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
		ListView info = (ListView) detail.findViewById(R.id.listview);
		TestWait.until(() -> info.getAdapter() != null);
		RecodePlayView2 voice = (RecodePlayView2) info.getAdapter().getView(0, null, info).findViewById(R.id.recodeplayview);
		voice.performClick();
		TestWait.until(() -> voice.getstate() == RecodePlayView2.STATE_PLAY); // the player took the fetched file
		// The cached file holds exactly the text #!AMR followed by a newline.
		assertEquals("#!AMR\n", new String(Files.readAllBytes(saved.toPath())));
	}
}
