/*
 * Lets the user write a post, attach photos from the album or camera, switch on at most one of
 * sign-in or registration, and publish it. Each picked photo is compressed off the UI thread into
 * a temp file whose path is appended to images, the list the grid adapter shows. Publishing sends
 * blogAdd first; its success returns the new post id, and the photos are then uploaded one per
 * request, each success starting the next, until none remain and the activity finishes with
 * RESULT_OK. The compressed files are deleted when the activity is destroyed, whether or not they
 * were uploaded.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hemaapp.hm_FrameWork.HemaImageWay;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.two.Constants;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.adapter.SendImageAdapter;
import com.raldeno.xysg.model.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 编辑帖子界面
 */
public class TimeNumberPublishActivity extends XYGGActivity {
    private View rootView;
    private String keytype;
    private String keyid;
    private Button btnUp, titleRight;
    private EditText editText;
    private TextView textView, titleText;
    private ImageButton titleLeft;
    private GridView gridView;
    private String imagePathCamera;
    /**
     * Paths of compressed photos not yet uploaded; the same list object is handed to the adapter,
     * so changes here show in the grid after notifyDataSetChanged.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Paths already sent by fileUpload, kept only so deleteCompressPics can remove those files
     * too.
     */
    private ArrayList<String> uploadedImages = new ArrayList<String>();
    private HemaImageWay imageWay;
    private SendImageAdapter imageAdapter;
    /**
     * Position sent with each upload, counting up from 0 in upload order.
     */
    private Integer orderby = 0;
    private boolean bcontent;
    /**
     * mode is the value sent with blogAdd: "0" neither option, "1" sign-in on, "2" registration
     * on.
     */
    private String blog_id, mode;
    private String starttype;

