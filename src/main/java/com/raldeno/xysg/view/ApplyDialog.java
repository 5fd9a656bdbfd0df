/*
 * Builds a centered dialog with a transparent background that collects a name, a phone number and
 * a remark for a sign-up. The constructor inflates the layout, looks up the three fields and the
 * two buttons, and sizes the root panel. Callers attach their own listeners to the save and cancel
 * buttons it exposes, then read the trimmed text of each field through the getters.
 */
package com.raldeno.xysg.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGFragment;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.vtwofragment.AlumniCircleFragment;

public class ApplyDialog extends Dialog {
	private EditText edtTxtName, edtTxtTel, edtTxtRemark;
	private LinearLayout linAll;
	private Button btnCancel;
	private Button btnSave;
	private Context context;
	private XYGGFragment fragment;
	private Blog blog;
	private String strUserToken; 
	private AlumniCircleFragment alumniCircleFragment;
	private String strBlogId;
	public ApplyDialog(Context context) {
		// With the no-action-bar theme and a transparent window background, only the layout's own
		// panel is drawn as the visible dialog.
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.ac_dialog_blog_signup_save);
		setCanceledOnTouchOutside(true);
		setCancelable(true); 
		getWindow().setGravity(Gravity.CENTER);
		this.context = context; 
		// These lookups only work after setContentView above, because findViewById searches the
		// inflated content.
		linAll = (LinearLayout) findViewById(R.id.linAll);
		edtTxtName = (EditText) findViewById(R.id.edtTxt_name);
		edtTxtTel = (EditText) findViewById(R.id.edtTxt_telephone_number);
		edtTxtRemark = (EditText) findViewById(R.id.edtTxt_remark);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSave = (Button) findViewById(R.id.btnSave);
		// 动态加载宽高
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = linAll.getLayoutParams();
		// The division is done first, in integers. On a 1080-pixel-wide display, 1080/10 is 108
		// and times 8 is 864, which is 80% rounded down to a multiple of a tenth. The params
		// object is changed in place before the dialog is shown.
		params.width = width/10*8;
	}

	/**
	 * No listener is set here, so the caller must attach one or pressing save does nothing.
	 */
	public Button getSureButton() {
		return btnSave;
	}

	public Button getCancelButton() {
		return btnCancel;
	}
	public String getApplyName(){
		// Returns an empty string when the field is blank or holds only spaces.
		return edtTxtName.getText().toString().trim();
	}
	public String getApplyTel(){
		return edtTxtTel.getText().toString().trim();
	}
	
	public String getApplyRemark(){
		return edtTxtRemark.getText().toString().trim();
	}
}
