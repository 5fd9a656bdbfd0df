/*
 * Shows one group's detail screen: two list pages in a ViewPager, both fed the group id taken from
 * the "group" intent extra, with tab buttons kept in sync with the pager and an indicator image
 * that jumps under the checked tab. The title's "管理" button first follows the group's adminflag,
 * then follows the result of the ADMIN_VERIFY request sent at the end of onCreate. Another radio
 * button opens the group chat, and onResume asks the current page to refresh its list.
 */
package com.raldeno.xysg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.adapter.GroupDetailPagerAdapter;
import com.raldeno.xysg.chat.ChatGroupActivity;
import com.raldeno.xysg.model.Group;
import com.raldeno.xysg.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomWindowSize;

/** 群详情页
 */
public class GroupDetailActivity extends XYGGActivity{
	/**
	 * Static handle to a live instance, reachable from outside without a reference.
	 */
	public static GroupDetailActivity instance = null;
	private ImageButton button_title_left;
	private TextView text_title;
	private Button button_title_right;

	private RadioGroup typeRadioGroup;
	private ViewPager viewPager;
	private View rootview;
	private GroupDetailPagerAdapter pagerAdapter;
	private ImageView imageView;
	private int width;//屏幕的有效宽度
	/**
	 * Left x of the indicator after the last tab change; each new TranslateAnimation starts from
	 * it.
	 */
	private float current_position = 0;

	private RadioButton rbt2;
	private User user;
	private int index = 0; //当前选中页的下标
	private Group group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and user are set before super.onCreate; by the time it returns, imageView and
		// group must be set, since the lines below use both.
		setContentView(R.layout.activity_my_group);
		user = XYGGApplication.getInstance_2().getUser_2();
		super.onCreate(savedInstanceState);
		// The latest instance is stored, and onDestroy clears it again.
		instance = GroupDetailActivity.this;
		width = XtomWindowSize.getWidth(mContext);

		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		para = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// The indicator spans one third of the screen width, e.g. 1080 px gives 360 px.
		para.width = width/3;
		imageView.setLayoutParams(para);
		initData();
		// The callbacks below handle ADMIN_VERIFY, which nothing sent: ask whether this user
		// manages the group (keytype "5": keyid is a group).
		getNetWorker().adminVerify(user.getToken(), "5", group.getId());
	}


	private void initData() {
		// Keeps the pager's current item across the adapter swap; on the first call it is 0.
		int curr = viewPager.getCurrentItem();
		pagerAdapter = new GroupDetailPagerAdapter(mContext, getParams_2(), rootview, group);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(curr);
	}

	public void blogSaveoperate(String keyid, String keytype){
		// Sends the user's token with keyid and keytype; the callbacks below only act on
		// ADMIN_VERIFY, so this result changes nothing here.
		getNetWorker().blogSaveoperate(user.getToken(), keyid, keytype);
	}

	private ArrayList<GroupDetailPagerAdapter.Params> getParams_2(){
		ArrayList<GroupDetailPagerAdapter.Params> paramsList = new ArrayList<GroupDetailPagerAdapter.Params>();
		// List order is page order: type "1" is page 0 (rbt0), type "2" is page 1 (rbt1), both for
		// the same group.
		paramsList.add(new GroupDetailPagerAdapter.Params("1", group.getId()));
		paramsList.add(new GroupDetailPagerAdapter.Params("2", group.getId()));
		return paramsList;
	}

	@Override
	protected void findView() {
		button_title_left = (ImageButton) findViewById(R.id.button_title_left);
		text_title = (TextView) findViewById(R.id.text_title);
		button_title_right = (Button) findViewById(R.id.button_title_right);

		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		imageView = (ImageView) findViewById(R.id.imageview);
		rootview = findViewById(R.id.rootview);
		rbt2 = (RadioButton) findViewById(R.id.rbt2);

		// Needs group from getExras; a null group throws here.
		text_title.setText(group.getName());
		button_title_right.setText("管理");

		// Initial visibility only; the ADMIN_VERIFY callbacks later show or hide the button again.
		if(group.getAdminflag().equals("1")){
			button_title_right.setVisibility(View.VISIBLE);
		} else {
			button_title_right.setVisibility(View.GONE);
		}
	}

	@Override
	protected void getExras() {
		// Null when the extra is absent, which then fails in findView and onCreate.
		group = (Group) mIntent.getSerializableExtra("group");
	}

	@Override
	protected void setListener() {
		button_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GroupDetailActivity.this.finish();
			}
		});

		button_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
