/*
 * Shows two pull-to-refresh account lists in a two-page ViewPager. Page 0 holds the user's own
 * accounts and page 1 holds all accounts, and each list has its own page counter, keyword and
 * backing list. getMineHttpData and getAllHttpData send the requests, and the network callbacks
 * append each returned page to the matching list, creating its adapter on first arrival.
 * Pull-down, search and onResume reset a list to page 0 before requesting, pull-up moves to the
 * next page, and a failed request steps the counter back. getNumberFocus sends pubFansAdd, and its
 * success triggers setNotify, which reloads the mine list.
 */
package com.raldeno.xysg.vtwofragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGFragment;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.PageAdapterTest;
import com.raldeno.xysg.vtwoadapt.TimeMemberAdapter;
import com.raldeno.xysg.vtwomodel.TimeNumber;

import java.util.ArrayList;

/**
 * 时光号 账号列表
 */
public class FragmentNumberTime extends XYGGFragment {

	private ImageView igBack;
	private ImageView igBack2;
	private TextView vTitle;
	private EditText edInput;
	private Button btnSearch;

	private ViewPager vpChange;
	private LinearLayout linMy;
	private TextView vMy;
	private TextView vLin1;
	private LinearLayout linAll;
	private TextView vAll;
	private TextView vLin2;
	
	private Button btnOther;
	
	private LayoutInflater inflater;
	
	private ArrayList<View> lisView;
	private PageAdapterTest padapter;
	private PullToRefreshListView ptfvAll;
	private PullToRefreshListView ptfvMine;
	private TimeMemberAdapter mineAdapter;
	private TimeMemberAdapter allAdapter;
	/**
	 * Zero-based page index sent with the mine list request. Pull-up raises it, refresh, search
	 * and resume reset it to 0, and a failure lowers it but never below 0.
	 */
	private int minePage = 0;
	/**
	 * Last keyword sent for the mine list, reused by pull-up so that later pages belong to the
	 * same search.
	 */
	private String mineKeyword = "无";
	/**
	 * Backing list shared with mineAdapter, so it is cleared and appended in place rather than
	 * replaced.
	 */
	private ArrayList<TimeNumber> lisMine = new ArrayList<>();
	private ArrayList<TimeNumber> lisAll = new ArrayList<>();
	private Context context;
	
