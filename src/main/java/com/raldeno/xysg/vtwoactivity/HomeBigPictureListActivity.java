package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGFragmentActivity;
import com.raldeno.xysg.vtwofragment.FragmentBlogListPicture;

/**
 * 分类帖子列表：承载FragmentBlogListPicture。
 * The fragment reads title, postflag, keytype and keyid from this screen's intent; its requests
 * for a result (publish, request 2) come back to it through the FragmentActivity.
 */
public class HomeBigPictureListActivity extends XYGGFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_big_picture_list);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			FragmentBlogListPicture fragment = new FragmentBlogListPicture();
			// The fragment hands this host to its page adapter when the categories come back.
			fragment.setFragmentActivityInit(this);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_fragment, fragment).commit();
		}
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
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
}
