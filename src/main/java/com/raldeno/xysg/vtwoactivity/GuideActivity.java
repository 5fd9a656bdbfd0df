/*
 * Shows first-launch guide pages in a ViewPager, one full-size image per drawable in PAGES. The
 * start button is shown only while the last page is selected. Tapping it opens the advertisement
 * screen and closes this one. The network callbacks are empty because the screen sends no
 * requests.
 */
package com.raldeno.xysg.vtwoactivity;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.activity.AdvertisementActivity;
import com.raldeno.xysg.vtwoadapt.PageAdapterTest;

/**
 * 引导界面：初次启动时翻看几页介绍，最后一页的按钮进入广告页
 */
public class GuideActivity extends XYGGActivity {
	/**
	 * The order here is the page order, and the last entry decides where the start button appears.
	 */
	private static final int[] PAGES = { R.drawable.guide_page_1,
			R.drawable.guide_page_2, R.drawable.guide_page_3 };
	private ViewPager viewPager;
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		startButton = (Button) findViewById(R.id.button_start);
		ArrayList<View> views = new ArrayList<View>();
		for (int page : PAGES) {
			ImageView imageView = new ImageView(mContext);
			// FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(page);
			views.add(imageView);
		}
		viewPager.setAdapter(new PageAdapterTest(views));
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// 只在最后一页显示进入按钮
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Compared against PAGES.length - 1, so with three pages only index 2 shows the
				// button; adding pages moves it along with them.
				startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE
						: View.GONE);
			}
		});
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AdvertisementActivity.class));
				// Closing the guide keeps it out of the back stack, so Back from the advertisement
				// screen doesn't return here.
				finish();
			}
		});
	}
}
