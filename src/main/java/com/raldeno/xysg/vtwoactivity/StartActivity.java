/*
 * Runs the splash screen: a full-screen logo animation plays, and only when it ends is the system
 * init request sent. A successful init stores the returned settings, points
 * ServerUrlConstant.BASEROOT at the mall server address, and calls toMain. toMain either goes to
 * the guide or advertisement screen, or, when there is no big ad image, logs in with the saved
 * username and password. A successful login that passes the school check opens TabActivity. A
 * failed login falls back to toLogin, and a failed init falls back to the cached init info if
 * there is any.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.activity.AdvertisementActivity;
import com.raldeno.xysg.activity.LoginActivity;
import com.raldeno.xysg.common.util.PreferencesUtil;
import com.raldeno.xysg.model.SysInitInfo;
import com.raldeno.xysg.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 启动界面
 */
public class StartActivity extends XYGGActivity{

	/**
	 * Starts as the copy cached in the application context and is replaced by a successful INIT
	 * result; toMain and toLogin read its ad image URL.
	 */
	private SysInitInfo sysInitInfo;
	private ImageView imageView;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The full-screen flag is added to the window before the content view is set, so the
		// splash is laid out without the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		
		
		// A cached value here is what lets getInitFailed still move on when the network init
		// fails.
		sysInitInfo = getApplicationContext().getSysInitInfo();
		user = this.getApplicationContext().getUser_2();
		init();
	}
	/**
	 * Uses imageView, which findView assigns, so findView must have run before this; the
	 * listener's onAnimationEnd starts the network work.
	 */
	private void init() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.logo);
		animation.setAnimationListener(new StartAnimationListener());
		imageView.startAnimation(animation);
	}
	
	protected void callBeforeDataBack(HemaNetTask netTask) {
	
	}

	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@SuppressWarnings("unchecked")
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CLIENT_LOGIN:
				HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
				// The school check reads the returned user (the one held before is null on a fresh
				// start); an empty or "0" school id stops here with a dialog and no navigation.
				user = uResult.getObjects().get(0);
				if(isNull(user.getSchool_id()) || "0".equals(user.getSchool_id())) {
					showTextDialog("您已经被踢出学校\n请联系管理员");
					return;
				}
				
				// The returned user is given the password saved under "password" before it is
				// stored as the application's current user.
				String pw = XtomSharedPreferencesUtil.get(mContext, "password");
				user.setPassword(pw);
				getApplicationContext().setUser(user);
				Intent it = new Intent(this, TabActivity.class);
				startActivity(it);
				finish();
				break;
			case INIT:
				HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
				sysInitInfo = sResult.getObjects().get(0);
				getApplicationContext().setSysInitInfo(sysInitInfo);
				// The mall server address from the init info becomes the base root that later mall
				// requests are built from.
				String url = getApplicationContext().getSysInitInfo().getMall_server_ip();
				ServerUrlConstant.BASEROOT.setMethod(url);
				toMain();
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			toLogin();
			break;
		case INIT://获取系统初始化信息失败回调
			getInitFailed();
			break;
		default:
			break;
	}
	}
	/**
	 * Moves on with the cached or earlier init info when there is one; with none, it shows a retry
	 * dialog and stays on the splash.
	 */
	private void getInitFailed() {
		if(sysInitInfo!=null)
			toMain();
		else
			showTextDialog("获取系统初始化信息失败啦\n请检查网络连接重试");

	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			toLogin();
			break;
		case INIT://获取系统初始化信息失败回调
			getInitFailed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		imageView = (ImageView) findViewById(R.id.imageview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}
	/**
	 * Because the init request is sent only from onAnimationEnd, the splash always shows for at
	 * least the full logo animation.
	 */
	private class StartAnimationListener implements
			Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			XYGGNetWorker netWorker = getNetWorker();
			netWorker.init();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}}
	/**
	 * 跳转首页
	 */
	private void toMain() {
		// An empty big ad image URL means no ad: it auto-logs in only when both the saved username
		// and the saved password are present, otherwise it goes to the login screen.
		if(this.isNull(sysInitInfo.getAd_imgurlbig())) {
			String username = XtomSharedPreferencesUtil.get(this, "username");
			String password = XtomSharedPreferencesUtil.get(this, "password");
			if(isNull(username) || isNull(password)) {
				toLogin();
			} else {
				XYGGNetWorker netWorker = getNetWorker();
				netWorker.clientLogin(username, password);
			}
		} else {
			Intent it = new Intent();
			new PreferencesUtil();
			PreferencesUtil.setActivity(mContext);
			PreferencesUtil.setFileName("TimesOfLogIn");
			//如果该客户端是初次登陆该APP，则跳转到引导界面
			int times = PreferencesUtil.getPreferencesAsInt("times");
			if(-1 == times){
				it.setClass(mContext, GuideActivity.class);
				times++;
				PreferencesUtil.setPreferencesField("times", times);
			}else{
				times++;
				PreferencesUtil.setPreferencesField("times", times);
				it.setClass(StartActivity.this, AdvertisementActivity.class);
			}
			startActivity(it);
			finish();
		}
	}

	/**
	 * 登录
	 */
	private void toLogin(){
		// It uses the same ad-image test as toMain, so with an ad configured, even a failed login
		// lands on the advertisement screen.
		Intent it = new Intent();
		if(this.isNull(sysInitInfo.getAd_imgurlbig())) {
			it = new Intent(this, LoginActivity.class);
		} else {
			it = new Intent(this, AdvertisementActivity.class);
		}
		startActivity(it);
		finish();
	}
}
