package com.raldeno.xysg;

import android.os.Handler;

import java.net.URL;

/**
 * One download for {@link XtomFileWorker}: the URL, the name of the file it is saved as, the
 * screen that asked for it, and the handler told of its progress (see the worker's codes).
 */
public class XtomFileTask {
	private URL url;
	private String filename;
	private Object owner;
	private Handler handler;
	private String savepath;

	public XtomFileTask(URL url, String filename, Object owner, Handler handler) {
		this.url = url;
		this.filename = filename;
		this.owner = owner;
		this.handler = handler;
	}

	/**
	 * The callers make the task from the file URL alone and give it no blog id, so this is null;
	 * the adapters' recode_play plays on the row last tapped and ignores it.
	 */
	public String getBlogid() {
		return null;
	}

	/** The local file the download is written to; set when the worker takes the task. */
	public String getsavepath() {
		return savepath;
	}

	URL getUrl() {
		return url;
	}

	String getFilename() {
		return filename;
	}

	Object getOwner() {
		return owner;
	}

	Handler getHandler() {
		return handler;
	}

	void setSavepath(String savepath) {
		this.savepath = savepath;
	}
}
