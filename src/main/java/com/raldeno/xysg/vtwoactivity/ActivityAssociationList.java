/*
 * Shows the current user's groups as a searchable, paged list that is fetched from the server. The
 * list supports pull-down to reload and pull-up to load the next page. getExras creates the empty
 * row list, the adapter that wraps it, and the default search values. findView binds the views and
 * sends the first request, and setListener wires the back, search, refresh and add controls. Every
 * request goes through getGroupData with the current keytype, keyword and page. The framework
 * callbacks then show or hide progress, replace or append rows, and step page back after a failed
 * load.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Group;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.AdapterGroup;

import java.util.ArrayList;

/**
 * 展示社区的列表页面
 */
public class ActivityAssociationList extends XYGGActivity {


    private PullToRefreshListView ptfv;
    /**
     * Rows shown by gAdapter. The success callback clears or extends this same list in place and
     * then notifies the adapter, so the field must keep pointing at the list the adapter was built
     * with.
     */
    private ArrayList<Group> lisbean;
    private AdapterGroup gAdapter;
    private EditText edInput;
    private Button btnSearch, btnOther;
    private TextView vTitle;
    private ImageView igBack;

    private String keytype;
    private String keyword;
    /**
     * Zero-based page sent with each request. Pull-up raises it before requesting, and both
     * failure callbacks lower it again so the same page can be retried.
     */
    private int page;


    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.activity_myassociation_list);
        super.onCreate(arg0);
    }


    /**
     * 请求联网请求之前调用的方法
     *
     * @param netTask
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information
                = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GROUP_LIST:
                showProgressDialog("正在加载");
                break;

            default:
                break;
        }
    }

    /**
     * 请求联网请求之后的方法
     *
     * @param netTask
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information
                = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GROUP_LIST:
                cancelProgressDialog();
                // Stops the pull-to-refresh indicator. Requests started by search, the first load
                // or onRestart also pass through here.
                ptfv.onRefreshComplete();
                break;

            default:
                break;
        }
    }

    /**
     * 服务端返回succeed时回调的方法
     *
     * @param netTask
     * @param baseResult
     */
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        XYGGHttpInformation information
                = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GROUP_LIST:
                // Page 0 means a fresh load (first load, search, pull-down or restart), so old
                // rows are dropped. Any higher page appends to what is already shown.
                if (page == 0) {
                    lisbean.clear();
                }
                HemaPageArrayResult<Group> cResult = (HemaPageArrayResult<Group>) baseResult;
                lisbean.addAll(cResult.getObjects());
                // An empty overall list means no data at all. A non-empty list with an empty
                // latest page means paging has run out. For example, page 3 returning nothing
                // while 20 rows are shown gives the last-page toast.
                if (lisbean.size() <= 0) {
                    ToastUtil.showToast(mContext, "暂无数据");
                } else if (cResult.getObjects().size() <= 0) {
                    ToastUtil.showToast(mContext, "已是最后一页");
                }
                gAdapter.notifyDataSetChanged();
                // The adapter is set once, by the first load that succeeds.
                if (ptfv.getRefreshableView().getAdapter() == null) {
                    ptfv.setAdapter(gAdapter);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 服务端返回失败时回调的方法
     *
     * @param hemaNetTask
     * @param baseResult
     */
    @Override
    protected void callBackForServerFailed(HemaNetTask hemaNetTask, HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) hemaNetTask.getHttpInformation();
        switch (information) {
            case GROUP_LIST:
                ToastUtil.showToast(mContext, "获取数据失败");
                // For example, a pull-up moves page from 1 to 2. If that fails, page goes back to
                // 1, so the next pull-up asks for 2 again. The guard keeps a failed page-0 load
                // from making page negative.
                if (page > 0) {
                    page--;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 服务端返回异常时回调的方法
     *
     * @param hemaNetTask
     * @param failedtype
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask hemaNetTask, int failedtype) {
        XYGGHttpInformation information = (XYGGHttpInformation) hemaNetTask.getHttpInformation();
        switch (information) {
            case GROUP_LIST:
                ToastUtil.showToast(mContext, "获取数据失败");
                // Same rollback as a server-side failure, applied when the request itself fails.
                if (page > 0) {
                    page--;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        igBack = (ImageView) findViewById(R.id.igBack);

        vTitle = (TextView) findViewById(R.id.text_title);

        btnOther = (Button) findViewById(R.id.title_right);


        edInput = (EditText) findViewById(R.id.edInput);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        ptfv = (PullToRefreshListView) findViewById(R.id.ptfv);
        // BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
        // onPullUpToRefresh below.
        ptfv.setMode(PullToRefreshBase.Mode.BOTH);

        vTitle.setText("我的社团");

        // This first request reads keytype, keyword and page, so getExras must already have set
        // them.
        getGroupData();
    }

    @Override
    protected void getExras() {
        lisbean = new ArrayList<Group>();
        gAdapter = new AdapterGroup(mContext, lisbean, 1);


        // Default search values. The same keyword placeholder is restored whenever the search box
        // is submitted empty.
        keytype = "4";
        keyword = "无";
        page = 0;
    }

    @Override
    protected void setListener() {
        igBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = edInput.getText().toString();
                // A new search starts again at page 0, so its results replace the current rows
                // rather than being appended.
                page = 0;
                if (search.length() > 0) {
                    keyword = search;
                } else {
                    keyword = "无";
                }
                getGroupData();
            }
        });
        ptfv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getGroupData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. If the request fails, the failure callbacks undo
                // this step.
                page++;
                getGroupData();
            }
        });

        btnOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                System.out.println("点击");
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityAssociationAdd.class);
                startActivity(intent);

            }
        });
    }

    // 按搜索类型、关键字和页码请求社团列表
    public void getGroupData() {
        // Assumes a logged-in user is present, since the user's token is read without a null
        // check.
        User user = XYGGApplication.getInstance_2().getUser_2();
        getNetWorker().groupList(user.getToken(), keytype, keyword, String.valueOf(page));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from ActivityAssociationAdd, reloads from page 0
        // so the list is rebuilt.
        page = 0;
        getGroupData();
    }
}
