/*
 * Shows the people registered for one blog entry as a paged pull-to-refresh list, and opens a
 * detail dialog for a chosen person's registration. getExras reads the blog and key type from the
 * intent, creates the backing list and requests page 0. findView binds that same list to the
 * adapter, so the list must already exist. Each CLIENT_LIST reply either replaces the list (page
 * 0) or appends to it. A failed request steps page back, so the next pull-up asks for the same
 * page again.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Apply;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.DialogRegistration;
import com.raldeno.xysg.vtwoadapt.AdapterRegistrationList;

import java.util.ArrayList;

/**
 * 报名的人列表
 */
public class ActivityRegistrationList extends XYGGActivity{
	/** 返回 */
	private ImageButton btnBack;
	private TextView vTitle;
	/** 分页加载控制 */
	private int page;
	/** 加载更多显示必称 */
	private PullToRefreshListView ptfv;
	private AdapterRegistrationList abgl;
	private ArrayList<Client> lisBean;
	private User user;
	private Blog blog;
	private String keytype;
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_blog_good_list);
		super.onCreate(arg0);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			// The progress dialog appears only for list loads; detail fetches show none.
			showProgressDialog("正在加载");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			// Ends the pull animation in either direction once the list request finishes, whether
			// it succeeded or failed.
			ptfv.onRefreshComplete();
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			// A page-0 reply, from the first load or a pull-down, drops the old rows before the
			// new ones are added.
			if (page == 0) {
				lisBean.clear();
			}
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Client> cResult = (HemaPageArrayResult<Client>) baseResult;
			lisBean.addAll(cResult.getObjects());
			// An empty merged list means nothing came back at all. A non-empty list with an empty
			// page means the pull-up went past the end, for example page 3 returning no items
			// after 40 rows.
			if (lisBean.size() <= 0) {
				ToastUtil.showToast(mContext, "暂时没有数据");
			} else {
				if (cResult.getObjects().size() <= 0) {
					ToastUtil.showToast(mContext, "已是最后一页");
				}
			}
			abgl.notifyDataSetChanged();
			break;
		case APPLY_DETAIL_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<Apply> aResult = (HemaArrayResult<Apply>) baseResult;
			// Only the first Apply in the reply is shown.
			Apply apply = aResult.getObjects().get(0);
			DialogRegistration dialog = new DialogRegistration(mContext, apply);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			// Undoes the pull-up increment. If page 2 fails, page drops to 1 and the next pull-up
			// requests 2 again; page 0 stays at 0.
			if (page > 0) {
				page--;
			}
			 showTextDialog(baseResult.getMsg());
			break;
		case APPLY_DETAIL_GET:
			 showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		// Applies the same rollback when the request itself fails, and shows no message.
		if (information == XYGGHttpInformation.CLIENT_LIST && page > 0) {
			page--;
		}
	}

	@Override
	protected void findView() {
		btnBack = (ImageButton) findViewById(R.id.button_title_left);
		vTitle = (TextView) findViewById(R.id.text_title);
		ptfv = (PullToRefreshListView) findViewById(R.id.ptfv);
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
		// page.
		ptfv.setMode(PullToRefreshBase.Mode.BOTH);
		vTitle.setText("报名的人");
		// The adapter keeps the lisBean reference, so later clear/addAll calls followed by
		// notifyDataSetChanged refresh the view. lisBean must already have been created by
		// getExras.
		abgl = new AdapterRegistrationList(mContext, lisBean,blog,this);
		ptfv.setAdapter(abgl);
	}

	@Override
	protected void getExras() {
		page = 0;
		user=XYGGApplication.getInstance_2().getUser_2();
		lisBean=new ArrayList<Client>();
		blog=(Blog)getIntent().getSerializableExtra("blog");
		keytype=getIntent().getStringExtra("keytype");
		getHttpData();
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mContext.finish();
			}
		});

		ptfv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getHttpData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				getHttpData();
			}
		});

	}

	private void getHttpData() {
		// The page number is sent as a decimal string, and the reply is handled under CLIENT_LIST.
		getNetWorker().clientList(user.getToken(), null, keytype, blog.getId(), "无", String.valueOf(page));
	}

	/**
	 * Public, so code holding this activity, such as the adapter handed this in findView, can ask
	 * for one client's registration. The reply opens DialogRegistration, and a server failure
	 * shows its message.
	 */
	public void getRegisData(Client client) {
		getNetWorker().applydetailget(user.getToken(), "1", blog.getId(), client.getClient_id());
		
	}

}
