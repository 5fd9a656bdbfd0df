/*
 * Opens a user's own posts screen or the favourites screen after a TestLogin login, and waits for
 * the list to fill. Rows are read by asking the adapter for fresh views. The adapter is unwrapped
 * when the list wraps it with headers, so counts and positions refer to posts alone. Likes and
 * favourites are checked on the BlogStore in the StandInServer's store, where marks are kept per
 * action name and post id.
 */
package com.raldeno.xysg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.view.RecodePlayView2;
import com.raldeno.xysg.vtwoadapt.CommunityBlogAdapter;

import standin.BlogStore;
import standin.StandInServer;
import xtom.frame.util.XtomFileUtil;

/** One's own posts and one's favourites: CommunityBlogAdapter hosted with keytype "1" / "2". */
@RunWith(RobolectricTestRunner.class)
public class MineBlogActivityTest {
	private MineBlogActivity screen;

	private ListView list() {
		return (ListView) screen.findViewById(R.id.listview);
	}

	private CommunityBlogAdapter adapter() {
		ListAdapter a = list().getAdapter();
		// A list with header or footer views hands back a HeaderViewListAdapter, and the
		// CommunityBlogAdapter is the adapter it wraps.
		return (CommunityBlogAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private int rows() {
		// -1 for no adapter yet, kept apart from 0 for a loaded empty list, so a wait for a count
		// cannot pass early.
		return list().getAdapter() == null ? -1 : adapter().isEmpty() ? 0 : adapter().getCount();
	}

	private View row(int i) {
		// A new view with no recycled one each time, so a row read after an action shows the
		// adapter's current data.
		return adapter().getView(i, null, list());
	}

	private String text(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	@Test
	public void ownPostsListedAndLikedThroughTheScreen() {
		TestLogin.as("student1");
		BlogStore posts = StandInServer.ensureStarted().store().blog;
		screen = Robolectric.buildActivity(MineBlogActivity.class).setup().get();
		TestWait.until(() -> rows() == 2);
		assertEquals("我的帖子", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
		assertEquals("摄影协会例会，到场请签到。", text(0, R.id.content));
		assertEquals("班会通知：周五下午三点在302开班会。", text(1, R.id.content));
		// A post without images shows neither the picture nor the "1/N" counter.
		assertEquals(View.GONE, row(1).findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.vContentIntence).getVisibility());
		row(0).findViewById(R.id.dogood).performClick();
		// Waits both for user 1 among post 7's like marks and for the row's like control to be
		// disabled.
		TestWait.until(() -> posts.mark("like", "7").contains("1")
				&& !((ViewGroup) row(0).findViewById(R.id.dogood)).getChildAt(0).isEnabled());
		assertEquals("1", text(0, R.id.goodcount));
	}

	@Test
	public void collectedPostsAndUncollectingOne() {
		TestLogin.as("student2");
		BlogStore posts = StandInServer.ensureStarted().store().blog;
		// Marks posts 1 and 2 as loved by user 2 before the screen opens, so the favourites start
		// with two rows.
		posts.mark("love", "1").add("2");
		posts.mark("love", "2").add("2");
		screen = Robolectric.buildActivity(CollectedActivity.class).setup().get();
		TestWait.until(() -> rows() == 2);
		assertEquals("我的收藏", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
		assertEquals("班会通知：周五下午三点在302开班会。", text(0, R.id.content));
		assertEquals("1/2", text(1, R.id.vContentIntence));
		row(0).findViewById(R.id.allitem).performLongClick();
		// The long press opens an item dialog; its first item uncollects post 2 and leaves one
		// row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestWait.until(() -> rows() == 1);
		assertFalse(posts.mark("love", "2").contains("2"));
		assertEquals("周末一起去湖边看樱花吗？", text(0, R.id.content));
	}

	@Test
	public void ownVoicePostPlaysOnceFetched() {
		TestLogin.as("timeuser"); // owner of the seeded radio post
		screen = Robolectric.buildActivity(MineBlogActivity.class).setup().get();
		TestWait.until(() -> rows() == 1);
		// The path the voice row is expected to save to; a 12 s length registered for it lets the
		// player prepare and start.
		File saved = new File(XtomFileUtil.getCacheDir(screen), "files/radio1.amr");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
		RecodePlayView2 voice = (RecodePlayView2) row(0).findViewById(R.id.recodeplayview);
		voice.performClick();
		TestWait.until(() -> voice.getstate() == RecodePlayView2.STATE_PLAY);
	}
}
