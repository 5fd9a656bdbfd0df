/*
 * Lists a post's replies page by page. replyList() sends the current value of page. The success
 * callback reads the page number back from the task's params rather than the field. It replaces
 * the list on page "0" and appends otherwise. A failed load-more steps page back, so the next pull
 * asks for the same page again. The adapter is made on the first success and only notified after
 * that, since it holds this same replies list.
 */
package com.raldeno.xysg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Reply;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.AdapterBlogReply;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * All replies of one post. Extras: keytype ("2" = post) and id (the post). Pages through
 * REPLY_LIST: pull down reloads page 0, pull up loads the next page.
 */
public class BlogReplyActivity extends XYGGActivity {

	private ImageButton titleLeft;
	private TextView titleText;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;

	private String keytype;
	private String id;
	/**
	 * This is the page last requested. It is raised before each load-more, set back to 0 on
	 * refresh, and lowered again when a load-more fails.
	 */
	private int page = 0;
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	private AdapterBlogReply adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_blog_reply);
		super.onCreate(savedInstanceState);
		// The first load asks for page 0 as soon as the screen is set up.
		replyList();
	}

	private void replyList() {
		User user = XYGGApplication.getInstance_2().getUser_2();
		getNetWorker().replyList(user.getToken(), keytype, id, String.valueOf(page));
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_LIST:
			// The spinner gives way to the list once a REPLY_LIST answer is in.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_LIST:
			// This local page shadows the field. Taking it from the request means each answer is
			// judged by the page it asked for.
			String page = netTask.getParams().get("page");
			ArrayList<Reply> objects = ((HemaPageArrayResult<Reply>) baseResult).getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				replies.clear();
				replies.addAll(objects);
				int pagesize = XYGGApplication.getInstance_2().getSysInitInfo().getSys_pagesize();
				// Load-more stays on only when the first page came back full. With a page size of
				// 10, 10 rows keep it on and 7 rows turn it off.
				layout.setLoadmoreable(objects.size() >= pagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page ends paging. A non-empty one is appended, even if it is
				// short.
				if (objects.size() > 0) {
					replies.addAll(objects);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The adapter is created once and bound to the listView. Later answers only notify it.
			if (adapter == null) {
				adapter = new AdapterBlogReply(mContext, replies, listView);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		failed(netTask, baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		failed(netTask, "获取回复失败");
	}

	private void failed(HemaNetTask netTask, String msg) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_LIST:
			// A failed refresh leaves page at 0. A failed load-more undoes the increment from
			// onStartLoadmore: a failed request for page 2 puts page back to 1, so the next pull
			// asks for 2 again.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
			} else {
				page--;
				layout.loadmoreFailed();
			}
			XtomToastUtil.showShortToast(mContext, msg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void getExras() {
		keytype = getIntent().getStringExtra("keytype");
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		titleText.setText("全部回复");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh always restarts at page 0, and the success callback then replaces the
				// whole list.
				page = 0;
				replyList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				replyList();
			}
		});
	}
}
