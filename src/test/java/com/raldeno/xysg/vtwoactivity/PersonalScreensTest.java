/*
 * Drives screens reached from the personal tab against the StandInServer and its Store: the invite
 * list, the time-number application, picture picking and cropping, the profile editor's province
 * wheel and the sign-up pages. The Contacts provider supplies the address book. pickImage plays
 * both the album and the crop app by answering the screen's activity-for-result requests with a
 * real PNG file. row, tap and click are package helpers that MyMessageActivityTest and
 * PersonalSetActivityTest also use to find list rows and press dialog buttons by label.
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.activity.FriendInviteSearchActivity;
import com.raldeno.xysg.vtwowheel.WheelView;

import standin.StandInServer;
import standin.Store;

/** Screens the "me" tab opens: invite (contacts, search, add friend, SMS, share), time number, sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {
	/**
	 * Set in setUp from the running server, so tests can read back what the screens sent.
	 */
	private Store store;

	/** The phone's address book: a user's number (student2's user name) and a stranger's. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, selection and order and returns the same two rows for any query, with
		 * the caller's projection as column names. Each row is a name followed by a number, so the
		 * projection must have exactly two columns in that order, or MatrixCursor.addRow throws.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "陈雨", "student2" });
			cursor.addRow(new Object[] { "王五", "138-0000-0000" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not supported here: insert returns null, and delete and update report zero
		 * rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		TestLogin.as("student1");
		store = StandInServer.ensureStarted().store();
	}

	/** Picks a picture from the album for the screen (tapping trigger) and crops it, as the phone would. */
	public static void pickImage(Activity screen, View trigger) throws Exception {
		trigger.performClick();
		// The trigger opens a dialog, and its "从相册选择" button starts the album request this method
		// answers.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// An 8 by 8 PNG is written to a temp file so the screen gets real image bytes from the
		// album.
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning the file's URI must make the screen request a crop next, as the following
		// assertion checks.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result goes to the URI in the crop intent's "output" extra, so the photo is
		// copied there before RESULT_OK is returned with no data.
		Files.copy(photo.toPath(), new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void inviteListsTheContactsSearchesAddsAFriendTextsAndShares() {
		// Registers Contacts under the authority com.android.contacts so the invite screen's
		// address-book query reaches it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		PersonalInviteActivity invite = Robolectric.buildActivity(PersonalInviteActivity.class).setup().get();
		ViewGroup list = (ViewGroup) invite.findViewById(R.id.listview);
		TestWait.until(() -> Phone.texts(list).contains("王五"));

		// a contact who is a user: add as a friend
		tap(row(list, "陈雨").findViewById(R.id.operate));
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		TestWait.until(() -> "已发送好友请求".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> request = store.me.notices.get(store.me.notices.size() - 1);
		// The request is the last row of store.me.notices, addressed to client 2 from client 1
		// with keytype 3, the kind PersonalRulesTest shows agree and refuse for.
		assertEquals("2 1 3", request.get("client_id") + " " + request.get("from_id") + " " + request.get("keytype"));

		// a contact who is not: an SMS with INIT's invitation text
		tap(row(list, "王五").findViewById(R.id.invite));
		Intent sms = Phone.nextScreen();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The number is sent without its dashes: 138-0000-0000 becomes 13800000000.
		assertEquals("smsto:13800000000", sms.getDataString());
		assertEquals("我在用校园时光，快来加入我们吧！", sms.getStringExtra("sms_body"));

		tap(row(list, "").findViewById(R.id.search));
		// The search screen is built from the intent the tap started, and its filter is checked
		// the same way PersonalRulesTest checks it.
		FriendInviteSearchActivity search = (FriendInviteSearchActivity) Phone.open(Phone.nextScreen());
		((EditText) search.findViewById(R.id.search_edit)).setText("王");
		Phone.run(200);
		String found = Phone.texts(search.findViewById(R.id.listview));
		assertTrue(found, found.contains("王五") && !found.contains("陈雨"));

		invite.findViewById(R.id.rbt).performClick();
		// The share is checked through the first log entry tagged "OnekeyShare", which must carry
		// the invitation text and the share link with id 0.
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.contains("text=我在用校园时光") && shared.contains("share/sdk.php?id=0"));
	}

	@Test
	public void aTimeNumberApplicationIsCheckedSentAndBothIdPhotosUploaded() throws Exception {
		PersonalTimeNumActivity apply = Robolectric.buildActivity(PersonalTimeNumActivity.class).setup().get();
		// An empty submit must show a dialog that starts with the email prompt. Once all five
		// fields are filled, the check moves on to the front ID photo.
		apply.findViewById(R.id.btnSure).performClick();
		assertTrue(Phone.dialogText().startsWith("请输入邮箱\n"));
		int[] fields = { R.id.email_edt, R.id.timename_edt, R.id.detail_edt, R.id.reason_edt, R.id.phone_edt };
		String[] values = { "lin@mail.example", "晓林电台", "校园之声", "想做电台", "13800000001" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) apply.findViewById(fields[i])).setText(values[i]);
		}
		apply.findViewById(R.id.btnSure).performClick();
		assertTrue(Phone.dialogText().startsWith("请上传身份证正面图\n"));
		pickImage(apply, apply.findViewById(R.id.idcard_positive_img));
		pickImage(apply, apply.findViewById(R.id.idcard_negative_img));
		// The count is taken here, so the sublist below holds only what the final submit added.
		int uploads = store.uploads.size();

		apply.findViewById(R.id.btnSure).performClick();
		TestWait.until(apply::isFinishing);
		assertEquals("晓林电台", store.me.timeApplies.get(0).get("name"));
		List<Map<String, String>> sent = store.uploads.subList(uploads, store.uploads.size());
		assertEquals(2, sent.size());
		for (Map<String, String> photo : sent) {
			// Each of the two uploads must carry keytype "16" and, as keyid, the id of the
			// application just stored.
			assertEquals("16 " + store.me.timeApplies.get(0).get("id"), photo.get("keytype") + " " + photo.get("keyid"));
		}
	}

	@Test
	public void aCameraShotIsCroppedAfterTheScreenWasRecreated() {
		// The controller is kept, not just the activity, so recreate() can replace the activity
		// while the camera request is open.
		ActivityController<PersonalTimeNumActivity> apply = Robolectric.buildActivity(PersonalTimeNumActivity.class).setup();
		apply.get().findViewById(R.id.idcard_positive_img).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		// The camera request is kept so its result can be delivered to the new activity, which
		// must still go on to request a crop.
		Intent shot = shadowOf(apply.get()).getNextStartedActivityForResult().intent;
		apply.recreate(); // the system let the screen go while the camera was open
		shadowOf(apply.get()).receiveResult(shot, Activity.RESULT_OK, null); // threw NullPointerException: no path
		assertEquals("com.android.camera.action.CROP", shadowOf(apply.get()).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void aCancelledAvatarCropSavesTheProfileWithoutAnAvatar() throws Exception {
		PersonalModifyActivity modify = Robolectric.buildActivity(PersonalModifyActivity.class).setup().get();
		modify.findViewById(R.id.img).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
		// The album returns an empty temp file, and the crop that follows is cancelled; saving the
		// profile must still finish the screen.
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("photo", ".png"))));
		shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		modify.findViewById(R.id.btnFinish).performClick();
		TestWait.until(modify::isFinishing); // sent the crop's empty file: 请选择要上传的文件, and stayed
	}

	@Test
	public void aSlowDragTurnsTheProvinceWheel() {
		PersonalModifyActivity modify = Robolectric.buildActivity(PersonalModifyActivity.class).setup().get();
		// The address field is opened only after the province-list loading dialog closes.
		TestWait.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // 正在获取省市列表
		modify.findViewById(R.id.tvAddress).performClick();
		WheelView country = (WheelView) shadowOf(modify.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.country);
		Phone.run(100);
		assertEquals(1, country.getCurrentItem()); // 江苏省, the middle of two
		long t = SystemClock.uptimeMillis();
		// The first move lands one pixel past the touch slop, so the wheel treats it as a drag.
		// Later moves add half a pixel each, up to 400 of them, and stop as soon as the current
		// item changes.
		float y = 100 + ViewConfiguration.get(modify).getScaledTouchSlop() + 1;
		country.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
		for (int i = 0; i < 400 && country.getCurrentItem() == 1; i++, y += 0.5f) {
			country.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		assertEquals(0, country.getCurrentItem()); // 山东省: half a row down, in half-pixel moves
	}

	@Test
	public void signUpsListMineAndThoseIJoined() {
		// Logs in as another user, whose own sign-ups are expected on page 0 and joined ones on
		// page 1.
		TestLogin.again("student2");
		PersonalSignUpActivity signUps = Robolectric.buildActivity(PersonalSignUpActivity.class).setup().get();
		ViewPager pages = (ViewPager) signUps.findViewById(R.id.vpChange);
		TestWait.until(() -> Phone.texts(pages.getChildAt(0)).contains("春季外拍活动报名")
				&& Phone.texts(pages.getChildAt(1)).contains("摄影协会例会"));
		assertTrue(!Phone.texts(pages.getChildAt(0)).contains("摄影协会例会"));
	}

	/**
	 * Returns the first child whose texts contain text, or fails with the list's texts. Only
	 * children currently laid out are searched, so a ListView row scrolled out of view is not
	 * found.
	 */
	static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Phone.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + Phone.texts(list));
	}

	/** Taps a view the user can see. */
	static void tap(View view) {
		// Fails if the view or any ancestor is hidden, so a button that a row's state hides cannot
		// be pressed by mistake.
		assertTrue("not shown", view.isShown());
		view.performClick();
	}

	/**
	 * Walks the view tree depth first and clicks every Button whose label equals text. Other views
	 * are skipped, and nothing happens when no label matches.
	 */
	static void click(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
