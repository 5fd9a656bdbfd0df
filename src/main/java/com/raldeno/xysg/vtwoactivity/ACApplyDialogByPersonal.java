/*
 * Presents the blog sign-up form as a centered dialog for the personal detail screen. A valid name
 * and phone entry increments the post's apply count and is forwarded to
 * ActivityPersonalDetail.getHttpData. All view lookup, sizing and listener wiring happen in the
 * constructor. onClick handles the two buttons, and any failed check returns before the dialog is
 * dismissed.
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

import xtom.frame.util.XtomToastUtil;

public class ACApplyDialogByPersonal extends Dialog implements
        View.OnClickListener {

    private Context context;
    /**
     * Target of the save; its getHttpData receives the token, post id, name, phone and remark.
     */
    private ActivityPersonalDetail mActivity;
    private Blog blog;
    private String strUserToken;
    private EditText edtTxtName, edtTxtTel, edtTxtRemark;
    private Button btnCancel, btnSave;
    private LinearLayout linAll;

    private XYGGFragment fragment;
    private String strBlogId;

    /**
     * Sets the layout before looking up views, since findViewById only searches the content view.
     * It also keeps the personal detail activity, the post and the token for the save.
     */
    public ACApplyDialogByPersonal(Context context,
                                   ActivityPersonalDetail tActivity, Blog tBlog,
                                   String tStrUserToken) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

        // The window background is made transparent so the dialog shows only its layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.ac_dialog_blog_signup_save);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        this.context = context;
        this.mActivity = tActivity;
        this.blog = tBlog;
        this.strUserToken = tStrUserToken;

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
        // The root layout takes 80% of the screen width, computed as width / 10 * 8: a 1440 px
        // screen gives 144 * 8 = 1152 px.
        linparms.width = width / 10 * 8;

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel falls through to dismiss without saving.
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
                    // Increments the post's apply count and then hands all form values to the
                    // activity.
                    blog.applyPlus();
                    mActivity.getHttpData(strUserToken, blog.getId(),
                            strName, strTel, strRemark);
                }

        }
        // Runs after cancel or after a valid save; toasts for invalid input return before it.
        dismiss();
    }

}
