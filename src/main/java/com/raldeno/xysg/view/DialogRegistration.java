/*
 * Shows a read-only, centered dialog with the name, phone number and note of one Apply record,
 * sized to 80% of the display width. All content is filled in once in the constructor, so later
 * changes to the record are not reflected. show and dismiss only defer to Dialog.
 */
package com.raldeno.xysg.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xysg.R;
import com.raldeno.xysg.model.Apply;

public class DialogRegistration extends Dialog {
	private LinearLayout linAll;
	private LinearLayout linOther;
	private Context context;
	private TextView vName;
	private TextView vTel;
	private TextView vOther;

	public DialogRegistration(Context context,Apply apply) {
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_regis_source);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.context = context;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		//linAll用于设置对话框的宽度
		linAll = (LinearLayout) findViewById(R.id.linAll);
		ViewGroup.LayoutParams param = linAll.getLayoutParams();
		// The width is multiplied by 0.8 and then truncated: 1080 gives 864, and 1081 also gives
		// 864, since 864.8 is cut down.
		param.width = (int) (width*0.8);
		getWindow().setGravity(Gravity.CENTER);
		
		vName=(TextView) findViewById(R.id.vName);
		vTel=(TextView) findViewById(R.id.vTel);
		vOther=(TextView) findViewById(R.id.vOther);
		linOther=(LinearLayout) findViewById(R.id.linOther);
		
		vName.setText(apply.getName());
		vTel.setText(apply.getTel());
		// The note must not be null, because its length is read directly. An empty note hides the
		// whole note row rather than leaving a blank label.
		if (apply.getNote().length()>0) {
			vOther.setText(apply.getNote());
		} else {
			linOther.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void show() {
		super.show();
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
