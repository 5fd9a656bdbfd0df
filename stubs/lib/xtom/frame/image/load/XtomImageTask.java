// Replacement for the app framework's image load task, written from this app's calls.
package xtom.frame.image.load;

import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 一次图片加载：网络地址或本地路径、目标ImageView、解码尺寸（可为null）
 */
public class XtomImageTask {
	private ImageView imageView;
	private URL url;
	private String path;
	private Size size;

	public XtomImageTask(ImageView imageView, URL url, Object tag, Size size) {
		this.imageView = imageView;
		this.url = url;
		this.size = size;
	}

	/** path：本地文件路径（以http开头时按网络地址加载） */
	public XtomImageTask(ImageView imageView, String path, Object tag,
			Size size) {
		this.imageView = imageView;
		this.path = path;
		this.size = size;
	}

	public XtomImageTask(ImageView imageView, URL url, Context context) {
		this(imageView, url, context, null);
	}

	/** 图片加载完成后在主线程调用；默认显示到ImageView */
	public void setBitmap(Bitmap bitmap) {
		if (imageView != null)
			imageView.setImageBitmap(bitmap);
	}

	ImageView getImageView() {
		return imageView;
	}

	/** 网络地址；本地图片为null */
	String getUrlString() {
		if (url != null)
			return url.toString();
		if (path != null && (path.startsWith("http://") || path.startsWith("https://")))
			return path;
		return null;
	}

	String getPath() {
		return path;
	}

	Size getSize() {
		return size;
	}

	/** 解码尺寸（像素） */
	public static class Size {
		private int width;
		private int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		int getWidth() {
			return width;
		}

		int getHeight() {
			return height;
		}
	}
}
