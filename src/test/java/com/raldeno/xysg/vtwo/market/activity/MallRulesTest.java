/*
 * Tests two rules the mall screens share, starting from the mall opened as student1. expire reads
 * the saved mall token and has StandInServer treat it as expired. The first test then expects a
 * favourite toggle to succeed anyway and the saved token to change, meaning the app logged in
 * again and repeated the request. The second test pulls up on lists that fit in one page and
 * expects the end-of-list toast, with the row count unchanged.
 */
package com.raldeno.xysg.vtwo.market.activity;

import static com.raldeno.xysg.vtwo.market.activity.MallPhone.count;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.list;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.next;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;

import standin.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/** The rules the mall's jobs rest on: an expired token, the end of a list. */
@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {
	private MarketActivity mall;

	@Before
	public void open() {
		mall = MallPhone.open("student1");
	}

	private String expire() {
		String token = XtomSharedPreferencesUtil.get(mall, "mall_token");
		// The old token is returned so the caller can check that a different one was saved after
		// the retry.
		StandInServer.ensureStarted().store().mall.expireToken(token);
		return token;
	}

	@Test
	public void anExpiredTokenLogsInAgainAndTheRequestGoesThrough() {
		MarketGoodsDetailActivity goods = MallPhone.goods(mall, 0);
		String old = expire();
		goods.findViewById(R.id.btn_store).performClick();
		TestWait.until(() -> "已收藏".equals(text(goods, R.id.btn_store)));
		assertNotEquals(old, XtomSharedPreferencesUtil.get(mall, "mall_token"));

		// A second expiry shows the retry still works after one re-login, this time toggling the
		// favourite back off.
		expire(); // again, on the same screen
		goods.findViewById(R.id.btn_store).performClick();
		TestWait.until(() -> "收藏".equals(text(goods, R.id.btn_store)));
	}

	@Test
	public void aPullPastTheLastPageSaysSo() {
		MallPhone.pull(mall, R.id.scrollview, false); // 7 recommended goods: one page
		MallPhone.waitToast("已经到最后了");
		assertEquals(7, count(list(mall, R.id.grid_goods)));
		// Clears the first toast so the next waitToast cannot be satisfied by the one the home
		// screen already showed.
		org.robolectric.shadows.ShadowToast.reset();
		MallPhone.tab(mall, R.id.btn_mine);
		mall.findViewById(R.id.layout_mine_commodity).performClick();
		MarketMineCommodityActivity favourites = next(MarketMineCommodityActivity.class);
		TestWait.until(() -> count(list(favourites, R.id.gridview_goods)) == 2);
		MallPhone.pull(favourites, R.id.gridview_goods, false);
		MallPhone.waitToast("已经到最后了");
		assertEquals(2, count(list(favourites, R.id.gridview_goods)));
	}
}
