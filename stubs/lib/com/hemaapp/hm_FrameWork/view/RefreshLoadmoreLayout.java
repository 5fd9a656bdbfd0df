// Replacement for the app framework's refresh/load-more layout, written from this app's calls.
package com.hemaapp.hm_FrameWork.view;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的布局（行为见XtomRefreshLoadmoreLayout）
 */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
