/*
 * Runs the post-publishing screen. The user writes text, picks a target circle (school, college,
 * class, friends, or one of their societies), may switch on sign-in or apply mode, and attaches
 * pictures that are first compressed to temp files. The upload button sends BLOG_ADD with the
 * chosen type, key id and mode. The returned blog id then drives a chain of FILE_UPLOAD requests
 * that sends one image per success until the list is empty, then finishes with result 274. The
 * images list, strAddBlogkeytype/strAddBlogkeyid, mode, blog_id and orderby are shared between the
 * click handlers, popup menus and network callbacks.
 */
package com.raldeno.xysg.vtwoactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hemaapp.hm_FrameWork.HemaImageWay;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.Constants;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.adapter.SendImageAdapter;
import com.raldeno.xysg.model.Group;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.ACHomeGroupAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 发布界面
 */
public class ACPublishActivity extends XYGGActivity {
    private TextView textView;

    /**
     * Rows for the top-level circle popup, each a map with "ac_home_group_id" and
     * "ac_home_group_name"; filled once, when that popup is first built.
     */
    private List<HashMap> mArrLtAGroups;
    /**
     * Rows for the society popup, built from arrLtSubGroups with the same two keys; the selected
     * row's id becomes strAddBlogkeyid.
     */
    private List<HashMap> mArrLtSubGroups;

    private ListView lViAGroup;
    private ListView lViSubGroup;
    private View viewGroup;
    private View viewSubGroup;
    private ImageView imgViewGroup;
    private ImageView imgViewSubGroup;
    private TextView txtGroup;
    private TextView txtSubGroup;

    private RelativeLayout rLytSubGroup;
    private RelativeLayout rLytGroup;

    private Activity mActivity;
    private PopupWindow popupWindow;
    private PopupWindow popupWindowSubGroup;
    // 默认的0，勾选签到时值为1，勾选报名时值为2。
    private String mode;

    private ToggleButton mTglBtnSign;
    private ToggleButton mTglBtnApply;

    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;

    /**
     * "1" while the society circle is selected, "0" otherwise; the upload button then requires a
     * specific society before posting.
     */
    private String isSelectedAssociate;

    private User user;

    /**
     * Camera output path restored from the saved state, so a capture survives the activity being
     * recreated while the camera app is open.
     */
    private String imagePathCamera;
    /**
     * Paths of compressed temp copies waiting to upload, in upload order; the head is always the
     * next file sent by fileUpload.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private HemaImageWay imageWay;
    private GridView gridView;
    private SendImageAdapter imageAdapter;

    private EditText editText;
    private Button btnUp;
    private View rootView;
    private String starttype;
    /**
     * Order index sent with each FILE_UPLOAD; it increases by one per image, so three images go
     * out as "0", "1", "2".
     */
    private Integer orderby = 0;

    /**
     * Whether the last upload tap found non-empty text; it gates the BLOG_ADD request.
     */
    private boolean bcontent;

    // 学校圈上传block blogTypeId:"6" blogTypeKeyId:学校ID
    // 班级圈上传block blogTypeId:"2" blogTypeKeyId:班级ID
    // 学院圈上传block blogTypeId:"4" blogTypeKeyId:学院ID
    // 社团圈上传block blogTypeId:"7" blogTypeKeyId:社团ID
    // 朋友圈上传block blogTypeId:"13" blogTypeKeyId:“0”
    private String strAddBlogkeytype;
    private String strAddBlogkeyid;

    /**
     * Id of the post created by BLOG_ADD; every following FILE_UPLOAD attaches its image to this
     * post.
     */
    private String blog_id;

    // 勾选上签到和报名的标志。
    // 以便在点击另一个时判断出来。
    private String strSignCheckedFlg = "0";
    private String strApplyCheckedFlg = "0";

