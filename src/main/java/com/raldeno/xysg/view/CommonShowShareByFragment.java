/*
 * Opens the share sheet for one ShareInfo item through OnekeyShare. It fills in the title, text,
 * links, comment, site name, and an image taken either from the local image cache or from the
 * launcher icon written to a cache file. Although it extends the app's fragment activity base, it
 * is constructed with a hosting Activity, which supplies strings, resources, the cache directory
 * and the context the sheet is shown on. The OnekeyShare object persists between calls to
 * showShare, and the inherited network and view callbacks are empty.
 */
package com.raldeno.xysg.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGFragmentActivity;
import com.raldeno.xysg.model.ShareInfo;

import java.io.File;
import java.io.FileOutputStream;

import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomFileUtil;

public class CommonShowShareByFragment extends XYGGFragmentActivity {
	private Activity mActivity;
	private OnekeyShare oks;
	/**
	 * The single-argument constructor sets this to 1; the other constructor takes it from its
	 * caller.
	 */
	private int isDisplayFriendGroupsFlg;
	public CommonShowShareByFragment(Activity xyggActivity) {
		mActivity = xyggActivity;
		isDisplayFriendGroupsFlg = 1;
	}

	public CommonShowShareByFragment(Activity xyggActivity,
			int tempIsDisplayFriendGroupsFlg) {
		mActivity = xyggActivity;
		isDisplayFriendGroupsFlg = tempIsDisplayFriendGroupsFlg;
	}
	public void showShare(ShareInfo shareInfo){
		// The share object is built only on the first call; each call sets this shareInfo's title,
		// text and image on it before show.
		if(oks==null){
		oks = new OnekeyShare();
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				mActivity.getString(R.string.app_name));
		// title标题
		oks.setTitle(shareInfo.getStrTitle());
		shareInfo.getStrID();
		shareInfo.getStrSysLluginsUrl();
		// This same fixed address is used below as the title link, the content link and the site
		// link.
		String titleUrl = "http://app.example/download/mobile/index.html";
				
		
		// titleUrl是标题的网络链接
		oks.setTitleUrl(titleUrl);

		// 分享的文本
		String text = shareInfo.getStrText();

		oks.setText(text);
		// 有图片地址时使用本地缓存的图片,否则使用应用图标
		if(shareInfo.getStrImageUrl()!=null&&!"".equals(shareInfo.getStrImageUrl().trim())){
			String imgUrl = shareInfo.getStrImageUrl();
			// The image path and the file path are both set to the local path the image cache
			// gives for this URL.
			String imagePath = XtomImageCache.getInstance(mActivity).getPathAtLoacal(imgUrl);
			oks.setImagePath(imagePath);
			oks.setFilePath(imagePath);
		}else{
			// initImagePath runs twice here. The second call finds the icon file already written
			// and just returns its path. It returns null if writing the file failed.
			oks.setImagePath(initImagePath());
			oks.setFilePath(initImagePath());
		}
		// url是分享的链接
		oks.setUrl(titleUrl);
		// comment是我对这条分享的评论
		oks.setComment("给力，相当给力！");
		// site是分享此内容的网站名称
		oks.setSite(mActivity.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(titleUrl);
		oks.show(mActivity);
	}

	private String initImagePath() {
		String strImagePath = null;
		try {
			String SDCardRoot = XtomFileUtil.getCacheDir(mActivity) + "/images/";
			File dir = new File(SDCardRoot);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			strImagePath = SDCardRoot + "icon.png";
			// 不存在时把应用图标写入缓存
			File file = new File(strImagePath);
			// The icon is written only once; every later call reuses the existing file as long as
			// it is present.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// For PNG, which is lossless, Bitmap.compress ignores the quality value of
					// 100.
					pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if (strImagePath != null) {
				new File(strImagePath).delete();
			}
			strImagePath = null;
		}
		return strImagePath;
	}

	/**
	 * The network and view hooks from the base class are left empty: nothing here sends requests
	 * or builds views.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}
}
