/*
 * Checks the personal tab as student1 sees it after a full launch: the profile shown, editing it,
 * the header and row entries, the QR card and the unread dot. setUp resets the shared server's
 * store, saves student1's credentials, launches the app, opens TabActivity as the next screen,
 * switches to the tab and waits until the profile name appears. Tests then click views of the tab
 * and read the screens they start, or change the store and wait for the tab to reload. tearDown
 * releases the chat instance after each test.
 */
package com.raldeno.xysg.vtwofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.activity.ShowLargeImageActivity;
import com.raldeno.xysg.push.PushUtils;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationList;
import com.raldeno.xysg.vtwoactivity.ActivityFocusFans;
import com.raldeno.xysg.vtwoactivity.HomeBigPictureListActivity;
import com.raldeno.xysg.vtwoactivity.MyMessageActivity;
import com.raldeno.xysg.vtwoactivity.PersonalCodeActivity;
import com.raldeno.xysg.vtwoactivity.PersonalInviteActivity;
import com.raldeno.xysg.vtwoactivity.PersonalModifyActivity;
import com.raldeno.xysg.vtwoactivity.PersonalScreensTest;
import com.raldeno.xysg.vtwoactivity.PersonalSignUpActivity;
import com.raldeno.xysg.vtwoactivity.PersonalTimeNumActivity;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import standin.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** The "me" tab inside TabActivity: own profile, its header entries, the rows, the unread dot. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
	/**
	 * The shared server, reset in setUp so each test starts from the seeded data.
	 */
	private StandInServer server;
	private Application app;
	private TabActivity tab;
	private View me;

	@Before
	public void setUp() {
		server = StandInServer.ensureStarted();
		// Reset first, so changes made by earlier tests, such as the nickname edits below, are
		// gone before the app reads its data.
		server.reset();
		TestWait.settle();
		app = RuntimeEnvironment.getApplication();
		// Saved before Phone.launch so the launch can go on into TabActivity, which is then taken
		// as the next screen.
		XtomSharedPreferencesUtil.save(app, "username", "student1");
		XtomSharedPreferencesUtil.save(app, "password", "123456");
		Phone.launch();
		tab = (TabActivity) Phone.open(Phone.nextScreen());
		Phone.run(300);
		tab.findViewById(R.id.radiobutton4).performClick();
		Phone.run(300);
		// Found by its class name as tag once the tab switch has run.
		me = tab.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName()).getView();
		TestWait.until(() -> Phone.texts(me).contains("林晓"));
	}

	@After
	public void tearDown() {
		// Released after each test, because every setUp launches the app again.
		HemaChat.getInstance(app).release();
	}

	@Test
	public void showsTheOwnProfileAndPullToRefreshReloadsIt() {
		String shown = Phone.texts(me);
		assertTrue(shown, shown.contains("明湖大学") && shown.contains("我"));
		// Changed only in the store; the tab shows it only after the pull-to-refresh reload.
		server.store().user("1").put("nickname", "晓林");
		RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) me.findViewById(R.id.layout);
		layout.getOnStartListener().onStartRefresh(layout);
		TestWait.until(() -> Phone.texts(me).contains("晓林"));
	}

	@Test
	public void editingTheProfileSavesItUploadsTheAvatarAndRefreshesTheTab() throws Exception {
		((ViewPager) me.findViewById(R.id.news_pager)).setCurrentItem(1);
		Phone.run(300);
		me.findViewById(R.id.tvSet).performClick();
		IntentForResult edit = shadowOf(tab).getNextStartedActivityForResult();
		// The editor is started with request code 1 and finishes with result code 2, which is
		// handed back below.
		assertEquals(1, edit.requestCode);
		PersonalModifyActivity modify = (PersonalModifyActivity) Phone.open(edit.intent);
		EditText name = (EditText) modify.findViewById(R.id.tvName);
		name.setText("一二三四五六七八九十");
		// The name field keeps at most 8 characters: 10 typed, the first 8 kept.
		assertEquals("一二三四五六七八", name.getText().toString());
		name.setText("小林");
		// Picks an image for the avatar through the shared helper of the screen tests.
		PersonalScreensTest.pickImage(modify, modify.findViewById(R.id.img));
		modify.findViewById(R.id.btnFinish).performClick();
		TestWait.until(modify::isFinishing);
		assertEquals(2, shadowOf(modify).getResultCode());
		Map<String, String> user = server.store().user("1");
		assertEquals("小林", user.get("nickname"));
		// The avatar is stored under the server's uploads, and the latest upload is recorded with
		// keytype 1.
		assertTrue(user.get("avatar"), user.get("avatar").startsWith(StandInServer.WEB_ROOT + "/uploads/"));
		assertEquals("1", server.store().uploads.get(server.store().uploads.size() - 1).get("keytype"));

		// The result is handed to the tab by hand; the tab reloads and shows the new name.
		shadowOf(tab).receiveResult(edit.intent, 2, null);
		TestWait.until(() -> Phone.texts(me).contains("小林\n"));
	}

	@Test
	public void theHeaderOpensPostsFollowsFansAndTheLargeAvatar() {
		me.findViewById(R.id.layout_dynamic).performClick();
		Intent posts = Phone.nextScreen();
		assertEquals(HomeBigPictureListActivity.class.getName(), posts.getComponent().getClassName());
		// The posts entry lists user 1's own posts with keytype 6.
		assertEquals("6", posts.getStringExtra("keytype"));
		assertEquals("1", posts.getStringExtra("keyid"));
		me.findViewById(R.id.layout_attention).performClick();
		// Follows and fans open the same screen, told apart by keytype 13 and 12.
		assertEquals("13", opened(ActivityFocusFans.class).getStringExtra("keytype"));
		me.findViewById(R.id.layout_fans).performClick();
		assertEquals("12", opened(ActivityFocusFans.class).getStringExtra("keytype"));
		me.findViewById(R.id.imgPersonal).performClick();
		Activity large = Phone.open(opened(ShowLargeImageActivity.class));
		// The large view pages over a single image, the avatar.
		assertEquals(1, ((ViewPager) large.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void theQrCardDrawsACodeOfTheUser() throws Exception {
		me.findViewById(R.id.tvTwo).performClick();
		Activity card = Phone.open(opened(PersonalCodeActivity.class));
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.igCode)).getDrawable()).getBitmap();
		int w = code.getWidth(), h = code.getHeight();
		int[] pixels = new int[w * h];
		// getPixels fills ARGB ints row by row, the layout RGBLuminanceSource takes.
		code.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		// The drawn code must read back exactly as single:1.
		assertEquals("single:1", new QRCodeReader().decode(read).getText());
	}

	@Test
	public void theRowsOpenTheirScreens() {
		// The two arrays are parallel: entry i must start screen i, and opened consumes each
		// intent so every check sees its own.
		int[] rows = { R.id.layoutMessage, R.id.tvGroup, R.id.tvInvite, R.id.tvTimeNum, R.id.tvSign };
		Class<?>[] screens = { MyMessageActivity.class, ActivityAssociationList.class,
				PersonalInviteActivity.class, PersonalTimeNumActivity.class, PersonalSignUpActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			opened(screens[i]);
		}
	}

	@Test
	public void unreadNoticesShowOnTheTabDot() {
		// student1 has an unread reply, a friend request and a society invitation
		View point = tab.findViewById(R.id.point);
		// The dot must show and both read flags must be set while the seeded notices are unread.
		TestWait.until(() -> point.getVisibility() == View.VISIBLE
				&& PushUtils.getmsgreadflag(app, "1") && PushUtils.getmsgreadflag(app, "2"));

		// After every notice is set to looktype 2 in the store, leaving the tab and coming back
		// must hide the dot.
		for (Map<String, String> notice : server.store().me.notices) {
			notice.put("looktype", "2");
		}
		tab.findViewById(R.id.radiobutton0).performClick();
		Phone.run(300);
		tab.findViewById(R.id.radiobutton4).performClick();
		TestWait.until(() -> point.getVisibility() == View.INVISIBLE);
	}

	/**
	 * Takes the next started intent and checks its class; each call consumes one.
	 */
	private Intent opened(Class<?> screen) {
		Intent intent = Phone.nextScreen();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
