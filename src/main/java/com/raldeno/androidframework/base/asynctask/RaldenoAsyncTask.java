package com.raldeno.androidframework.base.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.raldeno.androidframework.base.constant.MessageConstant;
import com.raldeno.androidframework.base.response.BaseResponseBean;
import com.raldeno.androidframework.config.RaldenoConfig;
import com.raldeno.androidframework.exception.HttpException;
import com.raldeno.androidframework.http.HttpUtil;
import com.raldeno.androidframework.util.CommonUtil;
import com.raldeno.androidframework.util.GsonUtil;
import com.raldeno.androidframework.util.ToastUtil;
import com.raldeno.androidframework.view.WaitingDialogControll;

import java.util.HashMap;

/**
 * 基于AsyncTask封装
 * 
 */
public class RaldenoAsyncTask {

	private final Context context;

	public RaldenoAsyncTask(Context context) {
		this.context = context;
	}

	/**
	 * 执行POST请求
	 * 
	 * @param method
	 *            方法名（父链接后面）
	 * @param handler
	 *            返回函数处理
	 */
	public void excutePosetRequest(final String method, ResultHandler handler) {
		excutePosetRequest(method, null, handler);
	}

	/**
	 * 执行POST请求
	 * 
	 * @param method
	 *            方法名（父链接后面）
	 * @param map
	 *            参数
	 * @param handler
	 *            返回函数处理
	 */
	public void excutePosetRequest(final String method, final HashMap<String, String> map, ResultHandler handler) {
		excutePosetRequest(method, map, null, handler);
	}

	/**
	 * 执行POST请求
	 * 
	 * @param method
	 *            方法名（父链接后面）
	 * @param map
	 *            参数
	 * @param filemap
	 *            文件参数
	 * @param handler
	 *            返回函数处理
	 */
	public void excutePosetRequest(final String method, final HashMap<String, String> map, final HashMap<String, String> filemap, final ResultHandler handler) {
		// Without a connection a toast is shown, no dialog opens and the handler hears that no
		// data was got.
		if (!CommonUtil.isInternetAvailable(context)) {
			ToastUtil.showToast(context, MessageConstant.NETWORK_DISCONNECT_EXCEPTION.getMsgcontent());
			handler.callBackForGetDataFailed(null);
		} else {
			WaitingDialogControll.showWaitingDialog(context);
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// The result stays null when the request throws HttpException, and
					// onPostExecute then reports it as a failed call.
					String s = null;
					try {
						// A null filemap selects a plain POST; any non-null filemap, even an empty
						// one, selects the file upload path.
						if (filemap == null) {
							s = HttpUtil.sendPOSTForString(method, map, RaldenoConfig.ENCODING);
						} else {
							s = HttpUtil.sendPOSTWithFilesForString(method, map, filemap, RaldenoConfig.ENCODING);
						}
					} catch (HttpException e) {
					}
					return s;
				}

				@Override
				protected void onPostExecute(String result) {
					// Runs on the UI thread and closes the dialog opened above before any handler
					// call, on every path.
					WaitingDialogControll.dismissWaitingDialog();
					if (result == null) {
						ToastUtil.showToast(context, MessageConstant.IO_EXCEPTION.getMsgcontent());
						// The handler receives null here, not a response body.
						handler.callBackForServerFailed(result);
					} else {
						BaseResponseBean rep = null;
						try {
							rep = GsonUtil.getResponseBean(result, BaseResponseBean.class);
						} catch (RuntimeException e) {
						}
						// Only a null or empty error code counts as success; any other code toasts
						// the server message and passes the raw body to the failure callback.
						if (rep == null) {
							handler.callBackForGetDataFailed(result);
						} else if (rep.getError_code() == null || CommonUtil.isNull(rep.getError_code())) {
							handler.callBackForServerSuccess(result);
						} else {
							ToastUtil.showToast(context, rep.getMsg());
							handler.callBackForServerFailed(result);
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * 异步请求回调函数
	 */
	public static abstract class ResultHandler {

		// 服务器成功返回后的处理
		public abstract void callBackForServerSuccess(String result);

		// 服务器返回异常
		public abstract void callBackForServerFailed(String result);

		// 数据处理发生异常の处理
		protected abstract void callBackForGetDataFailed(String result);
	}
}
