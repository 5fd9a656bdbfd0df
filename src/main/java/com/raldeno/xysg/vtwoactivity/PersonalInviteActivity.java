/*
 * Shows the invite screen: a one-page ViewPager under a tab strip whose indicator bar spans half
 * the screen, plus a share sheet for inviting others. onCreate sets up the indicator, then
 * initData attaches the pager adapter. The tab listener and page listener keep the indicator, the
 * checked tab and the shown page in step, using current_position as the indicator's offset. A
 * click on rbt0 opens the share sheet.
 */
package com.raldeno.xysg.vtwoactivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.SysInitInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.PersonalInviteFriendPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomWindowSize;

/**
 * 个人中心——邀请
 * 
 */
public class PersonalInviteActivity extends XYGGActivity {
	private ImageButton mBackBtn;
	private PersonalInviteFriendPagerAdapter pagerAdapter;
	private View rootview;
	private RadioGroup typeRadioGroup;
	private ViewPager viewPager;
	private TextView mTitleTxt;
	/**
	 * Screen width in pixels, read in onCreate; both indicator offsets and the indicator's own
	 * width are derived from it.
	 */
	private int width;
	/**
	 * Left offset of the indicator, in pixels, where its last animation left it; the next
	 * animation starts from here.
	 */
	private float current_position = 0;
	private ImageView imageView;
	private User user;
	private RadioButton rbt0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. imageView and viewPager, used below, are only
		// assigned in findView, so they must already be found by this point.
		setContentView(R.layout.activity_personal_invite);
		user = XYGGApplication.getInstance_2().getUser_2();
		super.onCreate(savedInstanceState);
		width = XtomWindowSize.getWidth(mContext);
		LinearLayout.LayoutParams layout0 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		// The indicator covers one of the two tab halves; for a width of 1080 px it becomes 540 px
		// wide.
		layout1.width = width / 2;
		imageView.setLayoutParams(layout1);
		// Integer division happens before the float conversion, so a width of 1081 gives an offset
		// of 540.
		current_position = width / 2;
		Animation animation0 = new TranslateAnimation(0, current_position, 0,
				0);
		animation0.setFillAfter(true);
		// A zero-length animation with fill-after moves the indicator straight to the second half
		// and keeps it there.
		animation0.setDuration(0);
		imageView.startAnimation(animation0);
		initData();
	}

	private void initData() {
		// The current page is read before the adapter is replaced and restored after, so
		// rebuilding keeps the same page.
		int curr = viewPager.getCurrentItem();
		pagerAdapter = new PersonalInviteFriendPagerAdapter(mContext,
				getParams_2(), rootview);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(curr);
	}

	/**
	 * The list has a single entry, so the adapter receives exactly one page parameter.
	 */
	private ArrayList<PersonalInviteFriendPagerAdapter.Params> getParams_2() {
		ArrayList<PersonalInviteFriendPagerAdapter.Params> params = new ArrayList<PersonalInviteFriendPagerAdapter.Params>();
		params.add(new PersonalInviteFriendPagerAdapter.Params("1"));
		return params;
	}

	@Override
	protected void findView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("邀请");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		imageView = (ImageView) findViewById(R.id.imageview);
		rootview = findViewById(R.id.rootview);
		rbt0 = (RadioButton) findViewById(R.id.rbt);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		typeRadioGroup.setOnCheckedChangeListener(new TypeListener());
		// A limit this high keeps every page alive instead of rebuilding it on swipes.
		viewPager.setOffscreenPageLimit(100);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// rbt0 acts as a share button rather than a page tab: clicking it opens the share sheet.
		rbt0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	private class TypeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only rbt1 moves the indicator and the pager. For any other id, only the stored
			// offset below is refreshed.
			switch (checkedId) {
			case R.id.rbt1:
				// With fill-after, the from and to values are offsets from the view's laid-out
				// position, so the animation runs from the stored offset to the target tab's
				// offset.
				Animation animation1 = new TranslateAnimation(
						current_position, getCurrentCheckedRadioLeft(), 0, 0);
				animation1.setFillAfter(true);
				animation1.setDuration(0);
				imageView.startAnimation(animation1);
				viewPager.setCurrentItem(0);
				break;
			}
			current_position = getCurrentCheckedRadioLeft();
		}
	}

	private float getCurrentCheckedRadioLeft() {
		float position = 0;
		int checkedId = typeRadioGroup.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.rbt0:
			position = 0;
			break;
		case R.id.rbt1:
			// The second of two tabs: the indicator (half the width) starts at the middle, as set
			// in onCreate. Any other checked id leaves the offset at 0.
			position = width / 2;
			break;
		}
		return position;
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Page 0 checks rbt1, which makes TypeListener select page 0 again. The pager is already
		 * on that page, so this does not loop.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				typeRadioGroup.check(R.id.rbt1);
				break;
			}
		}
	}

	/**
	 * No request types are handled, so this callback and the four after it only cast the request
	 * type and switch on it with no cases.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		}
	}

	private OnekeyShare oks;

	public void showShare() {
		// The share sheet is configured once on first use and then reused, so later changes to the
		// server's init info are not picked up.
		if (oks == null) {
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// 通知栏标题
			oks.setNotification(R.drawable.ic_launcher,
					getString(R.string.app_name));
			// 标题
			oks.setTitle("分享软件");
			SysInitInfo info = getApplicationContext().getSysInitInfo();
			String href = info.getSys_plugins();
			// 分享链接
			String url = href + "share/sdk.php?id=" + "0";
			oks.setTitleUrl(url);
			String msg = getApplicationContext().getSysInitInfo()
					.getMsg_invite();
			oks.setText(msg);
			oks.setText(msg);
			// 分享图片路径
			oks.setImagePath(initImagePath());
			// 文件路径
			oks.setFilePath(initImagePath());
			oks.setUrl(url);
			oks.setComment("给力，相当给力！");
			// 分享出处
			oks.setSite(getString(R.string.app_name));
			// 分享网址
			oks.setSiteUrl(url);
		}
		oks.show(mContext);
	}

	private String initImagePath() {
		String imagePath = null;
		try {
			// The launcher icon is written to images/icon.png under the app cache once. Later
			// calls, including the second one in showShare, find the file and return its path
			// without writing it again.
			String cachePath_internal = XtomFileUtil.getCacheDir(this);
			cachePath_internal = cachePath_internal + "/images/";
			File dir = new File(cachePath_internal);
			if (!dir.exists())
				dir.mkdirs();
			imagePath = cachePath_internal + "icon.png";
			File fileTest = new File(imagePath);
			if (!fileTest.exists()) {
				fileTest.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(fileTest);
				// If compressing or flushing throws, the finally block deletes the partial file
				// and closes the stream, so a broken icon is not reused next time.
				boolean written = false;
				try {
					pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					written = true;
				} finally {
					if (!written) {
						fileTest.delete();
						fos.close();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure leaves the path null, so the share sheet gets no image or file path.
			imagePath = null;
		}
		log_i("imagePath=" + imagePath);
		return imagePath;

	}
}
