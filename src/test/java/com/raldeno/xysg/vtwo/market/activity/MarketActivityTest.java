/*
 * Tests what the mall host shows and where its parts lead, with the mall opened for student1
 * before each test by MallPhone.open, as the Market tab opens it. Tabs are switched with
 * MallPhone.tab, which idles the main looper so the tab's fragment is in place before the test
 * reads its views. A started screen is taken with intent, which only checks its class, or with
 * next, which also opens it so the test can go on. The counts asserted are those of the data
 * StandInServer serves after MallPhone.open reseeds it.
 */
package com.raldeno.xysg.vtwo.market.activity;

import static com.raldeno.xysg.vtwo.market.activity.MallPhone.count;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.intent;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.list;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.next;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.tap;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** The mall host as the Market tab opens it, as student1: login, its four tabs and what they open. */
@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
	private MarketActivity mall;

	@Before
	public void open() {
		mall = MallPhone.open("student1");
	}

	@Test
	public void loginSavesTheTokenAndShowsTheFourTabs() {
		// Only the prefix of the token saved in shared preferences is compared.
		assertTrue(XtomSharedPreferencesUtil.get(mall, "mall_token").startsWith("mall_1_"));
		// Ads are added as children of a LinearLayout rather than through an adapter, so their
		// number is the layout's child count.
		assertEquals(2, ((LinearLayout) mall.findViewById(R.id.layout_ads)).getChildCount());
		assertEquals(7, count(list(mall, R.id.grid_goods))); // the recommended goods on sale

		MallPhone.tab(mall, R.id.btn_class);
		// The category tab loads its list and the hot grid separately, so the test waits for both
		// counts.
		TestWait.until(() -> count(list(mall, R.id.lstClass)) == 3 && count(list(mall, R.id.gvHot)) == 2);
		MallPhone.tab(mall, R.id.btn_car);
		TestWait.until(() -> count(list(mall, R.id.market_car_shoplist)) == 1);
		MallPhone.tab(mall, R.id.btn_mine);
		mall.findViewById(R.id.layout_mine_order).performClick();
		// intent takes the started screen's Intent and checks its class without opening it, so all
		// four Mine entries are checked in turn from the same tab.
		intent(MarketOrderActivity.class);
		mall.findViewById(R.id.layout_mine_store).performClick();
		intent(MarketMineStoreActivity.class);
		mall.findViewById(R.id.layout_mine_commodity).performClick();
		intent(MarketMineCommodityActivity.class);
		mall.findViewById(R.id.layout_mine_address).performClick();
		intent(MarketMineAddressActivity.class);
	}

	@Test
	public void homeAdOpensItsPageWithItsGoods() {
		((LinearLayout) mall.findViewById(R.id.layout_ads)).getChildAt(0).performClick();
		MarketAdActivity ad = next(MarketAdActivity.class);
		// The first ad opens its page with refId "1", and that page lists 5 goods.
		assertEquals("1", ad.getIntent().getStringExtra("refId"));
		TestWait.until(() -> count(list(ad, R.id.grid_ad)) == 5);
		tap(list(ad, R.id.grid_ad), 0);
		MarketGoodsDetailActivity goods = next(MarketGoodsDetailActivity.class);
		TestWait.until(() -> "矿泉水".equals(text(goods, R.id.txt_name)));
	}

	@Test
	public void recommendedGoodsOpenTheirDetail() {
		AdapterView<?> grid = list(mall, R.id.grid_goods);
		MallGoods first = (MallGoods) grid.getAdapter().getItem(0);
		tap(grid, 0);
		MarketGoodsDetailActivity goods = next(MarketGoodsDetailActivity.class);
		TestWait.until(() -> first.getName().equals(text(goods, R.id.txt_name)));
		// The detail shows the price prefixed with ￥, matched against the MallGoods taken from the
		// grid's adapter.
		assertEquals("￥" + first.getPrice(), text(goods, R.id.txt_price));
		assertEquals("明湖洗衣房", text(goods, R.id.txt_shop_name));
	}

	@Test
	public void categoryOpensTheSearchOfItsGoods() {
		MallPhone.tab(mall, R.id.btn_class);
		TestWait.until(() -> count(list(mall, R.id.lstClass)) == 3);
		tap(list(mall, R.id.lstClass), 1); // 生活服务: 洗衣护理, 日用百货
		TestWait.until(() -> count(list(mall, R.id.gvHot)) == 2);
		tap(list(mall, R.id.gvHot), 0);
		MarketSearchActivity search = next(MarketSearchActivity.class);
		// A sub-category opens the search screen titled with its name and lists its 4 goods.
		assertEquals("洗衣护理", text(search, R.id.text_title));
		TestWait.until(() -> count(list(search, R.id.gridview_goods)) == 4);
	}

	@Test
	public void goodsPageToCartOpensTheCartTab() {
		tap(list(mall, R.id.grid_goods), 0);
		MarketGoodsDetailActivity goods = next(MarketGoodsDetailActivity.class);
		goods.findViewById(R.id.btn_to_car).performClick();
		// The cart button starts MarketActivity instead of switching tabs itself; pausing and
		// resuming the existing host brings it back, after which the cart tab shows its one shop.
		intent(MarketActivity.class);
		MallPhone.host.pause().resume();
		TestWait.until(() -> mall.findViewById(R.id.market_car_shoplist) != null
				&& count(list(mall, R.id.market_car_shoplist)) == 1);
		// The toShoppingCar preference reads "false" again once the cart is shown.
		assertEquals("false", XtomSharedPreferencesUtil.get(mall, "toShoppingCar"));
	}
}
