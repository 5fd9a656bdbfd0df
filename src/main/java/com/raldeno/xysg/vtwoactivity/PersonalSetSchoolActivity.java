/*
 * Lets the user choose a new school, faculty, year, class and optional league through a chain of
 * picker screens, then sends a school-change request. Each picker is started with a level type and
 * the id of the level above it. The result comes back to onActivityResult, which stores the chosen
 * id and label and clears the levels below it. The submit button checks the four required ids in
 * hierarchy order before calling schoolChangeApply with the user's token. The network callbacks
 * act only on School_Change_Apply: they show a progress dialog, close the screen on success, or
 * show an error dialog on failure.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;

public class PersonalSetSchoolActivity extends XYGGActivity {

    /**
     * An empty string means "not chosen yet", and every click handler and the submit check test
     * for exactly that. leagueId is optional and is never checked before submission.
     */
    private String schoolId = "", facultyId = "", yearId = "", classsId = "", leagueId = "";
    private TextView mOkTxt, mTitleTxt, mSchoolTxt, mFacultyTxt, mYearTxt, mClassTxt, mLeagueTxt;
    private ImageButton mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_set_school);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Only the change request gets a progress dialog. Tasks of any other type pass through
        // these callbacks without effect.
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case School_Change_Apply:
                showProgressDialog("正在提交信息");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case School_Change_Apply:
                // This dismisses the dialog opened in callBeforeDataBack, so the two handlers must
                // keep matching cases.
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case School_Change_Apply:
                // The server message is shown and the screen is closed right away, so the user
                // returns to the previous screen on success: as a toast, which outlives the
                // screen, so the message is still seen.
                ToastUtil.showToast(mContext, baseResult.getMsg());
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case School_Change_Apply:
                // On a server-side rejection the screen stays open with the server's message, so
                // the user can change the selection and submit again.
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case School_Change_Apply:
                showTextDialog("申请修改学校信息失败");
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
        mTitleTxt.setText("申请修改学校信息");
        // The right-hand title text serves as the submit button, and its click handler is set in
        // setListener.
        mOkTxt = (TextView) findViewById(R.id.title_right);
        mOkTxt.setVisibility(View.VISIBLE);
        mOkTxt.setText("提交");
        mSchoolTxt = (TextView) findViewById(R.id.tvSchool);
        mFacultyTxt = (TextView) findViewById(R.id.tvCollege);
        mYearTxt = (TextView) findViewById(R.id.tvGrade);
        mClassTxt = (TextView) findViewById(R.id.tvClass);
        mLeagueTxt = (TextView) findViewById(R.id.tvSociety);

    }

    /**
     * No extras are read, so the screen always starts with every level unselected.
     */
    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        mSchoolTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // All five pickers use request code 100. onActivityResult tells the levels apart
                // by resultCode, whose cases 1 to 5 line up with the type values sent here.
                Intent intent = new Intent(PersonalSetSchoolActivity.this, PersonalSetSchoolSetActivity.class);
                intent.putExtra("title", "学校");
                intent.putExtra("type", 1);
                // The school is the top level, so its parent id is the fixed "0" instead of a
                // chosen id.
                intent.putExtra("parentid", "0");
                startActivityForResult(intent, 100);
            }
        });

        mFacultyTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each lower level can be opened only after the level above it has an id, because
                // that id is sent as parentid. For example, opening year with facultyId still ""
                // shows a toast and starts nothing.
                if ("".equals(schoolId)) {
                    ToastUtil.showToast(PersonalSetSchoolActivity.this, "请先选择学校");
                    return;
                }
                Intent intent = new Intent(PersonalSetSchoolActivity.this, PersonalSetSchoolSetActivity.class);
                intent.putExtra("title", "学院");
                intent.putExtra("type", 2);
                intent.putExtra("parentid", schoolId);
                startActivityForResult(intent, 100);

            }
        });
        mYearTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("".equals(facultyId)) {
                    ToastUtil.showToast(PersonalSetSchoolActivity.this, "请先选择学院");
                    return;
                }
                Intent intent = new Intent(PersonalSetSchoolActivity.this, PersonalSetSchoolSetActivity.class);
                intent.putExtra("title", "年级");
                intent.putExtra("type", 3);
                intent.putExtra("parentid", facultyId);
                startActivityForResult(intent, 100);

            }
        });
        mClassTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("".equals(yearId)) {
                    ToastUtil.showToast(PersonalSetSchoolActivity.this, "请先选择年级");
                    return;
                }
                Intent intent = new Intent(PersonalSetSchoolActivity.this, PersonalSetSchoolSetActivity.class);
                intent.putExtra("title", "班级");
                intent.putExtra("type", 4);
                intent.putExtra("parentid", yearId);
                startActivityForResult(intent, 100);

            }
        });
        mLeagueTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The league hangs off the school, not the class, so it needs only schoolId and
                // uses it as its parent.
                if ("".equals(schoolId)) {
                    ToastUtil.showToast(PersonalSetSchoolActivity.this, "请先选择学校");
                    return;
                }
                Intent intent = new Intent(PersonalSetSchoolActivity.this, PersonalSetSchoolSetActivity.class);
                intent.putExtra("title", "社团");
                intent.putExtra("type", 5);
                intent.putExtra("parentid", schoolId);
                startActivityForResult(intent, 100);

            }
        });
        mOkTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The checks run from top to bottom and stop at the first empty level, so only the
                // highest missing level is reported. leagueId can be sent as "".
                if ("".equals(schoolId)) {
                    showTextDialog("申请的新学校不能为空");
                    return;
                }
                if ("".equals(facultyId)) {
                    showTextDialog("申请的新学院不能为空");
                    return;
                }
                if ("".equals(yearId)) {
                    showTextDialog("申请的新年级不能为空");
                    return;
                }
                if ("".equals(classsId)) {
                    showTextDialog("申请的新班级不能为空");
                    return;
                }
                User user = XYGGApplication.getInstance_2().getUser_2();
                // The response arrives through the callBackFor methods above, keyed by
                // School_Change_Apply.
                getNetWorker().schoolChangeApply(user.getToken(), schoolId, facultyId, yearId, classsId, leagueId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 请求码不是100，或者请求码是100 相应数据为空--直接返回
        if (requestCode != 100 || data == null) {
            return;
        }

        // Every level returns its id under "schoolId" and its label under "selectSchool", whatever
        // its type. The resultCode alone decides which field is updated.
        switch (resultCode) {
            case 1://学校
                schoolId = data.getStringExtra("schoolId");
                mSchoolTxt.setText(data.getStringExtra("selectSchool"));
                // A new school invalidates everything chosen beneath it. Faculty, year, class and
                // league are cleared in both the ids and the labels, so a stale faculty id cannot
                // be submitted with the new school.
                facultyId = "";
                yearId = "";
                classsId = "";
                leagueId = "";
                mFacultyTxt.setText("");
                mYearTxt.setText("");
                mClassTxt.setText("");
                mLeagueTxt.setText("");
                break;
            case 2://学院
                facultyId = data.getStringExtra("schoolId");
                mFacultyTxt.setText(data.getStringExtra("selectSchool"));
                // Choosing a faculty clears only year and class. The league is kept because it
                // depends on the school alone.
                yearId = "";
                classsId = "";
                mYearTxt.setText("");
                mClassTxt.setText("");
                break;
            case 3://年级
                yearId = data.getStringExtra("schoolId");
                mYearTxt.setText(data.getStringExtra("selectSchool"));
                // Choosing a year clears only the class below it. Choosing a class clears nothing,
                // since no level depends on it.
                classsId = "";
                mClassTxt.setText("");
                break;
            case 4://班级
                classsId = data.getStringExtra("schoolId");
                mClassTxt.setText(data.getStringExtra("selectSchool"));
                break;
            case 5://社团
                leagueId = data.getStringExtra("schoolId");
                String name = data.getStringExtra("selectSchool");
                // The last character of the league label is dropped before display. A 6-character
                // name shows its first 5 characters, and a 1-character name is shown unchanged.
                // The stored leagueId is not altered.
                if (name.length() > 1) {
                    name = name.substring(0, name.length() - 1);
                }
                mLeagueTxt.setText(name);
                break;
            default:
                break;
        }
    }
}
