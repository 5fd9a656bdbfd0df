// Plain stand-in for the sharing SDK's one-key share panel, written from this app's calls: it shares nothing and keeps what it was asked to share.
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

public class OnekeyShare {
	private boolean ssoDisabled;
	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String filePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private ArrayList<String> customerLogos = new ArrayList<String>();

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** 自定义的分享项：只记下其名称 */
	public void setCustomerLogo(Bitmap logo, String label,
			View.OnClickListener listener) {
		// The logo and listener are dropped, so unlike the SDK panel, where tapping a custom entry
		// runs its listener, nothing here can ever call it.
		customerLogos.add(label);
	}

	public void cancel() {
	}

	/** 不分享，只在日志中记下要分享的内容 */
	public void show(Context context) {
		Log.i("OnekeyShare", "share (stand-in, nothing sent): title=" + title
				+ " text=" + text + " url=" + url + " titleUrl=" + titleUrl
				+ " image=" + imagePath + " file=" + filePath + " site="
				+ site + " siteUrl=" + siteUrl + " comment=" + comment
				+ " extra=" + customerLogos + " sso=" + !ssoDisabled
				+ " notification=" + notificationTitle + "/" + notificationIcon);
	}
}
