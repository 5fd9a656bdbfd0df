/*
 * Searches club members by keyword and shows the matches in a paged pull-to-refresh list, where a
 * member can also be followed. Extras fix the key type and id, and each load sends them with the
 * current keyword and page index through clientList. The search button and pull-down reset the
 * page to 0, pull-up advances it, and failed loads step it back. Replies fill the shared listbean
 * that the adapter displays. A follow stores the row index, and the FANS_ADD reply uses that index
 * to update the row.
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
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.ACClubMemberQueryAdapter;

import java.util.ArrayList;

/**
 *
 * 成员搜索
 */
public class ACClubMemberQueryActivity extends XYGGActivity{
	private TextView vTitle;
	private ImageView igBack;
	private EditText edInput;
    private Button btnSearch, btnOther;
	private PullToRefreshListView ptfv;
	private ACClubMemberQueryAdapter gAdapter;
	private ArrayList<Client> listbean;
	private String mKeytype, mKeyword, mKeyid;
	private User user;
	private int page, position;
	private ACClubMemberQueryActivity aCClubMemberQueryActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_club_member_query_list);
		super.onCreate(savedInstanceState);
		aCClubMemberQueryActivity = this;
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CLIENT_LIST:
				showProgressDialog("正在加载");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case CLIENT_LIST:
				cancelProgressDialog();
				// Runs after every member-list reply, success or failure, so the pull indicator
				// never stays spinning.
				ptfv.onRefreshComplete();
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
			case CLIENT_LIST:
				// Page 0 comes from a new search, pull-down or restart, so its rows replace the
				// old ones instead of being appended.
				if (page==0) {
					listbean.clear();
				}
				HemaPageArrayResult<Client> cResult = (HemaPageArrayResult<Client>) baseResult;
				listbean.addAll(cResult.getObjects());
				// An empty list overall means nothing matched. A non-empty list with an empty page
				// means pull-up went past the last page. The adapter is built by the first page
				// that brings rows, and told of the later ones.
				if(listbean.size()<=0){
					ToastUtil.showToast(mContext, "暂无数据");
					// After a clear, the adapter must still be told, or the previous search's rows
					// would stay on screen.
					if (gAdapter != null) {
						gAdapter.notifyDataSetChanged();
					}
				}else if(cResult.getObjects().size()<=0){
					ToastUtil.showToast(mContext, "已是最后一页");
				}else if (gAdapter == null) {
					// The adapter is built over listbean itself, so later clear and addAll calls
					// on that list are what notifyDataSetChanged shows.
					gAdapter = new ACClubMemberQueryAdapter(mContext,
							listbean,ptfv,mKeytype, aCClubMemberQueryActivity);
					ptfv.setAdapter(gAdapter);
				}else {
					gAdapter.notifyDataSetChanged();
				}
				break;
			case FANS_ADD:
				// The row index comes from getNumberFocus, because the follow reply does not carry
				// it.
				gAdapter.setPositionNoti(position);
				gAdapter.notifyDataSetChanged();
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
				ToastUtil.showToast(mContext, "获取数据失败");
				// Undoes the increment from pull-up: if loading page 2 fails, page returns to 1 so
				// the next pull-up asks for page 2 again.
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
		// Same rollback for transport failures, which show no toast.
		if (netTask.getHttpInformation() == XYGGHttpInformation.CLIENT_LIST && page > 0) {
			page--;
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
		// BOTH enables pulling down and pulling up, which reach the two listener methods below.
		ptfv.setMode(PullToRefreshBase.Mode.BOTH);
		vTitle.setText("成员搜索");
	}

	@Override
	protected void getExras() {
		listbean = new ArrayList<Client>();
		// Either extra may be null if the starting intent lacks it, and it is passed on unchanged
		// in every list request.
		mKeytype = mIntent.getStringExtra("keytype");
		mKeyid = mIntent.getStringExtra("keyid");
		// The keyword sent while nothing has been typed, matching what the search button uses for
		// an empty box.
		mKeyword = "无";
		page = 0;
		user = XYGGApplication.getInstance_2().getUser_2();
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
				page = 0;
				// An empty box falls back to the placeholder keyword rather than sending an empty
				// string.
				if (search.length() > 0) {
					mKeyword = search;
				} else {
					mKeyword = "无";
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
				// The page is advanced before the request, and the failure callbacks take it back.
				page++;
				getGroupData();
			}
		});
		btnOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("点击");
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityAssociationAdd.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * 获取列表数据
	 */
	public void getGroupData() {
		// Every list request uses the current page and keyword fields, so callers set those first.
		getNetWorker().clientList(user.getToken(), "", mKeytype, mKeyid, mKeyword, String.valueOf(page));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example from the add screen, reloads from the first page
		// so the list is replaced, not extended.
		page = 0;
		getGroupData();
	}

	/**
	 * 关注成员
	 */
	public void getNumberFocus(int positionParam, String friendid) {
		// Kept in a field until the follow reply arrives; a second follow before then overwrites
		// it.
		position = positionParam;
		getNetWorker().fansadd(user.getToken(), friendid);
	}

	public void setPositionNoti(int position) {
		// Marks the row at that index as followed by setting its fans flag to "1".
		listbean.get(position).setFansflag("1");
	}
}
