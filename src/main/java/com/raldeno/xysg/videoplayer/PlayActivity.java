/*
 * Plays the video at the "url" extra. getExras reads the URL and findView finds the VideoView.
 * setListener needs both, so it relies on those two running first. It then either closes with a
 * toast when the URL is missing, or adds playback controls and a close-on-completion listener and
 * starts playback. The five network callbacks are empty, and onPause pauses playback.
 */
package com.raldeno.xysg.videoplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;

import xtom.frame.util.XtomToastUtil;

/**
 * Plays the video at the "url" extra in a VideoView and closes when it ends.
 */
public class PlayActivity extends XYGGActivity {

	private VideoView videoView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, because findView can only look up
		// R.id.videoview once this layout is in place.
		setContentView(R.layout.activity_play);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		videoView.pause();
		super.onPause();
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

	@Override
	protected void getExras() {
		url = getIntent().getStringExtra("url");
	}

	@Override
	protected void findView() {
		videoView = (VideoView) findViewById(R.id.videoview);
	}

	@Override
	protected void setListener() {
		if (isNull(url)) {
			XtomToastUtil.showShortToast(mContext, "视频地址无效");
			// finish() does not end this method, so the return keeps the player from being set up
			// with an empty URL.
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(mContext));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// When playback ends the screen closes, so the user never stays on a finished
				// video.
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}
}
