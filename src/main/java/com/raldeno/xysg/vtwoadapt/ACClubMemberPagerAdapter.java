/*
 * Backs a ViewPager of member-list pages, one per Params entry, whose keytype "1", "2" or "3"
 * picks the class, college or school member list. instantiateItem inflates a page once and gives
 * it its own net worker, start listener and task listener, and setPrimaryItem starts the first
 * refresh when a page is first shown. OnStartListener turns refresh and load-more into paged
 * clientList requests, and OnTaskExecuteListener fills that page's member list and tracks its last
 * page index. The getNumberFocus methods send a follow request, and the shared focus and position
 * fields tell the success handler which list adapter and row to update.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.HemaNetTaskExecuteListener;
import com.hemaapp.hm_FrameWork.HemaNetWorker;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ACClubMemberPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<Params> paramsList;
	private View rootView;
	/**
	 * Holds the worker of the page inflated most recently; the follow requests sent by the
	 * getNumberFocus methods go through it.
	 */
	private XYGGNetWorker netWorker;
	private User user;
	/**
	 * One list adapter per keytype ("1" class, "2" college, "3" school), created by
	 * freshMemberData on that page's first result and notified again by the FANS_ADD handling.
	 */
	private ACClubMemberListAdapter classMemberAdapterclass;
	private ACClubMemberListAdapter classMemberAdaptercollege;
	private ACClubMemberListAdapter classMemberAdapterschool;
	/**
	 * Set to 1, 2 or 3 by the getNumberFocus methods so the FANS_ADD success picks the matching
	 * list adapter; position is the row passed on to setPositionNoti.
	 */
	private int focus;
	private int position;

	public ACClubMemberPagerAdapter(Context mContext,
			ArrayList<Params> paramsList, View rootView) {
		super();
		this.context = mContext;
		this.paramsList = paramsList;
		this.rootView = rootView;
		// The user is read once here, and its token is sent with the follow requests.
		user = XYGGApplication.getInstance_2().getUser_2();
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than an exception.
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page View itself as the key object, so an identity check is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		if (params.isFirstSetPrimary) {
			// 第一次选中开始刷新
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			// Calling the listener directly runs onStartRefresh, which sends the page 0 request;
			// the flag is cleared next so that swiping back to this page does not reload it.
			layout.getOnStartListener().onStartRefresh(layout);
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages stay in the container so instantiateItem can reuse them by index.
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// ViewGroup.getChildAt returns null for an index past the last child, so a page is
		// inflated only on its first visit; since destroyItem removes nothing, child order is the
		// order in which pages were first added.
		View v = container.getChildAt(position);
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			// Each page gets its own worker and task listener, so one tab's results only reach
			// that tab's list; the field keeps just the latest worker.
			netWorker = new XYGGNetWorker(context);
			netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(
					context, v, params));
			layout.setOnStartListener(new OnStartListener(params, netWorker, v));
			container.addView(v);
		}
		return v;
	}

	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		private XYGGNetWorker netWorker;
		private Params params;
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;
		/**
		 * Index of the last page requested, where 0 is the first page; the failure handlers step
		 * it back so that a failed load-more can be retried.
		 */
		private Integer current_page = 0;
		private User user;

		public OnStartListener(Params params, XYGGNetWorker netWorker, View v) {
			super();
			this.params = params;
			this.netWorker = netWorker;
			layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (XtomListView) layout.findViewById(R.id.listview);
			user = XYGGApplication.getInstance_2().getUser_2();
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh always restarts from page 0, which the success handler reads as the sign
			// to clear the list.
			current_page = 0;
			classMember(current_page.toString());
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Pages run from 0 to totalPage inclusive, so load-more may proceed while the current
			// index is below the last index. Each page keeps its own totalPage in its task
			// listener (one shared by the three tabs stopped or overran the other tabs' paging).
			if (current_page < ((OnTaskExecuteListener) netWorker.getOnTaskExecuteListener()).totalPage) {
				// Example: with totalPage 2 and current_page 1, this requests page 2; the next
				// load-more finds 2 not below 2 and stops.
				current_page++;
				classMember(current_page.toString());
			} else {
				// No request is sent here, so loadmoreSuccess ends the footer's loading state
				// directly.
				layout.loadmoreSuccess();
				XtomToastUtil.showShortToast(context, "已经到最后啦");
			}

		}

		public void classMember(String current_page) {
			// Maps keytype to a request: "1" sends type "6" with the class id, "2" sends "7" with
			// the college id, and "3" sends "11" with the school id. Any other keytype sends no
			// request.
			if (params.keytype.equals("1")) {
				netWorker.clientList(user.getToken(), "", "6",
						user.getClass_id(), "无", current_page);
			} else if (params.keytype.equals("2")) {
				netWorker.clientList(user.getToken(), "", "7",
						user.getCollege_id(), "无", current_page);
			} else if (params.keytype.equals("3")) {
				netWorker.clientList(user.getToken(), "", "11",
						user.getSchool_id(), "无", current_page);
			}
		}
	}

	private class OnTaskExecuteListener extends HemaNetTaskExecuteListener {

		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;
		private Params params;
		private ACClubMemberListAdapter groupListAdapter;
		/**
		 * This page's members; the list adapter is built around this same list, so clearing or
		 * appending to it and then notifying updates the view.
		 */
		private ArrayList<Client> groups = new ArrayList<Client>();
		/**
		 * Highest page index for this page's list. It is recomputed on each successful CLIENT_LIST
		 * and read by onStartLoadmore.
		 */
		private int totalPage;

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
			XYGGHttpInformation information = (XYGGHttpInformation) netTask
					.getHttpInformation();
			// 只实现需要的
			switch (information) {

			default:
				break;
			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask
					.getHttpInformation();
			// 只实现需要的
			switch (information) {
			// When a list or follow task ends, the progress bar shown during loading gives way to
			// the refresh layout.
			case CLIENT_LIST:
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;
			case FANS_ADD:
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;
			}
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask
					.getHttpInformation();
			// 只实现需要的
			switch (information) {
			case CLIENT_LIST:
				// The page parameter tells a refresh (page "0") from a load-more, which is ended
				// as such (ending it as a refresh left the footer loading, so no later load-more).
				boolean refresh = "0".equals(netTask.getParams().get("page"));
				if (refresh) {
					layout.refreshSuccess();
				} else {
					layout.loadmoreSuccess();
				}
				HemaPageArrayResult<Client> cResult = (HemaPageArrayResult<Client>) baseResult;
				// Example: 25 members with a page size of 10 give (25 - 1) / 10 = 2, so pages 0 to
				// 2, and exactly 20 give 19 / 10 = 1, so pages 0 and 1. The minus one keeps a full
				// last page from adding an empty extra page, and a total of 0 gives -1 / 10 = 0 by
				// Java's truncation.
				int totalCount = cResult.getTotalCount() - 1;
				int sysPagesize = XYGGApplication.getInstance_2().getSysInitInfo()
						.getSys_pagesize();
				totalPage = totalCount / sysPagesize;
				// A refresh replaces the list and a load-more appends to it. Each page keeps its
				// members in its own listener's list (one list shared by the three tabs made every
				// tab show the last-loaded members).
				if (refresh) {
					groups.clear();
				}
				ArrayList<Client> clientList = cResult.getObjects();
				groups.addAll(clientList);
				freshMemberData(netWorker);
				break;
			case FANS_ADD:
				// focus and position were set by the getNumberFocus call that sent this request,
				// so only that keytype's adapter gets the row through setPositionNoti and redraws.
				if (focus == 1) {
					classMemberAdapterclass.setPositionNoti(position);
					classMemberAdapterclass.notifyDataSetChanged();
				} else if (focus == 2) {
					classMemberAdaptercollege.setPositionNoti(position);
					classMemberAdaptercollege.notifyDataSetChanged();
				} else if (focus == 3) {
					classMemberAdapterschool.setPositionNoti(position);
					classMemberAdapterschool.notifyDataSetChanged();
				}
				break;

			}
		}

		public void freshMemberData(HemaNetWorker netWorker) {
			if (params.keytype.equals("1")) {
				// Each keytype's list adapter is created once, around this page's list. Later
				// loads only notify it.
				if (classMemberAdapterclass == null) {
					classMemberAdapterclass = new ACClubMemberListAdapter(context,
							groups, listView, "1",
							ACClubMemberPagerAdapter.this);
					listView.setAdapter(classMemberAdapterclass);
				} else {
					classMemberAdapterclass.notifyDataSetChanged();
				}
			} else if (params.keytype.equals("2")) {
				if (classMemberAdaptercollege == null) {
					classMemberAdaptercollege = new ACClubMemberListAdapter(context,
							groups, listView, "2",
							ACClubMemberPagerAdapter.this);
					listView.setAdapter(classMemberAdaptercollege);
				} else {
					classMemberAdaptercollege.notifyDataSetChanged();
				}
			} else if (params.keytype.equals("3")) {
				if (classMemberAdapterschool == null) {
					classMemberAdapterschool = new ACClubMemberListAdapter(context,
							groups, listView, "3",
							ACClubMemberPagerAdapter.this);
					listView.setAdapter(classMemberAdapterschool);
				} else {
					classMemberAdapterschool.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask
					.getHttpInformation();
			// 只实现需要的
			switch (information) {
			case CLIENT_LIST:
				String page = netTask.getParams().get("page");
				// A failed refresh still runs freshMemberData, so the list adapter exists and
				// shows whatever members are kept, even if there are none.
				if ("0".equals(page)) {
					layout.refreshFailed();
					freshMemberData(netWorker);
				} else {
					// The load-more raised current_page before it sent the request, so setting it
					// to the failed page minus one lets the next load-more ask for the same page
					// again. Example: page "3" fails, current_page becomes 2, and the next
					// load-more requests 3.
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page = Integer
							.valueOf(page) - 1;
				}
				break;
			case FANS_ADD:
				ToastUtil.showToast(context, "添加失败");
				break;
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask
					.getHttpInformation();
			// 只实现需要的
			switch (information) {
			case CLIENT_LIST:
				String failedPage = netTask.getParams().get("page");
				if ("0".equals(failedPage)) {
					// Unlike onServerFailed, a refresh failure here only ends the refresh and does
					// not touch the list adapter.
					layout.refreshFailed();
				} else {
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page = Integer
							.valueOf(failedPage) - 1;
				}
				break;
			case FANS_ADD:
				ToastUtil.showToast(context, "添加失败");
				break;
			}
		}
	}

	public static class Params extends XtomObject {
		/**
		 * Stays true until setPrimaryItem first shows the page and starts its refresh.
		 */
		boolean isFirstSetPrimary = true;
		/**
		 * "1", "2" or "3"; it selects which member list the page loads and which list adapter
		 * field it fills.
		 */
		String keytype;

		public Params(String keytype) {
			super();
			this.keytype = keytype;
		}

	}

	/**
	 * Sends a follow request for friendid from the class list. focus 1 and the row position are
	 * stored first so that the FANS_ADD result updates classMemberAdapterclass at that row. The
	 * request uses netWorker, so at least one page must have been instantiated first.
	 */
	public void getNumberFocusclass(int position, String friendid) {
		focus = 1;
		this.position = position;
		netWorker.fansadd(user.getToken(), friendid);
	}

	/**
	 * Same as getNumberFocusclass, for the college list with focus 2.
	 */
	public void getNumberFocuscollge(int position, String friendid) {
		focus = 2;
		this.position = position;
		netWorker.fansadd(user.getToken(), friendid);
	}

	/**
	 * Same as getNumberFocusclass, for the school list with focus 3.
	 */
	public void getNumberFocusschool(int position, String friendid) {
		focus = 3;
		this.position = position;
		netWorker.fansadd(user.getToken(), friendid);
	}

}
