// Replacement for the app framework's list view, written from this app's calls.
package xtom.frame.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView，行内的图片加载先排队（每行每个图片位一个），在下一帧统一交给图片加载者；
 * 同一行同一位置的新任务替换未开始的旧任务
 */
public class XtomListView extends ListView {
	private final LinkedHashMap<Long, XtomImageTask> queue = new LinkedHashMap<Long, XtomImageTask>();
	private XtomImageWorker imageWorker;
	private boolean flushPosted;

	private final Runnable flush = new Runnable() {
		@Override
		public void run() {
			flushPosted = false;
			ArrayList<XtomImageTask> tasks = new ArrayList<XtomImageTask>(queue.values());
			queue.clear();
			if (imageWorker == null)
				imageWorker = new XtomImageWorker(getContext());
			for (XtomImageTask task : tasks)
				imageWorker.loadImage(task);
		}
	};

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 为第position行的第index个图片排队加载
	 */
	public void addTask(int position, int index, XtomImageTask task) {
		queue.put(((long) position << 32) | (index & 0xffffffffL), task);
		if (!flushPosted) {
			flushPosted = true;
			post(flush);
		}
	}
}