	private int allPage = 0;
	private String allKeyword = "无";
	private User user;
	/**
	 * Row position saved by getNumberFocus and handed to allAdapter.setPositionNoti once the add
	 * request succeeds.
	 */
	private int adPosition;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_time_number);
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The cached user's token goes with every request this fragment sends.
		user= XYGGApplication.getInstance_2().getUser_2();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume drops any search keyword and reloads both lists from page 0. Adapters are
		// notified after clearing so the lists show no stale rows while the first page loads.
		minePage = 0;
		allPage = 0;
		lisAll.clear();
		if(allAdapter != null) allAdapter.notifyDataSetChanged();
		lisMine.clear();
		if(mineAdapter != null) mineAdapter.notifyDataSetChanged();
		getMineHttpData("无");
		getAllHttpData("无");
	}
	
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Both list requests show the same loading dialog, and other requests show none.
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PUB_MINE_ACCOUNT_LIST:
			showProgressDialog("正在加载数据");
			break;
		case PUB_ALL_ACCOUNT_LIST:
			showProgressDialog("正在加载数据");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PUB_MINE_ACCOUNT_LIST:
			cancelProgressDialog();
			// Completion of either list request ends the refresh indicator on both lists, because
			// which list was pulled is not tracked.
			ptfvAll.onRefreshComplete();
			ptfvMine.onRefreshComplete();
			break;
		case PUB_ALL_ACCOUNT_LIST:
			cancelProgressDialog();
			ptfvAll.onRefreshComplete();
			ptfvMine.onRefreshComplete();
			break;
		default:
			break;
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PUB_MINE_ACCOUNT_LIST:
			HemaPageArrayResult<TimeNumber> tResult = (HemaPageArrayResult<TimeNumber>) baseResult;
			// Results are appended, so after a pull-up sets minePage to 1, the new objects land
			// after the rows of page 0.
			lisMine.addAll(tResult.getObjects());
			if(lisMine.size()>0){
			}
			// The adapter is built on the first successful response and reuses lisMine afterwards,
			// so later pages only need a notify. The mode value 1 marks the mine list and 2 marks
			// the all list.
			if(mineAdapter == null){
				mineAdapter = new TimeMemberAdapter(context, lisMine, 1,this);
				ptfvMine.setAdapter(mineAdapter);
			}else{
				mineAdapter.notifyDataSetChanged();
			}
			cancelProgressDialog();
			break;
		case PUB_ALL_ACCOUNT_LIST:
			HemaPageArrayResult<TimeNumber> tResult2 = (HemaPageArrayResult<TimeNumber>) baseResult;
			lisAll.addAll(tResult2.getObjects());
			if(lisAll.size()>0){
			}
			if(allAdapter == null){
				allAdapter = new TimeMemberAdapter(context, lisAll, 2,this);
				ptfvAll.setAdapter(allAdapter);
			}else{
				allAdapter.notifyDataSetChanged();
			}
			cancelProgressDialog();
			break;
		case PUB_FANS_ADD:
			ToastUtil.showToast(context, "添加成功");
			// After a successful add, the row change is pushed to the all list and the mine list
			// is reloaded.
			setNotify();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PUB_MINE_ACCOUNT_LIST:
			// Undoes the pull-up increment so the next pull-up asks for the same page again. For
			// example, a failure on page 2 returns minePage to 1, while 0 stays 0.
			if(minePage > 0) minePage--;
			showTextDialog(baseResult.getMsg());
			break;
		case PUB_ALL_ACCOUNT_LIST:
			if(allPage > 0) allPage--;
			showTextDialog(baseResult.getMsg());
			break;
		case PUB_FANS_ADD:
			ToastUtil.showToast(context, "添加失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		// Same page rollback as a server failure, but the user gets a toast instead of a message
		// dialog.
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PUB_MINE_ACCOUNT_LIST:
			if(minePage > 0) minePage--;
			ToastUtil.showToast(getActivity(), "获取信息失败");
			break;
		case PUB_ALL_ACCOUNT_LIST:
			if(allPage > 0) allPage--;
			ToastUtil.showToast(getActivity(), "获取信息失败");
			break;
		case PUB_FANS_ADD:
			ToastUtil.showToast(context, "获取信息失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		igBack = (ImageView) findViewById(R.id.igBack);
		igBack.setVisibility(View.GONE);
		igBack2 = (ImageView) findViewById(R.id.igBack2);
		igBack2.setVisibility(View.GONE);
		vTitle = (TextView) findViewById(R.id.vTitle);
		vTitle.setText("时光号");
		
		edInput = (EditText) findViewById(R.id.edInput);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		
		vpChange = (ViewPager) findViewById(R.id.vpChange);
		linMy = (LinearLayout) findViewById(R.id.linMy);
		vMy = (TextView) findViewById(R.id.vMy);
		vLin1 = (TextView) findViewById(R.id.vLin1);
		linAll = (LinearLayout) findViewById(R.id.linAll);
		vAll = (TextView) findViewById(R.id.vAll);
		vLin2 = (TextView) findViewById(R.id.vLin2);
		btnOther = (Button) findViewById(R.id.btnOther);
		btnOther.setVisibility(View.GONE);
		
		inflater = LayoutInflater.from(getActivity());
		lisView = new ArrayList<>();
		// Both pages inflate the same layout, so each page's list is found by the same id inside
		// its own page view.
		lisView.add(inflater.inflate(R.layout.fragment_time_member, null));
		lisView.add(inflater.inflate(R.layout.fragment_time_member, null));
		
		padapter = new PageAdapterTest(lisView);
		vpChange.setAdapter(padapter);
		// A limit equal to the page count keeps both pages alive, so both list views exist and
		// stay filled while the user switches tabs.
		vpChange.setOffscreenPageLimit(lisView.size());
		
		ptfvMine = (PullToRefreshListView) lisView.get(0).findViewById(R.id.ptfv);
		// BOTH enables pull-down refresh and pull-up loading, handled by the OnRefreshListener2
		// instances in setListener.
		ptfvMine.setMode(PullToRefreshBase.Mode.BOTH);
		ptfvAll = (PullToRefreshListView) lisView.get(1).findViewById(R.id.ptfv);
		ptfvAll.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void setListener() {
		linMy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkLin1();
				vpChange.setCurrentItem(0);
			}
		});
		
		linAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkLin2();
				vpChange.setCurrentItem(1);
			}
		});
		
		vpChange.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 2 is ViewPager's settling state, so the tab underline follows a swipe once the
				// pager starts settling on a page. onPageSelected is left empty.
				if(arg0 == 2){
					int page = vpChange.getCurrentItem();
					if(page == 0){
						checkLin1();
					}else{
						checkLin2();
					}
				}
			}
		});
		
		ptfvAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always reloads without a keyword, which drops an active search, while
				// pull-up keeps allKeyword.
				lisAll.clear();
				if(allAdapter != null) allAdapter.notifyDataSetChanged();
				allPage = 0;
				getAllHttpData("无");
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page before requesting, and the failure callbacks undo this if
				// the request fails.
				allPage++;
				getAllHttpData(allKeyword);
			}
		});
		
		ptfvMine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lisMine.clear();
				if(mineAdapter != null) mineAdapter.notifyDataSetChanged();
				minePage = 0;
				getMineHttpData("无");
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				minePage++;
				getMineHttpData(mineKeyword);
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty input is sent as "无". The search applies only to the visible page's
				// list and restarts it at page 0.
				String keyword = edInput.getText().toString();
				if(keyword.length()<=0){
					keyword = "无";
				}
				int page = vpChange.getCurrentItem();
				if(page == 0){
					lisMine.clear();
					if(mineAdapter != null) mineAdapter.notifyDataSetChanged();
					minePage = 0;
					getMineHttpData(keyword);
				}else{
					lisAll.clear();
					if(allAdapter != null) allAdapter.notifyDataSetChanged();
					allPage = 0;
					getAllHttpData(keyword);
				}
			}
		});
		
		igBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
	}
	
	/**
	 * Greys both underlines so that checkLin1 or checkLin2 can then highlight exactly one tab.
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
	
	
	private void getMineHttpData(String keyword){
		// The keyword is stored before sending so that a later pull-up repeats the same search.
		mineKeyword = keyword;
		getNetWorker().pubMineAccountList(user.getToken(), "0", keyword, String.valueOf(minePage));
	}
	
	private void getAllHttpData(String keyword){
		allKeyword = keyword;
		getNetWorker().pubAllAccountList(user.getToken(), "0", keyword, String.valueOf(allPage));
	}
	
	/**
	 * Only sends the request and remembers the row; the lists change after the server confirms, in
	 * setNotify.
	 */
	public void getNumberFocus(String pub_id,int position){
		getNetWorker().pubFansAdd(user.getToken(), pub_id);
		adPosition = position;
	}

	public void setNotify() {
		// Uses allAdapter directly, so it relies on the all list having loaded once. The mine list
		// then restarts from page 0 with no keyword.
		allAdapter.setPositionNoti(adPosition);
		lisMine.clear();
		if(mineAdapter != null) mineAdapter.notifyDataSetChanged();
		minePage = 0;
		getMineHttpData("无");
	}
}
