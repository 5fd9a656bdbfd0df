/*
 * Filters a contact list handed in by the invite screen, as the user types. Matches show in the
 * same adapter the invite screen uses. The adapter also gets this screen's net worker, so
 * FRIEND_ADD requests sent from a row answer to the callbacks here. afterTextChanged runs search()
 * on every edit. The FRIEND_ADD callbacks only toast the outcome.
 */
package com.raldeno.xysg.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.MobileClient;
import com.raldeno.xysg.vtwoadapt.PersonalInviteFriendAdapter;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * 搜索 on the invite screen: the contacts of extra "mobileClients" whose name or number holds
 * the typed text, in PersonalInviteFriendAdapter's rows (extra "keytype" is the adapter's).
 */
public class FriendInviteSearchActivity extends XYGGActivity {
	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private EditText mSearchEdt;
	private XtomListView mListView;

	private String keytype;
	private ArrayList<MobileClient> mobileClients;
	/**
	 * The adapter holds this same list object, so search() clears and refills it rather than
	 * replacing it.
	 */
	private ArrayList<MobileClient> results = new ArrayList<MobileClient>();
	private PersonalInviteFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_friend_invite_search);
		super.onCreate(savedInstanceState);
		// The adapter is built after super.onCreate, since it takes mListView and keytype, which
		// are filled during that setup.
		adapter = new PersonalInviteFriendAdapter(mContext, null, results, mListView,
				getNetWorker(), keytype);
		adapter.setEmptyString("没有符合条件的联系人");
		mListView.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		mobileClients = (ArrayList<MobileClient>) mIntent.getSerializableExtra("mobileClients");
		// A missing extra becomes an empty list, so searching finds nothing instead of failing.
		if (mobileClients == null) {
			mobileClients = new ArrayList<MobileClient>();
		}
	}

	@Override
	protected void findView() {
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("搜索");
		mSearchEdt = (EditText) findViewById(R.id.search_edit);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		mSearchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
	}

	private void search(String keyword) {
		results.clear();
		// An empty or all-space keyword shows no contacts at all, not the whole list.
		if (keyword.length() > 0) {
			for (MobileClient client : mobileClients) {
				// A contact matches when its name or its username holds the keyword anywhere,
				// case-sensitive, so typing "138" finds every number containing 138. Null fields
				// are skipped.
				if ((client.getName() != null && client.getName().contains(keyword))
						|| (client.getUsername() != null && client.getUsername().contains(keyword))) {
					results.add(client);
				}
			}
		}
		// Notifying after each search also clears the rows when the keyword is emptied.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		// Only FRIEND_ADD is reported here. Any other request ends silently.
		if (netTask.getHttpInformation() == XYGGHttpInformation.FRIEND_ADD) {
			ToastUtil.showToast(mContext, "已发送好友请求");
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		if (netTask.getHttpInformation() == XYGGHttpInformation.FRIEND_ADD) {
			ToastUtil.showToast(mContext, baseResult.getMsg());
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		if (netTask.getHttpInformation() == XYGGHttpInformation.FRIEND_ADD) {
			ToastUtil.showToast(mContext, "添加失败");
		}
	}
}
