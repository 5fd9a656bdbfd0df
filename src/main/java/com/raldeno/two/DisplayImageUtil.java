package com.raldeno.two;

import android.content.Context;
import android.widget.ImageView;

import com.raldeno.xysg.R;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 网络图片显示: the view shows the default image at once, and the picture at the URL replaces it
 * when the framework's image worker has loaded it off the main thread.
 */
public class DisplayImageUtil {
	private Context context;
	private XtomImageWorker imageWorker;

	public DisplayImageUtil(Context context) {
		this.context = context;
		imageWorker = new XtomImageWorker(context);
	}

	public void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, R.drawable.common_default_image);
	}

	/**
	 * A null, empty or malformed url leaves the default image. The worker shows only the last task
	 * given for a view, so a task without a source is still handed on: it cancels a load a recycled
	 * row started for its earlier item.
	 */
	public void displayImage(String url, ImageView imageView, int defaultRes) {
		imageView.setImageResource(defaultRes);
		URL source = null;
		if (url != null && url.trim().length() > 0) {
			try {
				source = new URL(url.trim());
			} catch (MalformedURLException e) {
				source = null;
			}
		}
		imageWorker.loadImage(new XtomImageTask(imageView, source, context, null));
	}
}
