// Replacement for the app framework's network worker, written from this app's calls.
package com.hemaapp.hm_FrameWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hemaapp.hm_FrameWork.result.HemaBaseResult;

/**
 * 网络请求执行者：在后台线程以表单（有文件时为multipart）POST，
 * 用org.json解析回复，再在主线程回调监听
 */
public class HemaNetWorker {
	/** 网络（传输）失败 */
	public static final int FAILED_HTTP = 1;
	/** 数据解析失败 */
	public static final int FAILED_DATAPARSE = 2;

	private static final String TAG = "HemaNetWorker";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final ExecutorService EXECUTOR = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HemaNetWorker");
					t.setDaemon(true);
					return t;
				}
			});

	private Handler handler = new Handler(Looper.getMainLooper());
	private HemaNetTaskExecuteListener listener;

	public HemaNetWorker(Context context) {
	}

	public void setOnTaskExecuteListener(HemaNetTaskExecuteListener listener) {
		this.listener = listener;
	}

	public HemaNetTaskExecuteListener getOnTaskExecuteListener() {
		return listener;
	}

	/**
	 * 执行任务：立即回调onPreExecute，后台请求，主线程回调结果
	 */
	public void executeTask(final HemaNetTask task) {
		if (listener != null)
			listener.onPreExecute(this, task);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HemaBaseResult result = null;
				int failedType = 0;
				String reply = null;
				try {
					reply = post(task);
				} catch (IOException e) {
					Log.w(TAG, task.getHttpInformation().getUrlPath() + ": " + e);
					failedType = FAILED_HTTP;
				}
				if (reply != null) {
					try {
						result = task.parse(new JSONObject(reply));
					} catch (JSONException e) {
						Log.w(TAG, "not JSON: " + reply, e);
						failedType = FAILED_DATAPARSE;
					} catch (DataParseException e) {
						Log.w(TAG, "cannot parse: " + reply, e);
						failedType = FAILED_DATAPARSE;
					} catch (RuntimeException e) {
						Log.w(TAG, "cannot parse: " + reply, e);
						failedType = FAILED_DATAPARSE;
					}
				}
				final HemaBaseResult finalResult = result;
				final int finalFailedType = failedType;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack(task, finalResult, finalFailedType);
					}
				});
			}
		});
	}

	private void callBack(HemaNetTask task, HemaBaseResult result,
			int failedType) {
		if (listener == null)
			return;
		listener.onPostExecute(this, task);
		if (result == null)
			listener.onExecuteFailed(this, task, failedType);
		else if (result.isSuccess())
			listener.onServerSuccess(this, task, result);
		else
			listener.onServerFailed(this, task, result);
	}

	private String post(HemaNetTask task) throws IOException {
		URL url = new URL(task.getHttpInformation().getUrlPath());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			HashMap<String, String> files = task.getFiles();
			if (files != null && !files.isEmpty())
				writeMultipart(conn, task.getParams(), files);
			else
				writeForm(conn, task.getParams());
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code);
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static void writeForm(HttpURLConnection conn,
			HashMap<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null)
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null)
					body.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		byte[] bytes = body.toString().getBytes("UTF-8");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	private static void writeMultipart(HttpURLConnection conn,
			HashMap<String, String> params, HashMap<String, String> files)
			throws IOException {
		String boundary = "----HemaBoundary" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null)
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n")
						.getBytes("UTF-8"));
				if (e.getValue() != null)
					out.write(e.getValue().getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
		for (Map.Entry<String, String> e : files.entrySet()) {
			if (e.getValue() == null)
				continue;
			File file = new File(e.getValue());
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\""
					+ e.getKey() + "\"; filename=\"" + file.getName()
					+ "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		conn.setFixedLengthStreamingMode(out.size());
		OutputStream body = conn.getOutputStream();
		try {
			out.writeTo(body);
		} finally {
			body.close();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				bytes.write(buf, 0, n);
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
