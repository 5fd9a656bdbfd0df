// Plain stand-in for the audio recorder library's player, written from this app's calls: a device that plays the file with android.media.MediaPlayer.
package com.buihha.audiorecorder;

import java.io.IOException;

import android.media.MediaPlayer;

/**
 * 播放一个音频文件，播放完毕时通知OnCompleteListener
 */
public class Media {
	private String path;
	private OnCompleteListener listener;
	private MediaPlayer player;

	public Media(String path, OnCompleteListener listener) {
		this.path = path;
		this.listener = listener;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/** 时长（毫秒）；文件无法打开时为0 */
	public int getDuration() {
		try {
			return prepare().getDuration();
		} catch (IOException e) {
			return 0;
		}
	}

	public void start() throws IOException {
		prepare().start();
	}

	/** 停止并释放，不通知完成 */
	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private MediaPlayer prepare() throws IOException {
		if (player != null)
			return player;
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
		} catch (IOException e) {
			mp.release();
			throw e;
		} catch (RuntimeException e) {
			mp.release();
			throw new IOException("cannot play " + path, e);
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null)
					listener.onComplete(mp);
			}
		});
		player = mp;
		return mp;
	}

	public interface OnCompleteListener {
		void onComplete(MediaPlayer mp);
	}
}
