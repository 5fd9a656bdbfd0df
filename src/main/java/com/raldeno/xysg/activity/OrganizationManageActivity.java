/*
 * The progress bar shows until the first member list answers, and then the refresh layout takes
 * its place. The page and clients fields are shared between the refresh and load-more listeners
 * and the callbacks. The page parameter sent with each list request decides whether its rows
 * replace clients or extend it. The removing field carries the member picked in a row through the
 * reused dialog to the success callback. The inner adapter reads clients and user straight from
 * this activity, and it is created only once the first list answer arrives.
 */
package com.raldeno.xysg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * The admin's member list of a group (GroupDetailActivity's 管理). Extras: keytype ("5": keyid is
 * a group), keyid, groupName. Pages through the members (CLIENT_LIST keytype "8"); 移出 confirms,
 * then removes the member (CLIENT_SAVEOPERATE with the same keytype) and drops the row.
 */
public class OrganizationManageActivity extends XYGGActivity {

	private ImageButton titleLeft;
	private TextView titleText;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;

	/**
	 * Filled from the extras and sent only with the remove request; the list request sends its own
	 * "8".
	 */
	private String keytype;
	private String keyid;
	private String groupName;
	private int page = 0;
	private ArrayList<Client> clients = new ArrayList<Client>();
	private MemberAdapter adapter;
	private HemaButtonDialog removeDialog;
	/**
	 * Set each time the dialog opens; the confirm button and the success callback both read its
	 * current value.
	 */
	private Client removing;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_old_list);
		user = XYGGApplication.getInstance_2().getUser_2();
		super.onCreate(savedInstanceState);
		clientList();
	}

	private void clientList() {
		getNetWorker().clientList(user.getToken(), null, "8", keyid, "无", String.valueOf(page));
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the remove request gets a blocking dialog; list loads use the progress bar and the
		// layout's own indicators.
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case CLIENT_SAVEOPERATE:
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
		case CLIENT_LIST:
			// A list answer replaces the first-load progress bar with the refreshable list.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case CLIENT_SAVEOPERATE:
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
		case CLIENT_LIST:
			ArrayList<Client> objects = ((HemaPageArrayResult<Client>) baseResult).getObjects();
			// The page sent with the request decides: "0" replaces all members and any other page
			// appends.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshSuccess();
				clients.clear();
				clients.addAll(objects);
				int pagesize = XYGGApplication.getInstance_2().getSysInitInfo().getSys_pagesize();
				// Load-more stays on only for a full first page. With a page size of 20, 20
				// members keep it on and 19 turn it off.
				layout.setLoadmoreable(objects.size() >= pagesize);
			} else {
				layout.loadmoreSuccess();
				if (objects.size() > 0) {
					clients.addAll(objects);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			if (adapter == null) {
				adapter = new MemberAdapter();
				adapter.setEmptyString("还没有成员");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case CLIENT_SAVEOPERATE:
			// remove(Object) drops the first element equal to removing and leaves the list
			// unchanged if there is none.
			clients.remove(removing);
			adapter.notifyDataSetChanged();
			XtomToastUtil.showShortToast(mContext, "已移出");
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
		case CLIENT_LIST:
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
			} else {
				// Undoes the increment from onStartLoadmore, so the same page is asked for again
				// on the next try.
				page--;
				layout.loadmoreFailed();
			}
			// A failed list load shows its message as a toast, while a failed remove shows a
			// dialog.
			XtomToastUtil.showShortToast(mContext, msg);
			break;
		case CLIENT_SAVEOPERATE:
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
		groupName = mIntent.getStringExtra("groupName");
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
		// groupName comes from the extras; if it is missing, string concatenation puts the text
		// "null" in front.
		titleText.setText(groupName + "成员管理");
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
				clientList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				clientList();
			}
		});
	}

	private void showRemoveDialog(Client client) {
		removing = client;
		// Built once and reused. Its listener reads removing only when clicked, so it acts on the
		// member from the latest call.
		if (removeDialog == null) {
			removeDialog = new HemaButtonDialog(mContext);
			removeDialog.setRightButtonTextColor(getResources().getColor(R.color.button_right));
			removeDialog.setText("确定把他移出组织吗？");
			removeDialog.setLeftButtonText("取消");
			removeDialog.setRightButtonText("确定");
			removeDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					// The member leaves the list only when the server answers with success; a
					// failure keeps the row.
					getNetWorker().clientSaveoperate(user.getToken(), keytype, keyid,
							removing.getClient_id());
				}
			});
		}
		removeDialog.show();
	}

	/** Member rows: avatar and name open the profile; 移出 for everyone but oneself. */
	private class MemberAdapter extends HemaAdapter implements View.OnClickListener {

		MemberAdapter() {
			super(OrganizationManageActivity.this);
		}

		@Override
		public int getCount() {
			// With no members the list still has one row, the empty view. isEmpty and
			// getItemViewType use the same test, so that row gets its own view type and is never
			// recycled as a member row.
			return clients.size() == 0 ? 1 : clients.size();
		}

		@Override
		public boolean isEmpty() {
			return clients.size() == 0;
		}

		@Override
		public Object getItem(int position) {
			return clients.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return isEmpty() ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isEmpty()) {
				return getEmptyView(parent);
			}
			if (convertView == null) {
				// Member rows are recycled, so every field, visibility and listener below is set
				// again for each position.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_member_manage, null);
			}
			Client client = clients.get(position);
			new DisplayImageUtil(mContext).displayImage(client.getAvatar(),
					(ImageView) convertView.findViewById(R.id.avatar), R.drawable.default_avatar);
			((TextView) convertView.findViewById(R.id.nickname)).setText(client.getNickname());
			TextView operate = (TextView) convertView.findViewById(R.id.operate);
			operate.setText("移出");
			// Hides 移出 on the admin's own row by comparing the signed-in id with the member's
			// client id.
			operate.setVisibility(user.getId().equals(client.getClient_id()) ? View.GONE : View.VISIBLE);
			// The row's Client goes into the tag, so the one shared listener can tell which member
			// was tapped.
			operate.setTag(client);
			operate.setOnClickListener(this);
			View item = convertView.findViewById(R.id.allitem);
			item.setTag(client);
			item.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			Client client = (Client) v.getTag();
			// A tap on 移出 opens the confirm dialog. A tap anywhere else on the row opens the
			// profile with keytype "6" and the member's id.
			if (v.getId() == R.id.operate) {
				showRemoveDialog(client);
			} else {
				Intent it = new Intent(mContext, ActivityPersonalDetail.class);
				it.putExtra("keytype", "6");
				it.putExtra("id", client.getClient_id());
				startActivity(it);
			}
		}
	}
}
