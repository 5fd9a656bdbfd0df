/*
 * Shows one blog post and lets the user tick any of seven report reasons, then sends them to the
 * server as a single text. getExras takes the post from the Intent, findView binds the views and
 * fills the header from that post, and setListener wires the rows and buttons. Tapping a row
 * toggles its checkbox through controlCheck; the submit button joins the ticked reasons into
 * content and calls blogReport. The four network callbacks react only to the BLOG_REPORT task,
 * showing and clearing a progress dialog, then toasting the server message.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.User;

import xtom.frame.util.XtomToastUtil;

/**
 * 举报一条动态：选择举报原因后提交
 */
public class HomeDetailReportActivity extends XYGGActivity {

    /**
     * Title-bar back button; tapping it closes the screen without reporting.
     */
    private ImageButton btnBack;
    private TextView vHead;
    private TextView vTitle;
    private TextView vMain;
    /**
     * Each row linN is paired with checkbox cbN of the same number, so tapping anywhere on row 3
     * toggles cb3.
     */
    private LinearLayout lin1;
    private LinearLayout lin2;
    private LinearLayout lin3;
    private LinearLayout lin4;
    private LinearLayout lin5;
    private LinearLayout lin6;
    private LinearLayout lin7;
    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private CheckBox cb4;
    private CheckBox cb5;
    private CheckBox cb6;
    private CheckBox cb7;
    private Button btnReport;
    /**
     * Post being reported, read from the Intent extra "blog"; its id is sent with the report and
     * its nickname and content fill the header texts.
     */
    private Blog blog;
    /**
     * Reasons joined for the current submit; it stays null when no box is ticked, and that null is
     * passed to blogReport as is.
     */
    private String content = null;

