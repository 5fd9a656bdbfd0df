/*
 * The refresh layout takes over from the progress bar after the first list answer. The page and
 * requests fields are shared between the refresh listeners and the callbacks, and the page
 * parameter sent with each list request decides whether its rows replace requests or extend it.
 * The adapter is created on the first list answer and only notified after that. clientSaveOperate
 * depends on it, since it reads the requester from the tag of the adapter's last clicked view. On
 * success, the row is found again by the client_id that was sent, not by its position.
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
import com.raldeno.xysg.adapter.RequestListAdapter;
import com.raldeno.xysg.model.Request;
import com.raldeno.xysg.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * The requests to join a group or club. Extras: keytype ("5": keyid is a group) and keyid. Pages
 * through REQUEST_LIST; RequestListAdapter's 同意 confirms, then clientSaveOperate lets the
 * requester in (REQUEST_SAVEOPERATE operatetype "1") and drops the row.
 */
public class RequestListActivity extends XYGGActivity {

	private ImageButton titleLeft;
	private TextView titleText;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;

	/**
	 * Both come from the extras and are sent unchanged with the list request and the agree
	 * request.
	 */
	private String keytype;
	private String keyid;
	private int page = 0;
	private ArrayList<Request> requests = new ArrayList<Request>();
	private RequestListAdapter adapter;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_old_list);
		user = XYGGApplication.getInstance_2().getUser_2();
		super.onCreate(savedInstanceState);
		requestList();
	}

	private void requestList() {
		getNetWorker().requestList(user.getToken(), keytype, keyid, String.valueOf(page));
	}

	/** Agrees to the request of the row whose 同意 was confirmed. */
	public void clientSaveOperate() {
		// The adapter's clicked view must hold the Request in its tag, so the adapter has to exist
		// and a row must have been clicked before this runs.
		Request request = (Request) adapter.getClickView().getTag();
		getNetWorker().requestSaveoperate(user.getToken(), keytype, keyid,
				request.getClient_id(), "1");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		// Only agreeing shows a blocking dialog; list loads use the progress bar and the layout's
		// indicators.
		case REQUEST_SAVEOPERATE:
			showProgressDialog("请稍后");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REQUEST_LIST:
			// A list answer replaces the first-load progress bar with the refreshable list.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case REQUEST_SAVEOPERATE:
			cancelProgressDialog();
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
		case REQUEST_LIST:
			ArrayList<Request> objects = ((HemaPageArrayResult<Request>) baseResult).getObjects();
			// The page sent with the request decides: "0" replaces all requests and any other page
			// appends.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshSuccess();
				requests.clear();
				requests.addAll(objects);
				int pagesize = XYGGApplication.getInstance_2().getSysInitInfo().getSys_pagesize();
				// Load-more stays on only for a full first page. With a page size of 10, 10
				// requests keep it on and 9 turn it off.
				layout.setLoadmoreable(objects.size() >= pagesize);
			} else {
				layout.loadmoreSuccess();
				if (objects.size() > 0) {
					requests.addAll(objects);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			if (adapter == null) {
				adapter = new RequestListAdapter(mContext, requests, listView);
				adapter.setEmptyString("没有加入请求");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case REQUEST_SAVEOPERATE:
			String clientId = netTask.getParams().get("client_id");
			// Only the first request with the matching client id is dropped. If none matches,
			// nothing is removed, but the toast still shows.
			for (int i = 0; i < requests.size(); i++) {
				if (requests.get(i).getClient_id().equals(clientId)) {
					requests.remove(i);
					break;
				}
			}
			adapter.notifyDataSetChanged();
			XtomToastUtil.showShortToast(mContext, "已同意");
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
		failed(netTask, "操作失败");
	}

	private void failed(HemaNetTask netTask, String msg) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case REQUEST_LIST:
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
			} else {
				// Undoes the increment from onStartLoadmore, so the same page is asked for again
				// next time.
				page--;
				layout.loadmoreFailed();
			}
			// A failed list load shows a toast, while a failed agreement shows a dialog.
			XtomToastUtil.showShortToast(mContext, msg);
			break;
		case REQUEST_SAVEOPERATE:
			showTextDialog(msg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		keyid = mIntent.getStringExtra("keyid");
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		findViewById(R.id.button_title_right).setVisibility(View.INVISIBLE);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		titleText.setText("加入请求");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				requestList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				requestList();
			}
		});
	}
}
