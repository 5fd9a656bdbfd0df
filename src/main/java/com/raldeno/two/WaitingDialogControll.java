package com.raldeno.two;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one waiting dialog shown while a mall request runs.
 */
public class WaitingDialogControll {

	private static ProgressDialog dialog;

	public static void showWaitingDialog(Context context) {
		dismissWaitingDialog();
		// Only a running screen can show a dialog.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage("请稍候...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void dismissWaitingDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// its screen is already gone
			}
			dialog = null;
		}
	}
}
