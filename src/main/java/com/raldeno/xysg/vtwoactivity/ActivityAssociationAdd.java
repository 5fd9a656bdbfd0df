/*
 * Shows a paged, searchable list of groups fetched by the GROUP_LIST request. getExras creates the
 * list, its adapter and the query state, and findView binds the views and sends the first request.
 * The search button and the pull-down and pull-up gestures change keyword or page and then call
 * getGroupData. The network callbacks share the page counter with these handlers: a success on
 * page 0 replaces the list, later pages append to it, and a failure rolls page back so the next
 * pull-up asks for the same page again.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

/**添加社团*/
public class ActivityAssociationAdd extends XYGGActivity{
	private PullToRefreshListView ptfv;
	private AdapterGroup gAdapter;
	private ArrayList<Group> lisbean;
	private String keytype;
	private String keyword;
	/**
	 * Zero-based page index sent with each request; 0 means a fresh query whose results replace
	 * the list.
	 */
	private int page;
	private Button btnOther, btnSearch;
	private TextView vTitle;
	private ImageView igBack;
	private EditText edInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myassociation_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack( HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GROUP_LIST:
			showProgressDialog("正在加载");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack( HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GROUP_LIST:
			cancelProgressDialog();
			// Ends the pull-to-refresh indicator and hides the dialog opened in
			// callBeforeDataBack, whatever the request's outcome.
			ptfv.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GROUP_LIST:
			// Only a page-0 response clears old rows, so a pull-up from page 0 to 1 appends its
			// rows below the first page.
			if (page == 0) {
				lisbean.clear();
			}
			HemaPageArrayResult<Group> cResult = (HemaPageArrayResult<Group>) baseResult;
			lisbean.addAll(cResult.getObjects());
			// An empty list after appending means the query has no results at all; a non-empty
			// list with an empty new page means paging went past the end.
			if (lisbean.size() <= 0) {
				ToastUtil.showToast(mContext, "暂无数据");
			} else if (lisbean.size() > 0 && cResult.getObjects().size() <= 0) {
				ToastUtil.showToast(mContext, "已是最后一页");
			}
			gAdapter.notifyDataSetChanged();
			// The adapter is attached to the list view only on the first successful response and
			// reused afterwards.
			if (ptfv.getRefreshableView().getAdapter() == null) {
				ptfv.setAdapter(gAdapter);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GROUP_LIST:
			ToastUtil.showToast(mContext, "获取数据失败");
			// Undoes the increment made by onPullUpToRefresh so the failed page is requested
			// again; the guard keeps a failed page 0 at 0 instead of -1.
			if (page > 0) {
				page--;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GROUP_LIST:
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
		// BOTH allows pull-down, which reloads page 0, and pull-up, which loads the next page.
		ptfv.setMode(Mode.BOTH);
		vTitle.setText("添加社团");
		btnOther.setVisibility(View.INVISIBLE);
		// Uses keytype, keyword and page, so getExras must already have set them.
		getGroupData();
	}

	@Override
	protected void getExras() {
		lisbean = new ArrayList<Group>();
		gAdapter = new AdapterGroup(mContext, lisbean,2);
		keytype = "5";
		// Sent as the keyword whenever the search box is empty.
		keyword = "无";
		page = 0;
	}

	@Override
	protected void setListener() {
		igBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String search = edInput.getText().toString();
				// A new search starts again at page 0 so its results replace, rather than extend,
				// the current list.
				page = 0;
				if (search.length() > 0) {
					keyword = search;
				} else {
					keyword = "无";
				}
				getGroupData();
			}
		});
		ptfv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getGroupData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getGroupData();
			}
		});
	}
	
	public void getGroupData() {
		User user = XYGGApplication.getInstance_2().getUser_2();
		// Reads the logged-in user's token and sends the current query with page as a decimal
		// string.
		getNetWorker().groupList(user.getToken(), keytype, keyword, String.valueOf(page));
	}
}
