/*
 * Shows two paged, pull-to-refresh lists of Blog items, one per ViewPager page, each loaded
 * through its own request type (BLOG_LIST for the first page, BLOG_LIST2 for the second). getExras
 * creates the collections and reads the user, findView builds both pages and fires the first
 * request for each, and setListener wires refresh gestures and tab switching, so the three hooks
 * must run in that order. Every request passes through the before, after, success and failure
 * callbacks, which pick the list by request type. The page counters and the two Blog lists are
 * shared between the refresh listeners and those callbacks.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.AdapterPersonSignUp;
import com.raldeno.xysg.vtwoadapt.PageAdapterTest;

import java.util.ArrayList;

/**
 * 个人报名
 * */
public class PersonalSignUpActivity extends XYGGActivity {

	private ImageView igBack;
	private TextView vTitle;
	private Button btnOther;

	private LinearLayout linMy,linJoin;
	private TextView vLin1,vLin2;
	/**
	 * Holds two pages, built from the same layout; tapping a tab or swiping changes the page.
	 */
	private ViewPager vpChange;//页面
	private LayoutInflater inflater;

	// 我的和参与的
	private PullToRefreshListView ptfvMy,ptfvJoin;

	// 滑动页面的适配器
	private PageAdapterTest padapter;
	// 存放View
	private ArrayList<View> lisView;

	// 我的adapter
	private AdapterPersonSignUp mAdapter;
	// 装载我的集合
	private ArrayList<Blog> myLis;
	// 我的
	private int myPage;

