/*
 * Tests the mall's cart, checkout, orders, addresses and favourites. Each test opens the mall
 * itself as student1 or student2 and reaches its screens from the home, cart and Mine tabs. The
 * cart, mine and order helpers are short paths the tests reuse, and pick drives the address
 * editor's region dialogs. Screens that must be resumed after a child screen finishes get their
 * own ActivityController so the test can pause and resume them. A result a child screen returns is
 * handed to its caller with receiveResult. The After method lets pending loads land so they do not
 * reach the next test.
 */
package com.raldeno.xysg.vtwo.market.activity;

import static com.raldeno.xysg.vtwo.market.activity.MallPhone.clickFor;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.confirm;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.count;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.intent;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.list;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.next;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.row;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.tap;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.text;
import static com.raldeno.xysg.vtwo.market.activity.MallPhone.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestWait;

/** Cart, checkout, orders, addresses and favourites, reached from the mall's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MarketOrderTest {
	private MarketActivity mall;

	/** Lets the mall's loads still in flight (the home tab reloads when shown) land in this test, not the next one's start. */
	@After
	public void settle() {
		TestWait.settle();
	}

	/** The cart tab's cell of shop 2 (student1: 矿泉水 ×2 at 2.00, 可乐 瓶装 ×1 at 4.00). */
	private View cart() {
		MallPhone.tab(mall, R.id.btn_car);
		// Waits for the cart reply before binding; row builds a fresh view from the adapter, so
		// its texts reflect the adapter's data when it is called.
		TestWait.until(() -> count(list(mall, R.id.market_car_shoplist)) == 1);
		return row(list(mall, R.id.market_car_shoplist), 0);
	}

	private static String total(View cell) {
		return text(cell, R.id.tv_market_car_heji);
	}

	/**
	 * Opens a Mine entry and leaves the started screen for the caller to take with next or intent.
	 */
	private void mine(int entry) {
		MallPhone.tab(mall, R.id.btn_mine);
		mall.findViewById(entry).performClick();
	}

	@Test
	public void cartChangesCountSelectsAndDeletes() {
		mall = MallPhone.open("student1");
		View cell = cart();
		AdapterView<?> lines = (AdapterView<?>) cell.findViewById(R.id.lv_market_car_shops);
		// Nothing is selected at first, so checkout is refused.
		clickFor(cell.findViewById(R.id.btn_market_car_jiesuan), "请选择要支付的商品");
		row(lines, 0).findViewById(R.id.btn_add).performClick();
		TestWait.until(() -> "合计：￥6.0".equals(total(cell))); // 3 × 2.00, checked by the change
		assertNotNull(((CheckBox) cell.findViewById(R.id.cb_market_car_selection)).getButtonDrawable()); // a box to see and tap
		assertNotNull(((CheckBox) row(lines, 1).findViewById(R.id.cb_goods_item)).getButtonDrawable());
		// Selecting the 可乐 line by touch adds 4.00: 6.0 + 4.0 = 10.0, and with both lines selected
		// the shop's own box becomes checked.
		touch(row(lines, 1).findViewById(R.id.cb_goods_item));
		assertEquals("合计：￥10.0", total(cell));
		assertTrue(((CheckBox) cell.findViewById(R.id.cb_market_car_selection)).isChecked());

		row(lines, 1).findViewById(R.id.iv_trash).performClick();
		// confirm presses 确认 in the delete dialog.
		confirm();
		// Removing the selected 4.00 line brings the total back to 6.0.
		TestWait.until(() -> count(lines) == 1 && "合计：￥6.0".equals(total(cell)));
		MallPhone.tab(mall, R.id.btn_main);
		View again = cart(); // reloaded from the stand-in
		TestWait.until(() -> count((AdapterView<?>) again.findViewById(R.id.lv_market_car_shops)) == 1);
		// The count of 3 set by the add button was saved on the server, since the reloaded line
		// shows it.
		assertEquals("3", text(row((AdapterView<?>) again.findViewById(R.id.lv_market_car_shops), 0), R.id.tv_goods_number));
	}

	@Test
	public void cartPulledWithoutANetworkStopsRefreshing() throws Exception {
		mall = MallPhone.open("student1");
		cart();
		PullToRefreshListView shops = (PullToRefreshListView) mall.findViewById(R.id.market_car_shoplist);
		// With no active network info, the app finds no connection when the refresh runs.
		shadowOf((ConnectivityManager) mall.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shops.setRefreshing(false); // the state a released pull leaves, then the listener it calls
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(shops)).onRefresh(shops);
		assertFalse(shops.isRefreshing());
	}

	@Test
	public void bothCartLinesGoWhenTheSecondIsDeletedBeforeTheFirstReply() {
		mall = MallPhone.open("student1");
		AdapterView<?> lines = (AdapterView<?>) cart().findViewById(R.id.lv_market_car_shops);
		row(lines, 0).findViewById(R.id.iv_trash).performClick();
		confirm();
		// The second delete is confirmed before the first one's reply comes back; the test then
		// waits until the shop has no cell left.
		row(lines, 1).findViewById(R.id.iv_trash).performClick();
		confirm();
		TestWait.until(() -> count(list(mall, R.id.market_car_shoplist)) == 0);
	}

	@Test
	public void cartCheckoutCashOnDeliveryOrdersAndEmptiesTheCart() {
		mall = MallPhone.open("student1");
		View cell = cart();
		// Selecting the whole shop: 2 × 2.00 + 4.00 = 8.0 for 3 items.
		touch(cell.findViewById(R.id.cb_market_car_selection));
		assertEquals("合计：￥8.0", total(cell));
		cell.findViewById(R.id.btn_market_car_jiesuan).performClick();
		MarketConfirmBillActivity bill = next(MarketConfirmBillActivity.class);
		assertEquals("共3件商品", text(MallPhone.footer(bill), R.id.txt_count));
		assertEquals("￥8.00", text(MallPhone.footer(bill), R.id.txt_price));
		TestWait.until(() -> "收货人：林晓".equals(text(bill, R.id.txt_addressee)));
		// rb_outline selects cash on delivery, so the order is placed without the pay screen.
		bill.findViewById(R.id.rb_outline).performClick();
		bill.findViewById(R.id.btn_ok).performClick();

		next(MarketConfirmBillSuccessActivity.class).findViewById(R.id.btn_goorder_detail).performClick();
		MarketOrderDetailActivity order = next(MarketOrderDetailActivity.class);
		// A new cash-on-delivery order waits for shipping; cancelling it changes the status to
		// 已取消.
		TestWait.until(() -> "待发货".equals(text(order, R.id.txt_oder_status)));
		clickFor(order.findViewById(R.id.txt_cancel_order), "订单已取消");
		assertEquals("已取消", text(order, R.id.txt_oder_status));
		// Leaving the cart tab and coming back reloads it, now empty because the ordered lines
		// left the cart.
		MallPhone.tab(mall, R.id.btn_main);
		MallPhone.tab(mall, R.id.btn_car);
		TestWait.until(() -> count(list(mall, R.id.market_car_shoplist)) == 0);
	}

	@Test
	public void backToTheMallAfterOrderingKeepsTheNewMallOpen() {
		mall = MallPhone.open("student1");
		// Buys goods 0 now at the popup's default amount.
		MallPhone.popupOf(MallPhone.goods(mall, 0), R.id.btn_buy).findViewById(R.id.btnOk).performClick();
		MarketConfirmBillActivity bill = next(MarketConfirmBillActivity.class);
		TestWait.until(() -> bill.findViewById(R.id.layout_addr).getVisibility() == View.VISIBLE);
		bill.findViewById(R.id.rb_outline).performClick();
		bill.findViewById(R.id.btn_ok).performClick();
		next(MarketConfirmBillSuccessActivity.class).findViewById(R.id.btn_gomarket_main).performClick();
		MarketActivity again = next(MarketActivity.class);
		// Starting the new mall finishes the old one; destroying the old one's controller must not
		// finish the new instance.
		assertTrue(mall.isFinishing());
		MallPhone.host.destroy();
		assertTrue(!again.isFinishing());
		TestWait.until(() -> again.findViewById(R.id.grid_goods) != null);
	}

	@Test
	public void checkoutWithoutAddressIsRefusedUntilOneIsAddedAndChosen() {
		mall = MallPhone.open("student2"); // no receivers yet
		MallPhone.popupOf(MallPhone.goods(mall, 0), R.id.btn_buy).findViewById(R.id.btnOk).performClick();
		MarketConfirmBillActivity bill = next(MarketConfirmBillActivity.class);
		TestWait.until(() -> bill.findViewById(R.id.layout_addr_no).getVisibility() == View.VISIBLE);
		// Without an address, the order is refused with a toast.
		clickFor(bill.findViewById(R.id.btn_ok), "请填写地址");

		bill.findViewById(R.id.layout_addr_no).performClick();
		// The address screen is built from this captured Intent so its result can later be passed
		// back to the bill.
		Intent choose = intent(MarketMineAddressActivity.class);
		ActivityController<MarketMineAddressActivity> addresses = Robolectric.buildActivity(
				MarketMineAddressActivity.class, choose).setup();
		addresses.get().findViewById(R.id.mine_adress_btn).performClick();
		MarketMineAddressEditActivity edit = next(MarketMineAddressEditActivity.class);
		assertEquals("新增地址", text(edit, R.id.text_title));
		((EditText) edit.findViewById(R.id.mine_address_edit_name)).setText("王同学");
		((EditText) edit.findViewById(R.id.mine_address_edit_phonenum)).setText("12345");
		((EditText) edit.findViewById(R.id.mine_address_edit_adress)).setText("西区5号楼");
		pick(edit, R.id.txt_province, 1, "山东省");
		pick(edit, R.id.txt_city, 0, "青岛市");
		pick(edit, R.id.txt_county, 1, "崂山区");
		edit.findViewById(R.id.txt_save).performClick();
		// "12345" fails the phone check and the error is shown on the field; an eleven-digit
		// number then saves and the editor finishes.
		assertEquals("您输入的手机号不正确", ((EditText) edit.findViewById(R.id.mine_address_edit_phonenum)).getError().toString());
		((EditText) edit.findViewById(R.id.mine_address_edit_phonenum)).setText("13912345678");
		clickFor(edit.findViewById(R.id.txt_save), "保存成功");
		assertTrue(edit.isFinishing());

		// Resuming the address screen reloads its list, which now holds the new address.
		addresses.pause().resume();
		AdapterView<?> rows = list(addresses.get(), R.id.listview_mine_address);
		TestWait.until(() -> count(rows) == 1);
		tap(rows, 0);
		// Tapping a row on the screen opened from checkout sets result 264; the test passes that
		// result and its Intent to the bill as if the chooser had returned.
		assertEquals(264, shadowOf(addresses.get()).getResultCode());
		shadowOf(bill).receiveResult(choose, 264, shadowOf(addresses.get()).getResultIntent());
		assertEquals("收货人：王同学", text(bill, R.id.txt_addressee));
		bill.findViewById(R.id.btn_ok).performClick();
		next(MarketChosePayTypeActivity.class);
	}

	/**
	 * Opens a region field's dialog, waits until its list has more than row entries because
	 * regions load asynchronously, taps that row and checks that the field shows name.
	 */
	private static void pick(MarketMineAddressEditActivity edit, int field, int row, String name) {
		edit.findViewById(field).performClick();
		TestWait.until(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.list) != null
				&& count((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.list)) > row);
		tap((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.list), row);
		assertEquals(name, text(edit, field));
	}

	@Test
	public void addressIsEditedThenDeleted() {
		mall = MallPhone.open("student1");
		mine(R.id.layout_mine_address);
		ActivityController<MarketMineAddressActivity> addresses = Robolectric.buildActivity(
				MarketMineAddressActivity.class, intent(MarketMineAddressActivity.class)).setup();
		AdapterView<?> rows = list(addresses.get(), R.id.listview_mine_address);
		TestWait.until(() -> count(rows) == 1);
		row(rows, 0).findViewById(R.id.txt_edit).performClick();
		MarketMineAddressEditActivity edit = next(MarketMineAddressEditActivity.class);
		assertEquals("林晓", text(edit, R.id.mine_address_edit_name));
		assertEquals("崂山区", text(edit, R.id.txt_county));
		((EditText) edit.findViewById(R.id.mine_address_edit_adress)).setText("东区8号楼302");
		((EditText) edit.findViewById(R.id.mine_address_edit_phonenum)).setText("053285901234"); // a landline
		clickFor(edit.findViewById(R.id.txt_save), "保存成功");
		addresses.pause().resume();
		TestWait.until(() -> text(row(rows, 0), R.id.txt_addr).endsWith("东区8号楼302"));

		row(rows, 0).findViewById(R.id.txt_edit).performClick();
		MarketMineAddressEditActivity del = next(MarketMineAddressEditActivity.class);
		// The edit screen's title button deletes the address after the confirmation.
		del.findViewById(R.id.title_right).performClick();
		confirm();
		MallPhone.waitToast("删除成功");
		addresses.pause().resume();
		TestWait.until(() -> count(rows) == 0);
		// With no addresses left, the empty-list text is shown.
		assertEquals(View.VISIBLE, addresses.get().findViewById(R.id.txt_list_null).getVisibility());
	}

	/** The first order of the tab, its detail opened. */
	private static MarketOrderDetailActivity order(MarketOrderActivity orders, int button, int tab) {
		// Shows one status tab, waits for its single order and taps that order's first product row
		// to open the detail.
		orders.findViewById(button).performClick();
		TestWait.until(() -> count(MallPhone.orders(orders, tab)) == 1);
		tap((AdapterView<?>) row(MallPhone.orders(orders, tab), 0).findViewById(R.id.listview_product), 0);
		return next(MarketOrderDetailActivity.class);
	}

	@Test
	public void ordersListByStatusAndAreReceivedThenDeleted() {
		mall = MallPhone.open("student1"); // one shipped order, one finished and not reviewed
		mine(R.id.layout_mine_order);
		MarketOrderActivity orders = next(MarketOrderActivity.class);
		// The All tab holds both orders.
		TestWait.until(() -> count(MallPhone.orders(orders, 0)) == 2);
		MarketOrderDetailActivity order = order(orders, R.id.btn_pending_receive, 2);
		TestWait.until(() -> "确认收货".equals(text(order, R.id.txt_oper_order)));
		clickFor(order.findViewById(R.id.txt_oper_order), "已确认收货");
		// Once receipt is confirmed, the two buttons become review and delete.
		assertEquals("评价商品", text(order, R.id.txt_oper_order));
		assertEquals("删除订单", text(order, R.id.txt_cancel_order));
		order.findViewById(R.id.txt_cancel_order).performClick();
		confirm();
		MallPhone.waitToast("订单已删除");
		assertTrue(order.isFinishing());
		// The deleted order's detail finishes with result code 267.
		assertEquals(267, shadowOf(order).getResultCode());
		orders.findViewById(R.id.btn_all).performClick();
		// Back on All, only the finished order remains.
		TestWait.until(() -> count(MallPhone.orders(orders, 0)) == 1);
	}

	@Test
	public void aReviewFromTheOrderShowsOnTheGoodsWithTheMoreRow() {
		mall = MallPhone.open("student1");
		mine(R.id.layout_mine_order);
		// Tab index 3 is the to-review list, holding the finished order.
		MarketOrderDetailActivity order = order(next(MarketOrderActivity.class), R.id.btn_pending_comment, 3);
		TestWait.until(() -> "评价商品".equals(text(order, R.id.txt_oper_order)));
		order.findViewById(R.id.txt_oper_order).performClick();
		MaketOrderCommentActivity review = next(MaketOrderCommentActivity.class);
		TestWait.until(() -> count(list(review, R.id.list_goods)) == 1);
		AdapterView<?> items = list(review, R.id.list_goods);
		((EditText) row(items, 0).findViewById(R.id.edt_msg)).setText("领口也洗干净了");
		review.findViewById(R.id.btn_ok).performClick();
		TestWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null // not the waiting dialog
				&& "您已评价成功".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestWait.until(review::isFinishing);
		// The review screen finishes with result code 0x10d after the dialog's positive button is
		// pressed.
		assertEquals(0x10d, shadowOf(review).getResultCode());

		MarketGoodsDetailActivity goods = MallPhone.goods(mall, 0); // 衬衫水洗: now 3 reviews
		LinearLayout shown = (LinearLayout) goods.findViewById(R.id.layout_comment_list);
		// The third child of the review list is the row that holds the more button.
		TestWait.until(() -> shown.getChildCount() == 3);
		shown.getChildAt(2).findViewById(R.id.btn_more).performClick();
		MarketGoodsCommentActivity all = next(MarketGoodsCommentActivity.class);
		TestWait.until(() -> count(list(all, R.id.list_comment)) == 3);
	}

	@Test
	public void favouriteGoodsAndShopsAreDeletedInABatch() {
		mall = MallPhone.open("student1"); // favourites: goods 薯片, 充电宝; shop 学子便利店
		mine(R.id.layout_mine_commodity);
		MarketMineCommodityActivity goods = next(MarketMineCommodityActivity.class);
		AdapterView<?> grid = list(goods, R.id.gridview_goods);
		TestWait.until(() -> count(grid) == 2);
		goods.findViewById(R.id.title_right).performClick();
		// Deleting with nothing checked is refused with a toast.
		clickFor(goods.findViewById(R.id.btn_del), "请勾选要删除的商品");
		((CheckBox) row(grid, 0).findViewById(R.id.market_cb)).setChecked(true);
		goods.findViewById(R.id.btn_del).performClick();
		confirm();
		MallPhone.waitToast("删除成功");
		TestWait.until(() -> count(grid) == 1);

		mine(R.id.layout_mine_store);
		MarketMineStoreActivity shops = next(MarketMineStoreActivity.class);
		AdapterView<?> rows = list(shops, R.id.listview_mine_store);
		TestWait.until(() -> count(rows) == 1);
		// The title button puts the shop list into edit mode, as it did for the goods list.
		shops.findViewById(R.id.title_right).performClick();
		((CheckBox) row(rows, 0).findViewById(R.id.market_cb)).setChecked(true);
		shops.findViewById(R.id.btn_del).performClick();
		confirm();
		TestWait.until(() -> count(rows) == 0);
	}
}
