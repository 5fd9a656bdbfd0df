/*
 * Builds the pages of a group screen's ViewPager, one per Params entry, each a refreshable list
 * backed by its own Page object. instantiateItem inflates the page layout and creates a Page,
 * which becomes both the layout's start listener and its worker's result listener. setPrimaryItem
 * starts the first refresh the first time a page is shown. Pull-down and pull-up go through
 * onStartRefresh and onStartLoadmore, which call load with the page counter. Results land in
 * onServerSuccess, which fills the Page's rows and the RowAdapter that shares that list;
 * RowAdapter draws posts or members, handles taps and passes likes to the GroupDetailActivity.
 */
package com.raldeno.xysg.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.HemaNetTaskExecuteListener;
import com.hemaapp.hm_FrameWork.HemaNetWorker;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.activity.GroupDetailActivity;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.Group;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;
import com.raldeno.xysg.vtwoactivity.HomeDetailActivity;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * The pages of a group (GroupDetailActivity): keytype "1" its posts (BLOG_LIST keytype "7", the
 * club's posts), "2" its members (CLIENT_LIST keytype "8"). Each page is a pull-to-refresh list
 * with its own worker; a page loads the first time it is shown, pull down reloads page 0, pull up
 * loads the next page.
 */
public class GroupDetailPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Params> paramsList;

	public GroupDetailPagerAdapter(Context mContext, ArrayList<Params> paramsList, View rootView,
			Group group) {
		this.mContext = mContext;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.pageritem_rllistview_progress, null);
		// The Page is not kept here; it stays reachable as the listener of its layout and its
		// worker.
		new Page(paramsList.get(position), v);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		// The flag lives in Params, so the automatic first load happens once per Params object,
		// not each time the page becomes current.
		if (params.isFirstSetPrimary) {
			params.isFirstSetPrimary = false;
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			// Calls the Page's own onStartRefresh, the same path a pull-down takes, so page 0 is
			// requested.
			layout.getOnStartListener().onStartRefresh(layout);
		}
		super.setPrimaryItem(container, position, object);
	}

	/** One page: its list, its worker and the rows it has loaded. */
	private class Page extends HemaNetTaskExecuteListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		private Params params;
		private XYGGNetWorker netWorker;
		private RefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;
		/**
		 * Page number of the last request; 0 is the first page.
		 */
		private int page = 0;
		/**
		 * Shared with the RowAdapter, which draws from this same list.
		 */
		private ArrayList<Object> rows = new ArrayList<Object>();
		private RowAdapter adapter;

		Page(Params params, View v) {
			super(GroupDetailPagerAdapter.this.mContext);
			this.params = params;
			layout = (RefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (XtomListView) v.findViewById(R.id.listview);
			netWorker = new XYGGNetWorker(mContext);
			netWorker.setOnTaskExecuteListener(this);
			layout.setOnStartListener(this);
		}

		private void load() {
			User user = XYGGApplication.getInstance_2().getUser_2();
			// The request is chosen by the page's keytype; both requests send Params.keyid and the
			// current page number as a string.
			if ("1".equals(params.keytype)) {
				netWorker.blogList(user.getToken(), "7", params.keyid, "1", String.valueOf(page));
			} else {
				netWorker.clientList(user.getToken(), null, "8", params.keyid, "无",
						String.valueOf(page));
			}
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			page = 0;
			load();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Raised before the request; failed lowers it again if the request fails.
			page++;
			load();
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			// Runs after every request, successful or not, so the spinner disappears and the list
			// shows after the first answer.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			ArrayList<?> objects = ((HemaPageArrayResult<?>) baseResult).getObjects();
			// The page number sent with this task decides between refresh and append, not the
			// current counter.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshSuccess();
				rows.clear();
				rows.addAll(objects);
				int pagesize = XYGGApplication.getInstance_2().getSysInitInfo().getSys_pagesize();
				// A full page hints at more rows: with a page size of 20, a page of 20 rows keeps
				// load-more on, and a page of 15 turns it off.
				layout.setLoadmoreable(objects.size() >= pagesize);
			} else {
				layout.loadmoreSuccess();
				if (objects.size() > 0) {
					rows.addAll(objects);
				} else {
					// An empty later page turns load-more off and leaves the rows as they were.
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The adapter is made on the first success, holding the rows list, and is only
			// notified after that.
			if (adapter == null) {
				adapter = new RowAdapter(rows, params.keytype);
				adapter.setEmptyString("1".equals(params.keytype) ? "还没有动态" : "还没有成员");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			failed(netTask, baseResult.getMsg());
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType) {
			failed(netTask, "获取数据失败");
		}

		private void failed(HemaNetTask netTask, String msg) {
			// A failed refresh keeps the rows already shown.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
			} else {
				// Undoes the increment from onStartLoadmore, so the next pull-up asks for the same
				// page again.
				page--;
				layout.loadmoreFailed();
			}
			XtomToastUtil.showShortToast(mContext, msg);
		}
	}

	/** Rows of a page: posts (keytype "1") or members. */
	private class RowAdapter extends com.hemaapp.hm_FrameWork.HemaAdapter implements
			View.OnClickListener {
		private ArrayList<Object> rows;
		private String keytype;

		RowAdapter(ArrayList<Object> rows, String keytype) {
			super(GroupDetailPagerAdapter.this.mContext);
			this.rows = rows;
			this.keytype = keytype;
		}

		@Override
		public int getCount() {
			// An empty list still has one row: the empty text set in onServerSuccess.
			return rows.size() == 0 ? 1 : rows.size();
		}

		@Override
		public boolean isEmpty() {
			return rows.size() == 0;
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is the empty row and type 0 a data row, so the list never hands the empty
			// view to the data branch.
			return isEmpty() ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isEmpty()) {
				return getEmptyView(parent);
			}
			DisplayImageUtil images = new DisplayImageUtil(mContext);
			if ("1".equals(keytype)) {
				// A page only ever holds one kind of row, so a recycled view already has this
				// layout.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_group_blog, null);
				}
				Blog blog = (Blog) rows.get(position);
				images.displayImage(blog.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar),
						R.drawable.default_avatar);
				((TextView) convertView.findViewById(R.id.nickname)).setText(blog.getNickname());
				((TextView) convertView.findViewById(R.id.regdate)).setText(blog.getRegdate());
				((TextView) convertView.findViewById(R.id.content)).setText(blog.getContent());
				TextView good = (TextView) convertView.findViewById(R.id.good);
				// Shows 已赞 when viewflag is "1" and 赞 otherwise, followed by the count.
				good.setText(("1".equals(blog.getViewflag()) ? "已赞 " : "赞 ") + blog.getGoodcount());
				// The like label carries its own Blog, so onClick can tell it from a row tap by
				// its id.
				good.setTag(blog);
				good.setOnClickListener(this);
				convertView.setTag(blog);
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_member_manage, null);
					// Done only on inflate; a recycled row already has it hidden.
					convertView.findViewById(R.id.operate).setVisibility(View.GONE);
				}
				Client client = (Client) rows.get(position);
				images.displayImage(client.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar),
						R.drawable.default_avatar);
				((TextView) convertView.findViewById(R.id.nickname)).setText(client.getNickname());
				convertView.setTag(client);
			}
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (v.getId() == R.id.good) {
				// A post is liked once: count and flag change here, the server is told through
				// the group screen.
				Blog blog = (Blog) tag;
				// Only viewflag "0" counts as not yet liked; any other value leaves the tap
				// without effect.
				if ("0".equals(blog.getViewflag())) {
					blog.goodNumPlus();
					blog.setViewflag("1");
					notifyDataSetChanged();
					((GroupDetailActivity) mContext).blogSaveoperate(blog.getId(), "2");
				}
			} else if (tag instanceof Blog) {
				// A tap on a post row opens its detail screen with keytype "2".
				Intent it = new Intent(mContext, HomeDetailActivity.class);
				it.putExtra("keytype", "2");
				it.putExtra("id", ((Blog) tag).getId());
				mContext.startActivity(it);
			} else if (tag instanceof Client) {
				// A member row opens that member's profile with keytype "6", by client_id.
				Intent it = new Intent(mContext, ActivityPersonalDetail.class);
				it.putExtra("keytype", "6");
				it.putExtra("id", ((Client) tag).getClient_id());
				mContext.startActivity(it);
			}
		}
	}

	/**
	 * Describes one page: keytype "1" for posts and any other value for members, plus keyid, which
	 * is sent with each list request.
	 */
	public static class Params extends XtomObject {
		/**
		 * Cleared by setPrimaryItem after the first automatic load.
		 */
		boolean isFirstSetPrimary = true;
		String keytype;
		String keyid;

		public Params(String keytype, String keyid) {
			super();
			this.keytype = keytype;
			this.keyid = keyid;
		}
	}
}
