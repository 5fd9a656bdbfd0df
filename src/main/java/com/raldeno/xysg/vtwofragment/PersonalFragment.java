package com.raldeno.xysg.vtwofragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGFragment;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Notice;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.push.PushUtils;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationList;
import com.raldeno.xysg.vtwoactivity.MyMessageActivity;
import com.raldeno.xysg.vtwoactivity.PersonalCodeActivity;
import com.raldeno.xysg.vtwoactivity.PersonalInviteActivity;
import com.raldeno.xysg.vtwoactivity.PersonalSignUpActivity;
import com.raldeno.xysg.vtwoactivity.PersonalTimeNumActivity;
import com.raldeno.xysg.vtwoactivity.TabActivity;
import com.raldeno.xysg.vtwoadapt.PersonalViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/*
 * 我的 (TabActivity's fifth tab)
 */
public class PersonalFragment extends XYGGFragment {

	// The activity the tab is in (TabActivity), set in onCreate; the screen's code uses it as
	// its context, and PersonalViewPagerAdapter's request 1 goes through it.
	private Activity mContext;
	// Unread reply and system notices counted by getNoticeList ("1" replies, "2" notices).
	private int unreadReplies;
	private int unreadNotices;

	private TextView mTitleTxt;
	private ImageButton mBackBtn;
	private FrameLayout mBgLayout;
	private RefreshLoadmoreLayout layout;

	private ViewPager mViewPager;
	private PersonalViewPagerAdapter adapter;
	private List<View> views;// ViewPager的数据视图
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ViewGroup mViewGroup;
	
	private RelativeLayout mMessageLayout;
	private TextView mMessageTxt;
	private TextView mGroupsTxt;
	private TextView mInviteTxt;
	private TextView mTimeNumTxt;
	private TextView mMyCodeTxt;
	private TextView mSignUpTxt;

	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and init runs after it, because init uses the
		// pager and dot container looked up in findView.
		mContext = getActivity();
		setContentView(R.layout.fragment_personal_my);
		super.onCreate(savedInstanceState);

		// The cached user must be non-null here, since clientGet reads its token and id.
		user = XYGGApplication.getInstance_2().getUser_2();

		// The request starts before init builds the adapter, so a reply can arrive while adapter
		// is still null.
		clientGet();
		
