// Replacement for the app framework's network task listener, written from this app's calls.
package com.hemaapp.hm_FrameWork;

import android.content.Context;

import com.hemaapp.hm_FrameWork.result.HemaBaseResult;

/**
 * 网络任务执行监听；除onPreExecute外都在主线程回调
 */
public abstract class HemaNetTaskExecuteListener {
	protected Context mContext;

	public HemaNetTaskExecuteListener(Context context) {
		this.mContext = context;
	}

	/** 任务开始，在调用executeTask的线程上立即执行 */
	public abstract void onPreExecute(HemaNetWorker netWorker,
			HemaNetTask netTask);

	/** 任务结束，无论成功或失败都会执行 */
	public abstract void onPostExecute(HemaNetWorker netWorker,
			HemaNetTask netTask);

	public abstract void onServerSuccess(HemaNetWorker netWorker,
			HemaNetTask netTask, HemaBaseResult baseResult);

	public abstract void onServerFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, HemaBaseResult baseResult);

	/** failedType: HemaNetWorker.FAILED_HTTP 或 FAILED_DATAPARSE */
	public abstract void onExecuteFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType);
}
