/*
 * Checks the login screen that a launch with nothing stored leads to. Each test fills the name and
 * password fields and taps login through its click handler. It then reads the dialogs, the next
 * started screen, the saved preferences and the application's user. setUp gives every test fresh
 * StandInServer data with earlier replies run out.
 */
package com.raldeno.xysg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.hemaapp.hm_FrameWork.dialog.HemaProgressDialog;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import standin.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private Application app;
	private LoginActivity login;

	/** Starts the app with nothing stored: it comes to the login screen. */
	@Before
	public void setUp() {
		StandInServer.ensureStarted().reset();
		TestWait.settle();
		app = RuntimeEnvironment.getApplication();
		Phone.launch();
		login = (LoginActivity) Phone.open(Phone.nextScreen());
	}

	private void logIn(String username, String password) {
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnyRequest() {
		// The empty password stops at a message dialog; the loop then checks that no progress
		// dialog was shown among all those displayed.
		logIn("student1", "");
		assertEquals("请输入密码\n确定\n", Phone.dialogText());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof HemaProgressDialog);
		}
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		logIn("student1", "000000");
		// dialogText can be null before any dialog shows, so it is checked before contains.
		TestWait.until(() -> Phone.dialogText() != null && Phone.dialogText().contains("用户名或密码错误"));
		// peek leaves the started-activity queue as it is; null means the refused login opened no
		// screen.
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertNull(XYGGApplication.getInstance_2().getUser_2());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aUserNoLongerInASchoolIsToldSoAndStaysOut() {
		// The right password for outsider, yet the server's message is shown and no user is set.
		logIn("outsider", "123456");
		TestWait.until(() -> Phone.dialogText() != null && Phone.dialogText().contains("您已经被踢出学校"));
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertNull(XYGGApplication.getInstance_2().getUser_2());
	}

	@Test
	public void loggingInStoresNameAndPasswordAndOpensTheTabs() {
		logIn("student1", "123456");
		assertEquals(TabActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
		// The password is checked twice: once as saved in preferences and once on the
		// application's user object.
		assertEquals("student1", XtomSharedPreferencesUtil.get(app, "username"));
		assertEquals("123456", XtomSharedPreferencesUtil.get(app, "password"));
		User user = XYGGApplication.getInstance_2().getUser_2();
		assertEquals("1", user.getId());
		assertEquals("123456", user.getPassword());
		assertTrue(login.isFinishing());
	}
}
