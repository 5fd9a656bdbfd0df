/*
 * Checks the four entries of the market tab in TabActivity: the mall, the laundry shop, the study
 * helper and feedback. Before each test open() signs in, points the mall's base address at the
 * mall server from the init info and switches to the tab. entry() clicks an entry and checks which
 * screen it started; the screen is then brought up with Phone.open and driven until the server's
 * answer shows.
 */
package com.raldeno.xysg.vtwofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.raldeno.two.ServerUrlConstant;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.vtwo.market.activity.MarketActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketStoreActivity;
import com.raldeno.xysg.vtwoactivity.PersonalSetFeedBackActivity;
import com.raldeno.xysg.vtwoactivity.StudyHelperActivity;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** The Market tab of TabActivity, as student1 (mall and laundry flags "1", wash shop 1): its four entries. */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
	/**
	 * The market fragment's root view, where the entry ids are looked up.
	 */
	private View tab;

	@Before
	public void open() {
		TestLogin.as("student1").setPassword("123456"); // as the start screen keeps it, for the mall's own login
		// Sets the mall's base address from the init info, so the mall screens send their requests
		// to that server.
		ServerUrlConstant.BASEROOT.setMethod(XYGGApplication.getInstance_2().getSysInitInfo().getMall_server_ip());
		TabActivity host = Robolectric.buildActivity(TabActivity.class).setup().get();
		host.findViewById(R.id.radiobutton3).performClick();
		// Idling the main looper runs the pending fragment switch, so findFragmentByTag can find
		// the market fragment.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tab = host.getSupportFragmentManager().findFragmentByTag(MarketFragment.class.getName()).getView();
	}

	private Intent entry(int id, Class<?> screen) {
		tab.findViewById(id).performClick();
		// Phone.nextScreen takes the intent the click started, so each entry call consumes one.
		Intent intent = Phone.nextScreen();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The laundry without the mall opened first: no mall token yet, so its first request logs in ("200"); its goods' 购物车 opens the mall on the cart tab. */
	@Test
	public void mallAndLaundryOpenTheMallAndTheWashShop() {
		entry(R.id.linMarket, MarketActivity.class);
		Intent laundry = entry(R.id.linWash, MarketStoreActivity.class);
		assertEquals("1", laundry.getStringExtra("shopId"));
		MarketStoreActivity shop = (MarketStoreActivity) Phone.open(laundry);
		TestWait.until(() -> "明湖洗衣房".contentEquals(((TextView) shop.findViewById(R.id.market_store_vName)).getText()));

		GridView goods = (GridView) shop.findViewById(R.id.market_store_gvOther);
		// The goods grid fills only after the shop's data has arrived; item 0 opens that item's
		// detail.
		TestWait.until(() -> goods.getCount() > 0);
		goods.performItemClick(null, 0, 0);
		Phone.open(Phone.nextScreen()).findViewById(R.id.btn_to_car).performClick();
		// Read before the mall opens; the mall's own login replaces it, which is how the wait
		// below tells that login has answered.
		String token = XtomSharedPreferencesUtil.get(shop, "mall_token");
		MarketActivity mall = (MarketActivity) Phone.open(Phone.nextScreen());
		TestWait.until(() -> !token.equals(XtomSharedPreferencesUtil.get(mall, "mall_token")) // its login has answered
				&& mall.findViewById(R.id.market_car_shoplist) != null && mall.findViewById(R.id.market_car_shoplist).isShown());
	}

	@Test
	public void studyHelperShowsTheSchoolsPage() {
		Intent intent = entry(R.id.linClass, StudyHelperActivity.class);
		StudyHelperActivity page = (StudyHelperActivity) Phone.open(intent);
		// The page must load exactly the URL passed in the studyUrl extra, and that URL must end
		// at the education index page.
		String url = shadowOf((WebView) page.findViewById(R.id.wvStudy)).getLastLoadedUrl();
		assertEquals(intent.getStringExtra("studyUrl"), url);
		assertTrue(url, url.endsWith("/education/index.html"));
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsText() {
		PersonalSetFeedBackActivity feedback = (PersonalSetFeedBackActivity) Phone.open(entry(R.id.linReview,
				PersonalSetFeedBackActivity.class));
		((EditText) feedback.findViewById(R.id.edittext)).setText("   ");
		// Whitespace alone counts as empty: sending is refused with a toast and the screen stays
		// open.
		feedback.findViewById(R.id.title_right).performClick();
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.edittext)).setText("洗衣房能不能晚上十点再关门");
		feedback.findViewById(R.id.title_right).performClick();
		// Real text is sent, and the screen closes once sending is done.
		TestWait.until(feedback::isFinishing);
	}
}
