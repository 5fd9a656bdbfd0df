package com.raldeno.xysg.view;

import android.app.Activity;

/**
 * {@link CommonShowShareByFragment} for the screens built on a plain Activity (XYGGActivity):
 * the same share panel, shown by {@code showShare(ShareInfo)}.
 */
public class CommonShowShare extends CommonShowShareByFragment {

	public CommonShowShare(Activity activity) {
		super(activity);
	}

	public CommonShowShare(Activity activity, int isDisplayFriendGroupsFlg) {
		super(activity, isDisplayFriendGroupsFlg);
	}
}
