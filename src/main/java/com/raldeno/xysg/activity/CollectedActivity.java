/*
 * Turns the shared "my posts" screen into the favourites list. It passes its own title, row
 * keytype and empty text to the parent, and asks blog_list with keytype "3". When removing a
 * favourite (BLOG_SAVEOPERATE with keytype "5") succeeds, it reloads from page 0. It then also
 * hands the answer to the parent's own handling.
 */
package com.raldeno.xysg.activity;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.XYGGHttpInformation;

import xtom.frame.util.XtomToastUtil;

/**
 * 我的收藏：收藏的帖子（blog_list keytype "3"），行由CommunityBlogAdapter（keytype "2"）显示，长按取消收藏。
 */
public class CollectedActivity extends MineBlogActivity {

	public CollectedActivity() {
		super("我的收藏", "2", "还没有收藏帖子");
	}

	@Override
	protected void blogList() {
		getNetWorker().blogList(user.getToken(), "3", "0", "1", String.valueOf(page));
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		if (netTask.getHttpInformation() == XYGGHttpInformation.BLOG_SAVEOPERATE
				&& "5".equals(netTask.getParams().get("keytype"))) {
			// Taken out of the favourites: the list is loaded again without it.
			XtomToastUtil.showShortToast(mContext, "已取消收藏");
			page = 0;
			blogList();
		}
		super.callBackForServerSuccess(netTask, baseResult);
	}
}
