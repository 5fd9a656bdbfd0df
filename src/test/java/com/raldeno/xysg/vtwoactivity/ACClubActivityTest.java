/*
 * Checks that ACClubActivity, started with no extras, gets a HemaPageArrayResult for its circle
 * post request, and that choosing the fourth entry of its group filter popup finishes the screen.
 * The activity is only created before its net worker's listener is wrapped, so the request sent
 * once it is started and resumed passes through the wrapper. The wrapper keeps the reply for
 * TestWait and forwards success and post-execute to the screen's own listener.
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.ListView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.HemaNetTaskExecuteListener;
import com.hemaapp.hm_FrameWork.HemaNetWorker;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;

/** The society circle from another version, as the host starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class ACClubActivityTest {

	@Test
	public void asksForTheCirclesPostsAndItsFilterClosesTheScreen() {
		TestLogin.as("student1");
		// The screen's callbacks are empty: its reply is caught on the way, before the looper delivers it.
		ActivityController<ACClubActivity> controller = Robolectric.buildActivity(ACClubActivity.class).create();
		ACClubActivity club = controller.get();
		// Kept so the wrapper can hand success and post-execute on to the screen's own handling;
		// onPreExecute is swallowed and not forwarded.
		HemaNetTaskExecuteListener own = club.getNetWorker().getOnTaskExecuteListener();
		// A one-element array because the anonymous listener can only write through an effectively
		// final reference; TestWait polls it until it is non-null.
		HemaBaseResult[] reply = new HemaBaseResult[1];
		club.getNetWorker().setOnTaskExecuteListener(new HemaNetTaskExecuteListener(club) {
			public void onPreExecute(HemaNetWorker w, HemaNetTask t) {
			}

			public void onPostExecute(HemaNetWorker w, HemaNetTask t) {
				own.onPostExecute(w, t);
			}

			public void onServerSuccess(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
				reply[0] = r;
				own.onServerSuccess(w, t, r);
			}

			// Either kind of failure fails the test at once with the server message or the type
			// code, instead of leaving TestWait to run out.
			public void onServerFailed(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
				fail(r.getMsg());
			}

			public void onExecuteFailed(HemaNetWorker w, HemaNetTask t, int type) {
				fail("AC_HOME_BLOG_LIST failed: " + type);
			}
		});
		controller.start().resume().visible();
		TestWait.until(() -> reply[0] != null);
		assertTrue(reply[0] instanceof HemaPageArrayResult);

		club.findViewById(R.id.alumni_circle_group_select).performClick();
		ListView groups = shadowOf(club.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
		assertEquals(5, groups.getAdapter().getCount()); // 班级 学院 学校 社团 校友圈
		// Position 3 is the fourth of the five entries; choosing it must finish the activity
		// rather than reload its list.
		groups.performItemClick(groups.getAdapter().getView(3, null, groups), 3, 3);
		assertTrue(club.isFinishing());
	}
}
