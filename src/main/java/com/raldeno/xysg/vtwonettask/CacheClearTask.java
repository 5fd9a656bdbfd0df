/*
 * Clears the image and voice caches off the UI thread while a non-cancelable progress dialog is
 * shown. onPreExecute opens the dialog, doInBackground deletes both caches and releases the voice
 * player, and onPostExecute shows a toast and closes the dialog. AsyncTask runs these three steps
 * in that order.
 */
package com.raldeno.xysg.vtwonettask;

import android.content.Context;
import android.os.AsyncTask;

import com.hemaapp.hm_FrameWork.dialog.HemaProgressDialog;
import com.raldeno.two.ToastUtil;

import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;

/**
 * 清除图片与语音缓存任务
 * 
 */
public class CacheClearTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private HemaProgressDialog progressDialog;

	public CacheClearTask(Context contextParam) {
		super();
		mContext = contextParam;
	}

	@Override
	protected Void doInBackground(Void... params) {
		XtomImageCache.getInstance(mContext).deleteCache();
		XtomVoicePlayer player = XtomVoicePlayer.getInstance(mContext);
		player.deleteCache();
		player.release();
		return null;
	}

	@Override
	protected void onPreExecute() {
		showProgressDialog("正在清除缓存");
	}

	@Override
	protected void onPostExecute(Void result) {
		ToastUtil.showToast(mContext, "清除完成");
		cancelProgressDialog();
	}

	/**
	 * 显示请求框
	 */
	public void showProgressDialog(String text) {
		// The dialog is created once and then reused, so calling showProgressDialog again only
		// updates the text and shows the same dialog.
		if (progressDialog == null) {
			progressDialog = new HemaProgressDialog(mContext);
		}
		progressDialog.setText(text);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 结束请求框
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.setCancelable(false);
			progressDialog.cancel();
		}
	}
}
