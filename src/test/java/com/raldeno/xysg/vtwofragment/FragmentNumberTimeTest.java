package com.raldeno.xysg.vtwofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.vtwoactivity.ActivityTimeNumberPersonal;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import standin.StandInServer;
import standin.Store;

/** The time-number tab as TabActivity shows it, as student1; the seeded account is timeuser (id 3). */
@RunWith(RobolectricTestRunner.class)
public class FragmentNumberTimeTest {
	private static ListView list(FragmentNumberTime tab, int page) {
		try { // the two pages' lists (one layout inflated twice)
			Field f = FragmentNumberTime.class.getDeclaredField(page == 0 ? "ptfvMine" : "ptfvAll");
			f.setAccessible(true);
			return ((PullToRefreshListView) f.get(tab)).getRefreshableView();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int count(ListView l) {
		ListAdapter a = l.getAdapter();
		return a == null ? -1 : a.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static View row(ListView l) {
		return l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
	}

	@After
	public void tearDown() {
		HemaChat.getInstance(RuntimeEnvironment.getApplication()).release(); // TabActivity logged in to the chat
	}

	@Test
	public void mineAndAllSearchFollowAndTheAccountPage() {
		TestLogin.as("student1");
		Store store = StandInServer.ensureStarted().store();
		TabActivity host = Robolectric.buildActivity(TabActivity.class).setup().get();
		host.findViewById(R.id.radiobutton2).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the tab is added by a posted transaction
		FragmentNumberTime tab = (FragmentNumberTime) host.getSupportFragmentManager().findFragmentByTag(
				FragmentNumberTime.class.getName());
		TestWait.until(() -> count(list(tab, 0)) == 0 && count(list(tab, 1)) == 1);

		Button follow = (Button) row(list(tab, 1)).findViewById(R.id.btnFocus);
		assertEquals("加关注", follow.getText().toString());
		follow.performClick();
		TestWait.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && count(list(tab, 0)) == 1);
		assertFalse(row(list(tab, 1)).findViewById(R.id.btnFocus).isEnabled());

		tab.findViewById(R.id.linAll).performClick();
		((EditText) tab.findViewById(R.id.edInput)).setText("没有这个号");
		tab.findViewById(R.id.btnSearch).performClick();
		TestWait.until(() -> count(list(tab, 1)) == 0);

		row(list(tab, 0)).findViewById(R.id.vName).performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		Activity account = Robolectric.buildActivity(ActivityTimeNumberPersonal.class, page).setup().get();
		ListView posts = (ListView) account.findViewById(R.id.oplv);
		TestWait.until(() -> count(posts) == 1); // the account's post, seeded for timeuser
		Button focus = (Button) account.findViewById(R.id.btnFocus);
		assertEquals("取消关注", focus.getText().toString());
		focus.performClick();
		TestWait.until(() -> "加关注".equals(focus.getText().toString()));
		assertFalse(store.follows.get("1").contains("3"));
	}
}
