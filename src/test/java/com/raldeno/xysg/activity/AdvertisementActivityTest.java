/*
 * Drives the app's start from launch through the advert screen, on fresh StandInServer data with
 * an advert image set. Each test stores a name and password or leaves them out, launches, and
 * opens the screen that launch asks for. It then runs the clock for 2.5 s and checks the next
 * screen, the logged-in user and whether the advert finished.
 */
package com.raldeno.xysg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import standin.StandInServer;
import standin.Store;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {
	private Application app;

	/** A later start (the guide was seen) with INIT's advert switched on: the app comes to the advert. */
	@Before
	public void setUp() {
		// Reset and settle come before the store is edited, so the advert address set next is the
		// one in place when the app starts.
		StandInServer.ensureStarted().reset();
		TestWait.settle();
		StandInServer.ensureStarted().store().adImgurlbig = Store.AD_IMAGE;
		app = RuntimeEnvironment.getApplication();
		// Written with commit, so the value is on disk before launch reads it.
		app.getSharedPreferences("TimesOfLogIn", Context.MODE_PRIVATE).edit().putInt("times", 0).commit();
	}

	@Test
	public void showsTheAdvertThenLogsInWithTheStoredNameAndPassword() {
		XtomSharedPreferencesUtil.save(app, "username", "student1");
		XtomSharedPreferencesUtil.save(app, "password", "123456");
		Phone.launch();
		AdvertisementActivity advert = (AdvertisementActivity) Phone.open(Phone.nextScreen());
		ImageView image = (ImageView) advert.findViewById(R.id.imageview);
		// Waits for the image to be set on the view before running the 2.5 s that carry the app
		// on.
		TestWait.until(() -> image.getDrawable() != null);
		Phone.run(2500);
		assertEquals(TabActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
		assertEquals("123456", XYGGApplication.getInstance_2().getUser_2().getPassword());
		assertTrue(advert.isFinishing());
	}

	@Test
	public void withAMalformedAdvertAddressLogsInOnceWhenTheAnimationEnds() {
		// An address with no scheme or host: the tabs must still follow, and the settled queue
		// must start nothing more, so login happens once.
		StandInServer.ensureStarted().store().adImgurlbig = "ad.png";
		XtomSharedPreferencesUtil.save(app, "username", "student1");
		XtomSharedPreferencesUtil.save(app, "password", "123456");
		Phone.launch();
		Phone.open(Phone.nextScreen());
		Phone.run(2500);
		assertEquals(TabActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
		TestWait.settle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withNothingStoredGoesToTheLoginScreen() {
		Phone.launch();
		AdvertisementActivity advert = (AdvertisementActivity) Phone.open(Phone.nextScreen());
		Phone.run(2500);
		assertEquals(LoginActivity.class.getName(), Phone.nextScreen().getComponent().getClassName());
		assertNull(XYGGApplication.getInstance_2().getUser_2());
		assertTrue(advert.isFinishing());
	}
}
