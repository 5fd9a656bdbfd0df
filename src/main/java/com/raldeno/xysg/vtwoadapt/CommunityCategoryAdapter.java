/*
 * A ViewPager adapter that shows one paged blog list per College in paramsList, loading each list
 * lazily. Each page view is inflated once and cached, and gets its own net worker, an
 * OnStartListener that sends blogList requests by zero-based page index, and an
 * OnTaskExecuteListener that merges the results into that page's own blog list. The first time a
 * page becomes primary, setPrimaryItem starts its refresh. The page parameter echoed back on each
 * task decides whether a response is handled as a refresh or as a load-more. The
 * CommunityBlogAdapter built most recently by any page is stored in the outer adapter field, so
 * the recording methods reach it.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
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
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.College;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoactivity.HomeBigPictureListActivity;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 社区大类adapter
 */
public class CommunityCategoryAdapter extends PagerAdapter {
    private Context context;
    private Fragment fragment;
    private ArrayList<Params> paramsList;
    private HomeBigPictureListActivity hbpla;
    private String keytype;
    /**
     * Set by freshData each time a page first builds its list adapter, so it points at the latest
     * page to do so; the recording methods do nothing while it is null.
     */
    private CommunityBlogAdapter adapter;
    /**
     * Page views keyed by pager position. Entries are never removed, so destroyItem only detaches
     * a view and a later instantiateItem reuses it.
     */
    private SparseArray<View> views = new SparseArray<View>();

    public CommunityCategoryAdapter(Fragment fragment, ArrayList<Params> paramsList, HomeBigPictureListActivity hbpla,
        String keytype) {
        this.fragment = fragment;
        // The context is read from the fragment once, here, so the fragment must already be
        // attached to an activity.
        this.context = fragment.getActivity();
        this.paramsList = paramsList;
        this.hbpla = hbpla;
        this.keytype = keytype;
    }



    @Override
    public int getCount() {
        return paramsList == null ? 0 : paramsList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Works because instantiateItem returns the page view itself as the key object.
        return arg0 == arg1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Runs the initial load once per Params. The flag starts true, the page's start listener
        // is invoked directly, and then the flag is cleared so swiping back does not reload. It
        // relies on instantiateItem having set that listener on the layout.
        Params params = paramsList.get(position);
        if (params.isFirstSetPrimary) {
            RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object)
                    .findViewById(R.id.refreshLoadmoreLayout);
            layout.getOnStartListener().onStartRefresh(layout);
            params.setFirstSetPrimary(false);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view already built for this position is returned as it is, keeping its listeners and
        // loaded list; only a missing one is inflated, wired to its own net worker and listener,
        // and kept. Either way it is added to the container.
        View view = views.get(position);
        if (view == null) {
            // 网络请求-初始化列表
            view = LayoutInflater.from(context).inflate(R.layout.pageritem_rllistview_progress, null);
            RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            Params params = paramsList.get(position);
            // Each page gets its own worker and listener, so a response updates only the views and
            // list of the page that sent it.
            XYGGNetWorker netWorker = new XYGGNetWorker(context);
            OnTaskExecuteListener listener = new OnTaskExecuteListener(context, view, params);
            netWorker.setOnTaskExecuteListener(listener);
            // The layout keeps this listener; setPrimaryItem, the delete-success refresh and the
            // failure rollback all fetch it back through getOnStartListener.
            layout.setOnStartListener(new OnStartListener(params, netWorker, view));
            views.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in views with its listeners and loaded data.
        container.removeView((View) object);
    }

    /**
     * activity停止播放录音
     */
    public void onpause_recode_stop() {
        // Only the adapter in the adapter field is reached, which is the one from whichever page
        // built its list last.
        if (adapter != null) {
            adapter.onpause_recode_stop();
        }
    }

    /**
     * 播放录音
     * 
     * @param path
     */
    public void recode_play(String blog_id, String path) {
        if (adapter != null) {
            adapter.recode_play(blog_id, path);
        }
    }

    /**
     * Turns refresh and load-more gestures into blogList requests for one College. current_page is
     * the page index sent as the page parameter.
     */
    public class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
        private Params params;
        private XYGGNetWorker netWorker;
        private XtomRefreshLoadmoreLayout layout;
        private ProgressBar progressBar;
        private XtomListView listView;
        private Integer current_page = 0;

        public OnStartListener(Params params, XYGGNetWorker netWorker, View view) {
            this.params = params;
            this.netWorker = netWorker;
            this.layout = (XtomRefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            this.listView = (XtomListView) layout.findViewById(R.id.listview);
        }

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
            // A refresh always asks for page "0", which is the value onServerSuccess checks to
            // pick refresh handling; for example, after two load-mores current_page is 2 and a
            // refresh resets it to 0.
            current_page = 0;
            // The token is read without a null check, so a user must be set in the application
            // before any page loads.
            User user = XYGGApplication.getInstance_2().getUser_2();
            netWorker.blogList(user.getToken(), keytype, params.college.getId(), String.valueOf(params.college
                    .getType()), current_page.toString());
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
            // Incremented before the request. If that request fails, the task listener decrements
            // it, so a failed request for page 1 leaves it at 0 and the next load-more asks for
            // page 1 again.
            current_page++;
            User user = XYGGApplication.getInstance_2().getUser_2();
            netWorker.blogList(user.getToken(), keytype, params.college.getId(), String.valueOf(params.college
                    .getType()), current_page.toString());
        }
    }

