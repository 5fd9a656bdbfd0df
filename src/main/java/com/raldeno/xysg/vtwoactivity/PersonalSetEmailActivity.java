/*
 * Lets the signed-in user change the account email. The screen fills the email field from the
 * application's shared user and checks the address format on each edit. Saving sends the token,
 * email and password through the network worker's emailSave request. Each of the four result
 * callbacks acts only for EMAIL_SAVE: a progress dialog is shown before the request, dismissed
 * after it, and the outcome is then reported. On server success, the new email is written back
 * into the shared user object.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;

public class PersonalSetEmailActivity extends XYGGActivity {
	private ImageButton mBackBtn;
	private Button mSureBtn;
	private TextView mTitleTxt;
	private EditText mMailboxEdt, mPasswordEdt;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_set_mailbox);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EMAIL_SAVE: {
			// Shown before the request goes out and dismissed in callAfterDataBack, so it does not
			// stay open whether the call succeeds or fails.
			showProgressDialog("正在验证邮箱");
		}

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
		case EMAIL_SAVE: {
			cancelProgressDialog();
		}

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
		case EMAIL_SAVE: {
			// 成功
			XYGGApplication.getInstance().getUser_2().setEmail(netTask.getParams().get("email"));
			showTextDialog(baseResult.getMsg());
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
		case EMAIL_SAVE: {
			// 失败
			showTextDialog(baseResult.getMsg());
		}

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
		case EMAIL_SAVE: {
			// 网络错误
			showTextDialog("邮箱验证失败");
		}

			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		user = XYGGApplication.getInstance().getUser_2();
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("设定邮箱");
		mMailboxEdt = (EditText) findViewById(R.id.edMailbox);
		mMailboxEdt.setText(user.getEmail());
		mPasswordEdt = (EditText) findViewById(R.id.edPassword);
		mSureBtn = (Button) findViewById(R.id.btnSave);
	}

	@Override
	protected void setListener() {
		mMailboxEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mMailboxEdt.getText().toString()
						.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")
						&& s.length() > 0) {
					// The watcher reacts only to later edits. Text set before it was attached is
					// not checked, so the button keeps its layout state until the first change.
					mSureBtn.setEnabled(true);
				} else {
					mMailboxEdt.setError("无效的邮箱格式");
					mSureBtn.setEnabled(false);
				}
			}
		});
		mSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first empty field gets an error. The format is not checked again here.
				if (isNull(mMailboxEdt.getText().toString())) {
					mMailboxEdt.setError("请先输入邮箱");
				} else if (isNull(mPasswordEdt.getText().toString())) {
					mPasswordEdt.setError("请输入登录密码");
				} else {
					User user = XYGGApplication.getInstance().getUser_2();
					getNetWorker().emailSave(user.getToken(), mMailboxEdt.getText().toString(), mPasswordEdt.getText().toString());
				}
			}
		});
	}

}
