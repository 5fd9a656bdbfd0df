/*
 * Opens the goods page for item 1 with student1 logged in, then waits until the sold and left
 * counts show before any check. Taps go through the page's own click handlers. Where a tap starts
 * another screen, the started intent is read back and opened with Phone.open. Effects on the
 * server side are read straight from the StandInServer's store. show() is called again mid-test to
 * reopen the page on the data as it then stands.
 */
package com.raldeno.xysg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldeno.xysg.Phone;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.model.Comment;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import standin.StandInServer;
import standin.Store;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** The old shop's goods page as the host starts it (extras id, name), student1 logged in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsInforActivityTest {
	/**
	 * The five comment slots in display order; the first test reads one comment from each.
	 */
	private static final int[] SLOTS = { R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9, R.id.layout_10 };
	private Store store;
	private GoodsInforActivity goods;

	@Before
	public void open() {
		TestLogin.as("student1");
		store = StandInServer.ensureStarted().store();
		show();
	}

	void show() {
		// The extras the host passes: the goods id and its name, which the page also shows as its
		// title.
		Intent it = new Intent().putExtra("id", "1").putExtra("name", "校园早餐套餐");
		goods = Robolectric.buildActivity(GoodsInforActivity.class, it).setup().get();
		// The sold and left line is taken as the sign that the goods reply has been applied; every
		// test starts after it.
		TestWait.until(() -> "已售:120  剩余:30".equals(text(goods.findViewById(R.id.num))));
	}

	static String text(TextView view) {
		return view.getText().toString();
	}

	static int rows(ListView list) {
		// No adapter and an adapter that reports empty both count as zero rows, so wait loops can
		// poll before the list is built.
		return list.getAdapter() == null || list.getAdapter().isEmpty() ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void showsTheGoodsItsImagesAndFiveOfTwelveComments() {
		assertEquals("校园早餐套餐", text(goods.findViewById(R.id.text_title)));
		assertEquals("6.50", text(goods.findViewById(R.id.new_price)));
		assertEquals("电话: 13800000001", text(goods.findViewById(R.id.tel)));
		ViewPager pager = goods.findViewById(R.id.viewpager);
		RadioGroup dots = goods.findViewById(R.id.indicator);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
		// With twelve comments, i = 0 expects comment 12 and i = 4 expects comment 8.
		for (int i = 0; i < SLOTS.length; i++) // newest first; six and more fill all five slots
			assertEquals("第" + (12 - i) + "条评价：味道不错", text(goods.findViewById(SLOTS[i]).findViewById(R.id.textview_2)));
	}

	@Test
	public void favouriteCollectsThenCancels() {
		goods.findViewById(R.id.shoucang).performClick();
		TestWait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store.lovedGoods.get("1").contains("1"));
		show(); // reopened, the page knows it is collected: a tap cancels
		goods.findViewById(R.id.shoucang).performClick();
		TestWait.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(store.lovedGoods.get("1").contains("1"));
	}

	@Test
	public void moreListsAllCommentsPageByPage() {
		goods.findViewById(R.id.more).performClick();
		Activity more = Phone.open(shadowOf(goods).getNextStartedActivity());
		assertTrue(more instanceof CommentMoreListActivity);
		ListView list = more.findViewById(R.id.listview);
		// Ten rows make the first page; one pull-up adds the remaining two of twelve, and a
		// further pull-up finds none and keeps 12.
		TestWait.until(() -> rows(list) == 10);
		XtomRefreshLoadmoreLayout layout = more.findViewById(R.id.refreshLoadmoreLayout);
		layout.getOnStartListener().onStartLoadmore(layout); // the user pulls up
		TestWait.until(() -> rows(list) == 12);
		// Row 11 is the last and holds comment 1, as the list runs newest first.
		assertEquals("第1条评价：味道不错", ((Comment) list.getAdapter().getItem(11)).getContent());
		layout.getOnStartListener().onStartLoadmore(layout);
		TestWait.until(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(list));
	}

	@Test
	public void orderFormPlacesAnOrderForTheGoods() {
		goods.findViewById(R.id.buy).performClick();
		Intent it = shadowOf(goods).getNextStartedActivity();
		assertEquals("1", it.getStringExtra("keytype"));
		Activity order = Phone.open(it);
		// Submitting with the contact fields empty is refused with a dialog.
		order.findViewById(R.id.submit).performClick();
		assertTrue(Phone.dialogText().contains("请填写联系人、电话和地址")); // the amount starts at 1
		((EditText) order.findViewById(R.id.count)).setText("2");
		((EditText) order.findViewById(R.id.name)).setText("林晓");
		((EditText) order.findViewById(R.id.tel)).setText("13800000001");
		((EditText) order.findViewById(R.id.address)).setText("计科1班宿舍");
		order.findViewById(R.id.submit).performClick();
		TestWait.until(order::isFinishing);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		// Two at 6.50 gives 13.00, and the left count falls from the 30 shown on the page by 2 to
		// 28.
		assertEquals("13.00", store.bills.get(0).get("total"));
		assertEquals("28", store.goods.get(0).get("leftcount"));
	}

	@Test
	public void callCommenterAndShareUseThisGoodsAndItsPeople() {
		goods.findViewById(R.id.call_tel).performClick();
		Intent dial = shadowOf(goods).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		goods.findViewById(R.id.layout_6).findViewById(R.id.imageview).performClick();
		Intent profile = shadowOf(goods).getNextStartedActivity();
		assertEquals(ActivityPersonalDetail.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("id")); // the twelfth comment is student1's
		goods.findViewById(R.id.share).performClick();
		// Sharing is checked through the first log line tagged OnekeyShare, which must carry the
		// goods name as its text.
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("text=校园早餐套餐"));
	}
}