    /**
     * The layout is set before the base onCreate runs, so view lookups made during it resolve
     * against activity_home_report.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_report);
        super.onCreate(savedInstanceState);
    }

    /**
     * 向系统后台请求消息
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // The progress dialog is shown only for BLOG_REPORT; other task types pass through
        // untouched.
        XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case BLOG_REPORT:
                showProgressDialog("正在提交！");
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器拿到请求
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        // Clears the dialog opened in callBeforeDataBack, whether the server then reports success
        // or failure.
        XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case BLOG_REPORT:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据成功标志
     */
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        // On success the server message is toasted and the screen closes, so a second report needs
        // the screen to be opened again.
        XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case BLOG_REPORT:
                XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据失败标志
     */
    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        // On a server-side failure the screen stays open with the user's ticks kept, so they can
        // submit again.
        XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case BLOG_REPORT:
                XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * 拿取数据失败标志
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // Unlike the server-failure path, this runs for every task type and always closes the
        // screen.
        XtomToastUtil.showShortToast(mContext, "提交失败，待添加接口");
        finish();
    }

    /**
     * 父类布置UI
     */
    @Override
    protected void findView() {
        // findView reads blog on its last lines, so getExras must already have run; with blog
        // still null those setText calls would throw.
        vHead = (TextView)findViewById(R.id.text_title);
        vTitle = (TextView)findViewById(R.id.vTitle);
        vMain = (TextView)findViewById(R.id.vMain);
        lin1 = (LinearLayout)findViewById(R.id.lin1);
        lin2 = (LinearLayout)findViewById(R.id.lin2);
        lin3 = (LinearLayout)findViewById(R.id.lin3);
        lin4 = (LinearLayout)findViewById(R.id.lin4);
        lin5 = (LinearLayout)findViewById(R.id.lin5);
        lin6 = (LinearLayout)findViewById(R.id.lin6);
        lin7 = (LinearLayout)findViewById(R.id.lin7);
        cb1 = (CheckBox)findViewById(R.id.cb1);
        cb2 = (CheckBox)findViewById(R.id.cb2);
        cb3 = (CheckBox)findViewById(R.id.cb3);
        cb4 = (CheckBox)findViewById(R.id.cb4);
        cb5 = (CheckBox)findViewById(R.id.cb5);
        cb6 = (CheckBox)findViewById(R.id.cb6);
        cb7 = (CheckBox)findViewById(R.id.cb7);
        btnReport = (Button)findViewById(R.id.btnReport);
        btnBack = (ImageButton)findViewById(R.id.button_title_left);
        vHead.setText("举报");
        // With a nickname of "Ann" the title becomes "举报@Ann的动态：" and the body starts with "@Ann："
        // followed by the post text.
        vTitle.setText("举报@" + blog.getNickname() + "的动态：");
        vMain.setText("@" + blog.getNickname() + "：" + blog.getContent());
    }

    @Override
    protected void getExras() {
        // The extra must hold a Blog; any other Serializable fails this cast, and a missing extra
        // leaves blog null for findView.
        blog = (Blog) getIntent().getSerializableExtra("blog");
    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Rows 1 to 7 pass their own number to controlCheck, which toggles only the checkbox with
        // that number.
        lin1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controlCheck(1);
            }
        });
        lin2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controlCheck(2);
            }
        });
        lin3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controlCheck(3);
            }
        });
        lin4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controlCheck(4);
            }
        });
        lin5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controlCheck(5);
            }
        });
        lin6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controlCheck(6);
            }
        });
        lin7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controlCheck(7);
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // start from the current selection only, not from a previous submit
                content = null;
                // Checked boxes are appended in fixed order cb1 to cb7, each reason ending in "；".
                // With cb1 and cb3 ticked, content becomes "垃圾营销；不实信息；"; the first match starts
                // the string, each later one appends.
                if (cb1.isChecked()) {
                    if (content != null) {
                        content = content + "垃圾营销；";
                    } else {
                        content = "垃圾营销；";
                    }
                }
                if (cb2.isChecked()) {
                    if (content != null) {
                        content = content + "污秽色情；";
                    } else {
                        content = "污秽色情；";
                    }
                }
                if (cb3.isChecked()) {
                    if (content != null) {
                        content = content + "不实信息；";
                    } else {
                        content = "不实信息；";
                    }
                }
                if (cb4.isChecked()) {
                    if (content != null) {
                        content = content + "敏感信息；";
                    } else {
                        content = "敏感信息；";
                    }
                }
                if (cb5.isChecked()) {
                    if (content != null) {
                        content = content + "抄袭内容；";
                    } else {
                        content = "抄袭内容；";
                    }
                }
                if (cb6.isChecked()) {
                    if (content != null) {
                        content = content + "骚扰我；";
                    } else {
                        content = "骚扰我；";
                    }
                }
                // Last reason; after this step content holds every ticked reason in box order, or
                // null if none was ticked.
                if (cb7.isChecked()) {
                    if (content != null) {
                        content = content + "虚假中奖；";
                    } else {
                        content = "虚假中奖；";
                    }
                }

                // The report is sent with the token of the user held by the application context,
                // so that user must be present before submitting.
                User user = getApplicationContext().getUser_2();
                // The reply comes back through the callbacks above; this call itself does not
                // close the screen.
                getNetWorker().blogReport(user.getToken(), blog.getId(),content);
                XtomToastUtil.showShortToast(mContext, "已經點擊");
            }
        });
    }

    /**
     * Toggles one checkbox by position 1 to 7; each ternary simply inverts the current state, so
     * two taps on a row restore it.
     */
    private void controlCheck(int pos) {
        switch (pos) {
            case 1:
                cb1.setChecked(!cb1.isChecked() ? true : false);
                break;
            case 2:
                cb2.setChecked(!cb2.isChecked() ? true : false);
                break;
            case 3:
                cb3.setChecked(!cb3.isChecked() ? true : false);
                break;
            case 4:
                cb4.setChecked(!cb4.isChecked() ? true : false);
                break;
            case 5:
                cb5.setChecked(!cb5.isChecked() ? true : false);
                break;
            case 6:
                cb6.setChecked(!cb6.isChecked() ? true : false);
                break;
            case 7:
                cb7.setChecked(!cb7.isChecked() ? true : false);
                break;

            // Any position outside 1 to 7 changes nothing.
            default:
                break;
        }
    }
}