    private LinearLayout lLyt_sign, lLyt_apply;
    private String keyword;
    private String page;
    private Integer currentPage = 0;
    // 查询的分组的key值，queryGroupKeytype
    private String strQueryGroupKeytype;
    /**
     * Society list from the latest GROUP_LIST response; the society popup reads it when that popup
     * is first built.
     */
    private ArrayList<Group> arrLtSubGroups = new ArrayList<Group>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and user is loaded before super.onCreate, because findView reads
        // user's auth flags. gridView and the toggles are used right after the super call, so they
        // must already be bound by then.
        setContentView(R.layout.activity_society_upload);
        user = XYGGApplication.getInstance().getUser_2();
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Both branches build the same image picker; the restore branch only adds recovery of
            // the pending camera path.
            imageWay = new HemaImageWay(mContext, 1, 2);
        } else {
            imagePathCamera = savedInstanceState.getString("imagePathCamera");
            imageWay = new HemaImageWay(mContext, 1, 2);
        }
        /* 实例化adapt */
        imageAdapter = new SendImageAdapter(mContext, rootView, images, "7");
        gridView.setAdapter(imageAdapter);

        mode = "0";
        mActivity = this;
        mArrLtAGroups = new ArrayList<HashMap>();
        mArrLtSubGroups = new ArrayList<HashMap>();
        /* 签到 */
        mTglBtnSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // strApplyCheckedFlg代表报名按钮的状态。0代表未勾选上，1代表勾选上。
                if ("0".equals(strApplyCheckedFlg)) {
                    if (isChecked) {
                        strSignCheckedFlg = "1";
                        mode = "1";
                    } else {
                        strSignCheckedFlg = "0";
                        mode = "0";
                    }
                } else {
                    showTextDialog("开启签到 和 开启报名 不能同时打开！");
                    // Unchecking fires this listener again with isChecked false; the other flag is
                    // still "1", so it takes this branch once more.
                    mTglBtnSign.setChecked(false);
                }

            }
        });
        /* 报名 */
        mTglBtnApply
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // strSignCheckedFlg代表签到按钮的状态。0代表未勾选上，1代表勾选上。
                        if ("0".equals(strSignCheckedFlg)) {
                            if (isChecked) {
                                strApplyCheckedFlg = "1";
                                mode = "2";
                            } else {
                                strApplyCheckedFlg = "0";
                                mode = "0";
                            }
                        } else {
                            showTextDialog("开启签到 和 开启报名 不能同时打开！");
                            mTglBtnApply.setChecked(false);
                        }

                    }
                });

        // Defaults match the first menu entry, the school circle: type "6" with the user's school
        // id and no society selected.
        strAddBlogkeytype = "6";
        strAddBlogkeyid = XYGGApplication.getInstance().getUser_2().getSchool_id();
        isSelectedAssociate = "0";
        // Key type sent with GROUP_LIST when the society circle is chosen, to fetch the user's
        // societies.
        strQueryGroupKeytype = "4";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imageWay != null) {
            // Saves the picker's camera path so that camera() can find it after recreation.
            outState.putString("imagePathCamera", imageWay.getCameraImage());
        }
        super.onSaveInstanceState(outState);
    }

    public void showImageWay() {
        imageWay.show();
    }

    @Override
    protected void onDestroy() {
        // Removes any compressed copies that were never uploaded.
        deleteCompressPics();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request codes 1 and 2 are the same numbers given to HemaImageWay in onCreate;
            // results other than RESULT_OK are ignored entirely.
            switch (requestCode) {
                case 1:// 系统相册
                    album(data);
                    break;
                case 2:// 照相
                    camera();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 如果用户通过相机上传图片，采取此方法
     */
    private void camera() {
        // imagePathCamera is only non-null after a state restore; otherwise the picker still holds
        // the path it created.
        if (imagePathCamera == null) {
            imagePathCamera = imageWay.getCameraImage();
        }
        new CompressPicTask().execute(imagePathCamera);
        // Cleared so the next capture reads a fresh path from the picker instead of reusing this
        // one.
        imagePathCamera = null;
    }

    /**
     * 如果用户通过相册上传图片，采取此方法
     */
    private void album(Intent data) {
        if (data != null) {
            Uri selectedImageUri = data.getData();
            // Converts the picked content Uri to a file path that the compressor can read.
            String imagepath = Constants.getPath(mContext, selectedImageUri);
            new CompressPicTask().execute(imagepath);
        }
    }

    /**
     * Compresses one picture off the main thread. A progress dialog runs while it works, and the
     * result is appended to images. Each execute uses a new instance, so compressPath belongs to
     * that single picture.
     */
    private class CompressPicTask extends
            AsyncTask<String, Void, Integer> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
         */
        String compressPath;

        @Override
        protected Integer doInBackground(String... params) {
            Integer code;
            try {
                String path = params[0];
                String savedir = XtomFileUtil.getTempFileDir(mContext);
                // Writes a compressed copy into the app's temp directory, leaving the source
                // picture untouched, with 640, 640 and 100 as parameters.
                compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
                        640, 640, 100, savedir, mContext);
                // Result codes: 0 means compressPath is valid, and 1 means an IOException, so
                // nothing is added.
                code = 0;
            } catch (IOException e) {
                code = 1;
            }
            return code;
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
    protected void callBeforeDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        // Only the upload and publish requests show a progress dialog; GROUP_LIST loads silently.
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
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FILE_UPLOAD:
                cancelProgressDialog();
                break;
            case BLOG_ADD:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 完成token以及blogId的请求后，上传图片.
     */
    private void fileUpload() {
        // Precondition: images is not empty. The head path is sent but stays in the list until
        // callBackForServerSuccess removes it.
        String token = getApplicationContext().getUser_2().getToken();
        String imagePath = images.get(0);
        // blog_id must already hold the id returned by BLOG_ADD; this is only called after that
        // response, or after a previous image succeeded.
        getNetWorker().fileUpload(token, "2", blog_id, "0", orderby.toString(),
                imagePath);
        orderby++;
        // The path stays listed until its FILE_UPLOAD succeeds. The file is then deleted and the
        // next image is sent. An empty list means the post is finished.
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FILE_UPLOAD:
                // Drops the uploaded head path and deletes its temp file, so the next fileUpload
                // sends the following image. For example, with two images, BLOG_ADD starts image
                // 0, its success starts image 1, and the second success finishes.
                new File(images.remove(0)).delete();
                if (images.size() > 0) {
                    fileUpload();
                } else {
                    // Result code 274 tells the caller that the post and all of its images were
                    // stored.
                    setResult(274);
                    finish();
                }
                break;
            case BLOG_ADD:
                HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
                // The post id is the first element of the response array.
                blog_id = sResult.getObjects().get(0);
                // A post without images finishes at once; otherwise the upload chain starts here.
                if (images.size() > 0) {
                    fileUpload();
                } else {
                    setResult(274);
                    finish();
                }
                break;
            case GROUP_LIST:
                HemaPageArrayResult<Group> cResult = (HemaPageArrayResult<Group>) baseResult;
                ArrayList<Group> clients = cResult.getObjects();
                // The whole society list is replaced by this response page; it is not appended.
                arrLtSubGroups.clear();
                arrLtSubGroups.addAll(clients);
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
            case FILE_UPLOAD:
                // On failure the chain stops; unsent paths stay in images and are deleted in
                // onDestroy.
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
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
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

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        // The right title button is hidden, so the only send control is btnUp.
        titleRight.setVisibility(View.GONE);
        rootView = findViewById(R.id.father);
        editText = (EditText) findViewById(R.id.edittext);
        textView = (TextView) findViewById(R.id.textview);
        gridView = (GridView) findViewById(R.id.gridview);
        btnUp = (Button) findViewById(R.id.btnUp);

        titleText.setText(this.getIntent().getStringExtra("title"));

        mTglBtnSign = (ToggleButton) findViewById(R.id.tbn_sign);
        mTglBtnApply = (ToggleButton) findViewById(R.id.tbn_apply);


        imgViewGroup = (ImageView) findViewById(R.id.imgView_group);
        imgViewSubGroup = (ImageView) findViewById(R.id.imgView_sub_group);
        txtGroup = (TextView) findViewById(R.id.txt_group);
        txtSubGroup = (TextView) findViewById(R.id.txt_sub_group);
        rLytSubGroup = (RelativeLayout) findViewById(R.id.rLyt_sub_group);
        rLytGroup = (RelativeLayout) findViewById(R.id.rLyt_group);
        // The society row stays hidden until the society circle is picked in showWindow.
        rLytSubGroup.setVisibility(View.GONE);

        lLyt_sign = (LinearLayout) findViewById(R.id.ac_upload_lLyt_sign);
        lLyt_apply = (LinearLayout) findViewById(R.id.ac_upload_lLyt_apply);

        // An auth value of "0" hides that option, so its toggle can never be checked and mode
        // cannot take its value.
        if ("0".equals(user.getSign_auth())) {
            lLyt_sign.setVisibility(View.GONE);
        }
        if ("0".equals(user.getApply_auth())) {
            lLyt_apply.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getExras() {
        bcontent = false;
        user = XYGGApplication.getInstance().getUser_2();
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
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                String strtxtSubgroup = txtSubGroup.getText().toString();
                // Empty text shows a dialog and blocks sending in both branches below; the circle
                // checks still run.
                if (isNull(content)) {
                    showTextDialog("请输入内容");
                    bcontent = false;
                } else {
                    bcontent = true;
                }
                // 选中社团后。
                if ("1".equals(isSelectedAssociate)) {
                    // "全部" is the placeholder set when the society circle is picked, meaning no
                    // society has been chosen yet.
                    if ("全部".equals(txtSubGroup.getText().toString())) {
                        showTextDialog("请选择社团");
                    } else {
                        if (bcontent) {
                            User user = getApplicationContext().getUser_2();
                            // Type "7" matches strAddBlogkeytype in this state; strAddBlogkeyid
                            // holds the society id chosen in showSocietyWindow.
                            getNetWorker().blogAdd(user.getToken(), "7",
                                    strAddBlogkeyid, editText.getText().toString(), mode);
                        }
                    }
                } else {
                    if (bcontent) {
                        User user = getApplicationContext().getUser_2();
                        // Non-society circles post with the type and id set by the circle menu,
                        // for example "2" with the class id, or "13" with "0" for the friends
                        // circle.
                        getNetWorker().blogAdd(user.getToken(), strAddBlogkeytype,
                                strAddBlogkeyid, editText.getText().toString(), mode);
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextChangeListener());

        rLytGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);
            }

        });

        rLytSubGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSocietyWindow(v);
            }

        });

    }

    /**
     * Only afterTextChanged does work: it shows the length against 140 but does not enforce that
     * limit.
     */
    private class TextChangeListener implements TextWatcher {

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
            // 显示已输入字数/140
            textView.setText(s.toString().length() + "/" + 140);
        }

    }

    /**
     * Deletes only the files whose paths are still in images. Each path is removed and its file
     * deleted once its upload succeeds.
     */
    private void deleteCompressPics() {
        // Only compressed temp copies are ever added to images, so the user's original pictures
        // are never removed here.
        for (String imagePath : images) {
            File file = new File(imagePath);
            file.delete();
        }
    }

    /**
     * Shows the circle menu below the tapped row. The first call builds the popup and its five
     * rows; later calls reuse it, so the rows are not added twice.
     */
    public void showWindow(View parent) {

        // popupWindow 窗体本身的宽度，显示在手机屏幕上。
        int intMobilePhoneWidth = WindowSizeUtil.getWidth(mActivity);
        int intMobilePhoneHeight = WindowSizeUtil.getHeight(mActivity);
        if (popupWindow == null) {
            // Sized from the screen: a 1080x1920 screen gives a 337x646 popup (1080/3.2 = 337.5
            // and 1920/2.97 = 646.4, both truncated).
            int intPopupWindowWidth = (int) ((intMobilePhoneWidth / 3.2));
            int intPopupWindowHeight = (int) ((intMobilePhoneHeight / 2.97));

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // lViAGroup 代表 Group群组。
            viewGroup = layoutInflater.inflate(R.layout.ac_home_group_list, null);
            viewGroup.setBackgroundColor(Color.GRAY);
            viewGroup.setAlpha(100);

            lViAGroup = (ListView) viewGroup.findViewById(R.id.lvGroup);

            // 班级 学院圈 学院列表子控件

            HashMap<String, String> mapSchool = new HashMap<String, String>();
            mapSchool.put("ac_home_group_id", "school");
            mapSchool.put("ac_home_group_name", "校友圈");

            HashMap<String, String> mapCollege = new HashMap<String, String>();
            mapCollege.put("ac_home_group_id", "college");
            mapCollege.put("ac_home_group_name", "学院");

            HashMap<String, String> mapGrade = new HashMap<String, String>();
            mapGrade.put("ac_home_group_id", "grade");
            mapGrade.put("ac_home_group_name", "班级");

            HashMap<String, String> mapAssociate = new HashMap<String, String>();
            mapAssociate.put("ac_home_group_id", "associate");
            mapAssociate.put("ac_home_group_name", "社团");

            HashMap<String, String> mapAlumniCircle = new HashMap<String, String>();
            mapAlumniCircle.put("ac_home_group_id", "alumni_circle");
            mapAlumniCircle.put("ac_home_group_name", "朋友圈");

            mArrLtAGroups.add(mapSchool);
            mArrLtAGroups.add(mapCollege);
            mArrLtAGroups.add(mapGrade);
            mArrLtAGroups.add(mapAssociate);
            mArrLtAGroups.add(mapAlumniCircle);
            ACHomeGroupAdapter groupAdapter = new ACHomeGroupAdapter(this, mArrLtAGroups);
            lViAGroup.setAdapter(groupAdapter);

            popupWindow = new PopupWindow(viewGroup,
                    intPopupWindowWidth, intPopupWindowHeight);
        }

        // Focusable and outside-touchable with a background drawable, so a tap outside the popup
        // or the back key dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // xPos是弹出框居中时的x轴坐标。
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2;
        Log.i("coder",
                "windowManager.getDefaultDisplay().getWidth()/2:"
                        + windowManager.getDefaultDisplay().getWidth() / 2);
        Log.i("coder", "popupWindow.getWidth()/2:" + popupWindow.getWidth() / 2);
        Log.i("coder", "xPos:" + xPos);

        // 在parent view构件的左下角显示。
        int intshowWindowWidth = (int) ((intMobilePhoneWidth / 2.88));
        int intshowWindowHeight = (int) ((intMobilePhoneHeight / 38.4));
        popupWindow.showAsDropDown(parent, intshowWindowWidth, intshowWindowHeight);
        // The click listener is replaced on each show; each branch sets the post type, key id and
        // society flag together, so they never disagree.
        lViAGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                String strTempGroupId = mArrLtAGroups.get(position).get(
                        "ac_home_group_id").toString();
                if ("grade".equals(strTempGroupId)) {
                    strAddBlogkeytype = "2";
                    strAddBlogkeyid = user.getClass_id();
                    txtGroup.setText("班级");
                    rLytSubGroup.setVisibility(View.GONE);
                    isSelectedAssociate = "0";
                } else if ("college".equals(strTempGroupId)) {
                    strAddBlogkeytype = "4";
                    strAddBlogkeyid = user.getCollege_id();
                    isSelectedAssociate = "0";
                    txtGroup.setText("学院");
                    rLytSubGroup.setVisibility(View.GONE);
                } else if ("school".equals(strTempGroupId)) {
                    strAddBlogkeytype = "6";
                    strAddBlogkeyid = user.getSchool_id();
                    isSelectedAssociate = "0";
                    txtGroup.setText("校友圈");
                    rLytSubGroup.setVisibility(View.GONE);
                } else if ("alumni_circle".equals(strTempGroupId)) {
                    strAddBlogkeytype = "13";
                    strAddBlogkeyid = "0";
                    isSelectedAssociate = "0";
                    txtGroup.setText("朋友圈");
                    rLytSubGroup.setVisibility(View.GONE);
                } else if ("associate".equals(strTempGroupId)) {
                    // strAddBlogkeyid keeps the previous circle's id until a society is picked;
                    // the "全部" check on upload blocks posting in the meantime.
                    strAddBlogkeytype = "7";
                    isSelectedAssociate = "1";
                    txtSubGroup.setText("全部");
                    txtGroup.setText("社团");
                    rLytSubGroup.setVisibility(View.VISIBLE);
                    // Requests the user's societies, page "0"; the response fills arrLtSubGroups
                    // for showSocietyWindow.
                    getGroupList(currentPage.toString());
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

        });

    }

    /**
     * Shows the society menu. If no societies are loaded yet, it shows a dialog and leaves the
     * popup unbuilt, so a later tap retries after GROUP_LIST has answered. Once built, the popup
     * and its rows are reused as they are.
     */
    public void showSocietyWindow(View parent) {
        // popupWindow 窗体本身的宽度，显示在手机屏幕上。
        int intMobilePhoneWidth = WindowSizeUtil.getWidth(mActivity);
        int intMobilePhoneHeight = WindowSizeUtil.getHeight(mActivity);
        if (popupWindowSubGroup == null) {
            // Width uses a divisor of 3.0 instead of 3.2, so on a 1080-wide screen this menu is
            // 360 px, slightly wider than the circle menu.
            int intPopupWindowWidth = (int) ((intMobilePhoneWidth / 3.0));
            int intPopupWindowHeight = (int) ((intMobilePhoneHeight / 2.97));

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // lViSubGroup 代表社团列表。
            viewSubGroup = layoutInflater.inflate(R.layout.ac_home_group_list,
                    null);
            viewSubGroup.setBackgroundColor(Color.GRAY);
            viewSubGroup.setAlpha(100);

            lViSubGroup = (ListView) viewSubGroup.findViewById(R.id.lvGroup);

            // 社团
            int intSubGroupsSize = arrLtSubGroups.size();
            if (intSubGroupsSize <= 0) {
                showTextDialog("您还未加入社团，或者社团申请未通过！");
                // Returning before the popup exists also skips the show code below, which would
                // otherwise dereference the null popup.
                return;
            } else {
                for (int index = 0; index < arrLtSubGroups.size(); index++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ac_home_group_id", arrLtSubGroups.get(index).getId());
                    map.put("ac_home_group_name", arrLtSubGroups.get(index)
                            .getName());
                    mArrLtSubGroups.add(map);
                }
                ACHomeGroupAdapter groupAdapter = new ACHomeGroupAdapter(
                        this, mArrLtSubGroups);
                lViSubGroup.setAdapter(groupAdapter);

                popupWindowSubGroup = new PopupWindow(viewSubGroup,
                        intPopupWindowWidth, intPopupWindowHeight);
            }
        }

        popupWindowSubGroup.setFocusable(true);
        popupWindowSubGroup.setOutsideTouchable(true);

        popupWindowSubGroup.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // xPos是弹出框居中时的x轴坐标。
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindowSubGroup.getWidth() / 2;
        Log.i("coder",
                "windowManager.getDefaultDisplay().getWidth()/2:"
                        + windowManager.getDefaultDisplay().getWidth() / 2);
        Log.i("coder", "popupWindowSubGroup.getWidth()/2:"
                + popupWindowSubGroup.getWidth() / 2);
        Log.i("coder", "xPos:" + xPos);

        // 在parent view构件的左下角显示。
        int intshowWindowWidth = (int) ((intMobilePhoneWidth / 2.88));
        int intshowWindowHeight = (int) ((intMobilePhoneHeight / 38.4));
        popupWindowSubGroup
                .showAsDropDown(parent, intshowWindowWidth, intshowWindowHeight);
        lViSubGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // The society's id becomes the post key id, and its name replaces "全部", which
                // unblocks the upload button.
                strAddBlogkeyid = mArrLtSubGroups.get(position)
                        .get("ac_home_group_id").toString();

                String keySubGroupName = mArrLtSubGroups.get(position)
                        .get("ac_home_group_name").toString();
                txtSubGroup.setText(keySubGroupName);
                if (popupWindowSubGroup != null) {
                    popupWindowSubGroup.dismiss();
                }
            }

        });

    }

    private void getGroupList(String page) {
        // Uses the activity's query key type and the given page number; the response arrives in
        // callBackForServerSuccess as GROUP_LIST.
        getNetWorker().getGroupList(user.getToken(), strQueryGroupKeytype, "无", page);
    }


}
