/*
 * Shows a paged, searchable list of clients as either fans or follows, chosen by keytype, and lets
 * each row follow or unfollow a client. findView relies on keytype, keyid, id and user already
 * read by getExras, sets the title and asks for page 0 with no keyword. Pull-down, search and
 * pull-up all request through setClientList, which stores the keyword so later pages repeat it.
 * Each list success appends to lisBean, which one adapter shows; a failed list load steps page
 * back so the next pull-up asks for the same page again.
 */
package com.raldeno.xysg.vtwoactivity;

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
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.AdapterFocusFans;

import java.util.ArrayList;

/**
 * 粉丝关注
 */
public class ActivityFocusFans extends XYGGActivity {

	private String keytype, keyid;//12粉丝，其他为关注
	private User user;
	private TextView vTitle;
	private ImageView igBack;
	private PullToRefreshListView ptfv;
	private EditText edInput;
	private Button btnSearch, btnOther;
	private AdapterFocusFans ffAdapter;
	private ArrayList<Client> lisBean;
	/**
	 * Zero-based page index, sent to the server as a string; only a pull-up raises it, and
	 * pull-down and search reset it to 0.
	 */
	private int page;
	// the keyword of the page-0 load, which a pull-up pages on with
	private String keyword = "无";
	/**
	 * Only the row of the latest follow or unfollow request is kept, so the flag update on success
	 * is applied to that row.
	 */
	private Client client;
	private String id;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_focus_fans);
		super.onCreate(arg0);
		page = 0;

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			showProgressDialog("正在加载");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			cancelProgressDialog();
			ptfv.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Client> cResult = (HemaPageArrayResult<Client>) baseResult;
			// Rows are appended, not replaced; pull-down and search clear lisBean first, so
			// pull-ups build up one growing list.
			lisBean.addAll(cResult.getObjects());
			// The toast checks the whole list, so an empty later page after rows already shown
			// gives no toast.
			if (lisBean.size() <= 0) {
				ToastUtil.showToast(mContext, "没有请求到数据");
			}
			// The adapter holds lisBean itself, so after the first success a notify is enough to
			// show newly added rows.
			if (ffAdapter == null) {
				ffAdapter = new AdapterFocusFans(mContext, lisBean, keytype, ActivityFocusFans.this);
				ptfv.setAdapter(ffAdapter);
			} else {
				ffAdapter.notifyDataSetChanged();
			}
			break;
		case PUB_FANS_ADD:
			// Follow sets the flag to "1" and unfollow to "0", then the adapter redraws the rows
			// from the changed client.
			client.setFansflag("1");
			ffAdapter.notifyDataSetChanged();
			break;
		case PUB_FANS_REMOVE:
			client.setFansflag("0");
			ffAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			ToastUtil.showToast(mContext, baseResult.getMsg());
			// Undoes a pull-up's increment, never going below 0: a failed pull-up from page 0 to 1
			// leaves page at 0.
			if (page > 0) {
				page--;
			}
			break;
		case PUB_FANS_ADD:
			ToastUtil.showToast(mContext, baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ToastUtil.showToast(mContext, "获取数据失败");
		// The same rollback for transport failures, applied only to list requests.
		if (netTask.getHttpInformation() == XYGGHttpInformation.CLIENT_LIST && page > 0) {
			page--;
		}
	}

	@Override
	protected void findView() {
		igBack = (ImageView) findViewById(R.id.igBack);
		vTitle = (TextView) findViewById(R.id.vTitle);
		btnOther = (Button) findViewById(R.id.btnOther);
		edInput = (EditText) findViewById(R.id.edInput);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		ptfv = (PullToRefreshListView) findViewById(R.id.ptfv);
		if ("12".equals(keytype)) {
			vTitle.setText("粉丝");
		} else {
			vTitle.setText("关注");
		}
		// "无" stands for no keyword here and in every later request without one.
		setClientList("无");
		// BOTH turns on pull-down refresh and pull-up paging.
		ptfv.setMode(PullToRefreshBase.Mode.BOTH);
		btnOther.setVisibility(View.GONE);
	}

	@Override
	protected void getExras() {
		lisBean = new ArrayList<Client>();

		keytype = getIntent().getStringExtra("keytype");
		keyid = getIntent().getStringExtra("keyid");
		id = getIntent().getStringExtra("userid");
		user = XYGGApplication.getInstance_2().getUser_2();
	}

	@Override
	protected void setListener() {
		igBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityFocusFans.this.finish();
			}
		});
		ptfv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				lisBean.clear();
				if (ffAdapter != null) {
					ffAdapter.notifyDataSetChanged();
				}
				// Pull-down also resets the stored keyword to "无", dropping any search.
				setClientList("无");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page += 1;
				// Reuses the keyword stored by the last page-0 load so the next page matches the
				// same search.
				setClientList(keyword);
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local keyword shadows the field; setClientList stores it for later
				// pull-ups.
				String keyword = edInput.getText().toString();
				if (keyword.length() <= 0) {
					keyword = "无";
				}
				lisBean.clear();
				if (ffAdapter != null) {
					ffAdapter.notifyDataSetChanged();
				}
				// a search starts from page 0, not from the page reached by paging
				page = 0;
				setClientList(keyword);
			}
		});
	}

	/**
	 * Saves the keyword before the request so paging can repeat it.
	 */
	private void setClientList(String keyword) {
		this.keyword = keyword;
		getNetWorker().clientList(user.getToken(), id, keytype, keyid, keyword, String.valueOf(page));
	}

	/**
	 * Called from the adapter, which was given this activity; the result arrives as
	 * PUB_FANS_REMOVE.
	 */
	public void setCancleFocus(Client client) {
		this.client = client;
		getNetWorker().pubFansRemove(user.getToken(), client.getClient_id());
	}

	public void setFocusAdd(Client client) {
		this.client = client;
		getNetWorker().pubFansAdd(user.getToken(), client.getClient_id());
	}

}
