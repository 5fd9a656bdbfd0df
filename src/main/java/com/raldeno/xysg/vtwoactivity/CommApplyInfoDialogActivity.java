/*
 * A dialog that shows one registration's name, phone number and note in edit fields. The
 * constructor inflates the layout and makes the dialog cancelable, including by touching outside
 * it. It sets the panel width to eight tenths of the screen, then asks the HomeBlogGoodActivity to
 * fetch the apply detail, passing this dialog as the last argument. setDialogdata copies an Apply
 * into the fields. The button dismisses the dialog.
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
import com.raldeno.xysg.model.Apply;
import com.raldeno.xysg.model.Blog;

public class CommApplyInfoDialogActivity extends Dialog implements
		android.view.View.OnClickListener {
	private Button btnCancel;
	private EditText edtTxtName;
	private EditText edtTxtTel;
	private EditText edtTxtRemark;
	private Button btnSure;

	private Context context;

	private Blog blog;

	private String strMClientId;
	private String strMKeyId;
	private String strMKeyType;

	private HomeBlogGoodActivity mHomeBlogGoodActivity;

	private LinearLayout linAll;
	private String strBlogId, strUserToken;

	public CommApplyInfoDialogActivity(Context context,
			HomeBlogGoodActivity homeBlogGoodActivity, String strClientId,
			String strKeyId) {

		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		Window window = getWindow();
		// A transparent window background means only the layout's own panel is visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.comm_applyinfo_dialog);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		getWindow().setGravity(Gravity.CENTER);
		// 获取上下文
		this.context = context;

		this.strMClientId = strClientId;
		this.strMKeyId = strKeyId;
		// The key type is fixed at "1" and sent with the key and client ids when the detail is
		// requested.
		this.strMKeyType = "1";

		mHomeBlogGoodActivity = homeBlogGoodActivity;

		// 初始化控件
		linAll = (LinearLayout) findViewById(R.id.linAll);
		edtTxtName = (EditText) findViewById(R.id.edtTxt_name);
		edtTxtTel = (EditText) findViewById(R.id.edtTxt_telephone_number);
		edtTxtRemark = (EditText) findViewById(R.id.edtTxt_remark);
		btnSure = (Button) findViewById(R.id.btn_sure);

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// 获取手机屏幕高度
		wm.getDefaultDisplay().getHeight();
		// 获取手机屏幕宽度
		int width = wm.getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams params = linAll.getLayoutParams();
		// Integer division truncates before the multiply: a 1080-pixel screen gives 1080/10*8 =
		// 864, and 1085 also gives 864.
		params.width = width / 10 * 8;

		// 设置监听
		btnSure.setOnClickListener(this);

		// 获取活动报名信息
		homeBlogGoodActivity.getApplyDetailData("", strMKeyType, strMKeyId,
				strMClientId, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_sure:
			dismiss();
			break;

		default:
			break;
		}
		dismiss();
	}

	/**
	 * Needs a non-null Apply; each call overwrites all three fields.
	 */
	public void setDialogdata(Apply apply) {
		this.edtTxtName.setText(apply.getName());
		this.edtTxtTel.setText(apply.getTel());
		this.edtTxtRemark.setText(apply.getNote());
	}

}
