/*
 * Splash screen that fades in an advertisement image and then signs in again with saved
 * credentials, opening the tab screen on success or the login screen otherwise. findView loads the
 * image from the application's system init info, and the fade-in's end triggers checkLogin.
 * checkLogin reads the stored username and password and, if both are present, sends a client login
 * request. The net callbacks then route the CLIENT_LOGIN reply: success with a valid school goes
 * to TabActivity, while server or transport failure goes to LoginActivity.
 */
package com.raldeno.xysg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class AdvertisementActivity extends XYGGActivity {
	private ImageView imageView;
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs; init then uses imageView, so findView
		// must already have assigned it.
		setContentView(R.layout.activity_ggg_show);
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The fade-in only schedules the login check; nothing is sent to the server until the
	 * animation ends.
	 */
	private void init() {
		Animation mAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fade_in);
		mAnimation.setAnimationListener(new StartAnimationListener());
		imageView.startAnimation(mAnimation);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		// Only CLIENT_LOGIN replies are handled here; every other request type is ignored.
		switch (information) {
		case CLIENT_LOGIN:
			@SuppressWarnings("unchecked")
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			User user = uResult.getObjects().get(0);
			// A missing school id or the value "0" means the user is not linked to a school, so a
			// dialog is shown and the screen stays open instead of navigating.
			if (isNull(user.getSchool_id()) || "0".equals(user.getSchool_id())) {
				showTextDialog("您已经被踢出学校\n请联系管理员");
			} else {
				// The stored password is copied onto the returned user before it is kept in the
				// application context.
				String pw = XtomSharedPreferencesUtil.get(mContext,
						"password");
				user.setPassword(pw);
				getApplicationContext().setUser(
						user);
				// All open activities are finished before the tab screen starts, so the back stack
				// holds only the new screen.
				XtomActivityManager.finishAll();
				toMain();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			// A login rejected by the server falls back to manual login, the same as when no
			// credentials were saved.
			toLogin();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			toLogin();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		imageView = (ImageView) findViewById(R.id.imageview);
		// Without system init info no image is loaded, but the fade-in and login check still run.
		if (XYGGApplication.getInstance_2().getSysInitInfo() != null) {
			try {
				imageWorker.loadImage(new XtomImageTask(imageView, new URL(
						XYGGApplication.getInstance_2().getSysInitInfo()
								.getAd_imgurlbig()), mContext));
			} catch (MalformedURLException e) {
				// A malformed ad URL only logs the error; the splash continues with an empty
				// image.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}

	private class StartAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			checkLogin();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	private void checkLogin() {
		username = XtomSharedPreferencesUtil.get(AdvertisementActivity.this,
				"username");
		password = XtomSharedPreferencesUtil.get(AdvertisementActivity.this,
				"password");
		// Both values must be present; for example, a saved username with no password skips the
		// request and opens the login screen.
		if (!isNull(username) && !isNull(password)) {
			XYGGNetWorker netWorker = getNetWorker();
			netWorker.clientLogin(username, password);
		} else {
			toLogin();
		}
	}

	private void toLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
		// Finishing here keeps the splash screen off the back stack.
		finish();
	}

	private void toMain() {
		Intent intent = new Intent(mContext, TabActivity.class);
		startActivity(intent);
		finish();
	}

}