//				点击管理：跳转OrganizationManageActivity。keytype:5
				Intent	intent = new Intent(mContext, OrganizationManageActivity.class);
				// Management screen receives keytype "5", the group id as keyid, and the group
				// name.
				intent.putExtra("keytype", "5");
				intent.putExtra("keyid", group.getId());
				intent.putExtra("groupName",group.getName());
				startActivity(intent);

			}
		});

		rbt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String topic_id = group.getId();
				Intent it = new Intent(GroupDetailActivity.this, ChatGroupActivity.class);
				// The chat topic id is the group id, and the avatar is passed as an empty string.
				it.putExtra("topic_id", topic_id);
				it.putExtra("topic_name", group.getName());
				it.putExtra("topic_avator", "");
				mContext.startActivity(it);
			}
		});

		typeRadioGroup.setOnCheckedChangeListener(new TypeListener());

		// A limit far above the two pages keeps both attached, so onResume can find the page at
		// index.
		viewPager.setOffscreenPageLimit(100);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * Moves the indicator with a zero-duration, fill-after animation, so it jumps from
	 * current_position to the checked tab's left, then selects that page and stores its index.
	 */
	private class TypeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup p, int id) {
			switch (id) {
			case R.id.rbt0:
				TranslateAnimation animation0 = new TranslateAnimation(
						current_position, getCurrentCheckedRadioLeft(), 0, 0);
				animation0.setFillAfter(true);
				animation0.setDuration(0);
				imageView.startAnimation(animation0);
				viewPager.setCurrentItem(0);
				index = 0;
				break;
			case R.id.rbt1:
				TranslateAnimation animation1 = new TranslateAnimation(
						current_position, getCurrentCheckedRadioLeft(), 0, 0);
				animation1.setFillAfter(true);
				animation1.setDuration(0);
				imageView.startAnimation(animation1);
				viewPager.setCurrentItem(1);
				index = 1;
				break;
			default:
				break;
			}
			// Runs for every id, so the next animation starts from the new spot.
			current_position = getCurrentCheckedRadioLeft();

		}
	}

	/**
	 * 滑动ViewPager引起的变化
	 * 
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Swiping checks the matching button, which fires TypeListener; its setCurrentItem
			// then targets the page already shown.
			switch (arg0) {
			case 0:
				typeRadioGroup.check(R.id.rbt0);
				break;

			case 1:
				typeRadioGroup.check(R.id.rbt1);
				break;
			}
		}

	}

	/**
	 * 获取当前选中的RadioButton左边坐标
	 */
	private float getCurrentCheckedRadioLeft() {
		// rbt0 gives 0, rbt1 gives width/3 with integer division (1081 px gives 360), and any
		// other id gives 0.
		int id = typeRadioGroup.getCheckedRadioButtonId();
		float current_position = 0f;
		switch (id) {
		case R.id.rbt0:
			current_position = 0;
			break;
		case R.id.rbt1:
			current_position = width/3;
			break;
		}
		return current_position;
	}

	@Override
	protected void onResume() {
		// Finds the list layout in the pager child at index and calls its start-refresh listener
		// before super.onResume.
		if (viewPager != null && viewPager.getChildAt(index) != null) {
			RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) viewPager
					.getChildAt(index).findViewById(R.id.refreshLoadmoreLayout);
			refreshLoadmoreLayout.getOnStartListener().onStartRefresh(
					refreshLoadmoreLayout);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only when it still points here, so a newer instance's reference
		// survives this one's destroy.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation info = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (info) {
			case ADMIN_VERIFY:
				// Shown while ADMIN_VERIFY runs; callAfterDataBack dismisses it.
				showProgressDialog("正在获取数据");
				break;

			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation info = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (info) {
			case ADMIN_VERIFY:
				// Dismisses the dialog from callBeforeDataBack after the request ends.
				cancelProgressDialog();
				break;

			default:
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation info = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (info) {
			case ADMIN_VERIFY:
				// A server success means the user may manage the group, so the button shows even
				// if adminflag was not "1".
				button_title_right.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation info = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (info) {
			case ADMIN_VERIFY:
				// A server rejection hides the management button.
				button_title_right.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation info = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (info) {
			case ADMIN_VERIFY:
				// A failed request hides the button too, so a network error never leaves it
				// showing.
				button_title_right.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

}