    // 签到状态 未开启：0
    private ToggleButton tbn_sign;
    // 报名状态 未开启：0
    private ToggleButton tbn_apply;
    /**
     * "1" while the matching toggle is on; each listener reads the other flag to keep both options
     * from being on together.
     */
    private String strSignCheckedFlg = "0";
    private String strApplyCheckedFlg = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and gridView is only assigned in findView, so
        // setting the adapter below relies on the views being found by the time super.onCreate
        // returns.
        setContentView(R.layout.activity_sendblog_time);
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // The 1 and 2 passed here match the request codes onActivityResult handles: 1 for an
            // album pick, 2 for a camera shot.
            imageWay = new HemaImageWay(mContext, 1, 2);
        } else {
            // Restores the camera file path saved in onSaveInstanceState so a photo taken while
            // the activity was recreated can still be found in camera().
            imagePathCamera = savedInstanceState.getString("imagePathCamera");
            imageWay = new HemaImageWay(mContext, 1, 2);
        }
        imageAdapter = new SendImageAdapter(mContext, rootView, images, "8");
        gridView.setAdapter(imageAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imageWay != null) {
            // Saves the path the camera is writing to, since a recreated imageWay would not know
            // it.
            outState.putString("imagePathCamera", imageWay.getCameraImage());
        }
        super.onSaveInstanceState(outState);
    }

    public void showImageWay() {
        imageWay.show();
    }

    /**
     * 删除本地图片
     */
    @Override
    protected void onDestroy() {
        deleteCompressPics();
        super.onDestroy();
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, and the superclass only sees successful results.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    album(data);
                    break;
                case 2:
                    camera();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void camera() {
        // Falls back to imageWay's path when nothing was restored; clearing it afterwards makes
        // the next shot read the path from imageWay again.
        if (imagePathCamera == null) {
            imagePathCamera = imageWay.getCameraImage();
        }
        new CompressPicTask().execute(imagePathCamera);
        imagePathCamera = null;
    }

    private void album(Intent data) {
        if (data != null) {
            Uri selectedImageUri = data.getData();
            // Resolves the returned content Uri to a file path so it can be compressed like a
            // camera file.
            String imagepath = Constants.getPath(mContext, selectedImageUri);
            new CompressPicTask().execute(imagepath);
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case FILE_UPLOAD:
                showProgressDialog("正在上传图片");
                break;
            case BLOG_ADD:
                showProgressDialog("正在发布");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case FILE_UPLOAD:
            case BLOG_ADD:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the first pending image under the current blog_id, then moves it from images to
     * uploadedImages. Example: three images go out with orderby 0, 1 and 2.
     */
    private void fileUpload() {
        String token = getApplicationContext().getUser_2().getToken();
        String imagePath = images.get(0);
        // Requires blog_id, which is only set after blogAdd succeeds, so this runs only from
        // callBackForServerSuccess.
        getNetWorker().fileUpload(token, "2", blog_id, "0", orderby.toString(), imagePath);
        orderby++;
        images.remove(imagePath);
        uploadedImages.add(imagePath);
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case FILE_UPLOAD:
                // Uploads are chained: each success sends the next image, and the screen only
                // closes once images is empty.
                if (images.size() > 0) {
                    fileUpload();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case BLOG_ADD:
                @SuppressWarnings("unchecked")
                HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
                // The server's first returned object is taken as the id of the new post, which
                // every following upload refers to.
                blog_id = sResult.getObjects().get(0);
                // A post without photos finishes at once; otherwise the upload chain starts here.
                if (images.size() > 0) {
                    fileUpload();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case FILE_UPLOAD:
                // A failed step stops the chain; images already sent stay in uploadedImages and
                // the rest stay in images.
                showTextDialog(baseResult.getMsg());
                break;
            case BLOG_ADD:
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
            case FILE_UPLOAD:
                showTextDialog("图片上传失败");
                break;
            case BLOG_ADD:
                showTextDialog("帖子内容保存失败");
                break;
            default:
                break;
        }
    }

    /**
     * Compresses one image per execution and reports 0 on success or 1 on IOException;
     * compressPath is per-instance, so each task carries its own result to onPostExecute.
     */
    private class CompressPicTask extends AsyncTask<String, Void, Integer> {
        String compressPath;
        @Override
        protected Integer doInBackground(String... params) {
            try {
                String path = params[0];
                String savedir = XtomFileUtil.getTempFileDir(mContext);
                // Scales the image to fit within 640 by 640 at quality 100 and writes the copy
                // into the app's temp directory, leaving the source file untouched.
                compressPath = XtomImageUtil.compressPictureWithSaveDir(path, 640, 640, 100, savedir, mContext);
                return 0;
            } catch (IOException e) {
                return 1;
            }
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在压缩图片");
        }

        @Override
        protected void onPostExecute(Integer result) {
            cancelProgressDialog();
            switch (result) {
                case 0:
                    // Runs on the UI thread, so the shared images list is only changed here and in
                    // fileUpload, both on that thread.
                    images.add(compressPath);
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    showTextDialog("图片压缩失败");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        titleRight.setVisibility(View.GONE);
        rootView = findViewById(R.id.father);
        editText = (EditText) findViewById(R.id.edittext);
        textView = (TextView) findViewById(R.id.textview);
        gridView = (GridView) findViewById(R.id.gridview);
        btnUp = (Button) findViewById(R.id.btnUp);
        // Shows the title passed in the Intent extra "title".
        titleText.setText(getIntent().getStringExtra("title"));

        tbn_sign = (ToggleButton) findViewById(R.id.tbn_sign);
        tbn_apply = (ToggleButton) findViewById(R.id.tbn_apply);
    }

    @Override
    protected void getExras() {
        // Defaults to a plain post with neither option switched on.
        mode = "0";
        bcontent = false;
        keytype = mIntent.getStringExtra("keytype");
        keyid = mIntent.getStringExtra("keyid");
        starttype = mIntent.getStringExtra("starttype");
    }

    @Override
    protected void setListener() {
        titleText.setText("上传");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnUp.setOnClickListener(new SendListener());
        editText.addTextChangedListener(new TextChangeListener());

        tbn_sign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sign-in may only be turned on while registration is off; otherwise the dialog is
                // shown and the toggle is forced back off.
                if("0".equals(strApplyCheckedFlg)) {
                    if (isChecked) {
                        strSignCheckedFlg = "1";
                        mode = "1";
                    } else {
                        strSignCheckedFlg = "0";
                        mode = "0";
                    }
                } else {
                    showTextDialog("开启签到 和 开启报名 不能同时打开！");
                    tbn_sign.setChecked(false);
                }
            }
        });
        tbn_apply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule as the sign-in toggle with the roles swapped: registration needs
                // sign-in off, and turning it on sets mode "2".
                if("0".equals(strSignCheckedFlg)) {
                    if (isChecked) {
                        strApplyCheckedFlg = "1";
                        mode = "2";
                    } else {
                        strApplyCheckedFlg = "0";
                        mode = "0";
                    }
                } else {
                    showTextDialog("开启签到 和 开启报名 不能同时打开！");
                    tbn_apply.setChecked(false);
                }
            }
        });
    }

    private class SendListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String content = editText.getText().toString();
            // An empty input shows a prompt and sends nothing; otherwise blogAdd is sent with the
            // current mode.
            if (isNull(content)) {
                showTextDialog("请输入内容");
                bcontent = false;
            } else {
                bcontent = true;
            }
            if (bcontent) {
                User user = getApplicationContext().getUser_2();
                // Only the post is created here; images go out afterwards from the BLOG_ADD
                // success callback.
                getNetWorker().blogAdd(user.getToken(), keytype, keyid, editText.getText().toString(), mode);
            }
        }
    }

    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current character count against 140, as in "12/140".
            textView.setText(s.toString().length() + "/" + 140);
        }
    }

    /**
     * 删除本地压缩的图片
     */
    private void deleteCompressPics() {
        // Deletes the compressed files still listed and the ones already uploaded, which were
        // removed from images.
        for (String string : images) {
            // File.delete returns false instead of throwing when the file is already gone, so
            // missing files are skipped quietly.
            File file = new File(string);
            file.delete();
        }
        for (String string : uploadedImages) {
            File file = new File(string);
            file.delete();
        }
    }
}
