/*
 * Settings screen that opens the account and info sub-screens, shows the image-cache size and app
 * version, clears the cache, checks for updates and logs the user out. Logout starts in the
 * confirm dialog's right button, which sends a logout request. The request callbacks below show
 * and hide a progress dialog and then call logoutSuccess, which wipes local user data and goes
 * back to login. setListener uses views that findView assigns, so findView must run first.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.HemaUtil;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.two.DataCleanManager;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGUpGrade;
import com.raldeno.xysg.activity.DeveloperActivity;
import com.raldeno.xysg.activity.LoginActivity;
import com.raldeno.xysg.db.UserDBHelper;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwonettask.CacheClearTask;

import java.math.BigDecimal;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 设置页面
 * 
 */
public class PersonalSetActivity extends XYGGActivity {
	private ImageButton mBackBtn;// 返回键
	private TextView mTitleTxt; // 标题
	private TextView mModifyPasswordTxt; // 修改密码
	private TextView mEmailTxt;// 我的邮箱
	private TextView mModifySchoolTxt; // 选择学校
	private TextView mAboutTxt; // 关于我们
	private TextView mJoinNoticeTxt; // 入驻须知
	private TextView mFeedBackTxt; // 意见反馈
	private TextView mClearCacheTxt; // 清除缓存
	private TextView mCahceTxt; // 缓存量
	private TextView mUpdateTxt; // 检查更新
	private TextView mVersionTxt; // 当前版本
	private Button mExitBtn; // 退出登录
	private HemaButtonDialog logoutDialog;// 退出登录对话框
	/**
	 * Formatted image-cache size, set in findView and shown in mCahceTxt.
	 */
	private String totalSize = "";
	private TextView mAboutIT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate so that findViewById in findView can find
		// these views.
		setContentView(R.layout.activity_personal_set);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The cast assumes every task handled by this screen carries an XYGGHttpInformation.
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only the logout request shows a progress dialog; other requests pass through silently.
		case CLIENT_LOGINOUT:
			showProgressDialog("正在退出");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			// Closes the dialog opened in callBeforeDataBack once the logout request ends,
			// whatever the outcome.
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			// A successful logout clears local state through logoutSuccess.
			logoutSuccess();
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
		case CLIENT_LOGINOUT:
			// A server-side failure still signs the user out locally, the same as success.
			logoutSuccess();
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
		case CLIENT_LOGINOUT:
			// A network failure also ends in logoutSuccess, so pressing Exit always signs out
			// locally whether or not the server was reached.
			logoutSuccess();
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		// 标题
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		// The shared title bar's back button is made visible for this screen.
		mBackBtn.setVisibility(android.view.View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("设置");
		// 修改密码
		mModifyPasswordTxt = (TextView) findViewById(R.id.tvPasswod);
		// 我的邮箱
		mEmailTxt = (TextView) findViewById(R.id.tvMailbox);
		// 修改学校
		mModifySchoolTxt = (TextView) findViewById(R.id.tvSchool);
		// 关于我们
		mAboutTxt = (TextView) findViewById(R.id.tvUs);
		mAboutIT = (TextView) findViewById(R.id.tvIT);
		// 入驻须知
		mJoinNoticeTxt = (TextView) findViewById(R.id.tvJoin);
		// 意见反馈
		mFeedBackTxt = (TextView) findViewById(R.id.tvFeedback);
		// 清除缓存
		mClearCacheTxt = (TextView) findViewById(R.id.tvClear);
		// 缓存量
		mCahceTxt = (TextView) findViewById(R.id.tvCache);
		// Only the size reported by XtomImageCache is counted. It is wrapped in a BigDecimal and
		// turned back into a double for DataCleanManager.getFormatSize, which builds the label
		// text.
		BigDecimal totalBigDecimal = new BigDecimal(
				XtomImageCache.getInstance(mContext).getCacheSize());
		totalSize = DataCleanManager.getFormatSize(totalBigDecimal
				.doubleValue());
		mCahceTxt.setText(String.valueOf(totalSize));
		// 检查更新
		mUpdateTxt = (TextView) findViewById(R.id.tvUpdate);
		mVersionTxt = (TextView) findViewById(R.id.tvVersion);
		// Shows the installed app version as read by HemaUtil.
		mVersionTxt.setText(HemaUtil.getAppVersion(mContext));
		// 退出登录
		mExitBtn = (Button) findViewById(R.id.btnExit);

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// 修改密码
		mModifyPasswordTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetActivity.this,
						PersonalSetPasswordActivity.class);
				startActivity(intent);
			}
		});

		// 我的邮箱
		mEmailTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetActivity.this,
						PersonalSetEmailActivity.class);
				startActivity(intent);
			}
		});
		// 选择学校
		mModifySchoolTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetActivity.this,
						PersonalSetSchoolActivity.class);
				startActivity(intent);
			}
		});
		// 关于我们
		mAboutTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetActivity.this,
						PersonalSetAboutActivity.class);
				startActivity(intent);
			}
		});
		// Second about entry; it opens DeveloperActivity.
		mAboutIT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetActivity.this,
						DeveloperActivity.class);
				startActivity(intent);
			}
		});
		// 入驻须知
		mJoinNoticeTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetActivity.this,
						PersonalSetJoinActivity.class);
				startActivity(intent);
			}

		});
		// 意见反馈
		mFeedBackTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetActivity.this,
						PersonalSetFeedBackActivity.class);
				startActivity(intent);
			}
		});
		// 清除缓存
		mClearCacheTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is set to "0KB" at once rather than from a recomputed size, so it does
				// not wait for CacheClearTask to finish.
				new CacheClearTask(mContext).execute();
				mCahceTxt.setText("0KB");
			}
		});
		// 检查更新
		mUpdateTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new update checker is built on each tap.
				XYGGUpGrade update = new XYGGUpGrade(mContext, true);
				update.check();
			}
		});
		// 退出登录
		mExitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm dialog is built once on first tap and reused on later taps, keeping
				// its texts and listener.
				if (logoutDialog == null) {
					logoutDialog = new HemaButtonDialog(mContext);
					logoutDialog.setRightButtonTextColor(getResources()
							.getColor(R.color.button_right));
					logoutDialog.setText("您确定要退出吗？");
					logoutDialog.setLeftButtonText("取消");
					logoutDialog.setRightButtonText("退出");
					logoutDialog.setButtonListener(new ButtonLogoutListener());
				}
				logoutDialog.show();
			}
		});
	}

	/**
	 * 确定退出登录
	 * 
	 */
	private class ButtonLogoutListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			// Cancel only closes the dialog; no request is sent.
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The dialog closes before the request, so the progress dialog from callBeforeDataBack
			// is the only one shown. The token comes from getUser_2 on the application.
			dialog.cancel();
			XYGGApplication application = XYGGApplication.getInstance();
			User user = application.getUser_2();
			// The result comes back through the callBackFor... methods above, and each of them
			// leads to logoutSuccess.
			getNetWorker().clientLoginout(user.getToken());
		}
	}

	/**
	 * 退出登录成功
	 * 
	 */
	private void logoutSuccess() {
		// Local sign-out, in order: clear the stored user table, blank the saved credentials, drop
		// the in-memory user, close the tracked activities, then open login.
		UserDBHelper dbHelper = new UserDBHelper(mContext);
		dbHelper.clear();
		// The saved username and password are overwritten with empty strings, not removed.
		XtomSharedPreferencesUtil.save(mContext, "username", "");
		XtomSharedPreferencesUtil.save(mContext, "password", "");
		XYGGApplication.getInstance().setUser(null);

		// All tracked activities are finished before LoginActivity starts, so the new login screen
		// is not among those closed.
		XtomActivityManager.finishAll();
		Intent it = new Intent(mContext, LoginActivity.class);
		startActivity(it);
	}
}
