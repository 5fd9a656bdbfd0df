// Test helper for the mall's tests: a user logged in, the mall opened as the Market tab opens it, and the phone's part in its screens.
package com.raldeno.xysg.vtwo.market.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;

public final class MallPhone {
	private MallPhone() {
	}

	/** The mall's controller, to pause and resume it. */
	static ActivityController<MarketActivity> host;

	/** Reseeds, logs {@code username} in as the start screen does (password kept, mall root from INIT) and opens the mall as the Market tab does; its home loaded. */
	static MarketActivity open(String username) {
		User user = TestLogin.as(username);
		user.setPassword("123456");
		ServerUrlConstant.BASEROOT.setMethod(XYGGApplication.getInstance_2().getSysInitInfo().getMall_server_ip());
		host = Robolectric.buildActivity(MarketActivity.class, new Intent().putExtra("fromTab", true)).setup();
		MarketActivity mall = host.get();
		TestWait.until(() -> mall.findViewById(R.id.grid_goods) != null
				&& count((AdapterView<?>) mall.findViewById(R.id.grid_goods)) > 0);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return mall;
	}

	/** Opens recommended goods i of the mall's home (0 衬衫水洗, 2 薯片 of shop 2, 4 数据线); its detail loaded. */
	static MarketGoodsDetailActivity goods(MarketActivity mall, int i) {
		String name = ((MallGoods) list(mall, R.id.grid_goods).getAdapter().getItem(i)).getName();
		tap(list(mall, R.id.grid_goods), i);
		MarketGoodsDetailActivity goods = next(MarketGoodsDetailActivity.class);
		TestWait.until(() -> name.equals(text(goods, R.id.txt_name)));
		return goods;
	}

	/** The goods page's add-to-cart or buy-now popup, once the stock has come. */
	static View popupOf(MarketGoodsDetailActivity goods, int button) {
		goods.findViewById(button).performClick();
		TestWait.until(() -> popup() != null && text(popup(), R.id.shop_car_prodt_name).startsWith("库存"));
		return popup();
	}

	/** Picks one of the mall's four tabs (its fragment is added or shown). */
	static void tab(MarketActivity mall, int button) {
		mall.findViewById(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits for the next screen the app starts, checks its class and opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> cls) {
		return (T) Phone.open(intent(cls));
	}

	static Intent intent(Class<?> cls) {
		Intent intent = Phone.nextScreen();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static AdapterView<?> list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshAdapterViewBase ? (AdapterView<?>) ((PullToRefreshBase<?>) v).getRefreshableView()
				: (AdapterView<?>) v;
	}

	private static final String[] ORDER_TABS = { "mLvAll", "mLvPendingPay", "mLvPendingReceive", "mLvPendingComment" };

	/** The list of the order screen's tab (0 all, 1 to pay, 2 to receive, 3 to review). */
	static AdapterView<?> orders(MarketOrderActivity orders, int tab) {
		try {
			Field f = MarketOrderActivity.class.getDeclaredField(ORDER_TABS[tab]);
			f.setAccessible(true);
			return (AdapterView<?>) ((PullToRefreshBase<?>) f.get(orders)).getRefreshableView();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int headers(AdapterView<?> v) {
		return v instanceof ListView ? ((ListView) v).getHeaderViewsCount() : 0;
	}

	/** Rows, without the list's headers and footers. */
	static int count(AdapterView<?> v) {
		Adapter a = v.getAdapter();
		return a == null ? 0 : a.getCount() - headers(v) - (v instanceof ListView ? ((ListView) v).getFooterViewsCount() : 0);
	}

	/** Row i, bound by the list's adapter. */
	static View row(AdapterView<?> v, int i) {
		return v.getAdapter().getView(i + headers(v), null, (ViewGroup) v);
	}

	static void tap(AdapterView<?> v, int i) {
		int p = i + headers(v);
		v.performItemClick(row(v, i), p, v.getAdapter().getItemId(p));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The checkout's footer: its count, total and postage (the goods rows have a txt_price too). */
	static View footer(MarketConfirmBillActivity bill) {
		ListView goods = (ListView) bill.findViewById(R.id.list_goods);
		return goods.getAdapter().getView(goods.getAdapter().getCount() - 1, null, goods);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks, with toasts cleared first, and waits for this toast. */
	static void clickFor(View v, String toast) {
		ShadowToast.reset();
		v.performClick();
		waitToast(toast);
	}

	static void waitToast(String toast) {
		TestWait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A touch on the view (check boxes that tell a touch from a set). */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Presses "确认" in the confirmation dialog showing. */
	static void confirm() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof HemaButtonDialog && d.isShowing()) {
				pressText(d.getWindow().getDecorView(), "确认");
				return;
			}
		}
		throw new AssertionError("no confirmation dialog");
	}

	static boolean pressText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			v.performClick();
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (pressText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p == null || !p.isShowing() ? null : p.getContentView();
	}

	/** Pulls the list down (true) or up (false), as the user's finger does. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(Activity a, int id, boolean down) {
		PullToRefreshBase v = (PullToRefreshBase) a.findViewById(id);
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
			if (down) {
				l.onPullDownToRefresh(v);
			} else {
				l.onPullUpToRefresh(v);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
