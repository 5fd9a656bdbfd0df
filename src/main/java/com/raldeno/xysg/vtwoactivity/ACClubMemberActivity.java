/*
 * Shows the signed-in user's members in three tabs (class, college, school), with a radio group
 * and a swipeable pager kept in step. Picking a tab or swiping a page moves a one-third-width
 * indicator image and selects the matching page. It also records which page is shown and the key
 * type and id to send to the search screen. On resume, the shown page is told to start a pull-down
 * refresh. The network callbacks take no action for any request.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.ACClubMemberPagerAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomWindowSize;

/**
 * 社团成员
 */
public class ACClubMemberActivity extends XYGGActivity {

    protected static final Uri ACClubMemberQueryActivity = null;

    /**
     * The live instance is exposed statically so other code can reach it; onDestroy clears it only
     * when it still points at this object.
     */
    public static ACClubMemberActivity instance = null;

    private ImageButton button_title_left;
    private TextView text_title;

    private Button button_title_right;// 搜索

    private RadioGroup typeRadioGroup;// 分类类型

    private ViewPager viewPager;
    private ImageView imageView;
    /**
     * Horizontal offset of the indicator, in pixels, after the last tab change; each new move
     * starts from here.
     */
    private float current_position = 0;
    private View rootview;
    private ACClubMemberPagerAdapter pagerAdapter;

    /**
     * Index of the page last chosen through the radio group; onResume refreshes the pager child at
     * this index.
     */
    private int i = 0;
    /**
     * Key type and id handed to the search screen: "6" with class id, "7" with college id, or "11"
     * with school id, set together per tab.
     */
    private String mKeytype;// 标识符类型
    private String mKeyid;// 标识符id
    private XYGGActivity mActivity;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, and imageView is used right after it. So
        // findView must already have assigned the views by the time super.onCreate returns.
        setContentView(R.layout.activity_acclubmemberactivity_college);

        user = XYGGApplication.getInstance_2().getUser_2();
        super.onCreate(savedInstanceState);
        // The newest instance is kept; it is cleared again when that instance is destroyed.
        instance = this;
        width = XtomWindowSize.getWidth(mContext);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        // Indicator width is one tab's share of the screen, e.g. a 1080-pixel screen gives 360.
        layoutParams2.width = width / 3;

        imageView.setLayoutParams(layoutParams2);
        this.mActivity = this;

