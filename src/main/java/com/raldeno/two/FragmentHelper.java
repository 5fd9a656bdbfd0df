/*
 * Tracks fragments shown in one host activity's container, using only static state. Two parallel
 * lists pair each fragment with an integer id, and all methods share one FragmentManager and
 * container id. Insertions append to both lists, showFragment and hideAllFragment act on them, and
 * removeLastFragment pops the newest entry like a stack. BackFragment is a public flag toggled by
 * the setters.
 */
package com.raldeno.two;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class FragmentHelper {
	// 保存activity
	private static Activity activity;

	private static FragmentManager fragmentManager;
	private static int containerId;
	private static List<Fragment> fragmentList;
	private static List<Integer> fragmentNameList;// Fragment的名字
	public static boolean BackFragment=false;

	/**
	 * 初始化Fragment
	 * 
	 * @param insId
	 */
	public static void setFragmentAll(Activity hostActivity, int insId) {
		// Must run before any other method here, since the lists and manager start null; calling
		// it again starts fresh, empty lists for the new host.
		activity = hostActivity;
		containerId = insId;
		fragmentList = new ArrayList<Fragment>();
		fragmentNameList = new ArrayList<Integer>();
		fragmentManager = activity.getFragmentManager();
	}

	public static void insertFragment(Fragment fragment, int fragmentName,
			boolean addToBack) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		fragmentList.add(fragment);
		ft.add(containerId, fragment);
		if (addToBack) {
			ft.addToBackStack(null);
		}
		// 存储fragment名
		fragmentNameList.add(fragmentName);
		ft.commit();
	}
	public static void insertBackStack(Fragment fragment, int fragmentName) {
		// Records the fragment and its id without adding it to the container, so the lists grow
		// while the commit carries no operations.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		fragmentList.add(fragment);
		// 存储fragment名
		fragmentNameList.add(fragmentName);
		ft.commit();
	}

	// show
	public static void showFragment(int fragmentName) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (int i = 0; i < fragmentList.size(); i++) {
			// The lists are index-aligned, so entry i of fragmentNameList names entry i of
			// fragmentList; the Integer unboxes for ==, and only the first match is shown.
			if (fragmentNameList.get(i) == fragmentName) {
				ft.show(fragmentList.get(i));
				break;
			}
		}
		ft.commit();
	}

	public static void hideAllFragment() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (int i = 0; i < fragmentList.size(); i++) {
			ft.hide(fragmentList.get(i));
		}
		ft.commit();
	}

	public static void removeLastFragment()
	{
		int size = fragmentList.size();
		if (size > 0)
		{
			Fragment lastFragment = fragmentList.get(size - 1);
			if (lastFragment.isAdded()) {
				fragmentManager.beginTransaction().remove(lastFragment).commit();
			}
			// Both lists drop the same index to stay aligned; hideAllFragment then hides the rest,
			// so a caller uses showLastFragment to reveal the new top.
			fragmentList.remove(size - 1);
			fragmentNameList.remove(size - 1);
			hideAllFragment();
		}
		// size is the count before removal, so the flag clears when going from two fragments to
		// one.
		if (size==2){
			BackFragment=false;
		}
	}

	public static void showLastFragment()
	{
		FragmentTransaction ft = fragmentManager.beginTransaction();
		int size = fragmentList.size();
		if (size > 0)
		{
			ft.show(fragmentList.get(fragmentList.size() - 1));
			ft.commit();
		}

	}


	public static FragmentTransaction getFragmentTransaction() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		return ft;
	}

	public static FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public static Activity getFragmentInActivity() {
		return activity;
	}

	/**
	 * 设置后退标志为true
	 */
	public static void setBackFragmentTrue() {
		BackFragment=true;
	}
	/**
	 * 设置后退标志为false
	 */
	public static void setBackFragmentFalse() {
		BackFragment=false;
	}
	/**
	 * 返回后退标志
	 * @return BackFragment
	 */
	public static boolean getBackFragmentIdent() {
		return BackFragment;
	}
}