    /**
     * 请求监听
     */
    public class OnTaskExecuteListener extends HemaNetTaskExecuteListener {
        private XtomRefreshLoadmoreLayout layout;
        private ProgressBar progressBar;
        private XtomListView listView;
        private Params params;
        private CommunityBlogAdapter blogAdapter;
        /**
         * This same list instance is handed to CommunityBlogAdapter, so clearing and adding here
         * and then notifying updates the shown list in place.
         */
        private ArrayList<Blog> blogs = new ArrayList<Blog>();

        public OnTaskExecuteListener(Context context, View view, Params params) {
            super(context);
            this.layout = (XtomRefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            this.listView = (XtomListView) layout.findViewById(R.id.listview);
            this.params = params;
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case BLOG_LIST:
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case BLOG_LIST:
                    // Whatever the outcome, once a list request finishes the progress bar is
                    // hidden and the list layout is shown.
                    progressBar.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
            XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case BLOG_LIST:
                    XtomLogger.i("Blog", "BLOG_LIST");
                    String page = netTask.getParams().get("page");
                    HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
                    ArrayList<Blog> blogs = bResult.getObjects();
                    // Page "0" replaces the list; any other page appends to it.
                    if ("0".equals(page)) {
                        // refresh
                        layout.refreshSuccess();
                        this.blogs.clear();
                        this.blogs.addAll(blogs);

                        // A first page shorter than sys_pagesize disables load-more. For example,
                        // with a page size of 20, 12 results turn it off, while exactly 20 leave
                        // it on, and the next load-more may then come back empty.
                        int sysPagesize = XYGGApplication.getInstance_2().getSysInitInfo().getSys_pagesize();
                        if (blogs.size() < sysPagesize) {
                            // noNextPage
                            layout.setLoadmoreable(false);
                        } else {
                            // hasNextPage
                            layout.setLoadmoreable(true);
                        }
                    } else {
                        // loadmore
                        layout.loadmoreSuccess();
                        // On load-more, only an empty page ends paging and shows the toast; a
                        // short, non-empty page is appended and load-more stays enabled.
                        if (0 < blogs.size()) {
                            // hasNextPage
                            this.blogs.addAll(blogs);
                        } else {
                            // noNextPage
                            layout.setLoadmoreable(false);
                            XtomToastUtil.showShortToast(CommunityCategoryAdapter.this.context, "已经到最后啦");
                        }
                    }

                    // Runs after both refresh and load-more, so the adapter is built on the first
                    // response and only notified after that.
                    freshData(netWorker);

                    break;
                case BLOG_SAVEOPERATE:
                    // This keytype is the request's own parameter, not the outer field. Save
                    // operations act on blogAdapter.thisBlog, so they assume a list response has
                    // already built blogAdapter. The mContext cast assumes the hosting activity is
                    // a TabActivity.
                    String keytype = netTask.getParams().get("keytype");
                    if ("1".equals(keytype)) {
                        // "删除主贴"
                        ((TabActivity) mContext).showTextDialog("删除成功");
                        // After a delete succeeds, the page reloads from page 0 through its own
                        // start listener.
                        layout.getOnStartListener().onStartRefresh(layout);
                    } else if ("2".equals(keytype)) {
                        // "点赞"
                        blogAdapter.thisBlog.setViewflag("1");
                    } else if ("4".equals(keytype)) {
                        // "取消点赞"
                    } else if ("6".equals(keytype)) {
                        blogAdapter.thisBlog.setViewflag("2");
                    } else if ("7".equals(keytype)) {
                    }
                    blogAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        /**
         * On the first call it builds the adapter from this page's blogs list, the college's
         * applyflag, a fixed "0" and hbpla, and publishes it to the outer field. Later calls only
         * notify. Refresh failures also call it, so an empty page still shows the empty-list text.
         */
        private void freshData(HemaNetWorker netWorker) {
            if (null == blogAdapter) {
                blogAdapter = new CommunityBlogAdapter(CommunityCategoryAdapter.this.context, fragment,
                        (XYGGNetWorker) netWorker, blogs, listView, params.college.getApplyflag(), "0", hbpla);
                adapter = blogAdapter;
                blogAdapter.setEmptyString("还没有人发布过帖子");
                listView.setAdapter(blogAdapter);
            } else {
                blogAdapter.setEmptyString("还没有人发布过帖子");
                blogAdapter.notifyDataSetChanged();
            }
            XtomLogger.i("Blog", "freshData");
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
            XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case BLOG_LIST:
                    String page = netTask.getParams().get("page");
                    // A failed refresh still builds or notifies the list so the empty text
                    // appears. A failed load-more rolls current_page back by one, using the cast
                    // to reach the page's OnStartListener.
                    if ("0".equals(page)) {
                        // refresh
                        layout.refreshFailed();
                        freshData(netWorker);
                    } else {
                        // loadmore
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                case BLOG_SAVEOPERATE:
                    // On failure, keytype "1" shows a dialog, and keytypes "2", "4", "6" and "7"
                    // each call their own method on thisBlog before the list is notified.
                    String keytype = netTask.getParams().get("keytype");
                    if ("1".equals(keytype)) {
                        // "删除主贴"
                        ((TabActivity) mContext).showTextDialog("删除失败");
                    } else if ("2".equals(keytype)) {
                        // "点赞"
                        blogAdapter.thisBlog.goodJJ();
                    } else if ("4".equals(keytype)) {
                        // "取消点赞"
                        blogAdapter.thisBlog.goodNumPlus();
                    } else if ("6".equals(keytype)) {
                        blogAdapter.thisBlog.badJJ();
                    } else if ("7".equals(keytype)) {
                        blogAdapter.thisBlog.badNumPlus();
                    }
                    blogAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType) {
            // Transport failures get exactly the same handling as server failures below.
            XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
            switch (information) {
                case BLOG_LIST:
                    String page = netTask.getParams().get("page");
                    if ("0".equals(page)) {
                        // refresh
                        layout.refreshFailed();
                        freshData(netWorker);
                    } else {
                        // loadmore
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
                    break;
                case BLOG_SAVEOPERATE:
                    String keytype = netTask.getParams().get("keytype");
                    if ("1".equals(keytype)) {
                        // "删除主贴"
                        ((TabActivity) mContext).showTextDialog("删除失败");
                    } else if ("2".equals(keytype)) {
                        // "点赞"
                        blogAdapter.thisBlog.goodJJ();
                    } else if ("4".equals(keytype)) {
                        // "取消点赞"
                        blogAdapter.thisBlog.goodNumPlus();
                    } else if ("6".equals(keytype)) {
                        blogAdapter.thisBlog.badJJ();
                    } else if ("7".equals(keytype)) {
                        blogAdapter.thisBlog.badNumPlus();
                    }
                    blogAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        public Params getParams() {
            return params;
        }
    }

    /**
     * Per-page state, shared through paramsList by setPrimaryItem and the page's listeners. The
     * college supplies the id, type and applyflag used for requests and for the list adapter.
     */
    public static class Params extends XtomObject {
        // 是否是第一次setPrimaryItem
        boolean isFirstSetPrimary = true;
        College college;

        public Params(College college) {
            this.college = college;
        }

        public void setFirstSetPrimary(boolean isFirstSetPrimary) {
            this.isFirstSetPrimary = isFirstSetPrimary;
        }
    }
}