        initData();
    }

    private void initData() {

        // Starts on the class tab's key so search works before any tab is touched.
        mKeytype = "6";
        mKeyid = user.getClass_id();

        // The current item is read before swapping in a new adapter and restored after, so the
        // shown page is kept.
        int curr = viewPager.getCurrentItem();
        pagerAdapter = new ACClubMemberPagerAdapter(mContext, getParams_2(),
                rootview);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(curr);
    }

    /**
     * The three pages are built in this order, so position 0, 1, 2 lines up with rbt0, rbt1, rbt2
     * and with the switches below.
     */
    private ArrayList<ACClubMemberPagerAdapter.Params> getParams_2() {
        ArrayList<ACClubMemberPagerAdapter.Params> list = new ArrayList<ACClubMemberPagerAdapter.Params>();
        list.add(new ACClubMemberPagerAdapter.Params("1"));
        list.add(new ACClubMemberPagerAdapter.Params("2"));
        list.add(new ACClubMemberPagerAdapter.Params("3"));
        return list;
    }

    @Override
    protected void findView() {
        button_title_left = (ImageButton) findViewById(R.id.button_title_left);
        text_title = ((TextView) findViewById(R.id.text_title));
        button_title_right = (Button) findViewById(R.id.button_title_right);

        typeRadioGroup = (RadioGroup) findViewById(R.id.type);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        imageView = (ImageView) findViewById(R.id.imageview);
        rootview = findViewById(R.id.rootview);

        text_title.setText("成员");
        button_title_right.setText("搜索");

        RadioButton  rbt0 = (RadioButton) typeRadioGroup
                .findViewById(R.id.rbt0);
        rbt0.setText("班级");

        RadioButton rbt1 = (RadioButton) typeRadioGroup
                .findViewById(R.id.rbt1);
        rbt1.setText("学院");

         RadioButton rbt2 = (RadioButton) typeRadioGroup
                .findViewById(R.id.rbt2);
		rbt2.setText("学校");

    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        button_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        typeRadioGroup.setOnCheckedChangeListener(new TypeListener());
        // A limit far above the page count keeps all three pages attached instead of destroying
        // off-screen ones.
        viewPager.setOffscreenPageLimit(100);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        button_title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes the currently selected tab's key type and id, so the search is scoped to
                // class, college or school.
                Intent itent = new Intent(mActivity,ACClubMemberQueryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("keytype",  mKeytype);
                bundle.putString("keyid", mKeyid);
                itent.putExtras(bundle);
                startActivity(itent);
            }
        });

    }
    @Override
    protected void onResume() {
        // Both checks are needed: before layout the pager may have no child at index i, and
        // fetching the refresh layout would then fail.
        if (viewPager != null && viewPager.getChildAt(i) != null) {
            RefreshLoadmoreLayout pullToRefreshScrollView = (RefreshLoadmoreLayout) viewPager
                    .getChildAt(i).findViewById(R.id.refreshLoadmoreLayout);
            // 开始下拉刷新
            pullToRefreshScrollView.getOnStartListener().onStartRefresh(
                    pullToRefreshScrollView);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Guards against an older instance being destroyed after a newer one was created, which
        // would otherwise wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private int width;

    /**
     * Maps the checked tab to the indicator's left edge in thirds of the width. On a 1000-pixel
     * screen this gives 0, 333 or 666 (width*2/3 multiplies first). With nothing checked (-1) it
     * falls through to 0.
     */
    private float getCurrentCheckedRadioLeft() {
        int id = typeRadioGroup.getCheckedRadioButtonId();
        if (id == R.id.rbt0) {
            return 0;

        } else if (id == R.id.rbt1) {
            return width / 3;

        } else if (id == R.id.rbt2) {
            return width * 2 / 3;
        }
        return 0;
    }

    /**
     * Handles a tab change in one pass: it jumps the indicator, switches the page, remembers the
     * index and updates the search key. The user is re-read on each change, so ids come from the
     * current user.
     */
    private class TypeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            User user = XYGGApplication.getInstance_2().getUser_2();
            Animation animation = null;
            switch (checkedId) {

                case R.id.rbt0://班级
                    // A zero-duration translate with fillAfter makes the indicator jump straight
                    // from its last offset to the new tab and stay there.
                    animation = new TranslateAnimation(current_position,
                            getCurrentCheckedRadioLeft(), 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(0);
                    imageView.startAnimation(animation);
                    // When reached from onPageSelected, this page is already current, so the round
                    // trip between pager and radio group ends here.
                    viewPager.setCurrentItem(0);
                    i = 0;

                    mKeytype = "6";
                    mKeyid = user.getClass_id();

                    break;

                case R.id.rbt1://学院
                    animation = new TranslateAnimation(current_position,
                            getCurrentCheckedRadioLeft(), 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(0);
                    imageView.startAnimation(animation);
                    viewPager.setCurrentItem(1);
                    i = 1;

                    mKeytype = "7";
                    mKeyid = user.getCollege_id();

                    break;

                case R.id.rbt2://学校
                    animation = new TranslateAnimation(current_position,
                            getCurrentCheckedRadioLeft(), 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(0);
                    imageView.startAnimation(animation);
                    viewPager.setCurrentItem(2);
                    i = 2;

                    mKeytype = "11";
                    mKeyid = user.getSchool_id();

                    break;
            }
            // Saved after the switch so the next animation begins where this one left the
            // indicator.
            current_position = getCurrentCheckedRadioLeft();
        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * Swiping checks the matching radio button. That runs TypeListener, which moves the
         * indicator and updates i and the search key just as a tap would.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    typeRadioGroup.check(R.id.rbt0);
                    break;
                case 1:
                    typeRadioGroup.check(R.id.rbt1);
                    break;
                case 2:
                    typeRadioGroup.check(R.id.rbt2);
                    break;
            }
        }

    }


    /**
     * No request type has a case here, so every value reaches default and the method returns
     * without acting; the four callbacks below are built the same way.
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        // Called after a request's data comes back; no request type is handled.
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        // Server-success results are received but no request type acts on them.
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        // Server-failure results likewise reach default only.
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // Failures to get data, with their failure type, are ignored for every request.
        XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
        switch (information) {

            default:
                break;
        }
    }
}
