/*
 * Tests goods pages, search, nearby shops and the shop page, each reached from the mall home
 * opened as student1 through the same taps a user makes. MallPhone opens each started screen and
 * waits on asynchronous loads. Goods indices refer to the home's recommended grid, and
 * MallPhone.goods returns the detail page only once it shows that item's name. Results are checked
 * through list counts, view texts and toasts. The sorted helper checks sort order by comparing
 * neighbouring prices.
 */
package com.raldeno.xysg.vtwo.market.activity;

import static com.raldeno.xysg.vtwo.market.activity.MallPhone.clickFor;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.count;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.list;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.next;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.popup;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.tap;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.text;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;
import com.raldeno.xysg.vtwo.market.bean.MallShop;

/** Goods, search, nearby shops and the shop page, each reached from the mall's home as student1. */
@RunWith(RobolectricTestRunner.class)
public class MarketGoodsTest {
	private MarketActivity mall;

	@Before
	public void open() {
		mall = MallPhone.open("student1");
	}

	@Test
	public void goodsFavouriteGoesOnAndOff() {
		MarketGoodsDetailActivity goods = MallPhone.goods(mall, 0);
		// Goods 0 starts out not favoured; the button label flips only after the server replies,
		// hence the waits.
		assertEquals("收藏", text(goods, R.id.btn_store));
		goods.findViewById(R.id.btn_store).performClick();
		TestWait.until(() -> "已收藏".equals(text(goods, R.id.btn_store)));
		goods.findViewById(R.id.btn_store).performClick();
		TestWait.until(() -> "收藏".equals(text(goods, R.id.btn_store)));
	}

	@Test
	public void addToCartPutsTheGoodsInTheCart() {
		View pop = MallPhone.popupOf(MallPhone.goods(mall, 0), R.id.btn_add_car);
		// popupOf has already waited for the stock line, so its text can be read directly.
		assertEquals("库存999件", text(pop, R.id.shop_car_prodt_name));
		clickFor(pop.findViewById(R.id.btnOk), "商品已成功加入购物车");
		MallPhone.tab(mall, R.id.btn_car);
		// The cart groups lines by shop: the shop already in student1's cart plus the shop of
		// goods 0 make two cells.
		TestWait.until(() -> count(list(mall, R.id.market_car_shoplist)) == 2);
	}

	@Test
	public void buyNowWantsASpecThenChecksOutOnlineAndStaysUnpaid() {
		View pop = MallPhone.popupOf(MallPhone.goods(mall, 4), R.id.btn_buy); // 数据线, 5.00 postage
		// With no spec chosen, the confirm button only shows a toast.
		clickFor(pop.findViewById(R.id.btnOk), "请选择型号");
		tap((AdapterView<?>) pop.findViewById(R.id.specificationsView), 1); // 2米, 25.90, 20 in stock
		((EditText) pop.findViewById(R.id.amount_txt)).setText("21");
		// 21 is one more than the 20 in stock for the chosen spec, so the amount is refused.
		clickFor(pop.findViewById(R.id.btnOk), "购买数量不能大于库存数");
		((EditText) pop.findViewById(R.id.amount_txt)).setText("2");
		pop.findViewById(R.id.btnOk).performClick();

		MarketConfirmBillActivity bill = next(MarketConfirmBillActivity.class);
		// Worked: 2 × 25.90 = 51.80, plus 5.00 postage = 56.80.
		assertEquals("￥56.80", text(MallPhone.footer(bill), R.id.txt_price));
		assertEquals("共2件商品", text(MallPhone.footer(bill), R.id.txt_count));
		assertEquals("(含运费￥5.00)", text(MallPhone.footer(bill), R.id.txt_express));
		TestWait.until(() -> bill.findViewById(R.id.layout_addr).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, bill.findViewById(R.id.rb_outline).getVisibility()); // shop 3: online only
		bill.findViewById(R.id.btn_ok).performClick();

		MarketChosePayTypeActivity pay = next(MarketChosePayTypeActivity.class);
		assertEquals("￥56.80", text(pay, R.id.txt_total_amount));
		assertEquals("数据线", text(pay, R.id.txt_order_name));
		// Paying leaves the order unpaid, shown both as a toast and in the result text.
		clickFor(pay.findViewById(R.id.btn_pay), "订单未支付");
		assertEquals("订单未支付", text(pay, R.id.txt_pay_result));

		MallPhone.tab(mall, R.id.btn_mine);
		mall.findViewById(R.id.layout_mine_order).performClick();
		MarketOrderActivity orders = next(MarketOrderActivity.class);
		orders.findViewById(R.id.btn_pending_pay).performClick();
		// The unpaid order then appears in the to-pay list, tab index 1 of MallPhone.orders.
		TestWait.until(() -> count(MallPhone.orders(orders, 1)) == 1);
	}

