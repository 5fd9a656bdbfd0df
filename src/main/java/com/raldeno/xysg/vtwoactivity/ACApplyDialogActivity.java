/*
 * Shows a centered sign-up form dialog for a blog post and checks the name and phone number the
 * user enters. On a valid save it increments the post's apply count and passes the entry to the
 * alumni-circle fragment's getHttpData. The constructor does all the setup, so the dialog is ready
 * to show as soon as it is built.
 */
package com.raldeno.xysg.vtwoactivity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGFragment;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.vtwofragment.AlumniCircleFragment;

import xtom.frame.util.XtomToastUtil;

/**
 * 报名填写表单
 */
public class ACApplyDialogActivity extends Dialog implements
		View.OnClickListener {

	private Context context;

	private String strUserToken;
	private Blog blog;
	private EditText edtTxtName, edtTxtTel, edtTxtRemark;
	private Button btnCancel, btnSave;
	private LinearLayout linAll;

	private XYGGFragment fragment;
	private String strBlogId;
	private AlumniCircleFragment alumniCircleFragment;

	/**
	 * The content view is set first because the fields and buttons can only be found after it is
	 * set. The fragment, post and token are kept for use on save.
	 */
	public ACApplyDialogActivity(Context context,
								 AlumniCircleFragment tempAlumniCircleFragment, Blog tempBlog,
								 String tempStrUserToken) {
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

		// A transparent window background leaves only the inflated layout visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.ac_dialog_blog_signup_save);
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		this.context = context;
		this.alumniCircleFragment = tempAlumniCircleFragment;
		this.blog = tempBlog;
		this.strUserToken = tempStrUserToken;

		linAll = (LinearLayout) findViewById(R.id.linAll);
		edtTxtName = (EditText) findViewById(R.id.edtTxt_name);
		edtTxtTel = (EditText) findViewById(R.id.edtTxt_telephone_number);
		edtTxtRemark = (EditText) findViewById(R.id.edtTxt_remark);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSave = (Button) findViewById(R.id.btnSave);

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams linparms = linAll.getLayoutParams();
		// Sizes the form to 80% of the screen width using integer math, dividing before
		// multiplying: a 1080 px width gives 108 * 8 = 864, and 1085 px also gives 864.
		linparms.width = width / 10 * 8;

		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Cancel does nothing here and falls through to the dismiss below.
			case R.id.btnCancel:
				break;
			case R.id.btnSave:
				String strName = edtTxtName.getText().toString();
				String strTel = edtTxtTel.getText().toString();
				String strRemark = edtTxtRemark.getText().toString();

				// invalid input keeps the dialog open
				if (strName != null && "".equals(strName)) {
					XtomToastUtil.showShortToast(context, "请输入姓名");
					return;
				} else if (strTel != null && "".equals(strTel)) {
					XtomToastUtil.showShortToast(context, "请输入手机号");
					return;
				} else if (!strTel.matches("^[1][3-8]\\d{9}")) {
					XtomToastUtil.showShortToast(context, "请输入正确的手机号");
					return;
				}else{
					blog.applyPlus();
					alumniCircleFragment.getHttpData(strUserToken, blog.getId(),
							strName, strTel, strRemark);
				}
		}
		// Reached after cancel and after a forwarded save; every invalid-input branch returns
		// before this line.
		dismiss();
	}

}
