package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.HemaNetTaskExecuteListener;
import com.hemaapp.hm_FrameWork.HemaNetWorker;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.model.MobileClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Pager of the invite screen, one pull-to-refresh page per Params (ACClubMemberPagerAdapter's
 * pattern) with PersonalInviteFriendAdapter's rows. Keytype "1": the phone's contacts, which
 * MOBILE_LIST tells apart (already a user or not) - invite by SMS or add as a friend.
 */
public class PersonalInviteFriendPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<Params> paramsList;

	public PersonalInviteFriendPagerAdapter(Context mContext,
			ArrayList<Params> paramsList, View rootView) {
		super();
		this.context = mContext;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		// A page loads the first time it becomes primary.
		if (params.isFirstSetPrimary) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			layout.getOnStartListener().onStartRefresh(layout);
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = container.getChildAt(position);
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			XYGGNetWorker netWorker = new XYGGNetWorker(context);
			netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(
					context, v, netWorker, params));
			layout.setOnStartListener(new OnStartListener(netWorker));
			// The whole list comes in one reply.
			layout.setLoadmoreable(false);
			container.addView(v);
		}
		return v;
	}

	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		private XYGGNetWorker netWorker;

		public OnStartListener(XYGGNetWorker netWorker) {
			this.netWorker = netWorker;
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			netWorker.mobileList(XYGGApplication.getInstance_2().getUser_2().getToken(),
					readContacts());
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
		}
	}

	/**
	 * The phone's contacts as a JSON array of {"name", "mobile"}; empty when the phone gives
	 * none.
	 */
	private String readContacts() {
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				JSONObject contact = new JSONObject();
				contact.put("name", cursor.getString(0));
				contact.put("mobile", cursor.getString(1));
				array.put(contact);
			}
		} catch (JSONException e) {
			// a contact that can't be written is left out
		} catch (RuntimeException e) {
			// no contacts provider (or no permission): no contacts
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return array.toString();
	}

	private class OnTaskExecuteListener extends HemaNetTaskExecuteListener {
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;
		private XYGGNetWorker netWorker;
		private Params params;
		private ArrayList<MobileClient> mobileClients = new ArrayList<MobileClient>();
		private PersonalInviteFriendAdapter adapter;

		private OnTaskExecuteListener(Context context, View v, XYGGNetWorker netWorker,
				Params params) {
			super(context);
			layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (XtomListView) layout.findViewById(R.id.listview);
			this.netWorker = netWorker;
			this.params = params;
			listView.setDividerHeight(0);
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case MOBILE_LIST:
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case MOBILE_LIST:
				layout.refreshSuccess();
				mobileClients.clear();
				mobileClients.addAll(((HemaArrayResult<MobileClient>) baseResult)
						.getObjects());
				freshData();
				break;
			case FRIEND_ADD:
				ToastUtil.showToast(context, "已发送好友请求");
				break;
			default:
				break;
			}
		}

		private void freshData() {
			if (adapter == null) {
				adapter = new PersonalInviteFriendAdapter(context, null, mobileClients,
						listView, netWorker, params.keytype);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case MOBILE_LIST:
				layout.refreshFailed();
				freshData();
				break;
			case FRIEND_ADD:
				ToastUtil.showToast(context, baseResult.getMsg());
				break;
			default:
				break;
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType) {
			XYGGHttpInformation information = (XYGGHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case MOBILE_LIST:
				layout.refreshFailed();
				freshData();
				break;
			case FRIEND_ADD:
				ToastUtil.showToast(context, "添加失败");
				break;
			default:
				break;
			}
		}
	}

	public static class Params extends XtomObject {
		boolean isFirstSetPrimary = true;
		String keytype;

		public Params(String keytype) {
			super();
			this.keytype = keytype;
		}
	}
}
