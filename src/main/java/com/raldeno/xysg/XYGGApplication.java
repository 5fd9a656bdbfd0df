/*
 * Application object stored in a static field by onCreate, so getInstance returns null before
 * onCreate runs. The logged-in user and init info are read from their database helpers at start
 * and written back on every set. A list of mall screens lets exit and exitOther finish them
 * together.
 */
package com.raldeno.xysg;

import java.util.ArrayList;

import android.app.Activity;
import android.app.Application;

import com.raldeno.xysg.db.SysInfoDBHelper;
import com.raldeno.xysg.db.UserDBHelper;
import com.raldeno.xysg.model.SysInitInfo;
import com.raldeno.xysg.model.User;

/**
 * 应用：持有登录用户与系统初始化信息（两者都存入数据库，下次启动时读回），
 * 并记录商城的各个页面以便一起关闭
 */
public class XYGGApplication extends Application {
	private static XYGGApplication application;

	private User user;
	private SysInitInfo sysInitInfo;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public static XYGGApplication getInstance() {
		return application;
	}

	public static XYGGApplication getInstance_2() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		user = new UserDBHelper(this).select();
		sysInitInfo = new SysInfoDBHelper(this).select();
	}

	/**
	 * 登录用户。（没有getUser()：编译所用的android-all里ContextWrapper已有返回UserHandle的隐藏方法getUser()）
	 */
	public User getUser_2() {
		return user;
	}

	/**
	 * 设置登录用户并保存；null为退出登录
	 */
	public void setUser(User user) {
		this.user = user;
		UserDBHelper helper = new UserDBHelper(this);
		if (user == null)
			helper.clear();
		else
			helper.insert(user);
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	/**
	 * 设置系统初始化信息并保存
	 */
	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
		new SysInfoDBHelper(this).insert(sysInitInfo);
	}

	/**
	 * 记录一个商城页面（BaseActivity）
	 */
	public void addActivity(Activity activity) {
		// Walks backwards so removing index i does not shift an unvisited entry into i and skip
		// it.
		for (int i = activities.size() - 1; i >= 0; i--)
			if (activities.get(i).isDestroyed())
				activities.remove(i);
		activities.add(activity);
	}

	/**
	 * 离开商城：关闭记录的页面。只在调用者（正在关闭的页面）还在记录中时起作用，
	 * 所以exitOther之后旧页面的关闭不会关掉新开的商城
	 */
	public void exit() {
		// exit acts only if some recorded screen is finishing; otherwise it returns and leaves the
		// list as it was.
		boolean closing = false;
		for (Activity activity : activities)
			if (activity.isFinishing())
				closing = true;
		if (!closing)
			return;
		for (Activity activity : activities)
			if (!activity.isFinishing())
				activity.finish();
		// Clearing after the finish calls means the next addActivity starts a new list.
		activities.clear();
	}

	/**
	 * 关闭记录的所有页面并清空记录（调用者随后重开商城首页）
	 */
	public void exitOther() {
		for (Activity activity : activities)
			if (!activity.isFinishing())
				activity.finish();
		activities.clear();
	}
}
