/*
 * Drives the report screen, opened with a blog passed as the "blog" intent extra, through one
 * failed and one successful report. With no reason checked, the report must toast "请选择举报原因" and
 * leave the screen open. With a reason checked, it must finish the screen and toast a text
 * starting with "举报成功".
 */
package com.raldeno.xysg.vtwoactivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.CheckBox;

import com.raldeno.xysg.R;
import com.raldeno.xysg.TestLogin;
import com.raldeno.xysg.TestWait;
import com.raldeno.xysg.model.Blog;

/** The report screen (extra blog): a request's success and failure. */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailReportActivityTest {
	private HomeDetailReportActivity screen;

	@Before
	public void open() throws Exception {
		// The login comes first because setup() creates, starts and resumes the activity, so the
		// screen is built for a user who is already logged in.
		TestLogin.as("student2");
		Blog blog = new Blog(new JSONObject("{\"id\":\"1\",\"nickname\":\"林晓\",\"content\":\"看樱花\"}"));
		Intent intent = new Intent().putExtra("blog", blog);
		screen = Robolectric.buildActivity(HomeDetailReportActivity.class, intent).setup().get();
	}

	@Test
	public void serverSuccessAndFailureReachTheirCallbacks() {
		// No reason chosen: the stand-in refuses, the failure callback shows its message, the screen stays.
		screen.findViewById(R.id.btnReport).performClick();
		// The test waits on the toast text rather than asserting at once, because the answer comes
		// back asynchronously.
		TestWait.until(() -> "请选择举报原因".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		((CheckBox) screen.findViewById(R.id.cb1)).setChecked(true);
		screen.findViewById(R.id.btnReport).performClick();
		// Success is detected first by the screen finishing, and only then by the toast prefix.
		TestWait.until(screen::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("举报成功"));
	}
}
