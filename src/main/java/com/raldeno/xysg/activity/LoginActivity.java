/*
 * Logs a user in by name and password, then opens the main tabs. The click listener trims the name
 * but not the password, checks that both are non-empty and sends clientLogin, with a progress
 * dialog open for the whole request. The success callback takes the first User of the result and
 * turns away one with no school. Otherwise it saves both strings to shared preferences, makes the
 * user the application's current user and replaces this screen with the tabs.
 */
package com.raldeno.xysg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登录界面：用户名和密码登录，成功后保存用户名、密码（启动页据此自动登录）并进入主界面
 */
public class LoginActivity extends XYGGActivity {
	private EditText usernameText;
	private EditText passwordText;
	private Button loginButton;
	/**
	 * Filled when the button is clicked and read again in the success callback, so the values
	 * saved are the ones that were sent, even if the fields change while the request runs.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在登录");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			@SuppressWarnings("unchecked")
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			User user = uResult.getObjects().get(0);
			// A user whose school id is empty or "0" stays on this screen with a dialog; nothing
			// is saved and no user is set.
			if (isNull(user.getSchool_id()) || "0".equals(user.getSchool_id())) {
				showTextDialog("您已经被踢出学校\n请联系管理员");
				return;
			}
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			// The typed password is put on the returned User before it becomes the application's
			// user.
			user.setPassword(password);
			getApplicationContext().setUser(user);
			startActivity(new Intent(mContext, TabActivity.class));
			// finish takes the login screen off the back stack, so Back from the tabs does not
			// return here.
			finish();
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
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			showTextDialog("登录失败，请检查网络连接");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		usernameText = (EditText) findViewById(R.id.username);
		passwordText = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.button_login);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = usernameText.getText().toString().trim();
				// The password is taken exactly as typed, spaces included, unlike the trimmed
				// name.
				password = passwordText.getText().toString();
				if (isNull(username)) {
					showTextDialog("请输入用户名");
					return;
				}
				if (isNull(password)) {
					showTextDialog("请输入密码");
					return;
				}
				getNetWorker().clientLogin(username, password);
			}
		});
	}
}
