/*
 * Shows a list of images full screen, one image per page, starting at a chosen index. getExras
 * fills images, position and keytype, and findView binds the pager and its indicator. onCreate
 * then passes all of them to BlogInfoImageAdapter and moves to the starting page. No request is
 * made, so the network callbacks are empty.
 */
package com.raldeno.xysg.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.adapter.BlogInfoImageAdapter;
import com.raldeno.xysg.model.Image;

import java.util.ArrayList;

/**
 * 查看大图: pages through the images of extra "images" (ArrayList&lt;Image&gt;), starting at extra
 * "position" (a number as a String); extra "keytype" is BlogInfoImageAdapter's type ("1").
 */
public class ShowLargeImageActivity extends XYGGActivity {
	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private ViewPager mViewPager;
	private RadioGroup mIndicator;

	private ArrayList<Image> images;
	private int position;
	private String keytype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_large_image);
		super.onCreate(savedInstanceState);
		mViewPager.setAdapter(new BlogInfoImageAdapter(mContext, mViewPager, images,
				mIndicator, keytype));
		// Set after the adapter so the pages exist; ViewPager clamps an index past the end to the
		// last page.
		mViewPager.setCurrentItem(position);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getExras() {
		images = (ArrayList<Image>) mIntent.getSerializableExtra("images");
		// A missing extra gives an empty list, so the pager gets no pages instead of a null list.
		if (images == null) {
			images = new ArrayList<Image>();
		}
		String pos = mIntent.getStringExtra("position");
		// An absent or empty position opens the first image; a value that is not a number makes
		// parseInt throw NumberFormatException.
		position = isNull(pos) ? 0 : Integer.parseInt(pos);
		keytype = mIntent.getStringExtra("keytype");
	}

	@Override
	protected void findView() {
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("查看大图");
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (RadioGroup) findViewById(R.id.indicator);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
