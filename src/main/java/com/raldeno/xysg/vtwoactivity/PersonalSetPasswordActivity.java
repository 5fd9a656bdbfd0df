/*
 * Android screen for changing the account password. The user types the current password and the
 * new one twice. A single text watcher, shared by all three fields, enables the confirm button
 * only when the entries pass its checks. The button sends a password-save request with the stored
 * user's token. The framework's callbacks then show and hide a progress dialog around that
 * request. On success they save the new password and close the screen; on failure they show a
 * dialog.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 修改密码
 *
 */

public class PersonalSetPasswordActivity extends XYGGActivity {

    private ImageButton mBackBtn;        //返回键
    private TextView mTitleTxt;        //标题
    private EditText mPasswordEdt;  //登录密码
    private EditText mNewPasswordEdt;   //新密码
    private EditText mDNewPasswordEdt;  //新密码(重复)
    private Button mSureBtn;        //确认按钮
    private TextView mRemindTxt;   //提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_set_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Every callback dispatches on the request kind; only PASSWORD_SAVE is handled, and any
        // other request passes through untouched.
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_SAVE:
                showProgressDialog("正在修改密码");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_SAVE:
                cancelProgressDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_SAVE:
                // The new password is read back from the request's own parameters rather than the
                // edit field, so what gets saved is exactly what was sent, even if the field
                // changed while the request was running.
                String newPassword = netTask.getParams().get("new_password");
                // Stored under the "password" key in shared preferences, replacing any earlier
                // value.
                XtomSharedPreferencesUtil.save(mContext, "password",
                        newPassword);
                // A toast outlives the screen that closes here, so the message is still seen.
                XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_SAVE:
                // The server answered but rejected the change (for example a wrong current
                // password), so its own message is shown and the screen stays open for another
                // try.
                showTextDialog(baseResult.getMsg());
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_SAVE:
                // No usable reply arrived, so a fixed message is shown; failedType is not
                // examined.
                showTextDialog("重置密码失败");
                break;

            default:
                break;
        }
    }

    @Override
    protected void findView() {
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleTxt = (TextView) findViewById(R.id.text_title);
        mTitleTxt.setText("修改密码");
        mPasswordEdt = (EditText) findViewById(R.id.edPassword);
        mNewPasswordEdt = (EditText) findViewById(R.id.edNew);
        mDNewPasswordEdt = (EditText) findViewById(R.id.edDouble);
        mSureBtn = (Button) findViewById(R.id.btnSure);
        mRemindTxt=(TextView) findViewById(R.id.txt_remind);
    }

    /**
     * No intent extras are read; this screen needs none.
     */
    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {

        // One watcher instance serves all three fields, so any edit re-validates the whole form
        // rather than just the field that changed.
        OnTextChangeListener onTextChangeListener = new OnTextChangeListener();
        mPasswordEdt.addTextChangedListener(onTextChangeListener);
        mNewPasswordEdt.addTextChangedListener(onTextChangeListener);
        mDNewPasswordEdt.addTextChangedListener(onTextChangeListener);

        mSureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String new_passwordString = mNewPasswordEdt.getText()
                        .toString();
                String old_passwordString = mPasswordEdt.getText().toString();
                User user = getApplicationContext()
                        .getUser_2();
                // Sends the token, a fixed "1", and the old and new passwords. The progress,
                // success and failure handling all arrive through the callbacks above.
                getNetWorker().passwordSave(user.getToken(), "1",
                        old_passwordString, new_passwordString);
            }
        });

    }

    /**
     * Only afterTextChanged does work; the other two TextWatcher methods are required by the
     * interface and left empty.
     */
    private class OnTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String old_passwordString = mPasswordEdt.getText().toString();
            // This variable reads the repeat field and the next one reads the first new-password
            // field; the equality check below is symmetric, so the swap does not change the
            // result.
            String new_passwordString = mDNewPasswordEdt.getText().toString();
            String new_password2String = mNewPasswordEdt.getText().toString();
            boolean can = false;
            // The first new-password field has no isNull check of its own; requiring it to equal
            // the repeat field covers it.
            if (isNull(old_passwordString) || isNull(new_passwordString)
                    || !new_passwordString.equals(new_password2String)) {
                can = false;
            } else {
                can = true;
            }
            // Worked example: old "abc" with "12345" in both new fields gives can true but length
            // 5, so the reminder shows and the button stays disabled. With "123456" in both, the
            // reminder hides and the button enables.
            if (can && new_passwordString.length() >= 6) {
                mRemindTxt.setVisibility(View.INVISIBLE);
                mSureBtn.setEnabled(true);
            }else {
                mRemindTxt.setVisibility(View.VISIBLE);
                mSureBtn.setEnabled(false);
            }
        }
    }
}
