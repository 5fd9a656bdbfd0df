// Replacement for the app framework's file helper, written from this app's calls.
package xtom.frame.util;

import java.io.File;

import android.content.Context;

/**
 * 应用的缓存目录与临时文件目录
 */
public class XtomFileUtil {

	/** 缓存目录（不以分隔符结尾） */
	public static String getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 临时文件目录，以分隔符结尾，可直接拼接文件名 */
	public static String getTempFileDir(Context context) {
		File dir = new File(getCacheDir(context), "temp");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
