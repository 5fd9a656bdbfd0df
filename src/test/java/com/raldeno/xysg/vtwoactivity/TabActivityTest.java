/*
 * Drives TabActivity, the five-tab main screen, after an automatic login against the
 * StandInServer. openTabs saves credentials, launches the app, opens the started tabs screen and
 * runs posted work. The tests then click tab buttons, call onActivityResult directly, or act
 * through a second chat client and the server's store. shown finds the visible tab fragment by its
 * class-name tag, while firstList and clickButton walk view trees to reach lists and dialog
 * buttons. tearDown releases the app's chat client, which the tabs log in.
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.hemaapp.hm_FrameWork.chat.ChatClients;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.activity.LoginActivity;
import com.raldeno.xysg.vtwofragment.AlumniCircleFragment;
import com.raldeno.xysg.vtwofragment.FragmentNumberTime;
import com.raldeno.xysg.vtwofragment.HomepageFragment;
import com.raldeno.xysg.vtwofragment.MarketFragment;
import com.raldeno.xysg.vtwofragment.PersonalFragment;

import standin.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {
	/**
	 * Fragment classes in tab order: index i pairs with BUTTONS[i], and each class name is the tag
	 * its fragment is added under.
	 */
	private static final Class<?>[] TABS = { HomepageFragment.class, AlumniCircleFragment.class,
			FragmentNumberTime.class, MarketFragment.class, PersonalFragment.class };
	private static final int[] BUTTONS = { R.id.radiobutton0, R.id.radiobutton1, R.id.radiobutton2,
			R.id.radiobutton3, R.id.radiobutton4 };
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() {
		server = StandInServer.ensureStarted();
		server.reset();
		TestWait.settle();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Releases the app's chat client, so the connection opened with the tabs does not carry over
	 * into the next test.
	 */
	@After
	public void tearDown() {
		HemaChat.getInstance(app).release();
	}

	/** Starts the app with the user's name and password stored: it logs in and opens the tabs. */
	private TabActivity openTabs(String username) {
		XtomSharedPreferencesUtil.save(app, "username", username);
		XtomSharedPreferencesUtil.save(app, "password", "123456");
		Phone.launch();
		TabActivity tab = (TabActivity) Phone.open(Phone.nextScreen());
		// Runs posted work before returning, the same step taken after each tab click below, so
		// the first tab's fragment transaction has run.
		Phone.run(300);
		return tab;
	}

	/**
	 * Returns the one tab fragment that exists and is not hidden, or null when there is none; a
	 * second visible one fails the test at once.
	 */
	private Fragment shown(TabActivity tab) {
		Fragment shown = null;
		for (Class<?> cls : TABS) {
			Fragment fragment = tab.getSupportFragmentManager().findFragmentByTag(cls.getName());
			if (fragment != null && !fragment.isHidden()) {
				assertNull("two tabs shown", shown);
				shown = fragment;
			}
		}
		return shown;
	}

	@Test
	public void theFiveTabsSwitch() {
		TabActivity tab = openTabs("student1");
		assertTrue(shown(tab) instanceof HomepageFragment);
		// Visits tabs 1 to 4 and then 0 again, so the last step returns to the home fragment
		// created at start rather than a new one.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			tab.findViewById(BUTTONS[i]).performClick();
			Phone.run(300);
			assertEquals(TABS[i], shown(tab).getClass());
			assertTrue(shown(tab).getView().isShown());
		}
	}

	@Test
	public void aTimeNumberUserStartsOnTheTimeNumberTabWithoutTheFirstTwo() {
		// timeuser is a time-number account: the first two buttons are gone, the time-number
		// button is checked, and the home fragment is never created at all.
		TabActivity tab = openTabs("timeuser");
		assertEquals(View.GONE, tab.findViewById(R.id.radiobutton0).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.radiobutton1).getVisibility());
		assertTrue(((RadioButton) tab.findViewById(R.id.radiobutton2)).isChecked());
		assertTrue(shown(tab) instanceof FragmentNumberTime);
		assertNull(tab.getSupportFragmentManager().findFragmentByTag(HomepageFragment.class.getName()));
	}

	@Test
	public void aChatMessageForTheUserBringsANotificationOpeningTheMessages() {
		openTabs("student1");
		// A second chat client, logged in as user "2", sends to user "1"; the wait passes once
		// exactly one notification is posted.
		HemaChat student2 = ChatClients.other(app, server, "2", "123456");
		try {
			student2.send("1", false, "下课了吗");
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			TestWait.until(() -> shadowOf(nm).getAllNotifications().size() == 1);
			Notification notification = shadowOf(nm).getAllNotifications().get(0);
			// The text must end with a full-width colon and the message; the part before the colon
			// is not checked.
			assertTrue(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("：下课了吗"));
			// The notification's pending intent, read back through its shadow, must open the
			// message list.
			Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(MyMessageActivity.class.getName(), opens.getComponent().getClassName());
		} finally {
			student2.release();
		}
	}

	@Test
	public void aLoginElsewhereAsksThenReloginOpensTheLoginScreenAndExitOnlyCloses() {
		// Runs the whole scenario once per dialog button. Each pass opens a fresh tabs screen, and
		// logging user "1" in again from a second client raises the elsewhere-login dialog.
		for (String choice : new String[] { "重新登录", "退出" }) {
			TabActivity tab = openTabs("student1");
			HemaChat elsewhere = ChatClients.other(app, server, "1", "123456");
			try {
				TestWait.until(() -> Phone.dialogText() != null && Phone.dialogText().contains("您的帐号在别处登录"));
				assertFalse(tab.isFinishing());
				clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
				assertTrue(tab.isFinishing());
				Intent next = shadowOf(app).getNextStartedActivity();
				// The re-login choice must start the login screen and the exit choice must start
				// nothing, so both sides map a missing Intent to null before comparing.
				assertEquals(choice.equals("退出") ? null : LoginActivity.class.getName(),
						next == null ? null : next.getComponent().getClassName());
			} finally {
				elsewhere.release();
				// Also releases the app's own client, so the next pass logs in anew.
				HemaChat.getInstance(app).release();
			}
		}
	}

	@Test
	public void pushBindsAndTheDeviceIsSavedWithItsIds() {
		openTabs("student1");
		// Waits for a non-empty deviceid as well as the row for user "1", not just the row.
		TestWait.until(() -> server.store().devices.containsKey("1")
				&& !server.store().devices.get("1").get("deviceid").isEmpty());
		// The saved device type is "2", and a channel id is stored alongside it.
		assertEquals("2", server.store().devices.get("1").get("devicetype"));
		assertFalse(server.store().devices.get("1").get("channelid").isEmpty());
	}

	@Test
	public void aNewerVersionIsOfferedOnResumeWithItsDownloadAddress() {
		// Seeds a later version on the server; opening the tabs shows the offer without further
		// action, and its download button starts an ACTION_VIEW of the server's apk path.
		server.store().lastVersion = "2.1.0";
		openTabs("student1");
		String text = Phone.dialogText();
		assertTrue(text, text.startsWith("发现新版本2.1.0"));
		clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即下载");
		Intent download = Phone.nextScreen();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(StandInServer.WEB_ROOT + "/download/xysg.apk", download.getDataString());
	}

	@Test
	public void aProfileEditResultRefreshesTheMeTab() {
		TabActivity tab = openTabs("student1");
		tab.findViewById(R.id.radiobutton4).performClick();
		Phone.run(300);
		View me = shown(tab).getView();
		TestWait.until(() -> Phone.texts(me).contains("林晓"));
		TestWait.until(() -> Phone.dialogText() == null); // the tab's own first load has come back
		// Changes the nickname only on the server, so the new name can reach the tab only through
		// a reload.
		server.store().user("1").put("nickname", "林晓晓");
		// Request code 1 with result 2 is the pair that makes the me tab reload; no Intent data is
		// passed.
		tab.onActivityResult(1, 2, null);
		TestWait.until(() -> Phone.texts(me).contains("林晓晓"));
	}

	@Test
	public void aDeletedPostResultTakesItsRowOffTheCircle() {
		TabActivity tab = openTabs("student1");
		tab.findViewById(R.id.radiobutton1).performClick();
		Phone.run(300);
		ListView list = firstList(shown(tab).getView());
		TestWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		int rows = list.getAdapter().getCount();
		// Request 271 with result 275 and "pos" 0 removes the first row locally, with no wait for
		// the server; e.g. 5 rows become 4 at once.
		tab.onActivityResult(271, 275, new Intent().putExtra("pos", 0));
		assertEquals(rows - 1, list.getAdapter().getCount());
	}

	@Test
	public void backMovesTheTaskToTheBackAndExitClosesTheScreens() {
		TabActivity tab = openTabs("student1");
		// Back leaves the screen alive, since the task is moved back and not finished, while
		// XYGGUtil.exit finishes it.
		tab.onBackPressed();
		assertFalse(tab.isFinishing());
		XYGGUtil.exit(tab);
		assertTrue(tab.isFinishing());
	}

	/**
	 * Depth-first search that returns the first ListView in child order, the view itself included,
	 * or null when the tree has none.
	 */
	private static ListView firstList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// The instanceof test sits in the loop condition, so a view that is not a group ends the
		// loop before any cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = firstList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/**
	 * Clicks every Button whose text equals the given text exactly, across the whole tree; it does
	 * not stop after the first match.
	 */
	private static void clickButton(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickButton(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
