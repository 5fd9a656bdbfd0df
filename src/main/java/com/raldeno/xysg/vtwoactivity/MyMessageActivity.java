/*
 * Hosts NoticeFragment in content_frame under a title bar with a back button. The fragment is
 * added only when the container is empty. After a re-creation the fragment manager's restored copy
 * is kept, so no second fragment is stacked on top. The screen sends no requests of its own, so
 * its network callbacks are empty.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGFragmentActivity;
import com.raldeno.xysg.fragment.NoticeFragment;

/**
 * 消息: hosts NoticeFragment (conversations, replies, notices); NoticePagerAdapter shows its
 * dialogs through this screen.
 */
public class MyMessageActivity extends XYGGFragmentActivity {
	private ImageButton mBackBtn;
	private TextView mTitleTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_message);
		super.onCreate(savedInstanceState);
		// Checking the container first means a restored NoticeFragment is reused rather than
		// joined by a duplicate.
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, new NoticeFragment()).commit();
		}
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		// The button is made visible here rather than relying on the layout's default.
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("消息");
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the screen also removes the hosted fragment along with it.
				finish();
			}
		});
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
