/*
 * Abstract activity base that has the Hema framework build an XYGGNetWorker for each screen, and
 * returns that worker and the application object cast to the app's own types.
 */
package com.raldeno.xysg;

import android.os.Bundle;
import android.view.View;

import com.hemaapp.hm_FrameWork.HemaActivity;
import com.hemaapp.hm_FrameWork.HemaNetWorker;

/**
 * Activity(无Fragment)类 基类 开发者可直接继承于此类
 */
public abstract class XYGGActivity extends HemaActivity {
	@Override
	protected HemaNetWorker initNetWorker() {
		return new XYGGNetWorker(mContext);
	}

	@Override
	public XYGGNetWorker getNetWorker() {
		return (XYGGNetWorker) super.getNetWorker();
	}

	@Override
	public XYGGApplication getApplicationContext() {
		return (XYGGApplication) super.getApplicationContext();
	}

	/**
	 * 不保存任何状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public void onBackPress() {
		super.onBackPressed();
	}
	/**
	 * The View parameter lets a layout's onClick attribute trigger back navigation.
	 */
	public void onBackPress(View v) {
		super.onBackPressed();
	}
}