		init();
		// TabActivity's first getNoticeList comes before this tab is created; ask here instead.
		getNoticeList();
	}

	/** Reloads the own profile, as the pull-to-refresh does (TabActivity, after editing it). */
	public void refreshData() {
		clientGet();
	}

	/**
	 * Asks the first page of the reply notices (keytype "1") and of the system notices ("2"),
	 * then keeps the unread flags and shows TabActivity's notice dot. TabActivity
	 * calls it each time the tab is shown; before onCreate there is nothing to show it on.
	 */
	public void getNoticeList() {
		if (getNetWorker() == null) {
			return;
		}
		unreadReplies = 0;
		unreadNotices = 0;
		getNetWorker().noticeList(user.getToken(), "1", "0");
		getNetWorker().noticeList(user.getToken(), "2", "0");
	}

	private void showUnread() {
		int unread = unreadReplies + unreadNotices;
		PushUtils.savemsgreadflag(mContext, unreadReplies > 0, "1");
		PushUtils.savemsgreadflag(mContext, unreadNotices > 0, "2");
		if (mContext instanceof TabActivity) {
			if (unread > 0) {
				((TabActivity) mContext).showNoticePoint();
			} else {
				((TabActivity) mContext).hideNoticePoint();
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// This cast assumes every task from this worker carries an XYGGHttpInformation.
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showProgressDialog("正在获取数据");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			layout.refreshSuccess();
			// Only pull-to-refresh is used on this screen, so load-more stays off after every
			// refresh.
			layout.setLoadmoreable(false);
			HemaArrayResult<User> result = (HemaArrayResult<User>) baseResult;
			// Only the first returned user is used; an empty list would throw here.
			user = result.getObjects().get(0);
			
			// The stored password replaces whatever the fetched user holds, so the copy saved
			// app-wide keeps the login password.
			String pw = XtomSharedPreferencesUtil.get(mContext, "password");
			user.setPassword(pw);
			
			XYGGApplication.getInstance_2().setUser(user);
			
			// This is null if the reply came before init, and then the adapter keeps the user it
			// was built with.
			if (adapter != null) {
				adapter.setUser(user);
			}
			break;
		case NOTICE_LIST:
			// looktype "1" is a notice not yet read (NoticeAdapter's read operation makes it "2").
			int unread = 0;
			for (Notice notice : ((HemaPageArrayResult<Notice>) baseResult).getObjects()) {
				if ("1".equals(notice.getLooktype())) {
					unread++;
				}
			}
			if ("1".equals(netTask.getParams().get("keytype"))) {
				unreadReplies = unread;
			} else {
				unreadNotices = unread;
			}
			showUnread();
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			layout.refreshFailed();
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			layout.refreshFailed();
			showTextDialog("获取用户资料失败");
			break;
		}
	}

	@Override
	protected void findView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("我");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mBgLayout = (FrameLayout) findViewById(R.id.layout_bg);

		layout = (RefreshLoadmoreLayout) findViewById(R.id.layout);

		mViewPager = (ViewPager) findViewById(R.id.news_pager);
		mViewGroup = (ViewGroup) findViewById(R.id.viewGroup);

		mMessageLayout = (RelativeLayout) findViewById(R.id.layoutMessage);
		mMessageTxt = (TextView) findViewById(R.id.tvMessage);
		mGroupsTxt = (TextView) findViewById(R.id.tvGroup);
		mInviteTxt = (TextView) findViewById(R.id.tvInvite);
		mTimeNumTxt = (TextView) findViewById(R.id.tvTimeNum);
		mMyCodeTxt = (TextView) findViewById(R.id.tvTwo);
		mSignUpTxt = (TextView) findViewById(R.id.tvSign);
	}

	@Override
	protected void setListener() {
		layout.setOnStartListener(new StartListener());
		layout.setLoadmoreable(false);

		mMessageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyMessageActivity.class);
				startActivity(intent);
			}
		});

		mGroupsTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One's groups are the societies one has joined (as the home tab settles the
				// missing MyGroupActivity).
				Intent intent = new Intent(mContext, ActivityAssociationList.class);
				startActivity(intent);
			}
		});

		mInviteTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PersonalInviteActivity.class);
				startActivity(intent);
			}
		});

		mTimeNumTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PersonalTimeNumActivity.class);
				startActivity(intent);
			}
		});

		mMyCodeTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalCodeActivity.class);
				intent.putExtra("type", "single");
				// This reads the field at click time, so after a successful refresh it sends the
				// refreshed user's id, name and avatar.
				intent.putExtra("id", user.getId());
				intent.putExtra("name", user.getNickname());
				intent.putExtra("img", user.getAvatar());
				startActivity(intent);
			}
		});

		mSignUpTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PersonalSignUpActivity.class);
				startActivity(intent);
			}
		});
	}

	private void init() {

		// 将要分页显示的View装入数组中
		LayoutInflater mLi = LayoutInflater.from(mContext);
		views = new ArrayList<View>();
		views.add(mLi.inflate(R.layout.activity_personal_my_head, null));
		views.add(mLi.inflate(R.layout.activity_personal_my_head_detail, null));

		// 显示小圆点
		imageViews = new ImageView[2];
		// The dot count must equal the number of pages in views (2), because onPageSelected
		// indexes imageViews by page position.
		for (int i = 0; i < 2; i++) {
			imageView = new ImageView(mContext);
			// These sizes and margins are in pixels, not dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,
					10);
			params.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			// The first dot starts focused to match the pager's initial page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}
			mViewGroup.addView(imageViews[i]);
		}

		adapter = new PersonalViewPagerAdapter(views, mContext, user);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void clientGet() {
		// Each call shows a progress dialog through callBeforeDataBack until callAfterDataBack
		// cancels it.
		getNetWorker().clientGet(user.getToken(), user.getId());
	}

	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			clientGet();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The selected dot gets the focus image and every other dot the blur image; position
			// is always below 2 here.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.banner_dian_focus);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}

	}

}
