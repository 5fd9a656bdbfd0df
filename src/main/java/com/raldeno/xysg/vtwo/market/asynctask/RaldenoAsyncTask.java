/*
 * Sends a POST request to the server off the main thread and reports the outcome to a
 * ResultHandler. The three excutePosetRequest overloads funnel into the last one, which checks
 * connectivity, shows a waiting dialog, runs an AsyncTask and dismisses the dialog when it
 * finishes. If the first reply carries error code "200", the task logs in once with the stored
 * user's name and password, stores the new token under "mall_token" and resends the same request.
 * A reply with an empty error code counts as success; anything else, or no reply at all, goes to
 * the failure callback.
 */
package com.raldeno.xysg.vtwo.market.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.raldeno.two.BaseResponseBean;
import com.raldeno.two.CommonUtil;
import com.raldeno.two.GsonUtil;
import com.raldeno.two.HttpException;
import com.raldeno.two.HttpUtil;
import com.raldeno.two.MessageConstant;
import com.raldeno.two.RaldenoConfig;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.two.WaitingDialogControll;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;

import java.util.HashMap;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class RaldenoAsyncTask {

	private final Context context;
	private HashMap<String, String> map1;

	public Context getContext() {
		return context;
	}

	public RaldenoAsyncTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Callbacks for one request; the two server callbacks run on the main thread from
	 * onPostExecute, while callBackForGetDataFailed runs on the calling thread before any task
	 * starts.
	 */
	public abstract static class ResultHandler {
		public abstract void callBackForServerSuccess(String result);

		public abstract void callBackForServerFailed(String result);

		/**
		 * Called, with null, when the request is not sent for want of a connection.
		 */
		protected abstract void callBackForGetDataFailed(String result);
	}

	public void excutePosetRequest(final String method,
			final ResultHandler handler) {
		excutePosetRequest(method, null, handler);
	}

	public void excutePosetRequest(final String method,
			final HashMap<String, String> map, final ResultHandler handler) {
		this.excutePosetRequest(method, map, null, handler);
	}

	/**
	 * With filemap null the request is a plain form POST, otherwise it is sent together with the
	 * files; the caller's map may be changed in place, since a re-login writes the fresh token
	 * into it.
	 */
	public void excutePosetRequest(final String method,
			final HashMap<String, String> map,
			final HashMap<String, String> filemap, final ResultHandler handler) {

		map1 = map;
		
		// When offline, a toast is shown and the handler hears that no data was got.
		if (!CommonUtil.isInternetAvailable(context)) {
			ToastUtil.showToast(context, MessageConstant.NETWORK_DISCONNECT_EXCEPTION.getMsgcontent());
			handler.callBackForGetDataFailed(null);
		} else {
			WaitingDialogControll.showWaitingDialog(context);
			new AsyncTask<Void, Void, String>() {
				/** Re-logins done for this request: at most one per request, however long the screen lives. */
				private int count = 0;

				@Override
				protected String doInBackground(Void... params) {
					String s = null;
					try {
						if (filemap == null) {
							s = HttpUtil.sendPOSTForString(method, map,
									RaldenoConfig.ENCODING);
						} else {

							s = HttpUtil.sendPOSTWithFilesForString(method, map,
									filemap, RaldenoConfig.ENCODING);
						}

						BaseResponseBean rep = GsonUtil.getResponseBean(
								s, BaseResponseBean.class);
						
						// Re-login is only tried when the first reply's error code is exactly
						// "200"; the count check stops a second round if the resent reply also
						// answers "200".
						if (rep.getError_code() != null
								&& !CommonUtil.isNull(rep.getError_code())
								&& rep.getError_code().equals("200")
								&& count < 1) {
							
							count ++;
							
							User user = XYGGApplication.getInstance_2().getUser_2();
							
							HashMap<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("username", user.getUsername());
							paramsMap.put("password", user.getPassword());
							
							String loginString = HttpUtil.sendPOSTForString(
									ServerUrlConstant.LOGIN.getMethod(),
									paramsMap, RaldenoConfig.ENCODING);

							JSONObject loginObject = JSONObject
									.parseObject(loginString);
							JSONObject inforObj = loginObject.getJSONObject("infor");
							// If the login reply has no "infor" object, nothing is saved and the
							// resend below uses whatever token was stored before.
							if(inforObj != null){
								String token = inforObj.getString("token");
								XtomSharedPreferencesUtil.save(context, "mall_token", token);
							}
							
							if (map != null) {
								map.put("token", XtomSharedPreferencesUtil.get(context, "mall_token"));
							}
							
							if (filemap == null) {
								s = HttpUtil.sendPOSTForString(method, map,
										RaldenoConfig.ENCODING);
							} else {
								s = HttpUtil.sendPOSTWithFilesForString(method, map,
										filemap, RaldenoConfig.ENCODING);
							}
						}

					} catch (HttpException e) {
						s = null;
					}
					return s;
				}

				@Override
				protected void onPostExecute(String result) {
					WaitingDialogControll.dismissWaitingDialog();
					if (result == null) {
						ToastUtil.showToast(context,
								MessageConstant.IO_EXCEPTION.getMsgcontent());
						handler.callBackForServerFailed(result);
					} else {
						BaseResponseBean rep = GsonUtil.getResponseBean(
								result, BaseResponseBean.class);
						// A null or empty error code means success; any other value, including a
						// "200" still there after the single re-login, goes to
						// callBackForServerFailed with the raw reply.
						if (rep.getError_code() == null
								|| CommonUtil.isNull(rep.getError_code())) {
							handler.callBackForServerSuccess(result);
						} else {
							// 失败回调
							handler.callBackForServerFailed(result);
						}
					}
				}
			}.execute();
		}
	}
 
}
