package com.raldeno.xysg;

import android.content.Context;
import android.widget.ImageView;

import com.raldeno.two.DisplayImageUtil;

/**
 * 网络图片显示 with a default image chosen once: it shows the default at once and the picture at
 * the URL when loaded (see {@link DisplayImageUtil}, which does the work).
 */
public class ImageUtility {
	private int defaultRes;

	public ImageUtility(int defaultRes) {
		this.defaultRes = defaultRes;
	}

	public ImageUtility(Context context) {
		this(R.drawable.common_default_image);
	}

	public void showImage(String url, ImageView imageView) {
		showImage(url, imageView, defaultRes);
	}

	public void showImage(String url, ImageView imageView, int defaultRes) {
		new DisplayImageUtil(imageView.getContext()).displayImage(url, imageView, defaultRes);
	}
}
