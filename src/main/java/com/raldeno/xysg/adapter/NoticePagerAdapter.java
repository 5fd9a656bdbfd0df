/*
 * A ViewPager adapter that builds one list page per Params entry and loads each page's notices
 * from the server page by page. A keytype "1" page shows a FriendNoticeAdapter over the counts
 * list and has refresh and load more turned off, so it never makes a request. Every other page
 * gets its own net worker, an OnStartListener that sends list requests and an
 * OnTaskExecuteListener that handles their results. The first time such a page becomes primary,
 * setPrimaryItem starts its refresh. The current page number lives in OnStartListener, and the
 * task listener steps it back when a later page fails.
 */
package com.raldeno.xysg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.HemaNetTaskExecuteListener;
import com.hemaapp.hm_FrameWork.HemaNetWorker;
import com.hemaapp.hm_FrameWork.chat.FirPagCount;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.fragment.NoticeFragment;
import com.raldeno.xysg.model.Notice;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.push.PushUtils;
import com.raldeno.xysg.vtwoactivity.MyMessageActivity;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class NoticePagerAdapter extends PagerAdapter {
	/**
	 * One entry per page, in page order; a null list yields zero pages.
	 */
	private ArrayList<Params> paramsList;
	private View rootView;

	/**
	 * Replaced by the constructor argument, and shared with the friend page's adapter when that
	 * page is built.
	 */
	private ArrayList<FirPagCount> counts = new ArrayList<>();

	private Context context;
	private NoticeFragment fragment;
	private User user;
	/**
	 * Set only when a keytype "1" page is instantiated; if several exist, the last one built is
	 * kept.
	 */
	private FriendNoticeAdapter friendNoticeAdapter;

    public NoticePagerAdapter(Context mContext, ArrayList<Params> paramsList,
			View rootView, ArrayList<FirPagCount> counts,NoticeFragment fragment) {
		super();
		this.context = mContext;
		this.paramsList = paramsList;
		this.rootView = rootView;
		this.counts = counts;
		this.fragment = fragment;
		user = XYGGApplication.getInstance()
				.getUser_2();
	}

	@Override
	public int getCount() {
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		// The flag makes the automatic refresh happen once per Params. It is cleared for keytype
		// "1" pages too, which only skip the refresh.
		if (params.isFirstSetPrimary) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			if (!params.keytype.equals("1")) {
				// Only non-"1" pages have an OnStartListener installed by instantiateItem, which
				// is why keytype "1" is excluded here.
				layout.getOnStartListener().onStartRefresh(layout);
			}
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// If the container already has a child at this index, it is returned as is and not added
		// again.
		View view = container.getChildAt(position);
		if (view == null) {
			// Inflated without a parent, so the view is attached by the addView call below.
			view = LayoutInflater.from(context).inflate(
					R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);
			final Params params = paramsList.get(position);
			// The keytype "1" page shows local counts, so there is no loading step: the progress
			// bar is hidden at once and pulling is disabled.
			if (params.keytype.equals("1")) {
				XtomListView listView = (XtomListView) view.findViewById(R.id.listview);
				friendNoticeAdapter = new FriendNoticeAdapter(context,counts,listView);
				friendNoticeAdapter.setEmptyString("没有聊天信息");
				listView.setAdapter(friendNoticeAdapter);
				listView.setDividerHeight(0);
				layout.setVisibility(View.VISIBLE);
				view.findViewById(R.id.progressbar)
						.setVisibility(View.GONE);
				layout.setRefreshable(false);
				layout.setLoadmoreable(false);
			} else {
				// A separate worker per page means each page's request results reach only that
				// page's task listener.
				XYGGNetWorker netWorker = new XYGGNetWorker(context);
				netWorker
						.setOnTaskExecuteListener(new OnTaskExecuteListener(
								context, view, params));
				// Nothing is requested here; the first refresh comes from setPrimaryItem or from a
				// user pull.
				layout.setOnStartListener(new OnStartListener(params,
						netWorker,view));
			}
			container.addView(view);
		}
		return view;
	}

	/**
	 * Turns pull-to-refresh and load-more gestures into notice list requests with a zero-based
	 * page number.
	 */
	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;
		private XYGGNetWorker netWorker;
		private Params params;
		private User user;
		/**
		 * Raised before each load-more request and lowered by the task listener when that request
		 * fails. Example: after a refresh (0), load more asks for "1"; if it fails the counter
		 * returns to 0, so the next load more asks for "1" again.
		 */
		private Integer current_page = 0;

		public OnStartListener(Params params, XYGGNetWorker netWorker,
				View v) {
			super();
			this.params = params;
			this.netWorker = netWorker;
			layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (XtomListView) layout.findViewById(R.id.listview);
			user = XYGGApplication.getInstance()
					.getUser_2();
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			current_page = 0;
			// params.keyid is what goes out as the keytype argument of the list request.
			noticeList(current_page.toString(),
					params.keyid);
			// On a refresh, keytype "2" clears read flag "1" and hides the fragment's reply view;
			// any other keytype clears flag "2" and hides the notice view.
			if (params.keytype.equals("2")) {
				PushUtils.savemsgreadflag(context, false, "1");
				fragment.hideReplyView();
			} else {
				fragment.hideNoticeView();
				PushUtils.savemsgreadflag(context, false, "2");
			}
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			current_page = current_page + 1;
			noticeList(current_page.toString(), params.keyid);
		}

		/**
		 * The parameter named keytype receives the page's keyid.
		 */
		private void noticeList(String page, String keytype) {
			netWorker.noticeList(user.getToken(),
					keytype,
					page);
		}
	}

	/**
	 * Holds one page's notice list and adapter and updates them from request results, choosing the
	 * action by request kind and, for save operations, by the operatetype parameter.
	 */
	private class OnTaskExecuteListener extends HemaNetTaskExecuteListener {
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;
		private Params params;
		/**
		 * The list the NoticeAdapter is built over, so changing it and then notifying the adapter
		 * updates the screen.
		 */
		private ArrayList<Notice> notices = new ArrayList<Notice>();
		/**
		 * Stays null until freshNoticeData first runs after a list result.
		 */
		private NoticeAdapter noticeAdapter;

		private OnTaskExecuteListener(Context context, View v, Params params) {
			super(context);
			layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (XtomListView) layout.findViewById(R.id.listview);
			this.params = params;
			listView.setDividerHeight(0);
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			// The cast expects each task from this worker to carry an XYGGHttpInformation value.
			XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
			switch (information) {
				case NOTICE_SAVEOPERATE:
					String operatetype = netTask.getParams().get("operatetype");
					// For operation types 3 to 7 the context is cast to MyMessageActivity, so a
					// page hosted elsewhere would throw ClassCastException here.
					if ("1".equals(operatetype) || "2".equals(operatetype)) {
						// no progress dialog for these operation types
					} else if ("3".equals(operatetype)) {
						((MyMessageActivity) context)
								.showProgressDialog("正在删除");
					} else if ("4".equals(operatetype)) {
						((MyMessageActivity) context)
								.showProgressDialog("正在清空");
					} else if ("5".equals(operatetype)) {
						((MyMessageActivity) context)
								.showProgressDialog("正在同意好友请求");
					} else if ("6".equals(operatetype)) {
						((MyMessageActivity) context)
								.showProgressDialog("正在同意加入群请求");
					} else if ("7".equals(operatetype)) {
						((MyMessageActivity) context)
								.showProgressDialog("正在同意加入社团请求");
					}
					break;
			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
			switch (information) {
				case NOTICE_LIST:
					// After a list request finishes, the progress bar is swapped for the list
					// layout.
					progressBar.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					break;
				case NOTICE_SAVEOPERATE:
					String operatetype = netTask.getParams().get("operatetype");
					if ("1".equals(operatetype) || "2".equals(operatetype)) {
						// no progress dialog for these operation types
					} else if ("3".equals(operatetype)) {
						((MyMessageActivity) context).cancelProgressDialog();
					} else if ("4".equals(operatetype)) {
						((MyMessageActivity) context).cancelProgressDialog();
					} else if ("5".equals(operatetype)) {
						((MyMessageActivity) context).cancelProgressDialog();
					} else if ("6".equals(operatetype)) {
						((MyMessageActivity) context).cancelProgressDialog();
					} else if ("7".equals(operatetype)) {
						((MyMessageActivity) context).cancelProgressDialog();
					}
					break;
			}

		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
									HemaBaseResult baseResult) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
			switch (information) {
				case NOTICE_LIST:
					String page = netTask.getParams().get("page");
					HemaPageArrayResult<Notice> bResult = (HemaPageArrayResult<Notice>) baseResult;
					ArrayList<Notice> notices = bResult.getObjects();
					// Page "0" is a refresh: the list is replaced and load more stays on only for
					// a full page. Example with sys_pagesize 20: 20 results keep load more on; 7
					// results turn it off.
					if ("0".equals(page)) {
						layout.refreshSuccess();
						this.notices.clear();
						this.notices.addAll(notices);
						int sysPagesize = XYGGApplication
								.getInstance().getSysInitInfo().getSys_pagesize();
						if (notices.size() < sysPagesize) {
							layout.setLoadmoreable(false);
						} else {
							layout.setLoadmoreable(true);
						}
					} else {
						// A later page is appended; an empty page turns load more off and tells
						// the user the end was reached.
						layout.loadmoreSuccess();
						if (notices.size() > 0) {
							this.notices.addAll(notices);
						} else {
							layout.setLoadmoreable(false);
							XtomToastUtil.showShortToast(context,
									"已经到最后啦");
						}
					}
					freshNoticeData(netWorker);
					break;
				case NOTICE_SAVEOPERATE:
					String operatetype = netTask.getParams().get("operatetype");
					if ("1".equals(operatetype)) {
						// noticeAdapter.notice is the item the adapter acted on; this branch needs
						// the adapter to exist, which only happens after a list result has come
						// in.
						noticeAdapter.notice.setLooktype("2");
						freshNoticeData(netWorker);
					} else if ("2".equals(operatetype)) {
						// nothing to update for this operation type
					} else if ("3".equals(operatetype)) {
						// Removed by object match, then the list is redrawn.
						this.notices.remove(noticeAdapter.notice);
						freshNoticeData(netWorker);
					} else if ("4".equals(operatetype)) {
						this.notices.clear();
						freshNoticeData(netWorker);
					} else if ("5".equals(operatetype)) {
						noticeAdapter.notice.setLooktype("3");
						freshNoticeData(netWorker);
					} else if ("6".equals(operatetype)) {
						noticeAdapter.notice.setLooktype("3");
						freshNoticeData(netWorker);
					} else if ("7".equals(operatetype)) {
						noticeAdapter.notice.setLooktype("3");
						freshNoticeData(netWorker);
					} else if ("9".equals(operatetype)) {
						noticeAdapter.notice.setLooktype("3");
						freshNoticeData(netWorker);
					}else if ("10".equals(operatetype)) {
						noticeAdapter.notice.setLooktype("4");
						freshNoticeData(netWorker);
					}
					break;
			}
		}

		/**
		 * The first call creates the NoticeAdapter over the shared notices list and hands it the
		 * same worker; later calls only reset the empty text and notify.
		 */
		private void freshNoticeData(HemaNetWorker netWorker) {
			if (noticeAdapter == null){
				noticeAdapter = new NoticeAdapter(context,notices,listView,(XYGGNetWorker)netWorker);
				noticeAdapter.setEmptyString("没有通知信息");
				listView.setAdapter(noticeAdapter);
			}else {
				noticeAdapter.setEmptyString("没有通知信息");
				noticeAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
								   HemaBaseResult baseResult) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();

			switch (information) {
				case NOTICE_LIST:
					String page = netTask.getParams().get("page");
					// A failed first page still builds or refreshes the adapter so the empty text
					// shows. A failed later page ends the load-more state and gives its page back.
					if ("0".equals(page)) {
						layout.refreshFailed();
						freshNoticeData(netWorker);
					} else {
						layout.loadmoreFailed();
						((OnStartListener) layout.getOnStartListener()).current_page--;
					}
					break;
				case NOTICE_SAVEOPERATE:
					String operatetype = netTask.getParams().get("operatetype");
					if ("1".equals(operatetype) || "2".equals(operatetype)) {
						// no dialog for these operation types
					} else if ("3".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog(baseResult.getMsg());
					} else if ("4".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog(baseResult.getMsg());
					} else if ("5".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog(baseResult.getMsg());
					} else if ("6".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog(baseResult.getMsg());
					} else if ("7".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog(baseResult.getMsg());
					}
					break;
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
									int failedType) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();

			switch (information) {
				case NOTICE_LIST:
					String page = netTask.getParams().get("page");
					// Handled the same way as a server failure, but save operations show fixed
					// texts because the result carries no message here.
					if ("0".equals(page)) {
						layout.refreshFailed();
						freshNoticeData(netWorker);
					} else {
						layout.loadmoreFailed();
						((OnStartListener) layout.getOnStartListener()).current_page--;
					}
					break;
				case NOTICE_SAVEOPERATE:
					String operatetype = netTask.getParams().get("operatetype");
					if ("1".equals(operatetype) || "2".equals(operatetype)) {
						// no dialog for these operation types
					} else if ("3".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog("删除失败");
					} else if ("4".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog("清空失败");
					} else if ("5".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog("同意失败");
					} else if ("6".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog("同意失败");
					} else if ("7".equals(operatetype)) {
						((MyMessageActivity) context)
								.showTextDialog("同意失败");
					}
					break;
			}
		}
	}

	/**
	 * keytype chooses what kind of page is built, keyid is sent with its list requests, and
	 * isFirstSetPrimary gates the first automatic refresh.
	 */
	public static class Params extends XtomObject {
		String keyid;
		String keytype;
		boolean isFirstSetPrimary = true;

		public Params(String keytype, String keyid) {
			super();
			this.keytype = keytype;
			this.keyid = keyid;
		}

	}

	/**
	 * Returns the stored list itself.
	 */
	public ArrayList<FirPagCount> getCounts() {
		return counts;
	}

	/**
	 * Stores the new list. The friend page's adapter, if one has been built, is given it, has its
	 * empty text changed and is notified.
	 */
	public void setCounts(ArrayList<FirPagCount> counts) {
		this.counts = counts;
		// A null list is still stored but is not passed to the friend adapter.
		if (counts!=null&&friendNoticeAdapter != null){
			friendNoticeAdapter.setCounts(counts);
			friendNoticeAdapter.setEmptyString("没有符合条件的数据");
			friendNoticeAdapter.notifyDataSetChanged();
		}
	}
}
