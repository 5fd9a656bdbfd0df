// Test helper beside the stand-in for the app's servers: INIT and a login made through the app's own XYGGNetWorker.
package com.raldeno.xysg;

import static org.junit.Assert.fail;

import standin.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.HemaNetTaskExecuteListener;
import com.hemaapp.hm_FrameWork.HemaNetWorker;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.model.SysInitInfo;
import com.raldeno.xysg.model.User;

public final class TestLogin {
	private TestLogin() {
	}

	/**
	 * Reseeds the stand-in, then runs INIT and logs {@code username} in (password 123456) as the start
	 * screen does: the application holds the init info and the user, the preferences the password.
	 */
	public static User as(String username) {
		StandInServer.ensureStarted().reset();
		TestWait.settle();
		return again(username);
	}

	/** The same, on the stand-in's data as it stands: another user takes over the app. */
	public static User again(String username) {
		XYGGApplication app = XYGGApplication.getInstance_2();
		Object[] got = new Object[2];
		XYGGNetWorker worker = new XYGGNetWorker(app);
		worker.setOnTaskExecuteListener(new HemaNetTaskExecuteListener(app) {
			public void onPreExecute(HemaNetWorker w, HemaNetTask t) {
			}

			public void onPostExecute(HemaNetWorker w, HemaNetTask t) {
			}

			public void onServerSuccess(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
				Object o = ((HemaArrayResult<?>) r).getObjects().get(0);
				got[o instanceof SysInitInfo ? 0 : 1] = o;
			}

			public void onServerFailed(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
				fail(r.getMsg());
			}

			public void onExecuteFailed(HemaNetWorker w, HemaNetTask t, int type) {
				fail("request failed: " + type);
			}
		});
		worker.init();
		TestWait.until(() -> got[0] != null);
		app.setSysInitInfo((SysInitInfo) got[0]);
		worker.clientLogin(username, "123456");
		TestWait.until(() -> got[1] != null);
		XtomSharedPreferencesUtil.save(app, "username", username);
		XtomSharedPreferencesUtil.save(app, "password", "123456");
		app.setUser((User) got[1]);
		return (User) got[1];
	}
}
