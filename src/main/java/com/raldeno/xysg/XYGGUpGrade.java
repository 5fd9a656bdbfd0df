/*
 * Checks whether the server's latest version is newer than the installed one. If it is and a
 * download address is given, it shows a two-button prompt; otherwise it may toast that the app is
 * current. check() reads the app-wide init info, compares the two versions segment by segment
 * through compare() and number(), and hands off to showUpdate(). Each instance keeps one dialog
 * and reuses it. Once its left button sets later, that instance stops prompting.
 */
package com.raldeno.xysg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.raldeno.xysg.model.SysInitInfo;

import xtom.frame.util.XtomToastUtil;

/**
 * 检查更新：比较系统初始化信息里的最新版本与本应用的版本，有新版本时提示并可打开下载地址
 */
public class XYGGUpGrade {
	private Context context;
	private boolean showNoUpdate;// 没有新版本时是否提示（设置里手动检查时）
	private HemaButtonDialog dialog;
	private boolean later;// 已选“以后再说”，不再提示

	public XYGGUpGrade(Context context, boolean showNoUpdate) {
		this.context = context;
		this.showNoUpdate = showNoUpdate;
	}

	public void check() {
		SysInitInfo info = XYGGApplication.getInstance_2().getSysInitInfo();
		// With no init info, last is null, so the check falls to the else branch and can only
		// toast.
		String last = info == null ? null : info.getSys_last_version();
		if (last != null && compare(last, currentVersion()) > 0
				&& info.getAndroid_update_url() != null
				&& info.getAndroid_update_url().length() > 0) {
			// Returns with no toast while the prompt is still open, or after "later" was chosen,
			// so repeated checks never stack prompts.
			if (later || (dialog != null && dialog.isShowing()))
				return;
			showUpdate(last, info.getAndroid_update_url());
		} else if (showNoUpdate) {
			XtomToastUtil.showShortToast(context, "当前已是最新版本");
		}
	}

	private void showUpdate(String version, final String url) {
		// The dialog and its button texts are made once, but the text and listener are set on
		// every call, so a newer version number shows up on reuse.
		if (dialog == null) {
			dialog = new HemaButtonDialog(context);
			dialog.setLeftButtonText("以后再说");
			dialog.setRightButtonText("立即下载");
		}
		dialog.setText("发现新版本" + version + "，是否下载？");
		dialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				later = true;
				dialog.cancel();
			}

			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		});
		dialog.show();
	}

	private String currentVersion() {
		try {
			// This is the installed versionName. When the package can't be found, "0" is used, so
			// any server version with a nonzero segment counts as newer.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/** 按点分的各段数字比较，缺少的段按0 */
	private static int compare(String a, String b) {
		// For example, "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns 1.
		// "1.2" against "1.2.0" returns 0, because the missing third segment reads as 0.
		String[] x = a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(x, i) - number(y, i);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		if (i >= parts.length)
			return 0;
		try {
			// Non-digits are stripped first, so "3b" reads 3. A segment with no digits, or with
			// too many digits for an int, throws and counts as 0.
			return Integer.parseInt(parts[i].replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
