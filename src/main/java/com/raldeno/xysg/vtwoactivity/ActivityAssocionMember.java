/*
 * Shows a paged list of the members of the group passed in as the "about" intent extra, and lets
 * the user open an invite screen. getExras reads that extra, creates the shared list and its
 * adapter, and requests page 0. findView then attaches the adapter to the pull-to-refresh list.
 * Pulling down reloads from page 0 and pulling up asks for the next page, both through
 * getClientListData. The CLIENT_LIST server callbacks merge each reply into lisBean or, on
 * failure, roll page back.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.raldeno.xysg.model.About;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.AdapterAssocionMember;

import java.util.ArrayList;

public class ActivityAssocionMember extends XYGGActivity {

	private ImageView igBack;
	private TextView vTitle;
	private Button btnOther;
	private PullToRefreshListView ptfv;
	private Button btnAdd;

	/**
	 * Zero-based index of the page last requested, sent as a string with every CLIENT_LIST call.
	 */
	private int page;
	private AdapterAssocionMember amAdapter;
	/**
	 * The adapter holds this same list object, so it is cleared and filled in place and never
	 * replaced.
	 */
	private ArrayList<Client> lisBean;
	private About about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_associon_member);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			showProgressDialog("正在获取数据");
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			cancelProgressDialog();
			ptfv.onRefreshComplete();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			// A page-0 reply replaces the whole list, while later pages append; after replies for
			// pages 0, 1 and 2 the list holds all three batches.
			if (page == 0) {
				lisBean.clear();
			}
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Client> bResult = (HemaPageArrayResult<Client>) baseResult;
			lisBean.addAll(bResult.getObjects());
			amAdapter.notifyDataSetChanged();
			// If nothing has loaded at all, the user gets one message; if the list has rows but
			// the latest page came back empty, the end of the list has been reached.
			if (lisBean.size() <= 0) {
				ToastUtil.showToast(mContext, "暂时没有数据");
			} else {
				if (bResult.getObjects().size() <= 0) {
					ToastUtil.showToast(mContext, "已是最后一页");
				}
			}
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			ToastUtil.showToast(mContext, "获取数据失败");
			// Undoing the increment from onPullUpToRefresh lets the next pull-up ask for the same
			// page again, and the check keeps page from going below 0.
			if (page > 0) {
				page--;
			}
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Does the same page rollback for a request that failed before reaching the server.
		if (netTask.getHttpInformation() == XYGGHttpInformation.CLIENT_LIST && page > 0) {
			page--;
		}
	}

	@Override
	protected void findView() {
		igBack = (ImageView) findViewById(R.id.igBack);
		vTitle = (TextView) findViewById(R.id.text_title);
		btnOther = (Button) findViewById(R.id.btnOther);
		ptfv = (PullToRefreshListView) findViewById(R.id.ptfv);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		ptfv.setMode(PullToRefreshBase.Mode.BOTH);
		// amAdapter must already exist at this point, since it is created in getExras.
		ptfv.setAdapter(amAdapter);
		vTitle.setText("群成员");
	}

	@Override
	protected void getExras() {
		about = (About) getIntent().getSerializableExtra("about");
		page=0;
		lisBean = new ArrayList<Client>();
		amAdapter = new AdapterAssocionMember(mContext, lisBean);
		// about has to be set before this call, because getClientListData reads its id.
		getClientListData();
	}

	@Override
	protected void setListener() {
		igBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ptfv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting page to 0 makes the success callback clear the old rows before adding
				// the new ones.
				page = 0;
				getClientListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page += 1;
				getClientListData();
			}

		});
		
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent= new Intent();
				intent.setClass(mContext, PersonalInviteActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the current user's token, the group id from about and the page number as a string with
	 * the client list request; the result arrives in the callbacks above.
	 */
	public void getClientListData() {
		User user = XYGGApplication.getInstance_2().getUser_2();
		getNetWorker().clientList(user.getToken(),null, "8", about.getId(),
				"无", page + "");
	}

}
