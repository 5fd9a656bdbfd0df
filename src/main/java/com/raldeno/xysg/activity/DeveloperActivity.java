package com.raldeno.xysg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;

/**
 * IT/开发者信息 (设置), a plain text screen.
 */
public class DeveloperActivity extends XYGGActivity {
	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private TextView mContentTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_set_text);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("开发者");
		mContentTxt = (TextView) findViewById(R.id.tvContent);
		mContentTxt.setText(R.string.me_developer_text);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
