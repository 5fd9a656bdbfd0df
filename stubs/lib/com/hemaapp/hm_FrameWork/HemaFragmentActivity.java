// Replacement for the app framework's base fragment activity, written from this app's calls.
package com.hemaapp.hm_FrameWork;

import xtom.frame.XtomActivityManager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.hemaapp.hm_FrameWork.dialog.HemaProgressDialog;
import com.hemaapp.hm_FrameWork.dialog.HemaTextDialog;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;

/**
 * FragmentActivity基类。子类先setContentView再调用super.onCreate，
 * 其中依次：设置mContext和网络请求者，再调用getExras、findView、setListener
 */
public abstract class HemaFragmentActivity extends FragmentActivity {
	protected Activity mContext;
	private HemaNetWorker netWorker;
	private HemaProgressDialog progressDialog;
	private HemaTextDialog textDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XtomActivityManager.add(this);
		mContext = this;
		netWorker = initNetWorker();
		if (netWorker != null)
			netWorker.setOnTaskExecuteListener(new HemaNetTaskExecuteListener(this) {
				@Override
				public void onPreExecute(HemaNetWorker worker, HemaNetTask task) {
					callBeforeDataBack(task);
				}

				@Override
				public void onPostExecute(HemaNetWorker worker, HemaNetTask task) {
					callAfterDataBack(task);
				}

				@Override
				public void onServerSuccess(HemaNetWorker worker,
						HemaNetTask task, HemaBaseResult result) {
					callBackForServerSuccess(task, result);
				}

				@Override
				public void onServerFailed(HemaNetWorker worker,
						HemaNetTask task, HemaBaseResult result) {
					callBackForServerFailed(task, result);
				}

				@Override
				public void onExecuteFailed(HemaNetWorker worker,
						HemaNetTask task, int failedType) {
					callBackForGetDataFailed(task, failedType);
				}
			});
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		cancelProgressDialog();
		if (textDialog != null)
			textDialog.dismiss();
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	/** 创建本界面的网络请求者 */
	protected abstract HemaNetWorker initNetWorker();

	public HemaNetWorker getNetWorker() {
		return netWorker;
	}

	/** 读取传入的数据（mIntent） */
	protected abstract void getExras();

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	/** 请求结束，无论成功或失败 */
	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType);

	public void showProgressDialog(String text) {
		if (isFinishing())
			return;
		if (progressDialog == null)
			progressDialog = new HemaProgressDialog(this);
		progressDialog.setText(text);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		if (progressDialog != null)
			progressDialog.cancel();
	}

	public void showTextDialog(String text) {
		if (isFinishing())
			return;
		if (textDialog == null)
			textDialog = new HemaTextDialog(this);
		textDialog.setText(text);
		textDialog.show();
	}

	/**
	 * 按下返回键时调用
	 * @return true表示已处理，不再执行默认的返回
	 */
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	public void onBackPressed() {
		if (!onKeyBack())
			super.onBackPressed();
	}

	public void log_i(String msg) {
		Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}
}
