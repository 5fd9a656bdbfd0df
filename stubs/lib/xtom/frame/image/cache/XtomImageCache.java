// Replacement for the app framework's image disk cache, written from this app's calls.
package xtom.frame.image.cache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import xtom.frame.util.XtomFileUtil;

import android.content.Context;

/**
 * 网络图片的磁盘缓存：每个地址一个文件，位于缓存目录的images/下
 */
public class XtomImageCache {
	private static XtomImageCache instance;
	private File dir;

	private XtomImageCache(Context context) {
		dir = new File(XtomFileUtil.getCacheDir(context), "images");
	}

	public static synchronized XtomImageCache getInstance(Context context) {
		if (instance == null)
			instance = new XtomImageCache(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		return instance;
	}

	/**
	 * 图片地址在本地缓存的文件路径；尚未缓存时返回null
	 */
	public String getPathAtLoacal(String url) {
		File file = getFile(url);
		return file.exists() ? file.getAbsolutePath() : null;
	}

	/** 删除所有缓存的图片 */
	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	/** 缓存图片的总字节数 */
	public long getCacheSize() {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				size += file.length();
		return size;
	}

	/** 地址对应的缓存文件（不一定存在）；供图片加载使用 */
	public File getFile(String url) {
		dir.mkdirs();
		return new File(dir, md5(url));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
