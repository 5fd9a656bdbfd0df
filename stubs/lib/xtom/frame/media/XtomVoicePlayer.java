// Replacement for the app framework's voice player, written from this app's calls.
package xtom.frame.media;

import java.io.File;

import xtom.frame.util.XtomFileUtil;

import android.content.Context;

/**
 * 语音缓存的管理者（单例），语音文件缓存在缓存目录的voice/下。
 * 本应用只用它清除缓存，不经它播放
 */
public class XtomVoicePlayer {
	private static XtomVoicePlayer instance;
	private File dir;

	private XtomVoicePlayer(Context context) {
		dir = new File(XtomFileUtil.getCacheDir(context), "voice");
	}

	public static synchronized XtomVoicePlayer getInstance(Context context) {
		if (instance == null)
			instance = new XtomVoicePlayer(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		return instance;
	}

	/** 删除缓存的语音文件 */
	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	/** 释放：之后getInstance得到新的实例 */
	public void release() {
		synchronized (XtomVoicePlayer.class) {
			if (instance == this)
				instance = null;
		}
	}
}
