package com.raldeno.xysg;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import xtom.frame.util.XtomFileUtil;

/**
 * 文件下载: downloads a task's URL into the cache dir on a background thread and tells the task's
 * handler how it went, with message codes {@link #START} (sent at once), then one of
 * {@link #SUCCESS}, {@link #ERROR} or {@link #STOP}.
 */
public class XtomFileWorker {
	public static final int START = 0;
	public static final int SUCCESS = 1;
	public static final int ERROR = -1;
	/** The download ended after the screen that asked for it had closed. */
	public static final int STOP = 3;

	private Context context;

	public XtomFileWorker(Context context) {
		this.context = context;
	}

	/**
	 * A file already downloaded under the task's name is not fetched again. The file is written
	 * under a temporary name and renamed when complete, so a broken download leaves no file behind.
	 */
	public void downloadfile(final XtomFileTask task) {
		File dir = new File(XtomFileUtil.getCacheDir(context), "files");
		dir.mkdirs();
		final File file = new File(dir, task.getFilename());
		task.setSavepath(file.getAbsolutePath());
		send(task, START);
		Thread thread = new Thread("XtomFileWorker") {
			@Override
			public void run() {
				try {
					if (!file.exists() || file.length() == 0) {
						download(task, file);
					}
					send(task, isClosed(task.getOwner()) ? STOP : SUCCESS);
				} catch (IOException e) {
					send(task, ERROR);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private void download(XtomFileTask task, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) task.getUrl().openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		File temp = new File(file.getPath() + ".part");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + task.getUrl());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("cannot save " + file);
			}
		} finally {
			temp.delete();
			conn.disconnect();
		}
	}

	private static boolean isClosed(Object owner) {
		if (owner instanceof Activity) {
			return ((Activity) owner).isFinishing();
		}
		if (owner instanceof Fragment) {
			return !((Fragment) owner).isAdded();
		}
		return false;
	}

	private static void send(XtomFileTask task, int what) {
		Handler handler = task.getHandler();
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
