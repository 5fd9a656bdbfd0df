/*
 * Lists the signed-in user's own posts in pages, with pull-to-refresh and load-more, and lets a
 * subclass reuse the screen with its own title, row keytype and empty text. The page field is
 * shared state: refresh sets it to 0, load-more raises it and a failed load-more lowers it again.
 * Each response is handled by the page parameter it was sent with: "0" replaces blogs and anything
 * else appends. Votes and audio go through the adapter, which calls blogSaveoperate and
 * recode_down. The responses then update the adapter's thisBlog, or hand the saved file back to it
 * for playback.
 */
package com.raldeno.xysg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XtomFileTask;
import com.raldeno.xysg.XtomFileWorker;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.CommunityBlogAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的帖子：自己发的帖子（blog_list keytype "6"，自己的id），行由CommunityBlogAdapter（keytype "1"）显示。
 * CollectedActivity沿用本界面，只换标题、请求和行的keytype。
 */
public class MineBlogActivity extends XYGGActivity {
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private CommunityBlogAdapter adapter;
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	/**
	 * Zero-based page index, sent as a string; it is protected so that a subclass's blogList can
	 * send it too.
	 */
	protected int page = 0;
	/**
	 * Read from the application before super.onCreate; every request here needs its token, and
	 * blogList also needs its id.
	 */
	protected User user;
	private Handler handler;
	private XtomFileTask fileTask;
	private String title;
	private String adapterKeytype;
	private String emptyString;

	/**
	 * The values for this screen itself; a subclass calls the protected constructor with its own
	 * three values.
	 */
	public MineBlogActivity() {
		this("我的帖子", "1", "还没有发布过帖子");
	}

	protected MineBlogActivity(String title, String adapterKeytype, String emptyString) {
		this.title = title;
		this.adapterKeytype = adapterKeytype;
		this.emptyString = emptyString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_blog_list_mine);
		user = getApplicationContext().getUser_2();
		super.onCreate(savedInstanceState);
		// The row's audio is fetched here and played by the adapter once it is saved.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == XtomFileWorker.SUCCESS) {
					// The blog id and save path are read from fileTask when the message arrives,
					// which means from the download that was started most recently.
					adapter.recode_play(fileTask.getBlogid(), fileTask.getsavepath());
				} else if (msg.what == XtomFileWorker.ERROR) {
					XtomToastUtil.showShortToast(mContext, "文件下载失败");
				}
			}
		};
		blogList();
	}

	protected void blogList() {
		// Keytype "6" together with the user's own id asks for the user's posts.
		getNetWorker().blogList(user.getToken(), "6", user.getId(), "无", String.valueOf(page));
	}

	/**
	 * 赞（"2"）/踩（"6"），由CommunityBlogAdapter调用
	 */
	public void blogSaveoperate(String id, String keytype) {
		getNetWorker().blogSaveoperate(user.getToken(), id, keytype);
	}

	/**
	 * 下载并播放音频
	 */
	public void recode_down(Blog blog) {
		String audio = blog.getAudiourl();
		try {
			// The file name is the URL's last path segment, so ".../a/voice.amr" gives
			// "voice.amr". A bad URL is only logged, and nothing plays.
			fileTask = new XtomFileTask(new URL(audio),
					audio.substring(audio.lastIndexOf("/") + 1), this, handler);
			new XtomFileWorker(mContext).downloadfile(fileTask);
		} catch (MalformedURLException e) {
			log_w("recode_down error");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// adapter stays null until the first list answer, so there may be nothing to stop yet.
		if (adapter != null) {
			adapter.onpause_recode_stop();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			ArrayList<Blog> list = ((HemaPageArrayResult<Blog>) baseResult).getObjects();
			// The page that was sent with the request decides between replace and append, not the
			// field, which may have moved on before the answer arrives.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(list);
				// Load-more stays on only if the first page came back full. With a page size of
				// 10, 10 rows keep it on and 9 turn it off.
				layout.setLoadmoreable(list.size() >= getApplicationContext()
						.getSysInitInfo().getSys_pagesize());
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					blogs.addAll(list);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case BLOG_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("2".equals(keytype)) {
				// A like ("2") sets the current blog's viewflag to "1" and a dislike ("6") sets it
				// to "2". The counts are left as they are.
				adapter.thisBlog.setViewflag("1");
			} else if ("6".equals(keytype)) {
				adapter.thisBlog.setViewflag("2");
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the adapter on the first answer, including a failed first page so that the empty
	 * text shows; later calls only notify it that blogs changed.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new CommunityBlogAdapter(mContext, null, getNetWorker(),
					blogs, listView, "0", adapterKeytype, null);
			adapter.setEmptyString(emptyString);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		failed(netTask, baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		failed(netTask, "操作失败");
	}

	private void failed(HemaNetTask netTask, String msg) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
				freshData();
			} else {
				// Undoes the increment made by onStartLoadmore, so the next load-more asks for the
				// same page again.
				page--;
				layout.loadmoreFailed();
			}
			break;
		case BLOG_SAVEOPERATE:
			// The count was raised before the request; it goes back down.
			String keytype = netTask.getParams().get("keytype");
			if ("2".equals(keytype)) {
				adapter.thisBlog.goodJJ();
			} else if ("6".equals(keytype)) {
				adapter.thisBlog.badJJ();
			} else {
				// Any other keytype changes no count and only shows the message.
				showTextDialog(msg);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		((TextView) findViewById(R.id.text_title)).setText(title);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		((ImageButton) findViewById(R.id.button_title_left))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				blogList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				blogList();
			}
		});
	}
}
