// Replacement for the app framework's progress dialog, written from this app's calls.
package com.hemaapp.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：转圈加一行文字
 */
public class HemaProgressDialog extends Dialog {
	private TextView textView;

	public HemaProgressDialog(Context context) {
		super(context);
		context = getContext(); // the dialog's themed context: text reads on its window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		textView = new TextView(context);
		textView.setPadding(pad, 0, 0, 0);
		layout.addView(textView);
		setContentView(layout);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
