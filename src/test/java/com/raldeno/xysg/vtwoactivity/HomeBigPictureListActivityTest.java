/*
 * Drives HomeBigPictureListActivity, whose single ViewPager page lists posts for a category
 * (keytype 5) or a user (keytype 6). Each test logs in, may seed StandInServer's blog store, opens
 * the host with the extras its starters send, then waits on the row count of the page's
 * CommunityBlogAdapter. Paging goes through the page's XtomRefreshLoadmoreLayout listener, likes
 * and dislikes through row views, and publishing through HomePublishActivity with the result
 * handed back by hand. Logging in again before a second open switches user within one test.
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.vtwoadapt.CommunityBlogAdapter;

import standin.BlogStore;
import standin.StandInServer;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** A category's or a user's posts: FragmentBlogListPicture in its host, one page per CommunityCategoryAdapter. */
@RunWith(RobolectricTestRunner.class)
public class HomeBigPictureListActivityTest {
	private BlogStore posts;
	private ActivityController<HomeBigPictureListActivity> controller;
	private HomeBigPictureListActivity host;

	private void login(String user) {
		TestLogin.as(user);
		// The store is fetched after login so seeding and assertions use the same data the screen
		// reads.
		posts = StandInServer.ensureStarted().store().blog;
	}

	/** Opens the host with the extras its starters send (MyGridAdapter: 5/category; PersonalViewPagerAdapter: 6/user). */
	private void open(String keytype, String keyid, String title, String postflag) {
		Intent it = new Intent().putExtra("keytype", keytype).putExtra("keyid", keyid).putExtra("title", title)
				.putExtra("postflag", postflag);
		controller = Robolectric.buildActivity(HomeBigPictureListActivity.class, it).setup();
		host = controller.get();
	}

	private View page() {
		// The pager holds one page, so child 0 is the list fragment's view.
		return ((ViewPager) host.findViewById(R.id.viewpager)).getChildAt(0);
	}

	private ListView list() {
		return (ListView) page().findViewById(R.id.listview);
	}

	private CommunityBlogAdapter adapter() {
		ListAdapter a = list().getAdapter();
		// The list may wrap the adapter to add headers or footers, so the wrapped one is unwrapped
		// to reach post data.
		return (CommunityBlogAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private int rows() {
		// -1 means the page or its adapter is not there yet; isEmpty is checked first so an empty
		// adapter counts 0.
		return page() == null || list().getAdapter() == null ? -1 : adapter().isEmpty() ? 0 : adapter().getCount();
	}

	private View row(int i) {
		return adapter().getView(i, null, list());
	}

	private String text(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	private View icon(int row, int id) {
		// The first child of the button group is the icon whose enabled state shows a vote was
		// recorded.
		return ((ViewGroup) row(row).findViewById(id)).getChildAt(0);
	}

	private XtomRefreshLoadmoreLayout layout() {
		return (XtomRefreshLoadmoreLayout) page().findViewById(R.id.refreshLoadmoreLayout);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void categoryPostsRefreshAndLoadMoreTillTheEnd() {
		login("student1");
		// Twelve posts in category 5/1, one more than a page of 10 and one page short of a third.
		for (int i = 0; i < 12; i++)
			posts.add("2", "5", "1", "失物" + i, "0");
		open("5", "1", "失物招领", "1");
		TestWait.until(() -> rows() == 10);
		assertEquals("失物招领", ((TextView) host.findViewById(R.id.vTitle)).getText().toString());
		// The newest post, the last added, comes first.
		assertEquals("失物11", text(0, R.id.content));
		assertEquals("失物招领", text(0, R.id.blog_type));
		layout().getOnStartListener().onStartLoadmore(layout());
		TestWait.until(() -> rows() == 12);
		// With all 12 loaded, a further load-more only reports the end by toast.
		layout().getOnStartListener().onStartLoadmore(layout());
		TestWait.until(() -> "已经到最后啦".equals(toast()));
		layout().getOnStartListener().onStartRefresh(layout());
		TestWait.until(() -> rows() == 10);
	}

	@Test
	public void aUsersPostsWithLikeAndDislike() {
		login("student2");
		// No postflag extra, so the publish button stays hidden.
		open("6", "1", "动态", null);
		TestWait.until(() -> rows() == 2);
		assertEquals(View.GONE, host.findViewById(R.id.btnOther).getVisibility());
		assertEquals("摄影协会例会，到场请签到。", text(0, R.id.content));
		row(0).findViewById(R.id.dogood).performClick();
		// The count rises on the tap itself, before the server has answered.
		assertEquals("1", text(0, R.id.goodcount));
		// Then the store records user 2's like on post 7 and the icon is disabled against a second
		// vote.
		TestWait.until(() -> posts.mark("like", "7").contains("2") && !icon(0, R.id.dogood).isEnabled());
		row(0).findViewById(R.id.dogood).performClick();
		assertEquals("你已赞过", toast());
		row(1).findViewById(R.id.dobad).performClick();
		assertEquals("1", text(1, R.id.badcount));
		TestWait.until(() -> posts.mark("bad", "2").contains("2") && !icon(1, R.id.dobad).isEnabled());
		// Once a post is disliked, liking it is refused with a toast.
		row(1).findViewById(R.id.dogood).performClick();
		assertEquals("你已踩过", toast());
	}

	@Test
	public void publishInTheCategoryShowsThePostOnReturn() {
		login("student1");
		open("5", "2", "二手交易", "1");
		TestWait.until(() -> rows() == 0);
		// The publish button starts HomePublishActivity for a result, passing the same keytype and
		// keyid.
		host.findViewById(R.id.btnOther).performClick();
		IntentForResult publish = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(HomePublishActivity.class.getName(), publish.intent.getComponent().getClassName());
		assertEquals("5", publish.intent.getStringExtra("keytype"));
		assertEquals("2", publish.intent.getStringExtra("keyid"));
		HomePublishActivity editor = Robolectric.buildActivity(HomePublishActivity.class, publish.intent).setup().get();
		((EditText) editor.findViewById(R.id.edittext)).setText("出一辆自行车");
		editor.findViewById(R.id.btnUp).performClick();
		TestWait.until(editor::isFinishing);
		// The host is paused before the result arrives and resumed after, as when the editor
		// closes over it.
		controller.pause();
		shadowOf(host).receiveResult(publish.intent, Activity.RESULT_OK, null);
		controller.resume();
		TestWait.until(() -> rows() == 1 && "出一辆自行车".equals(text(0, R.id.content)));
	}

	// The rules the list rests on.

	@Test
	public void publishingNeedsASchoolsCategoriesAndAKeyid() {
		// A user outside any school can open the category but is refused publishing.
		login("outsider");
		open("5", "1", "失物招领", "1");
		TestWait.until(() -> rows() == 0);
		host.findViewById(R.id.btnOther).performClick();
		assertEquals("您未加入学校，请联系学校管理员", toast());
		login("student1");
		// keyid 0 lists all categories, where the publish button is hidden.
		open("5", "0", "全部", "1");
		TestWait.until(() -> rows() == 0);
		assertEquals(View.GONE, host.findViewById(R.id.btnOther).getVisibility());
	}
}
