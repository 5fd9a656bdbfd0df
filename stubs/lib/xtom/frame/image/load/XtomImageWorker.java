// Replacement for the app framework's image loader, written from this app's calls.
package xtom.frame.image.load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import xtom.frame.image.cache.XtomImageCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * 图片加载者：在后台线程下载网络图片（先查磁盘缓存）或读取本地文件，按Size缩小解码，
 * 再在主线程调用task.setBitmap。同一ImageView只显示最后一次请求的图片
 */
public class XtomImageWorker {
	private static final String TAG = "XtomImageWorker";
	private static final ExecutorService EXECUTOR = Executors
			.newFixedThreadPool(3, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "XtomImageWorker");
					t.setDaemon(true);
					return t;
				}
			});
	private static final Map<ImageView, XtomImageTask> latest = new WeakHashMap<ImageView, XtomImageTask>();

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public XtomImageWorker(Context context) {
		this.context = context;
	}

	public void loadImage(final XtomImageTask task) {
		final ImageView view = task.getImageView();
		if (view != null)
			synchronized (latest) {
				latest.put(view, task);
			}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(task);
				if (bitmap == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (view != null)
							synchronized (latest) {
								if (latest.get(view) != task)
									return;
								latest.remove(view);
							}
						task.setBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(XtomImageTask task) {
		try {
			String url = task.getUrlString();
			File file;
			if (url != null) {
				file = XtomImageCache.getInstance(context).getFile(url);
				if (!file.exists())
					download(url, file);
			} else {
				if (task.getPath() == null)
					return null;
				file = new File(task.getPath());
			}
			return decode(file.getAbsolutePath(), task.getSize());
		} catch (IOException e) {
			Log.w(TAG, "image not loaded: " + e);
			return null;
		}
	}

	private static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		File temp = new File(file.getPath() + ".part" + Thread.currentThread().getId());
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			if (!temp.renameTo(file))
				throw new IOException("cannot cache " + url);
		} finally {
			temp.delete();
			conn.disconnect();
		}
	}

	private static Bitmap decode(String path, XtomImageTask.Size size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= size.getWidth()
					&& options.outHeight / (sample * 2) >= size.getHeight())
				sample *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
