/*
 * Full-screen class reminder that wakes the device, shows over the lock screen, and loops the
 * default ringtone behind a two-button dialog. onCreate adds the window flags, shows the dialog,
 * then starts playback. Either button cancels the dialog and finishes the activity, and onDestroy
 * cancels the dialog and releases the player.
 */
package com.raldeno.xysg.activity;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;

public class AlarmActivity extends XYGGActivity {
	private HemaButtonDialog mDialog;
	private MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alarm);
		// These flags dismiss the keyguard, show above the lock screen, turn the screen on and
		// keep it on while the reminder is visible.
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		showDialog();
		startRing();
	}

	@Override
	protected void onDestroy() {
		// The dialog is cancelled before the activity goes away so its window does not outlive the
		// activity.
		if (mDialog != null) {
			mDialog.cancel();
		}
		stopRing();
		super.onDestroy();
	}

	private void stopRing() {
		if (mPlayer != null) {
			// Release frees the player whether or not it ever started playing.
			mPlayer.release();
		}
	}

	private void startRing() {

		try {
			// Any failure while setting up or starting playback is swallowed, so the dialog still
			// appears, just without sound.
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(this, RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			// Looping keeps the ringtone playing until the activity is destroyed.
			mPlayer.setLooping(true);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {

		}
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

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}

	private void showDialog() {
		// The dialog is built once and reused on later calls.
		if (mDialog == null) {
			mDialog = new HemaButtonDialog(mContext);
			String text = "马上就要上课了";
			mDialog.setText(text);
			mDialog.setRightButtonTextColor(getResources().getColor(
					R.color.button_right));
			mDialog.setLeftButtonText("取消");
			mDialog.setRightButtonText("确认");
			mDialog.setButtonListener(new ButtonListener());
		}
		mDialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		/**
		 * Both buttons behave the same: the dialog closes and the activity finishes, and onDestroy
		 * then stops the ringtone.
		 */
		@Override
		public void onLeftButtonClick(HemaButtonDialog hemaButtonDialog) {
			hemaButtonDialog.cancel();
			finish();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog hemaButtonDialog) {
			hemaButtonDialog.cancel();
			finish();
		}
	}
}
