/*
 * Shows one blog post with its reply list and a grid of "good" counts, with pull-to-refresh and
 * load-more on the reply list. The reply list and the grid sit inside rows of the outer list
 * adapter. setOlvData and setOgvData each bind a fresh list and adapter to those views, then send
 * a request. Network callbacks branch on the request kind: REPLY_LIST and BLOG_GOOD_COUNT get a
 * progress dialog, and their results are appended to the bound lists. The page field is shared by
 * the refresh listener, the request builder and the callbacks, and it decides whether results
 * replace or extend the replies.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Reply;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.OpenGridView;
import com.raldeno.xysg.view.OpenListView;
import com.raldeno.xysg.vtwoadapt.AdapterBlogReply;
import com.raldeno.xysg.vtwoadapt.AdapterBlogSource;
import com.raldeno.xysg.vtwoadapt.AdapterBlogSourceGridView;
import com.raldeno.xysg.vtwomodel.BlogGoodCount;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ActivityBlogSource extends XYGGActivity{
	private RefreshLoadmoreLayout ref;
	private XtomListView lv;
	private AdapterBlogSource abs;
	private AdapterBlogReply abr;
	private ArrayList<Reply> lisReply;
	private AdapterBlogSourceGridView absg;
	private ArrayList<BlogGoodCount> lisGood;
	private ArrayList<String> lisBean;
	private Blog blog;
	/**
	 * Zero-based reply page. Refresh sets it to 0, load-more adds one, and a failed load-more
	 * takes one back off.
	 */
	private int page;
	private String keytype;
	private String keyid;
	private OpenListView olv;
	private OpenGridView ogv;

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_LIST:
			showProgressDialog("正在获取数据");
			break;
		case BLOG_GOOD_COUNT:
			showProgressDialog("正在获取数据");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_LIST:
			cancelProgressDialog();
			break;
		case BLOG_GOOD_COUNT:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_LIST:
			// Page 0 empties the list so that a refresh replaces the replies instead of appending
			// duplicates. Page 2, for example, keeps pages 0 and 1 and adds to them.
			if(page==0){
				lisReply.clear();
			}
			HemaPageArrayResult<Reply> rResult = (HemaPageArrayResult<Reply>) baseResult;
			lisReply.addAll(rResult.getObjects());
			abr.notifyDataSetChanged();
			// A later page ends the load-more, a first page the refresh.
			if (page == 0) {
				ref.refreshSuccess();
			} else {
				ref.loadmoreSuccess();
			}
			break;
		case BLOG_GOOD_COUNT:
			HemaArrayResult<BlogGoodCount> bResult = (HemaArrayResult<BlogGoodCount>) baseResult;
			// The list is never cleared here, so each call to getHttpOgv adds another batch. Only
			// setOgvData starts a new, empty list.
			lisGood.addAll(bResult.getObjects());
			absg.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_LIST:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			if (page == 0) {
				ref.refreshFailed();
			} else {
				// This rolls back the increment made in onStartLoadmore. For example, if a
				// load-more moved page from 1 to 2 and failed, page returns to 1, and the next
				// load-more asks for page 2 again.
				page--;
				ref.loadmoreFailed();
			}
			break;
		case BLOG_GOOD_COUNT:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REPLY_LIST:
			// A transport failure shows no toast; it only ends the refresh or load-more spinner.
			if (page == 0) {
				ref.refreshFailed();
			} else {
				page--;
				ref.loadmoreFailed();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_blog_source);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		ref = (RefreshLoadmoreLayout) this.findViewById(R.id.ref);
		lv = (XtomListView) this.findViewById(R.id.lv);
		// The outer adapter is built from these two fixed entries, together with the post and the
		// list view.
		lisBean = new ArrayList<String>();
		lisBean.add("0");
		lisBean.add("1");
		abs = new AdapterBlogSource(this,mContext, lisBean, blog, lv);
		lv.setAdapter(abs);
	}

	@Override
	protected void getExras() {
		blog = (Blog) this.getIntent().getSerializableExtra("blogsource");
		keytype = this.getIntent().getStringExtra("keytype");
		keyid = this.getIntent().getStringExtra("keyid");
		// Neither starter sends keytype/keyid: the replies are those of this post ("2", its id).
		if (keytype == null) {
			keytype = "2";
			keyid = blog.getId();
		}
		page = 0;
	}

	@Override
	protected void setListener() {
		ref.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting to 0 before the request makes the success callback clear the old
				// replies.
				page = 0;
				getHttpData();
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getHttpData();
			}
		});
	}
	
	/**
	 * The grid view is taken from the adapter as it is now, so the adapter must already have
	 * created that row. Each call starts an empty count list and sends a new request.
	 */
	public void setOgvData(){
		ogv = abs.getOpgv();
		lisGood = new ArrayList<BlogGoodCount>();
		absg = new AdapterBlogSourceGridView(mContext, lisGood);
		ogv.setAdapter(absg);
		getHttpOgv();
	}

	public void showReplyPop(int type){
		
	}
	
	public void setOlvData(){
		// The adapter calls this each time the reply row is bound (scrolled back into view): the list
		// is set up once for its view, so the pages loaded more are kept.
		if (olv == abs.getOply()) {
			return;
		}
		olv = abs.getOply();
		lisReply = new ArrayList<Reply>();
		abr = new AdapterBlogReply(mContext, lisReply,lv);
		olv.setAdapter(abr);
		getHttpData();
		
	}
	
	public void getHttpOgv(){
		// The request carries the current user's token and the post's id.
		User user = getApplicationContext().getUser_2();
		getNetWorker().blogGoodCount(user.getToken(),blog.getId());
	}
	
	private void getHttpData(){
		User user = getApplicationContext().getUser_2();
		// The page goes out as text, so page 3 is sent as "3". The keytype and keyid set in
		// getExras select whose replies are listed.
		getNetWorker().replyList(user.getToken(),keytype,keyid,String.valueOf(page));
	}
	
	/**
	 * Sends an operation on the given item. The switches above name only REPLY_LIST and
	 * BLOG_GOOD_COUNT, so any other request, this one included, goes to their default branches.
	 */
	public void getHttpBlogOper(String id,String type){
		User user = getApplicationContext().getUser_2();
		getNetWorker().blogSaveoperate(user.getToken(),id,type);
	}
}
