// Replacement for the app framework's base helper, written from this app's calls.
package xtom.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成文件名
 */
public class XtomBaseUtil {
	private static final AtomicInteger counter = new AtomicInteger();

	/** 每次调用返回一个新的、不重复的文件名（不含扩展名） */
	public static String getFileName() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
				.format(new Date());
		return time + "_" + counter.incrementAndGet();
	}
}
