package com.raldeno.two;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * Fragment基类，与BaseActivity相同的初始化顺序。子类在onCreateView中返回布局，视图创建后依次调用：
 * initView()、initInstance()、initData()、setViewData()、setListener()
 */
public abstract class BaseFragment extends Fragment {

	public HashMap<String, String> params = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the view exists (getView() is set) and before onResume.
		initView();
		initInstance();
		initData();
		setViewData();
		setListener();
	}

	/** 初始化视图控件 */
	protected abstract void initView();

	/** 初始化变量 */
	protected abstract void initInstance();

	/** 加载数据 */
	protected abstract void initData();

	/** 给视图填充数据 */
	protected abstract void setViewData();

	/** 设置事件监听 */
	protected abstract void setListener();
}
