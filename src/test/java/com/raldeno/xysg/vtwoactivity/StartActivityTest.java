/*
 * Runs the splash screen, StartActivity, against the StandInServer and checks which screen it
 * starts next. In each test, setUp resets the server's data first. The test may then seed stored
 * credentials or server fields and launch through Phone. It then reads the next started Intent,
 * any dialog text, and the user and init info held by the application. The cases cover the init
 * request succeeding and failing, first-start guide and advert routing, and automatic login with
 * good, wrong and refused credentials.
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.raldeno.two.ServerUrlConstant;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.activity.AdvertisementActivity;
import com.raldeno.xysg.activity.LoginActivity;
import com.raldeno.xysg.model.User;

import standin.StandInServer;
import standin.Store;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private StandInServer server;
	private Application app;

	/**
	 * Resets the server before TestWait.settle and before any launch, so data changed by an
	 * earlier test does not reach this test's requests.
	 */
	@Before
	public void setUp() {
		server = StandInServer.ensureStarted();
		server.reset();
		TestWait.settle();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Saves the credentials under the preference keys "username" and "password"; tests that skip
	 * this launch with none stored, which is the case that routes to the guide or the advert.
	 */
	private void store(String username, String password) {
		XtomSharedPreferencesUtil.save(app, "username", username);
		XtomSharedPreferencesUtil.save(app, "password", password);
	}

	@Test
	public void splashAsksInitWhenTheLogoEndsAndKeepsIt() {
		// Sets the base root to a placeholder before launch, so the URL checks below depend on the
		// init reply and not on a value left by an earlier test.
		ServerUrlConstant.BASEROOT.setMethod("http://unset.example");
		Phone.launch();
		// The wait passes once the init info is held by the application; the splash sends that
		// request when its logo ends.
		TestWait.until(() -> XYGGApplication.getInstance_2().getSysInitInfo() != null);
		assertEquals("http://app.shopserver.example", XYGGApplication.getInstance_2().getSysInitInfo().getMall_server_ip());
		assertEquals("http://app.shopserver.example" + "/file_upload", ServerUrlConstant.FILE_UPLOAD.getMethod());
		assertEquals(LoginActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
	}

	@Test
	public void initFailingWithNoEarlierInfoShowsTheErrorAndStays() throws IOException {
		// Binding port 0 lets the system pick a free port, and closing the socket at the end of
		// the try leaves a port number with nothing listening on it.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// Points the HTTP proxy port at that closed port, so requests sent through the proxy
		// cannot connect and the init request fails with no earlier init info to fall back on.
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			StartActivity start = Phone.launch();
			TestWait.until(() -> Phone.dialogText() != null);
			assertTrue(Phone.dialogText().contains("获取系统初始化信息失败啦"));
			// Together these show the splash stays put: it is not finishing and has started no
			// other activity.
			assertFalse(start.isFinishing());
			assertNull(shadowOf(app).peekNextStartedActivity());
		} finally {
			StandInServer.ensureStarted();
		}
	}

	@Test
	public void firstStartWithAnAdvertOpensTheGuideAndLaterStartsTheAdvert() {
		// Gives the server an advert image; the two launches that follow differ only in what the
		// first launch left behind on the device.
		server.store().adImgurlbig = Store.AD_IMAGE;
		Phone.launch();
		assertEquals(GuideActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
		Phone.launch();
		assertEquals(AdvertisementActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
	}

	@Test
	public void guidePagesLeadOnToTheAdvert() {
		server.store().adImgurlbig = Store.AD_IMAGE;
		Phone.launch();
		GuideActivity guide = (GuideActivity) Phone.open(Phone.nextScreen());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		Button enter = (Button) guide.findViewById(R.id.button_start);
		// The guide has three pages, and its enter button stays hidden until the pager reaches the
		// last one, index 2.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertEquals(AdvertisementActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
		// Entering also finishes the guide, so back does not return to it.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void storedNameAndPasswordLogInToTheTabs() {
		// Good stored credentials go straight to the tabs: the application holds the logged-in
		// user (id "1" for student1) and the splash finishes.
		store("student1", "123456");
		StartActivity start = Phone.launch();
		assertEquals(TabActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
		User user = XYGGApplication.getInstance_2().getUser_2();
		assertEquals("1", user.getId());
		assertEquals("123456", user.getPassword());
		assertTrue(start.isFinishing());
	}

	@Test
	public void aUserNoLongerInASchoolIsToldSoAndStays() {
		// This account's login is refused with a message; the splash shows it in a dialog, starts
		// nothing and keeps no user.
		store("outsider", "123456");
		Phone.launch();
		TestWait.until(() -> Phone.dialogText() != null);
		assertTrue(Phone.dialogText().contains("您已经被踢出学校"));
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertNull(XYGGApplication.getInstance_2().getUser_2());
	}

	@Test
	public void aFailedAutomaticLoginGoesToTheLoginScreen() {
		// A wrong stored password falls back to the login screen and leaves no user set.
		store("student1", "654321");
		Phone.launch();
		assertEquals(LoginActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
		assertNull(XYGGApplication.getInstance_2().getUser_2());
	}
}