	@Test
	public void searchFindsGoodsSortedAndShops() {
		mall.findViewById(R.id.txt_search).performClick();
		MarketSearchActivity search = next(MarketSearchActivity.class);
		// Empty input is refused with a toast before any search runs.
		clickFor(search.findViewById(R.id.btnSearch), "请输入搜索内容");
		((EditText) search.findViewById(R.id.edInput)).setText("洗");
		search.findViewById(R.id.btnSearch).performClick();
		AdapterView<?> grid = list(search, R.id.gridview_goods);
		TestWait.until(() -> count(grid) == 4);
		// The expected first goods for the low-price, high-price and high-sales buttons, in that
		// order; each wait checks both the count and the first name because the grid reloads after
		// each click.
		String[] firsts = { "衬衫水洗", "羽绒服干洗", "衬衫水洗" };
		int[] ids = { R.id.btn_lowprice, R.id.btn_hightestprice, R.id.btn_hightestsales };
		for (int i = 0; i < ids.length; i++) {
			search.findViewById(ids[i]).performClick();
			String first = firsts[i];
			TestWait.until(() -> count(grid) == 4 && first.equals(((MallGoods) grid.getAdapter().getItem(0)).getName()));
		}
		assertEquals("运动鞋清洗", ((MallGoods) grid.getAdapter().getItem(1)).getName()); // 63 sold, after 86
		MallPhone.pull(search, R.id.gridview_goods, false);
		// All 4 results fit in one page, so pulling up only shows the end-of-list toast.
		MallPhone.waitToast("已经到最后了");

		search.findViewById(R.id.btnTreasure).performClick();
		// The second option of the btnTreasure popup switches the search to shops; "便利" then finds
		// one shop, whose page is opened with shopId "2".
		popup().findViewById(R.id.btnSecond).performClick();
		((EditText) search.findViewById(R.id.edInput)).setText("便利");
		search.findViewById(R.id.btnSearch).performClick();
		TestWait.until(() -> count(list(search, R.id.listview_shops)) == 1);
		tap(list(search, R.id.listview_shops), 0);
		assertEquals("2", next(MarketStoreActivity.class).getIntent().getStringExtra("shopId"));
	}

	@Test
	public void nearbyShopsAreThoseAroundTheLocationOfTheChosenType() {
		mall.findViewById(R.id.txt_near).performClick();
		MarketSearchActivity near = next(MarketSearchActivity.class);
		AdapterView<?> shops = list(near, R.id.listview_shops);
		TestWait.until(() -> count(shops) == 3);
		// getItem is given the header count because this ListView's adapter counts header rows, so
		// that position is the first shop.
		assertEquals("明湖洗衣房", ((MallShop) shops.getAdapter().getItem(((android.widget.ListView) shops).getHeaderViewsCount())).getName());
		near.findViewById(R.id.txt_select_type).performClick();
		tap((AdapterView<?>) popup().findViewById(R.id.grid_class), 2); // 数码电器
		// Picking a type reloads the nearby list to that type's single shop and shows the type's
		// name.
		TestWait.until(() -> count(shops) == 1 && "数码电器".equals(text(near, R.id.txt_type)));

		// With these properties set, the nearby search returns no shops; the finally block clears
		// them so later tests do not see them.
		System.setProperty("standin.latitude", "39.9087");
		System.setProperty("standin.longitude", "116.3975");
		try {
			mall.findViewById(R.id.txt_near).performClick();
			MarketSearchActivity far = next(MarketSearchActivity.class);
			TestWait.until(() -> count(list(far, R.id.listview_shops)) == 0);
		} finally {
			System.clearProperty("standin.latitude");
			System.clearProperty("standin.longitude");
		}
	}

	@Test
	public void shopPageFiltersByTagSortsByPriceAndIsAFavourite() {
		// Goods 2 belongs to shop 2, and its shop row opens that shop's page.
		MallPhone.goods(mall, 2).findViewById(R.id.layout_shop).performClick();
		MarketStoreActivity shop = next(MarketStoreActivity.class);
		AdapterView<?> grid = list(shop, R.id.market_store_gvOther);
		TestWait.until(() -> "学子便利店".equals(text(shop, R.id.market_store_vName)) && count(grid) == 6);
		// The shop is already a favourite in student1's data.
		assertEquals("已收藏", text(shop, R.id.market_store_btnCollection));

		shop.findViewById(R.id.item_linClass).performClick();
		tap((AdapterView<?>) popup().findViewById(R.id.titlelist), 1); // 饮料
		TestWait.until(() -> count(grid) == 2);
		shop.findViewById(R.id.item_linPrice).performClick();
		TestWait.until(() -> count(grid) == 2 && sorted(grid, 1)); // sorting keeps the tag
		shop.findViewById(R.id.item_linPrice).performClick();
		// A second tap on the price header reverses the order to descending.
		TestWait.until(() -> count(grid) == 2 && sorted(grid, -1));

		shop.findViewById(R.id.market_store_btnCollection).performClick();
		// Turning the favourite off and on again leaves the shop as it began.
		TestWait.until(() -> "添加收藏".equals(text(shop, R.id.market_store_btnCollection)));
		shop.findViewById(R.id.market_store_btnCollection).performClick();
		TestWait.until(() -> "已收藏".equals(text(shop, R.id.market_store_btnCollection)));

		shop.findViewById(R.id.item_linSearch).performClick();
		MarketSearchActivity inShop = next(MarketSearchActivity.class);
		((EditText) inShop.findViewById(R.id.edInput_shop)).setText("水");
		inShop.findViewById(R.id.btnSearch_shop).performClick();
		// Searching "水" inside the shop finds one of its goods.
		TestWait.until(() -> count(list(inShop, R.id.gridview_goods)) == 1);
	}

	/**
	 * Returns true when no neighbouring pair of prices goes against direction, which is 1 for
	 * ascending and -1 for descending. Multiplying compareTo by direction lets one test cover both
	 * orders. Example: prices 3.00 then 2.50 give compareTo 1; with direction 1 the pair fails,
	 * and with -1 it gives -1 and passes. Equal prices give 0 and pass either way.
	 */
	private static boolean sorted(AdapterView<?> grid, int direction) {
		for (int i = 1; i < grid.getAdapter().getCount(); i++) {
			BigDecimal a = ((MallGoods) grid.getAdapter().getItem(i - 1)).getPrice();
			BigDecimal b = ((MallGoods) grid.getAdapter().getItem(i)).getPrice();
			if (a.compareTo(b) * direction > 0) {
				return false;
			}
		}
		return true;
	}
}
