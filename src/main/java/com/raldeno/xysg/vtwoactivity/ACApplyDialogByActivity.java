/*
 * Shows the same blog sign-up form as a dialog, but sends a valid entry to the hosting
 * ActivityAssociationSource through blogSaveoperate. The four-argument constructor inflates the
 * layout, finds the views, sizes the form and wires both buttons. onClick then validates the name
 * and phone fields in order and shows a toast on the first problem. It dismisses the dialog only
 * after a cancel or a forwarded save.
 */
package com.raldeno.xysg.vtwoactivity;

import android.annotation.SuppressLint;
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

@SuppressLint("InlinedApi")
public class ACApplyDialogByActivity extends Dialog implements
        View.OnClickListener {

    private Context context;
    /**
     * Receives the completed form through blogSaveoperate; the dialog does not send the request
     * itself.
     */
    private ActivityAssociationSource mActivity;
    private Blog blog;
    private String strUserToken;
    private EditText edtTxtName, edtTxtTel, edtTxtRemark;
    private Button btnCancel, btnSave;
    private LinearLayout linAll;

    private XYGGFragment fragment;
    private String strBlogId;


    /**
     * Builds a plain dialog with the given cancel behavior only. It sets no content view and
     * assigns no fields or listeners, so none of the form setup below runs.
     */
    protected ACApplyDialogByActivity(Context context, boolean cancelable,
                                      OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * setContentView must come before the findViewById calls, or the lookups would find nothing.
     * The activity, post and token are stored for the save in onClick.
     */
    public ACApplyDialogByActivity(Context context,
                                   ActivityAssociationSource tempActivity, Blog tempBlog,
                                   String tempStrUserToken) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        // Clears the window background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.ac_dialog_blog_signup_save);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        this.context = context;
        this.mActivity = tempActivity;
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
        // Sets the form width to width / 10 * 8 in integer math: a 720 px screen gives 72 * 8 =
        // 576 px.
        linparms.width = width / 10 * 8;
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel leaves the switch and reaches dismiss with no other effect.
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
                }else {
                    // The post's apply count is raised locally before the activity receives the
                    // entry, together with the post id from blog.getId().
                    blog.applyPlus();
                    mActivity.blogSaveoperate(strUserToken, blog.getId(), strName, strTel, strRemark);
                }
        }
        // Closes the dialog after cancel or a valid save; validation failures return early and
        // keep it open.
        dismiss();
    }
}
