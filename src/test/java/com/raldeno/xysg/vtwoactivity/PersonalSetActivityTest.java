/*
 * Tests each row of the settings screen: password, email, school change, feedback, cache clearing,
 * update check and logout. setUp logs in, starts the StandInServer and builds the settings
 * activity. The row helper taps one of its rows and builds the screen that tap started, so most
 * tests work on that second screen and check what the server's Store received. School choices go
 * through choose, which opens the chooser, picks rows and hands the chooser's result back by hand.
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.activity.LoginActivity;
import com.raldeno.xysg.db.UserDBHelper;

import standin.StandInServer;
import standin.Store;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** 设置 (a declared screen, reached from nothing): each of its rows and what they lead to. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSetActivityTest {
	private Store store;
	/**
	 * Rebuilt by the cache test after it writes a file, so the size label is computed with that
	 * file present.
	 */
	private PersonalSetActivity settings;

	@Before
	public void setUp() {
		TestLogin.as("student1");
		store = StandInServer.ensureStarted().store();
		settings = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
	}

	/** Taps a settings row and shows the screen it starts. */
	private Activity row(int id) {
		// Phone.nextScreen gives the intent the tap started, and Phone.open builds that screen.
		settings.findViewById(id).performClick();
		return Phone.open(Phone.nextScreen());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void aNewPasswordMustBeRepeatedAndIsStored() {
		Activity password = row(R.id.tvPasswod);
		type(password, R.id.edPassword, "123456");
		type(password, R.id.edNew, "654321");
		// A repeat that differs in the last digit must disable the submit button and show the
		// reminder before any request is made.
		type(password, R.id.edDouble, "654320");
		assertFalse(password.findViewById(R.id.btnSure).isEnabled());
		assertEquals(View.VISIBLE, password.findViewById(R.id.txt_remind).getVisibility());
		type(password, R.id.edDouble, "654321");
		password.findViewById(R.id.btnSure).performClick();
		TestWait.until(password::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// The new password must reach both the server's password map for user "1" and the saved
		// "password" preference.
		assertEquals("654321", store.passwords.get("1"));
		assertEquals("654321", XtomSharedPreferencesUtil.get(password, "password"));
	}

	@Test
	public void aMalformedEmailIsRefusedAndAGoodOneSaved() {
		Activity email = row(R.id.tvMailbox);
		// The field starts out holding the logged-in user's current address.
		assertEquals("student1@mail.example", ((TextView) email.findViewById(R.id.edMailbox)).getText().toString());
		// The address "lin@mail" is refused on input: save is disabled and the field shows the
		// format error.
		type(email, R.id.edMailbox, "lin@mail");
		assertFalse(email.findViewById(R.id.btnSave).isEnabled());
		assertEquals("无效的邮箱格式", ((EditText) email.findViewById(R.id.edMailbox)).getError().toString());
		type(email, R.id.edMailbox, "lin@mail.example");
		type(email, R.id.edPassword, "123456");
		email.findViewById(R.id.btnSave).performClick();
		TestWait.until(() -> "lin@mail.example".equals(store.user("1").get("email")));
		// String.valueOf turns a null dialog text into "null", so the wait keeps polling instead
		// of throwing.
		TestWait.until(() -> String.valueOf(Phone.dialogText()).startsWith("修改邮箱成功"));
		email = row(R.id.tvMailbox); // reopened, it shows the new address
		assertEquals("lin@mail.example", ((TextView) email.findViewById(R.id.edMailbox)).getText().toString());
	}

	/** Taps a field of the school screen, chooses the rows in the list it opens and brings the choice back. */
	private static void choose(Activity school, int field, int... rows) {
		school.findViewById(field).performClick();
		IntentForResult asked = shadowOf(school).getNextStartedActivityForResult();
		Activity set = Phone.open(asked.intent);
		ListView list = (ListView) set.findViewById(R.id.listSchool);
		// Waits until the list holds the last wanted row. rows must be given in ascending order
		// for this check to cover all of them.
		TestWait.until(() -> !list.getAdapter().isEmpty() && list.getAdapter().getCount() > rows[rows.length - 1]);
		for (int row : rows) {
			// Each item click uses a fresh view from the adapter, with the row number as both
			// position and id.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		set.findViewById(R.id.title_right).performClick();
		assertTrue(set.isFinishing());
		// The chooser must finish on the title's right button. Its result code and intent are then
		// handed to the school screen by hand, because Robolectric does not deliver them itself.
		shadowOf(school).receiveResult(asked.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
	}

	@Test
	public void aSchoolChangeIsAskedLevelByLevelWithSocieties() {
		Activity school = row(R.id.tvSchool);
		// With no school chosen, the college field refuses with a toast and submit refuses with a
		// dialog.
		school.findViewById(R.id.tvCollege).performClick();
		assertEquals("请先选择学校", ShadowToast.getTextOfLatestToast());
		school.findViewById(R.id.title_right).performClick();
		assertTrue(Phone.dialogText().startsWith("申请的新学校不能为空"));

		// Levels are chosen top down, because the college field refuses until a school is chosen.
		// Societies take two rows, which are shown joined by a comma.
		choose(school, R.id.tvSchool, 0);
		choose(school, R.id.tvCollege, 0);
		choose(school, R.id.tvGrade, 0);
		choose(school, R.id.tvClass, 1);
		choose(school, R.id.tvSociety, 0, 1);
		String shown = Phone.texts(school.getWindow().getDecorView());
		assertTrue(shown, shown.contains("明湖大学\n计算机学院\n2014级\n计科2班\n摄影协会,街舞社\n"));
		school.findViewById(R.id.title_right).performClick();
		TestWait.until(school::isFinishing);
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		Map<String, String> apply = store.me.schoolApplies.get(0);
		// The sent ids come out as school 1, college 3, grade 5, class 8 (the second row) and
		// clubs "1,2,", with a trailing comma.
		assertEquals("1 3 5 8 1,2,", apply.get("school_id") + " " + apply.get("college_id") + " "
				+ apply.get("grade_id") + " " + apply.get("class_id") + " " + apply.get("club_id"));
	}

	@Test
	public void feedbackIsCountedRefusedWhenEmptyAndSent() {
		Activity feedback = row(R.id.tvFeedback);
		feedback.findViewById(R.id.title_right).performClick();
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edittext, "希望增加夜间模式");
		// The eight characters typed are shown as 8 of the 140 allowed.
		assertEquals("8 / 140", ((TextView) feedback.findViewById(R.id.tv_description_length)).getText().toString());
		// The count is taken before sending, so the new advice is the row at that index.
		int before = store.advices.size();
		feedback.findViewById(R.id.title_right).performClick();
		TestWait.until(feedback::isFinishing);
		assertEquals("希望增加夜间模式", store.advices.get(before).get("content"));
		assertEquals("提交成功，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearingTheCacheEmptiesItAndShowsItsSize() throws Exception {
		XtomImageCache cache = XtomImageCache.getInstance(settings);
		// A 4096-byte file is written under the cache's name for a URL, and then the screen is
		// rebuilt so the size it shows on creation includes the file.
		try (FileOutputStream out = new FileOutputStream(cache.getFile("http://example/a.png"))) {
			out.write(new byte[4096]);
		}
		settings = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
		TextView size = (TextView) settings.findViewById(R.id.tvCache);
		assertNotEquals("0KB", size.getText().toString());
		settings.findViewById(R.id.tvClear).performClick();
		TestWait.until(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0KB", size.getText().toString());
		// Clearing must zero both the label and the cache's own size.
		assertEquals(0, cache.getCacheSize());
	}

	@Test
	public void theUpdateCheckSaysNoneIsNewer() {
		settings.findViewById(R.id.tvUpdate).performClick();
		TestWait.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loggingOutForgetsTheUserAndOpensTheLoginScreen() {
		// The token is read before logout so the server's token map can be checked for its
		// removal.
		String token = XYGGApplication.getInstance_2().getUser_2().getToken();
		settings.findViewById(R.id.btnExit).performClick();
		// Confirming with "退出" must start LoginActivity, finish settings, and clear the database
		// user, the application user and the saved user name and password.
		PersonalScreensTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
		assertEquals(LoginActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertFalse(store.tokens.containsKey(token));
		assertNull(new UserDBHelper(settings).select());
		assertNull(XYGGApplication.getInstance_2().getUser_2());
		assertEquals("", XtomSharedPreferencesUtil.get(settings, "username"));
		assertEquals("", XtomSharedPreferencesUtil.get(settings, "password"));
	}
}
