/*
 * Collects reply text and posts it through the net worker. The framework's callbacks then show a
 * progress dialog for the REPLY_ADD request and report how it ended. The extras read in getExras()
 * set the target, the input hint (from parentname) and the parent sent with the request (from
 * parentid). Only a server success closes the screen, so after any failure the typed text stays in
 * place for another try.
 */
package com.raldeno.xysg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

/**
 * Reply editor. Extras: keytype and keyid (what is replied to, "2" = a post and its id), and,
 * when answering a reply, parentid and parentname (that reply's author). Sends REPLY_ADD and
 * ends with RESULT_OK, which the callers count as one reply more. Empty text is refused.
 */
public class AddReplyActivity extends XYGGActivity {

	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private EditText editText;

	/**
	 * These four are copied from the intent as they are. Any of them may be null, and null
	 * parentid and parentname are handled below.
	 */
	private String keytype;
	private String keyid;
	private String parentid;
	private String parentname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so its views already exist when the
		// inherited setup runs.
		setContentView(R.layout.activity_add_reply);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_ADD:
			// Only REPLY_ADD shows this blocking dialog. callAfterDataBack closes it for the same
			// request.
			showProgressDialog("正在提交");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_ADD:
			XtomToastUtil.showShortToast(mContext, "回复成功");
			// RESULT_OK is what lets the caller count one reply more. Leaving by the back button
			// gives no such result.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_ADD:
			// A server refusal shows the server's own message. The screen stays open with the text
			// kept.
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_ADD:
			// A request that never got a usable answer shows a fixed message instead. failedType
			// is not looked at.
			XtomToastUtil.showShortToast(mContext, "回复失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void getExras() {
		keytype = getIntent().getStringExtra("keytype");
		keyid = getIntent().getStringExtra("keyid");
		parentid = getIntent().getStringExtra("parentid");
		parentname = getIntent().getStringExtra("parentname");
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		titleRight = (Button) findViewById(R.id.button_title_right);
		editText = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void setListener() {
		titleText.setText("回复");
		// Without a parent name, the layout's own hint stays.
		if (!isNull(parentname)) {
			editText.setHint("回复" + parentname + "：");
		}
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed first, so input made only of spaces is refused like empty
				// input.
				String content = editText.getText().toString().trim();
				if (isNull(content)) {
					XtomToastUtil.showShortToast(mContext, "请输入回复内容");
					return;
				}
				// The token comes from the user stored in the application.
				User user = getApplicationContext().getUser_2();
				// A reply to a reply has its author as parent; a reply to the post has "0".
				getNetWorker().replyAdd(user.getToken(), keytype, keyid, content,
						isNull(parentid) ? "0" : parentid);
			}
		});
	}
}
