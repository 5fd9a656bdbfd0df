/*
 * A feedback screen that collects a suggestion and submits it to the server. Tapping the title
 * bar's right-hand text checks that the trimmed input is not empty, then sends it through the
 * network worker's adviceAdd call with the current user's token. The base class's network
 * callbacks react only to the ADVICE_ADD task: a progress dialog opens before the request and
 * closes after it, success shows a toast and closes the screen, and any failure shows a dialog. A
 * text watcher keeps a character counter in step with the input.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;

import xtom.frame.util.XtomToastUtil;

public class PersonalSetFeedBackActivity extends XYGGActivity {

	/** 标题 */
	private TextView titleText;
	/** 回退按钮 */
	private ImageButton backBtn;
	/** 标题右2 */
	private TextView titleRight;

	/** 意见 */
	private EditText editText;
	/** 联系方式//没有联系方式了 */
	private EditText contact;
	/** 描述长度显示 */
	private TextView tv_description_length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_advice);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		// Only the ADVICE_ADD task is handled, and any other task passes through this hook and the
		// ones below with no effect.
		switch (information) {
		case ADVICE_ADD:
			showProgressDialog("正在提交您的宝贵意见");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			// On success the server's message is shown and the screen closes: as a toast, which
			// outlives the screen, so the message is still seen.
			finish();
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			// Unlike success, a rejection leaves the screen open, so the typed text stays and can
			// be sent again.
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	/**
	 * failedType is not used, so every kind of fetch failure shows the same fixed message.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			showTextDialog("意见提交失败");
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		backBtn.setVisibility(View.VISIBLE);
		titleRight = (TextView) findViewById(R.id.title_right);
		titleRight.setVisibility(View.VISIBLE);

		editText = (EditText) findViewById(R.id.edittext);
		contact = (EditText) findViewById(R.id.contact);
		tv_description_length = (TextView) findViewById(R.id.tv_description_length);
		titleText.setText("需求反馈");
		// The right-hand title text serves as the submit button, and setListener attaches its
		// click handler.
		titleRight.setText("提交");
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means input made only of spaces, such as "   ", gives length 0 and
				// takes the toast branch, so no request is sent.
				String content = editText.getText().toString().trim();
				editText.getText().toString().trim();
				if (content.length() < 1) {
					XtomToastUtil.showShortToast(mContext, "请输入您的宝贵意见");
					return;
				}
				User user = getApplicationContext().getUser_2();
				// The trimmed text is what gets sent, not the raw input.
				getNetWorker().adviceAdd(user.getToken(), content);
			}
		});
		OnTextChangeListener mTextChang = new OnTextChangeListener();
		editText.addTextChangedListener(mTextChang);

	}

	/**
	 * 输入框文本改变事件
	 */
	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The counter shows the raw length, spaces included, so "ab " shows "3 / 140"; 140 is
			// only displayed, and nothing in this file limits the input to it.
			tv_description_length.setText(s.length() + " / 140");
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