	// 参与的adapter
	private AdapterPersonSignUp jiAdapter;
	// 装载参与的集合
	private ArrayList<Blog> jiLis;
	// 参与的
	private int jiPage;
	/**
	 * Its token is sent with every list request, so it must be set before findView issues the
	 * first requests.
	 */
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_signup);
		// The content view is set before super.onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		// Both list requests show the same loading dialog, and the after-callback closes it.
		switch (information) {
		case BLOG_LIST:// 我的
			showProgressDialog("\u6b63\u5728\u52a0\u8f7d\u6570\u636e");
			break;
		case BLOG_LIST2:// 我参与的
			showProgressDialog("\u6b63\u5728\u52a0\u8f7d\u6570\u636e");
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
		// Each list's pull-to-refresh is ended here, however the request went, so the spinner
		// does not stay.
		case BLOG_LIST:// 我的
			cancelProgressDialog();
			ptfvMy.onRefreshComplete();
			break;
		case BLOG_LIST2:// 我参与的
			cancelProgressDialog();
			ptfvJoin.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:// 我的
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			// Results are appended; page 0 replaces the list, so a failed reload keeps what is
			// shown.
			if ("0".equals(netTask.getParams().get("page"))) {
				myLis.clear();
			}
			// With page 0 and an empty result the list ends empty, which triggers the toast below.
			myLis.addAll(bResult.getObjects());
			// The adapter is built on the first successful load; later pages only notify it.
			if (mAdapter == null) {
				// The last argument is 1 for this list and 2 for the second list.
				mAdapter = new AdapterPersonSignUp(mContext, myLis, this,1);
				ptfvMy.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			// The check is on the whole list, so a later page that returns nothing adds no toast
			// while earlier items remain.
			if (myLis.size() <= 0) {
				ToastUtil.showToast(mContext, "\u6682\u65e0\u6570\u636e");
			}
			break;
		case BLOG_LIST2:// 我参与的
			HemaPageArrayResult<Blog> jiResult = (HemaPageArrayResult<Blog>) baseResult;
			if ("0".equals(netTask.getParams().get("page"))) {
				jiLis.clear();
			}
			jiLis.addAll(jiResult.getObjects());
			if (jiAdapter == null) {
				jiAdapter = new AdapterPersonSignUp(mContext, jiLis, this,2);
				ptfvJoin.setAdapter(jiAdapter);
			} else {
				jiAdapter.notifyDataSetChanged();
			}
			if (jiLis.size() <= 0) {
				ToastUtil.showToast(mContext, "\u6682\u65e0\u6570\u636e");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		onPageFailed(netTask, baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		onPageFailed(netTask, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
	}

	/**
	 * Both server errors and transport failures end here, so the page rollback and toast behave
	 * the same for either.
	 */
	private void onPageFailed(HemaNetTask netTask, String msg) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:// 我的
			// Moving back lets the next pull-up ask for the same page again: if myPage went from 1
			// to 2 and that load failed, it returns to 1 and the next pull-up asks for 2 again.
			// Page 0 is never moved below 0.
			if (myPage > 0) {
				myPage--;
			}
			break;
		case BLOG_LIST2:// 我参与的
			if (jiPage > 0) {
				jiPage--;
			}
			break;
		default:
			// Other request types return here without a toast.
			return;
		}
		ToastUtil.showToast(mContext, msg);
	}

	@Override
	protected void findView() {
		igBack = (ImageView) findViewById(R.id.igBack);
		vTitle = (TextView) findViewById(R.id.vTitle);
		btnOther = (Button) findViewById(R.id.btnOther);
		linMy = (LinearLayout) findViewById(R.id.linMy);
		linJoin = (LinearLayout) findViewById(R.id.linJoin);
		vLin1 = (TextView) findViewById(R.id.vLin1);
		vLin2 = (TextView) findViewById(R.id.vLin2);
		vpChange = (ViewPager) findViewById(R.id.vpChange); 
		
		btnOther.setVisibility(View.INVISIBLE);
		vTitle.setText("\u62a5\u540d");
		// The two pages are separate inflations of one layout, so each list is found by the same
		// id inside its own view.
		lisView.add(inflater.inflate(R.layout.fragment_time_member, null));
		lisView.add(inflater.inflate(R.layout.fragment_time_member, null));
		// 创建适配器
		padapter = new PageAdapterTest(lisView);
		vpChange.setAdapter(padapter);
		// With a limit of 2 both pages stay alive while the other is shown, so neither list is
		// destroyed and rebuilt on a swipe.
		vpChange.setOffscreenPageLimit(lisView.size());
		
		ptfvMy = (PullToRefreshListView) lisView.get(0).findViewById(R.id.ptfv);
		ptfvJoin = (PullToRefreshListView) lisView.get(1)
				.findViewById(R.id.ptfv);
		// Mode.BOTH turns on both pull-down (reload from page 0) and pull-up (next page).
		ptfvMy.setMode(Mode.BOTH);
		ptfvJoin.setMode(Mode.BOTH);
		
		// The first requests go out once the views exist, with both counters at 0.
		getMyHttpData();
		getJoinHttpData();
		
	}

	/**
	 * 请求我的数据
	 * */
	private void getMyHttpData() {
		// The page is sent as a string, and the success callback compares that same parameter with
		// "0" to decide whether to clear the list.
		getNetWorker().blogList(user.getToken(), "14", "0", "1",
				String.valueOf(myPage));
	}

	/**
	 * 请求我参与的数据
	 * */
	private void getJoinHttpData() {
		getNetWorker().blogList2(user.getToken(), "15", "0", "1",
				String.valueOf(jiPage));
	}
	
	@Override
	protected void getExras() {
		// The collections and inflater must be created here because findView fills lisView and
		// inflates with inflater.
		user=XYGGApplication.getInstance_2().getUser_2();
		myLis = new ArrayList<Blog>();
		jiLis = new ArrayList<Blog>();
		lisView = new ArrayList<View>();
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	protected void setListener() {
		ptfvMy.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the page is reset; the list is replaced when page 0 comes back.
				myPage = 0;
				getMyHttpData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is raised before the request; onPageFailed lowers it again if the
				// load fails.
				myPage++;
				getMyHttpData();
			}

		});
		ptfvJoin.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				jiPage = 0;
				getJoinHttpData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				jiPage++;
				getJoinHttpData();
			}

		});
		igBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		linMy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLin1();
				vpChange.setCurrentItem(0);
			}
		});
		linJoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLin2();
				vpChange.setCurrentItem(1);
			}
		});
		vpChange.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// While settling, getCurrentItem already gives the target page, so the tab line
				// changes to match a swipe. With only two pages, any page other than 0 highlights
				// the second tab.
				if(arg0==ViewPager.SCROLL_STATE_SETTLING){
					int page=vpChange.getCurrentItem();
					if(page==0){
						checkLin1();
					}else {
						checkLin2();
					}
				}
			}
		});

	}

	/**
	 * Both lines are reset to the plain colour before one is highlighted, so exactly one tab shows
	 * the active colour.
	 */
	private void clearLine(){
		vLin1.setBackgroundColor(getResources().getColor(R.color.bgcolor_gray));
		vLin2.setBackgroundColor(getResources().getColor(R.color.bgcolor_gray));
	}
	private void checkLin1(){
		clearLine();
		vLin1.setBackgroundColor(getResources().getColor(R.color.textcolor_gray));
		
	}
	
	private void checkLin2(){
		clearLine();
		vLin2.setBackgroundColor(getResources().getColor(R.color.textcolor_gray));
	}
}
