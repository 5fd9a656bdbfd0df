/*
 * Shows the club screen. On creation it reads the current user, wires the group-select icon in the
 * title bar, and requests the first page of blog posts through the shared network worker. Tapping
 * the icon opens a popup list of group choices. That popup and its five entries are built once on
 * the first tap and reused after that. Choosing any entry finishes the activity and dismisses the
 * popup.
 */
package com.raldeno.xysg.vtwoactivity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.ACHomeGroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社团
 */
public class ACClubActivity extends XYGGActivity {

    /**
     * Holds this activity so the anonymous item-click listener can finish it.
     */
    private Activity mContext;

    /**
     * title
     */
    private View top_title;
    private ImageView imgViewGroupSelect;
    /**
     * Current user from the application; its token is sent with the blog-list request.
     */
    private User user;

    /**
     * 校友圈
     */
    private View viewACHomeGroup;
    private ListView lViACHomeGroup;

    /**
     * 校友圈--筛选：弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 校友圈--筛选：数据
     */
    private List<HashMap> mArrLtACHomeGroups = new ArrayList<HashMap>();

    /**
     * The page index starts at 0 and is passed to the request as the string "0".
     */
    private Integer currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate runs.
        setContentView(R.layout.activity_society);
        super.onCreate(savedInstanceState);

        // The user is read before blogList, which needs the user's token.
        user = XYGGApplication.getInstance_2().getUser_2();
        mContext = this;
        currentPage = 0;
        intView();
        blogList(currentPage.toString());
    }

    private void intView() {

        top_title = findViewById(R.id.top_title);
        imgViewGroupSelect = (ImageView) top_title
                .findViewById(R.id.alumni_circle_group_select);
        // Every tap on the group icon goes to showWindow, with the icon as the anchor.
        imgViewGroupSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });

    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * 点击筛选，弹出列表
     *
     * @param parent
     */
    @SuppressWarnings({"deprecation", "rawtypes"})
    public void showWindow(View parent) {

        // The popup, its list view and the group entries are created only on the first call and
        // reused after that.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            viewACHomeGroup = layoutInflater.inflate(
                    R.layout.ac_home_group_list, null);
            lViACHomeGroup = (ListView) viewACHomeGroup
                    .findViewById(R.id.lvGroup);
            HashMap<String, String> mapGrade = new HashMap<String, String>();
            mapGrade.put("ac_home_group_id", "grade");
            mapGrade.put("ac_home_group_name", "班级");
            HashMap<String, String> mapCollege = new HashMap<String, String>();
            mapCollege.put("ac_home_group_id", "college");
            mapCollege.put("ac_home_group_name", "学院");
            HashMap<String, String> mapSchool = new HashMap<String, String>();
            mapSchool.put("ac_home_group_id", "school");
            mapSchool.put("ac_home_group_name", "学校");
            HashMap<String, String> mapAssociate = new HashMap<String, String>();
            mapAssociate.put("ac_home_group_id", "associate");
            mapAssociate.put("ac_home_group_name", "社团");
            HashMap<String, String> mapAlumniCircle = new HashMap<String, String>();
            mapAlumniCircle.put("ac_home_group_id", "alumni_circle");
            mapAlumniCircle.put("ac_home_group_name", "校友圈");
            mArrLtACHomeGroups.add(mapGrade);
            mArrLtACHomeGroups.add(mapCollege);
            mArrLtACHomeGroups.add(mapSchool);
            mArrLtACHomeGroups.add(mapAssociate);
            mArrLtACHomeGroups.add(mapAlumniCircle);
            // The adapter shows the five group maps in the order they were added: class, college,
            // school, club, alumni circle.
            ACHomeGroupAdapter groupAdapter = new ACHomeGroupAdapter(this,
                    mArrLtACHomeGroups);
            lViACHomeGroup.setAdapter(groupAdapter);
            // The popup is fixed at 300 by 400 px.
            popupWindow = new PopupWindow(viewACHomeGroup, 300, 400);
        }

        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Key”或者触摸窗口外面，窗口消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // xPos centers a popup of this width on the screen: on a 1080 px screen it is 540 - 150 =
        // 390. It is only logged, and the popup is placed by showAsDropDown below.
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2;
        Log.i("coder",
                "windowManager.getDefaultDisplay().getWidth()/2:"
                        + windowManager.getDefaultDisplay().getWidth() / 2);
        Log.i("coder", "popupWindow.getWidth()/2:"
                + popupWindow.getWidth() / 2);
        Log.i("coder", "xPos:" + xPos);
        // Shows the popup just under the anchor view, shifted 55 px down and not shifted sideways.
        popupWindow.showAsDropDown(parent, 0, 55);
        // The listener is set again on every showWindow call, replacing the previous one on the
        // same list view.
        lViACHomeGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Any choice ends this activity and closes the popup; the chosen position is not
                // read.
                mContext.finish();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 博文列表
     */
    private void blogList(String page) {
        // Requests one page of blog posts with the user's token, the fixed arguments "7",
        // "club_id" and "1", and the page string.
        getNetWorker().getACHomeBlogList(user.getToken(), "7", "club_id", "1", page);
    }


}
