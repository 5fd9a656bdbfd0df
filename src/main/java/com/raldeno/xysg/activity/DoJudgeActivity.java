package com.raldeno.xysg.activity;

import com.raldeno.xysg.XYGGActivity;

/**
 * The screen that SendImageAdapter's type "6" names. Nothing in the app starts it, so it holds only
 * what that adapter uses: the inherited public imageWorker and showImageWay().
 */
public abstract class DoJudgeActivity extends XYGGActivity {

	/**
	 * Offers the ways to pick an image (album or camera); called by the adapter's add cell.
	 */
	public abstract void showImageWay();
}
