/*
 * Abstract fragment base that builds its XYGGNetWorker from the host activity and returns the
 * framework's worker cast to that type.
 */
package com.raldeno.xysg;

import com.hemaapp.hm_FrameWork.HemaFragment;
import com.hemaapp.hm_FrameWork.HemaNetWorker;

/**
 *  Fragment基类，符合框架调用方式 用以创建Fragment基类 开发者可直接继承于此类
 */
public abstract class XYGGFragment extends HemaFragment {
	@Override
	protected HemaNetWorker initNetWorker() {
		return new XYGGNetWorker(getActivity());
	}

	@Override
	public XYGGNetWorker getNetWorker() {
		return (XYGGNetWorker) super.getNetWorker();
	}

}
