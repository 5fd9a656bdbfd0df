/*
 * Base class for the app's screens. On creation it registers itself with the application object
 * and RaldenoActivityManager, builds a RaldenoAsyncTask bound to itself, then calls the four
 * abstract hooks. The public params and files maps start null. Pause and resume are reported to
 * the Umeng analytics agent, which needs each onResume paired with an onPause.
 */
package com.raldeno.two;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Activity基类 子类必须实现的抽象方法：
 * 
 * initView()：加载Activity视图初始化View的控件 initInstance()：加载要用到的参数和实例化数据
 * initData()：加载数据 initListener()：设置事件监听
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Activity mContext;

	public HashMap<String, String> params = null;
	public HashMap<String, String> files = null;
	public RaldenoAsyncTask raldenoAsyncTask;
	private XYGGApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=XYGGApplication.getInstance_2();
		application.addActivity(this);
		mContext = this;
		// The task is created before the init hooks run, so subclasses can use raldenoAsyncTask and
		// mContext inside them.
		raldenoAsyncTask = new RaldenoAsyncTask(mContext);
		RaldenoActivityManager.add(this);
		// The hooks run in this fixed order, so the controls set up in initView already exist when
		// initInstance, initData and initListener run.
		initView();
		initInstance();
		initData();
		initListener();
	}

	/**
	 * 点击返回键效果相同
	 */
	public void onBackPress() {
		// Both overloads call super.onBackPressed(); the View form lets a layout's onClick
		// attribute bind to it.
		super.onBackPressed();
	}
	/**
	 * xml的调用方式跟点击事件一样
	 * @param v
	 */
    public void onBackPress(View v){
		super.onBackPressed();
    }
	/**
	 * 子类实现该方法完成页面布局
	 */
	protected abstract void initView();

	/**
	 * 子类实现该方法完成变量的初始化
	 */
	protected abstract void initInstance();

	/**
	 * 子类实现该方法完成数据的加载
	 */
	protected abstract void initData();

	/**
	 * 子类实现该方法完成事件的监听（点击等）
	 */
	protected abstract void initListener();

	/**
	 * Because super is not called, the framework's default saving of view and fragment state is
	 * skipped, so a recreated activity rebuilds everything through the init hooks.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
