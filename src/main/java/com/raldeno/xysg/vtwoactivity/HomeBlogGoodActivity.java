/*
 * Shows a pull-to-refresh list of clients linked to one blog. The list is loaded page by page
 * through the CLIENT_LIST request. Row adapters for keytype "15" can also request application
 * details, which are shown in a dialog. The intent extras read in getExras choose the title and
 * which of two adapters wraps the shared lisBean list, and getExras also sends the first request.
 * Pulling down resets page to 0 and pulling up advances it. The network callbacks clear or append
 * to lisBean, refresh the chosen adapter, and step page back when a load fails.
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
import com.raldeno.xysg.vtwoadapt.AdapterBlogGoodList;
import com.raldeno.xysg.vtwoadapt.AdapterBlogGoodListApply;

import java.util.ArrayList;

/**
 * @ClassName: HomeBlogGoodActivity
 * @Description: 赞过、报名、签到的人列表页
 */
public class HomeBlogGoodActivity extends XYGGActivity {
	private TextView vTitle;
	private AdapterBlogGoodList abgl;
	private AdapterBlogGoodListApply abgla ;
	/**
	 * The one list shared with whichever adapter findView creates. Success callbacks change it in
	 * place and only notify, so replacing the reference would detach it from the adapter.
	 */
	private ArrayList<Client> lisBean;
	private Blog blog;
	private User user;
	private ImageButton btnBack;
	private PullToRefreshListView ptfv;
	/**
	 * Zero-based page index, sent as a string with each list request; a response while it is 0
	 * clears the list first.
	 */
	private int page;
	private HomeBlogGoodActivity homeBlogGoodActivity;
	private String keytype ;
	private String titleFlag;
	private CommApplyInfoDialogActivity dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_blog_good_list);
		super.onCreate(savedInstanceState);
		homeBlogGoodActivity = this;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask mNetTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) mNetTask
				.getHttpInformation();
		switch (information) {
			case CLIENT_LIST:
				showProgressDialog("正在加载");
				break;
			default:
				break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask mNetTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) mNetTask.getHttpInformation();
		switch (information) {
			case CLIENT_LIST:
				ptfv.onRefreshComplete();
				cancelProgressDialog();
				break;
			default:
				break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask mNetTask, HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) mNetTask.getHttpInformation();
		switch (information) {
			case CLIENT_LIST:
				// A first-page response replaces the rows instead of appending, so a pull-down
				// refresh does not duplicate them.
				if (page == 0) {
					lisBean.clear();
				}
				@SuppressWarnings("unchecked")
				HemaPageArrayResult<Client> cResult = (HemaPageArrayResult<Client>) baseResult;
				lisBean.addAll(cResult.getObjects());

				// An empty list after appending means there is no data at all. Otherwise an empty
				// batch means the previous page was the last; for example, page 3 returning 0 rows
				// shows the last-page toast.
				if(lisBean.size() <= 0){
					ToastUtil.showToast(mContext,"暂时没有数据");
				}else{
					if(cResult.getObjects().size() <=0 ){
						ToastUtil.showToast(mContext,"已是最后一页");
					}
				}

				// Notify must reach the adapter findView built for this keytype, since the other
				// adapter field is never assigned.
				if("15".equals(keytype)){
					abgla.notifyDataSetChanged();
				}else{
					abgl.notifyDataSetChanged();
				}

				break;
			case APPLY_DETAIL_GET: //申请详情
				@SuppressWarnings("unchecked")
				HemaArrayResult<Apply> cResultApply = (HemaArrayResult<Apply>) baseResult;
				// Only the first returned application is handed to the dialog stored by
				// getApplyDetailData.
				Apply apply = cResultApply.getObjects().get(0);
				dialog.setDialogdata(apply);   
				break;
			default:
				break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask mNetTask, HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) mNetTask.getHttpInformation();
		switch (information) {
			case CLIENT_LIST:
				showTextDialog(baseResult.getMsg());
				// Undoes a pull-up's increment so the next pull-up asks for the same page again;
				// page 0 stays at 0.
				if (page > 0) {
					page--;
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask mNetTask, int failedType) {
		// Applies the same rollback when the request fails before any server result arrives.
		if (mNetTask.getHttpInformation() == XYGGHttpInformation.CLIENT_LIST && page > 0) {
			page--;
		}
	}

	@Override
	protected void findView() {
		homeBlogGoodActivity = this;
		btnBack = (ImageButton) findViewById(R.id.button_title_left);
		vTitle = (TextView) findViewById(R.id.text_title);

		ptfv = (PullToRefreshListView) findViewById(R.id.ptfv);
		ptfv.setMode(PullToRefreshBase.Mode.BOTH);

		// titleFlag "2" and "1" pick the sign-up and check-in titles; any other value, including
		// null, falls back to the liked-by title.
		if("2".equals(titleFlag)){
			vTitle.setText("报名的人");
		}else if("1".equals(titleFlag)){
			vTitle.setText("签到的人");
		}else{
			vTitle.setText("赞过的人");
		}

		// Only keytype "15" uses the adapter that also receives this activity and the blog's id
		// and client id, so its rows can call getApplyDetailData.
		if("15".equals(keytype)){
			abgla = new AdapterBlogGoodListApply(mContext, lisBean, keytype,homeBlogGoodActivity,blog.getId(),blog.getClient_id());
			ptfv.setAdapter(abgla);
		}else{
			abgl = new AdapterBlogGoodList(mContext, lisBean);
			ptfv.setAdapter(abgl); 
		}

	}

	@Override
	protected void getExras() {
		// Every field findView reads (lisBean, blog, keytype, titleFlag) is set here, so getExras
		// has to run before findView.
		page = 0;
		user = XYGGApplication.getInstance_2().getUser_2();
		lisBean = new ArrayList<Client>();
		blog = (Blog) getIntent().getSerializableExtra("blog");
		keytype = getIntent().getStringExtra("keytype");
		titleFlag = getIntent().getStringExtra("titleFlag");
		getHttpData();
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});


		ptfv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getHttpData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getHttpData();
			}

		});
	}

	/**
	 * @Description: 获取网络数据
	 */
	private void getHttpData() {
		try {
			// Requests the current page of clients for the blog under keytype. Any exception
			// thrown while sending is printed and swallowed, which leaves the list and page
			// unchanged.
			getNetWorker().clientList(user.getToken(),
					null,
					keytype,blog.getId(),
					"无", String.valueOf(page));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 获取申请详情，结果交给传入的对话框显示
	 */
	public void getApplyDetailData(String token, String keytype, String keyid, String client_id,
								   CommApplyInfoDialogActivity commApplyInfoDialogActivity) {
		getNetWorker().applydetailget(user.getToken(), keytype, keyid, client_id);
		// Kept so the APPLY_DETAIL_GET success branch knows which dialog to fill; a later call
		// replaces it.
		dialog = commApplyInfoDialogActivity;
	}

}
