package com.raldeno.xysg.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滑动的网格 inside the market's pull-to-refresh scroll views: it shows all its rows and
 * leaves the scrolling to the scroll view, as {@link OpenGridView} does.
 */
public class UnSlideGridView extends OpenGridView {

	public UnSlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
