/*
 * Abstract base for fragment-hosting activities: initNetWorker supplies an XYGGNetWorker, and the
 * overridden getters return the framework's worker and application cast to the app's types.
 */
package com.raldeno.xysg;

import com.hemaapp.hm_FrameWork.HemaFragmentActivity;
import com.hemaapp.hm_FrameWork.HemaNetWorker;

/**
 * FragmentActivity类 基类 开发者可直接继承于此类 用以实现多Fragment的切换
 */
public abstract class XYGGFragmentActivity extends HemaFragmentActivity {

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
}
