/*
 * Shows the detail page of one goods item. It fetches the goods by the id passed in the intent,
 * then fetches the goods' first comment page, and draws the page only after both replies have
 * arrived. Server replies come back through the callBack hooks, keyed by XYGGHttpInformation:
 * SHOW_GOODS stores detailGood and starts the comment request, and LIST_COMMENT replaces comments
 * and calls initPage. detailGood, comments and the five comment slot layouts are state shared by
 * these callbacks and the click handlers, and those handlers do nothing useful until detailGood is
 * set. Pull-to-refresh runs the same chain again, the collect button toggles the favourite flag on
 * the server and shows it in the title, and the share button opens a share sheet built from the
 * goods.
 */
package com.raldeno.xysg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.R;
import com.raldeno.xysg.ScoreUtil;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.adapter.GoodViewPagerAdapter;
import com.raldeno.xysg.model.Comment;
import com.raldeno.xysg.model.Good;
import com.raldeno.xysg.model.ShareInfo;
import com.raldeno.xysg.model.SysInitInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CommonShowShare;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Detail screen for one goods item. It is driven by two chained requests (goods, then comments)
 * and by a favourite-toggle request, all answered through the callBack overrides below.
 */
public class GoodsInforActivity extends XYGGActivity {
    private TextView titleText;
    private ImageButton titleLeft;		//返回
    private ImageButton shoucang;		//收藏
    private ImageButton share;		//分享
    private View rootView;
    private RefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private ViewPager viewpager;
    private RelativeLayout rl_layout;
    private TextView brief;		//商品描述
    private TextView buy;		//购买
    private TextView old_price;		//原价
    private TextView new_price;		//现价
    private TextView danwei;		//单位
    private TextView num;		//已售:  剩余:
    private ImageView imageview_0;
    private ImageView imageview_1;
    private ImageView imageview_2;
    private ImageView imageview_3;
    private ImageView imageview_4;
    private TextView point;		//分数
    private TextView position;		//商家所在区域
    private TextView tel;		//商家电话
    private ImageView call_tel;		//拨打电话
    private TextView content;		//商品内容
    private TextView rl_comment;		//评论
    private TextView more;		//更多
    private RelativeLayout layout_comment0;
    private RelativeLayout layout_comment1;
    private RelativeLayout layout_comment2;
    private RelativeLayout layout_comment3;
    private RelativeLayout layout_comment4;
    private TextView empty;
    /**
     * The five comment slot views in display order; initPage rebuilds this list, and
     * setCommentLayout and setCommentData index into it.
     */
    private ArrayList<RelativeLayout> layouts = new ArrayList<RelativeLayout>();
    /**
     * The comments from the latest LIST_COMMENT reply. The list is cleared and refilled on each
     * reply, so it holds at most one page.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    /**
     * Set from the first object of a SHOW_GOODS reply. It stays null until then, and every click
     * handler that needs it checks for null first.
     */
    private Good detailGood;
    /**
     * Overwritten by each setCommentData call, so it holds the comment of the slot that was filled
     * last.
     */
    private Comment comment;
    private GoodViewPagerAdapter adapter;
    private String id;
    private String name;
    /**
     * Created and configured on the first showShare call with a loaded goods, then reused
     * unchanged by later calls.
     */
    private OnekeyShare oks;
    /**
     * Read once when the screen is created; its token is sent with every favourite toggle.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView looks up every widget in this layout, so the layout must be in place before the
        // base setup runs.
        setContentView(R.layout.activity_goods_info);
        user = XYGGApplication.getInstance().getUser_2();
        super.onCreate(savedInstanceState);
        // Uses the id field, which only getExras assigns from the intent; the goods reply in turn
        // starts the comment request.
        showGoods(id);
    }

    @Override
    protected void findView() {
        // Every widget used by the handlers and by initPage is looked up once here; the title
        // shows the name passed in the intent until the page is drawn.
        titleText=(TextView) findViewById(R.id.text_title);
        titleLeft=(ImageButton) findViewById(R.id.button_title_left);
        shoucang=(ImageButton) findViewById(R.id.shoucang);
        share=(ImageButton) findViewById(R.id.share);
        rootView=findViewById(R.id.rootView);
        layout=(RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar=(ProgressBar) findViewById(R.id.progressbar);
        viewpager=(ViewPager) findViewById(R.id.viewpager);
        rl_layout=(RelativeLayout) findViewById(R.id.rl_layout);
        brief=(TextView) findViewById(R.id.brief);
        buy=(TextView) findViewById(R.id.buy);
        old_price=(TextView) findViewById(R.id.old_price);
        new_price=(TextView) findViewById(R.id.new_price);
        danwei=(TextView) findViewById(R.id.danwei);
        num=(TextView) findViewById(R.id.num);
        imageview_0 = (ImageView) findViewById(R.id.imageview_0);
        imageview_1 = (ImageView) findViewById(R.id.imageview_1);
        imageview_2 = (ImageView) findViewById(R.id.imageview_2);
        imageview_3 = (ImageView) findViewById(R.id.imageview_3);
        imageview_4 = (ImageView) findViewById(R.id.imageview_4);
        point=(TextView) findViewById(R.id.point);
        position=(TextView) findViewById(R.id.position);
        tel=(TextView) findViewById(R.id.tel);
        call_tel=(ImageView) findViewById(R.id.call_tel);
        content=(TextView) findViewById(R.id.content);
        rl_comment=(TextView) findViewById(R.id.comment);
        more=(TextView) findViewById(R.id.more);
        layout_comment0=(RelativeLayout) findViewById(R.id.layout_6);
        layout_comment1=(RelativeLayout) findViewById(R.id.layout_7);
        layout_comment2=(RelativeLayout) findViewById(R.id.layout_8);
        layout_comment3=(RelativeLayout) findViewById(R.id.layout_9);
        layout_comment4=(RelativeLayout) findViewById(R.id.layout_10);
        empty=(TextView) findViewById(R.id.empty);
        titleText.setText(name);
    }

    @Override
    protected void getExras() {
        // Both extras are read with getSerializableExtra and cast to String, so the caller must
        // put them as String values.
        id=(String) mIntent.getSerializableExtra("id");
        name=(String) mIntent.getSerializableExtra("name");
    }

    // 初始化标题
    private void initTitle() {
        // A loveflag of "1" means the goods is collected; any other value shows the uncollected
        // icon.
        if(detailGood.getLoveflag().equals("1")){
            shoucang.setImageResource(R.drawable.title_collected_checked);
        }else{
            shoucang.setImageResource(R.drawable.title_collected_n);
        }
    }

    @Override
    protected void setListener() {
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shoucang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to collect before the goods has loaded.
                if(detailGood==null){
                    return;
                }
                // Sends keytype "2" to cancel when already collected and "1" to collect otherwise.
                // The icon changes only after the server replies, in the GOODS_SAVEOPERATE branch.
                if(detailGood.getLoveflag().equals("1")){
                    goodsSaveoperate(id, "2");
                }else{
                    goodsSaveoperate(id, "1");
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares this goods (testCallShowShare shares fixed test data).
                showShare();
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(detailGood!=null){
                    Intent intent=new Intent(mContext,SubmitOrderActivity.class);
                    // keytype "1" plus the whole Good object go to the order screen.
                    intent.putExtra("keytype", "1");
                    intent.putExtra("good", detailGood);
                    startActivity(intent);
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(detailGood!=null){
                    // The more-comments screen gets only the goods id and loads its own list.
                    Intent intent=new Intent(mContext,CommentMoreListActivity.class);
                    intent.putExtra("id", detailGood.getId());
                    startActivity(intent);
                }
            }
        });
        call_tel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(detailGood!=null){
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the merchant number filled in; it does not
                    // place the call.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+detailGood.getLxr_telphone()));
                    startActivity(intent);
                }
            }
        });
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // A refresh runs the full goods-then-comments chain again, so the page is redrawn
                // with a new adapter and new comment slots.
                showGoods(id);
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

            }
        });
        // Only pull-to-refresh is used; the load-more callback above is empty.
        layout.setLoadmoreable(false);
    }

    // 获取商品详情
    private void showGoods(String id) {
        getNetWorker().showGoods(id);
    }

    // 收藏/取消
    private void goodsSaveoperate(String id,String keytype) {
        // keytype "1" collects and "2" cancels; the callbacks read the same param back from the
        // task to decide which message and flag to apply.
        getNetWorker().goodsSaveOperate(user.getToken(), id, keytype);
    }

    // 获取商品评论表
    private void listComment(String classtype,String keyid,String page) {
        // Called from the SHOW_GOODS success branch with classtype "1", the goods id and page "0".
        getNetWorker().listComment(classtype, keyid, page);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        // No request needs any work before its data arrives.
        switch (information) {
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // The content and progress bar are switched only when the comment request finishes,
            // because that is the last step of the load chain.
            case LIST_COMMENT:
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        HemaPageArrayResult<Comment> cResult;
        HemaArrayResult<Good> gResult;
        switch (information) {
            case SHOW_GOODS:
                gResult= (HemaArrayResult<Good>) baseResult;
                // An empty reply leaves detailGood as it was: null on first load, so initPage is
                // skipped, or the previous goods on a refresh.
                if(gResult.getObjects().size()>0){
                    detailGood=gResult.getObjects().get(0);
                    initTitle();
                }
                // 获取商品评论表
                listComment("1",id,"0");
                break;
            case LIST_COMMENT:
                cResult = (HemaPageArrayResult<Comment>) baseResult;
                layout.refreshSuccess();
                //分页返回的数据
                // A page with no comments clears the previous list, so a refresh that returns
                // nothing shows the empty state.
                comments.clear();
                if (cResult.getObjects().size() > 0) {
                    comments.addAll(cResult.getObjects());
                }
                // If the goods request returned nothing, the comments are kept but not drawn.
                if (detailGood != null) {
                    initPage();
                }
                break;
            case GOODS_SAVEOPERATE:
                // The reply handler cannot see which button state was sent, so it reads the
                // keytype param back from the finished task.
                String keytype=netTask.getParams().get("keytype");
                if("1".equals(keytype)){
                    XtomToastUtil.showShortToast(mContext, "收藏成功");
                    detailGood.setLoveflag("1");
                }else{
                    XtomToastUtil.showShortToast(mContext, "取消成功");
                    // Any keytype other than "1" is treated as a cancel, so the flag drops to "0".
                    detailGood.setLoveflag("0");
                }
                // Redraws the collect icon from the flag just set, so the title matches the server
                // state without reloading the goods.
                initTitle();
                break;
            default:
                break;
        }
    }

    /**
     * Draws the whole page from detailGood and comments. It is called after each successful
     * comment reply, so every text field and slot is set again each time.
     */
    private void initPage() {
        // A limit of 100 keeps every image page of the goods alive rather than rebuilding it on
        // swipe.
        viewpager.setOffscreenPageLimit(100);
        // A new adapter is built on each call, and the page listener below reads its indicator, so
        // the two stay paired.
        adapter = new GoodViewPagerAdapter(mContext,detailGood,rl_layout,rootView);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) adapter.getIndicator().getChildAt(position)).setChecked(true);
            }

        });
        if(!isNull(detailGood.getBrief())){
            brief.setText(detailGood.getBrief());
        }
        if(!isNull(detailGood.getOld_price())){
            // This label ends with the current-price prefix, so the new_price and danwei views
            // that follow read as one price line.
            old_price.setText("原价:"+detailGood.getOld_price()+"元/"+detailGood.getDanwei()+"  现价: ");
        }
        if(!isNull(detailGood.getPrice())){
            new_price.setText(detailGood.getPrice());
        }
        danwei.setText("元/"+detailGood.getDanwei());
        // The sold/remaining line is shown only when both counts are present.
        if(!isNull(detailGood.getSellcount())&&!isNull(detailGood.getLeftcount())){
            num.setText("已售:"+detailGood.getSellcount()+"  剩余:"+detailGood.getLeftcount());
        }
        // 初始化打分等级
        ScoreUtil.transScore(imageview_0, imageview_1, imageview_2, imageview_3, imageview_4, detailGood.getPoint());
        point.setText(detailGood.getPoint());
        if(!isNull(detailGood.getPosition())){
            position.setText(detailGood.getPosition());
        }
        if(!isNull(detailGood.getLxr_telphone())){
            tel.setText("电话: "+detailGood.getLxr_telphone());
        }
        if(!isNull(detailGood.getContent())){
            content.setText(detailGood.getContent());
        }
        // The list is cleared before refilling, so a refresh does not append a second set of the
        // same five slots.
        layouts.clear();
        layouts.add(0, layout_comment0);
        layouts.add(1, layout_comment1);
        layouts.add(2, layout_comment2);
        layouts.add(3, layout_comment3);
        layouts.add(4, layout_comment4);
        //初始化评论信息
        if (comments == null || comments.size() == 0) {
            // With no comments, the more link and all five slots are hidden and only the empty
            // notice shows.
            more.setVisibility(View.INVISIBLE);
            empty.setVisibility(View.VISIBLE);
            layout_comment0.setVisibility(View.GONE);
            layout_comment1.setVisibility(View.GONE);
            layout_comment2.setVisibility(View.GONE);
            layout_comment3.setVisibility(View.GONE);
            layout_comment4.setVisibility(View.GONE);
        }else{
            more.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            // Counts from one to five fill that many slots; a larger count fills all five.
            switch (comments.size()) {
                case 1:
                    setCommentLayout(1);
                    break;
                case 2:
                    setCommentLayout(2);
                    break;
                case 3:
                    setCommentLayout(3);
                    break;
                case 4:
                    setCommentLayout(4);
                    break;
                default:
                    setCommentLayout(5);
                    break;
            }
        }
    }
    // 布局的显示
    private void setCommentLayout(int num) {
        // Walks all five slots. The first num are shown and filled, and the rest are hidden; for
        // example, num 3 shows slots 0 to 2 and hides 3 and 4. comments must hold at least num
        // entries.
        for(int i=0;i<layouts.size();i++){
            if(i<num){
                layouts.get(i).setVisibility(View.VISIBLE);
                setCommentData(i);
            }else{
                layouts.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills slot i from comments[i]: avatar, nickname, date, star rating and text.
     */
    private void setCommentData(int i) {
        RelativeLayout layout = layouts.get(i);
        comment = comments.get(i);
        // Takes a final copy for the click listener, because the comment field is overwritten when
        // the next slot is filled.
        final Comment itemComment = comment;
        //头像
        ImageView avatar = (ImageView) layout.findViewById(R.id.imageview);
        // The avatar is loaded at 30dp by 30dp, converted to pixels for this device.
        XtomImageTask.Size size = new XtomImageTask.Size(
                XYGGUtil.dip2px(mContext, 30),
                XYGGUtil.dip2px(mContext, 30)
        );
        try {
            // A malformed avatar URL is caught and ignored, which leaves the avatar view as it is
            // in the layout.
            URL url = new URL(comment.getImage_url());
            imageWorker.loadImage(new AvatarImageTask(
                    avatar, url, mContext, size));
        } catch (MalformedURLException e) {
        }
        avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Own and other profiles are both shown by ActivityPersonalDetail (keytype "6"),
                // with the commenter's user id.
                Intent it = new Intent(mContext,ActivityPersonalDetail.class);
                it.putExtra("keytype", "6");
                it.putExtra("id", itemComment.getUser_id());
                startActivity(it);
            }
        });
        //用户名
        TextView nickname = (TextView) layout.findViewById(R.id.textview_0);
        nickname.setText(comment.getNickname());
        //时间
        TextView regdate = (TextView) layout.findViewById(R.id.textview_1);
        regdate.setText(comment.getRegdate());
        //评分
        ImageView star_0 = (ImageView) layout.findViewById(R.id.imageview_0);
        ImageView star_1 = (ImageView) layout.findViewById(R.id.imageview_1);
        ImageView star_2 = (ImageView) layout.findViewById(R.id.imageview_2);
        ImageView star_3 = (ImageView) layout.findViewById(R.id.imageview_3);
        ImageView star_4 = (ImageView) layout.findViewById(R.id.imageview_4);
        // The comment's point string sets the five star images the same way the goods score does
        // in initPage.
        ScoreUtil.transScore(star_0, star_1, star_2, star_3, star_4, comment.getPoint());
        //内容
        TextView content = (TextView) layout.findViewById(R.id.textview_2);
        content.setText(comment.getContent());
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SHOW_GOODS:
                // The server's own message is shown. The refresh indicator is stopped so the user
                // can pull again.
                layout.refreshFailed();
                showTextDialog(baseResult.getMsg());
                break;
            case LIST_COMMENT:
                layout.refreshFailed();
                // A failed comment request hides the whole content. The progress bar is not hidden
                // on this path, because only callAfterDataBack does that.
                layout.setVisibility(View.GONE);
                showTextDialog(baseResult.getMsg());
                break;
            case GOODS_SAVEOPERATE:
                // The same keytype read-back as on success picks the collect or cancel failure
                // message. The flag and icon are left unchanged.
                String keytype=netTask.getParams().get("keytype");
                if("1".equals(keytype)){
                    showTextDialog("收藏失败");
                }else{
                    showTextDialog("取消失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles requests that returned no usable data: the same branches as a server failure, but
     * with fixed messages instead of the server's.
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        XYGGHttpInformation information = (XYGGHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SHOW_GOODS:
                layout.refreshFailed();
                showTextDialog("获取商品详情失败");
                break;
            case LIST_COMMENT:
                layout.refreshFailed();
                layout.setVisibility(View.GONE);
                showTextDialog("获取评论信息失败");
                break;
            case GOODS_SAVEOPERATE:
                String keytype=netTask.getParams().get("keytype");
                if("1".equals(keytype)){
                    showTextDialog("收藏失败");
                }else{
                    showTextDialog("取消失败");
                }
                break;
            default:
                break;
        }
    }

    public void testCallShowShare() {
        // Sends a hand-built ShareInfo through CommonShowShare instead of the OnekeyShare path
        // used by showShare.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setStrTitle("分享商品");
        shareInfo.setStrKeyType("2");
        shareInfo.setStrID("697");
        shareInfo.setStrSysLluginsUrl("http://203.0.113.10:81/plugins/");
        shareInfo.setStrText("外卖团购即将开启");
        shareInfo.setStrImageUrl("http://app.shop.example/uploadfiles/2015/05/201505101445029526_thumb.jpg");

        CommonShowShare commonShowShare =new CommonShowShare(this);
        commonShowShare.showShare(shareInfo);
    }

    // 分享
    public void showShare() {
        // Does nothing until the goods has loaded.
        if(detailGood!=null){
            // The sheet is configured only once, so texts and images reflect the goods as it was
            // at the first share. Later calls just show it again.
            if(oks==null){
                oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                Bitmap logo = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.logo_friend_group);

                // 好友回调
                oks.setCustomerLogo(logo, "好友", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oks.cancel();
                    }
                });

                Bitmap logoGroup = BitmapFactory.decodeResource(getBaseContext().getResources(),R.drawable.logo_friend_group);
                // 群组回调
                oks.setCustomerLogo(logoGroup, "群组", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oks.cancel();
                    }
                });

                oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
                // 标题
                oks.setTitle("分享商品");
                String titlenote=detailGood.getId();
                SysInitInfo initInfo = getApplicationContext().getSysInitInfo();
                String plugUrl=initInfo.getSys_plugins();
                String url="http://app.shop.example/download/mobile/index.html";
                oks.setTitleUrl(url);
                String brief=detailGood.getBrief();
                oks.setText(brief);
                // Uses the local cache path of the goods image when there is one. Otherwise it
                // falls back to an app icon file written by initImagePath.
                if(!isNull(detailGood.getImage_url())){
                    String imgUrl =detailGood.getImage_url();
                    String path=XtomImageCache.getInstance(mContext).getPathAtLoacal(imgUrl);
                    oks.setImagePath(path);
                    oks.setFilePath(path);
                }else{
                    // initImagePath is called twice, but only the first call writes the file; the
                    // second finds it already there and returns the same path.
                    oks.setImagePath(initImagePath());
                    oks.setFilePath(initImagePath());
                }
                oks.setUrl(url);
                oks.setComment("给力，相当给力！");
                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl(url);
            }
            oks.show(mContext);
        }
    }
    /**
     * Returns the path of an icon PNG in the app cache, writing it from the launcher icon the
     * first time. Returns null if any step throws.
     */
    private String initImagePath() {
        String path = null;
        try {
            String cachePath_internal = XtomFileUtil.getCacheDir(this)
                    +"/images/";
            File dirFile =new File(cachePath_internal);
            // mkdirs creates the images directory and any missing parents before the file is made.
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            path =cachePath_internal+ "icon.png";
            File file = new File(path);
            // An existing file is reused as is, so the icon is encoded at most once per cache
            // lifetime.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic =BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value of 100 has no effect. The finally
                    // closes the stream even if compress or flush throws.
                    pic.compress(Bitmap.CompressFormat.PNG,100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Deletes a possibly half-written file so a later call does not reuse it. It then
            // returns null to mean no image.
            if (path != null) {
                new File(path).delete();
            }
            path = null;
        }
        log_i("imagePath="+path);
        return path;
    }
    /**
     * Image task for comment avatars that rounds the loaded bitmap's corners before it is shown.
     */
    private class AvatarImageTask extends XtomImageTask {
        public AvatarImageTask(ImageView imageView, URL url,
                               Object context, Size size) {
            super(imageView, url, context, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Rounds with a corner radius of 15, then hands the result to the base task, which
            // puts it into the view.
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(
                    bitmap, 15));
        }
    }
}
