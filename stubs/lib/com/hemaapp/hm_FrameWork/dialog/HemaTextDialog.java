// Replacement for the app framework's message dialog (shown by showTextDialog), written from this app's calls.
package com.hemaapp.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一段文字和一个“确定”按钮，按下即关闭
 */
public class HemaTextDialog extends Dialog {
	private TextView textView;

	public HemaTextDialog(Context context) {
		super(context);
		context = getContext(); // the dialog's themed context: text reads on its window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad / 2);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 0, 0, pad);
		layout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(ok, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
