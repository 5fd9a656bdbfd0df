/*
 * Shows one post with its author, text, images, member strip and paged replies, and lets the user
 * sign in, enroll, reply, share, report or delete it. Loading is a chain of requests:
 * getBlogSource fills the header and then calls getImageList, whose success calls getClientList,
 * whose success calls getReplyList, which appends to lisReply. A failed step ends the chain,
 * because each next request is sent only from the previous success branch. The chain is restarted
 * from onRestart and after a sign-in or enrollment save succeeds, each time after resetting page
 * and clearing the replies. findView relies on getExras having already set type, clienttype, user
 * and idExra, since it reads them and starts loading.
 */
package com.raldeno.xysg.vtwoactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.two.ToastUtil;
import com.raldeno.two.WindowSizeUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.activity.AddReplyActivity;
import com.raldeno.xysg.adapter.BlogInfoImageAdapter;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.Image;
import com.raldeno.xysg.model.Reply;
import com.raldeno.xysg.model.ShareInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.CommonShowShare;
import com.raldeno.xysg.view.OpenListView;
import com.raldeno.xysg.view.XYGGHorizontalScrollView;
import com.raldeno.xysg.vtwoadapt.AdapterAssociation;
import com.raldeno.xysg.vtwoadapt.AdapterReplay;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**活动报名签到
 * 帖子详情
 */
public class ActivityAssociationSource extends XYGGActivity {
	private ActivityAssociationSource activityAssociationSource;
	/******控件声明******/
	private ImageButton igBack;
	private CircleImageView cigPerson;
	private ViewPager vpPicture;
	private RadioGroup rgVp;
	private OpenListView oplv;
	private TextView vName,vContent,vTime,vSign,vEnroll,vReply;
	private ImageView vDel;
	private ImageView igSign,igEnroll,igReply;
	private LinearLayout linSign,linEnroll,linReply,linShare;
	private LinearLayout lLyt_clients;
	private TextView vType,vTitle,vReport,vMore;
	private ImageButton mCollectImg;
	private XYGGHorizontalScrollView hsv;

	/******Text******/
	private String idExra,type,clienttype;

	/******数据集合******/
	private User user;
	private ArrayList<Client> lisClient;
	private Blog blog;
	private ArrayList<Image> lisImage;
	private ArrayList<Reply> lisReply;
	private BlogInfoImageAdapter imageAdapter;
	private RelativeLayout reShow;
	/**
	 * Index of this post in the caller's list, sent back as "pos" with result codes 272 (back) and
	 * 275 (deleted).
	 */
	private int position;
	private Activity mActivity;

	/******适配器******/
	private AdapterReplay aReply;

	private View rootView;
	private PullToRefreshScrollView ptsv;
	/**
	 * Zero-based reply page index: pull-down sets it to 0, pull-up raises it, and a failed reply
	 * fetch lowers it again.
	 */
	private int page;
	private XYGGNetWorker networker;
	private HemaButtonDialog operateDialog;
	private String replyCount,signCount;
	/**
	 * 1 when the user has signed in or enrolled, 0 when not; it is sent back to the caller on
	 * exit.
	 */
	private int signflag;//是否报名或签到
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView looks up its views in this layout, so the layout has to be set before findView
		// runs.
		setContentView(R.layout.activity_association_source);
		super.onCreate(savedInstanceState);
		mActivity=this;
		activityAssociationSource = this;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		// Only the post request shows a blocking progress dialog, and the follow-up requests load
		// silently.
		switch (information) {
		case BLOG_GET:
			showProgressDialog("正在加载");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		// Only a reply-list fetch ends the pull-to-refresh spinner, which matches the two pull
		// handlers because both of them send only getReplyList.
		switch (information) {
		case BLOG_GET:
			cancelProgressDialog();
			break;
		case REPLY_LIST:
			ptsv.onRefreshComplete();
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
		HemaArrayResult<Blog> bResult;
		DisplayImageUtil iu;
		
		String keytype;
		
		switch (information) {
		case BLOG_SAVEOPERATE://帖子操作（报名、删除）
			// The keytype is read back from the request: "9" sign-in, "11" enrollment (sent by
			// blogSaveoperate), "1" delete.
			keytype =  (netTask.getParams().get("keytype"));
			// This is set for every keytype; for sign-in and enrollment the reload below then
			// replaces it with the server's flag.
			signflag=1;
			// Replies are cleared and page reset before the full reload, otherwise the reply fetch
			// at the end of the chain would append a second copy of the list.
			if("11".equals(keytype)||"9".equals(keytype)){//报名、签到
				page=0;
				lisReply.clear();
				if (aReply != null) {
					aReply.notifyDataSetChanged();
				}
				getBlogSource();
			}else if("1".equals(keytype)){//删除
				XtomToastUtil.showShortToast(mContext, "删除成功");
				Intent intent = getIntent();
				intent.putExtra("pos", position);
				setResult(275, intent);
				finish();
			}
			

			break;
		case BLOG_GET:// 获取单个帖子信息
			bResult = (HemaArrayResult<Blog>) baseResult;
			// The first object is taken, so the response is expected to hold at least one post.
			blog = bResult.getObjects().get(0);
			iu = new DisplayImageUtil(mContext);
			iu.displayImage(blog.getAvatar(),cigPerson );
			 vName.setText(blog.getNickname());
			 vTime.setText(blog.getRegdate());
			 // The delete icon shows only for the post's author, and INVISIBLE keeps its space in
			 // the layout.
			 if(user.getId().equals(blog.getClient_id())){
					vDel.setVisibility(View.VISIBLE);
				}else{
					vDel.setVisibility(View.INVISIBLE);
				}
			 vContent.setText(blog.getContent());
			 if(blog.getSigncount()!=null){//签到数量
				 signCount=blog.getSigncount();
				 vSign.setText(signCount);
			 }
			// For activity posts (type "1") the enrollment count overwrites the sign-in count, so
			// the signCount sent back to the caller is the enrollment count there.
			if(blog.getApplycount()!=null&&"1".equals(type)){//标为活动，子类型报名
				signCount=blog.getApplycount();
				vEnroll.setText(signCount);
			}
			replyCount=blog.getReplycount();
			vReply.setText(replyCount);
			// Mode "1" is a sign-in post and drives the sign icon, mode "2" is an enrollment post
			// and drives the enroll icon; a signflag other than "0" or "1" leaves both the field
			// and the icon unchanged.
			if(blog.getMode().equals("1")){
				if("1".equals(blog.getSignflag())){//签到
					signflag=1;
					igSign.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_blog_item_signin_c));
				}else if("0".equals(blog.getSignflag())){
					signflag=0;

					igSign.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_blog_item_signin_n));
				}
			}
			if(blog.getMode().equals("2")){
				if("1".equals(blog.getSignflag())){///报名
					signflag=1;
					igEnroll.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_blog_item_signup_c));
				}else if("0".equals(blog.getSignflag())){
					signflag=0;

					igEnroll.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_blog_item_signup_n));
				}
			}
			// Next step of the load chain.
			getImageList();
			break;
		case IMG_LIST:// 获取图片列表成功
			HemaPageArrayResult<Image> iResult = (HemaPageArrayResult<Image>) baseResult;
			// The list is replaced, not appended, and a new adapter is built on each reload.
			lisImage.clear();
			lisImage.addAll(iResult.getObjects());
			imageAdapter = new BlogInfoImageAdapter(mContext, rootView,
					lisImage, rgVp, "1");
			vpPicture.setAdapter(imageAdapter);
			ViewGroup.LayoutParams params = reShow.getLayoutParams();
			// With no images the picture area is hidden; otherwise its height is half the screen
			// width, e.g. 1080 px wide gives 540 px.
			if(lisImage.size() == 0){
				reShow.setVisibility(View.GONE);
			}else{
				int width = WindowSizeUtil.getWidth(mContext);
				params.height = width/2;

			}
			getClientList();
			break;

		case REPLY_LIST:// 获取回复列表成功

			HemaPageArrayResult<Reply> rResult = (HemaPageArrayResult<Reply>) baseResult;
			// Pages are appended, so callers must clear lisReply and reset page before asking for
			// page 0 again.
			lisReply.addAll(rResult.getObjects());
			if (aReply == null) {
				// The adapter is created once and reused, and later pages only notify it.
				aReply = new AdapterReplay(mContext, lisReply, blog);
				oplv.setAdapter(aReply);
			} else {
				aReply.notifyDataSetChanged();
			}


			break;

		case CLIENT_LIST:
			HemaPageArrayResult<Client> cResult=(HemaPageArrayResult<Client>)baseResult;
			lisClient.clear();
			lisClient.addAll(cResult.getObjects());
			ArrayList<Client> clients2=new ArrayList<Client>();
			// At most the first 8 members are shown: 12 members give 8 items, 5 give 5.
			if(lisClient.size()>0){
				hsv.setVisibility(View.VISIBLE);
				if(lisClient.size()>8){
					for(int i=0;i<8;i++){
						clients2.add(lisClient.get(i));
					}
				}else if(lisClient.size()<=8&&lisClient.size()>=0){
					for(int i=0;i<lisClient.size();i++){
						clients2.add(lisClient.get(i));
					}
				}
				AdapterAssociation memberAdapter=new AdapterAssociation(mContext,clients2);
				hsv.setAdapter(memberAdapter);
			}else{
				hsv.setVisibility(View.GONE);
			}
			// Replies are fetched only after the member list succeeds, which ends the chain.
			getReplyList();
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
		case BLOG_GET:
			ToastUtil.showToast(mContext, "获取帖子失败");
			break;
		case IMG_LIST:
			ToastUtil.showToast(mContext, "获取图片列表失败");
			break;
		case REPLY_LIST:
			ToastUtil.showToast(mContext, "获取回复失败");
			// Undoing the pull-up increment lets the next pull-up retry the same page; the guard
			// keeps page at 0 or above.
			if (page > 0) {
				page--;
			}
			break;
		case CLIENT_LIST:
			ToastUtil.showToast(mContext, "获取成员失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_GET:
			ToastUtil.showToast(mContext, "获取数据失败");
			break;
		case IMG_LIST:
			ToastUtil.showToast(mContext, "获取数据失败");
			break;
		case REPLY_LIST:
			ToastUtil.showToast(mContext, "获取数据失败");
			// Same rollback as for a server failure, so a network failure also retries the same
			// page.
			if (page > 0) {
				page--;
			}
			break;
		case CLIENT_LIST:
			ToastUtil.showToast(mContext, "获取数据失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		/** 控件赋值 **/
		
		ptsv = (PullToRefreshScrollView) findViewById(R.id.ptsv);
		// BOTH enables pull-down, which reloads replies from page 0, and pull-up, which loads the
		// next page.
		ptsv.setMode(PullToRefreshBase.Mode.BOTH);
		igBack = (ImageButton) findViewById(R.id.button_title_left);
		vTitle=(TextView) findViewById(R.id.text_title);
		vTitle.setText("帖子详情");
		
		vReport=(TextView) findViewById(R.id.vReport);
		vReport.setVisibility(View.VISIBLE);
		
		this.mCollectImg = ((ImageButton) findViewById(R.id.shoucang)); //隐藏收藏按钮
		mCollectImg.setVisibility(View.GONE);
		
		cigPerson = (CircleImageView) findViewById(R.id.cigPerson);
		vName = (TextView) findViewById(R.id.vName);
		vTime = (TextView) findViewById(R.id.vTime);
		vDel = (ImageView) findViewById(R.id.delete);
		vContent = (TextView) findViewById(R.id.vContent);
		vpPicture = (ViewPager) findViewById(R.id.viewpager);
		 /** 设置ViewPage的高度 **/
		 ViewGroup.LayoutParams params = vpPicture.getLayoutParams();
		 int width = WindowSizeUtil.getWidth(mContext);
		 // The ViewPager is sized to half the screen width, the same rule IMG_LIST applies to the
		 // picture area.
		 params.height = width/2;
		 rootView = findViewById(R.id.father);
		
		linSign=(LinearLayout) findViewById(R.id.linSign);
		igSign=(ImageView) findViewById(R.id.igSign);
		vSign=(TextView) findViewById(R.id.vSign);
		
		linEnroll=(LinearLayout) findViewById(R.id.linEnroll);
		igEnroll=(ImageView) findViewById(R.id.igEnroll);
		reShow = (RelativeLayout) findViewById(R.id.reShow);
		vEnroll=(TextView) findViewById(R.id.vEnroll);
		
		linReply=(LinearLayout) findViewById(R.id.linReply);
		igReply=(ImageView) findViewById(R.id.igReply);
		vReply=(TextView) findViewById(R.id.vReply);
		linShare=(LinearLayout) findViewById(R.id.linShare);
		hsv = (XYGGHorizontalScrollView) findViewById(R.id.hsv);
		vMore=(TextView) findViewById(R.id.vMore);

		oplv = (OpenListView) findViewById(R.id.oplv);
		rgVp = (RadioGroup) findViewById(R.id.radiogroup);
		
		// Plain posts (type "0") keep only the sign-in button, and any other type keeps only the
		// enroll button.
		if("0".equals(type)){//一般帖子
			linEnroll.setVisibility(View.GONE);
		}else{
			linSign.setVisibility(View.GONE);
		}
		lLyt_clients =(LinearLayout)findViewById(R.id.lLyt_clients);
		vType =(TextView)findViewById(R.id.vType);
		if("15".equals(clienttype)){
			vType.setText("报名");
		}else if("14".equals(clienttype)){
			vType.setText("签到");
		}

		// Starts the load chain once the views exist.
		getBlogSource();// 获取帖子
	}


	@Override
	protected void getExras() {
		page=0;
		lisImage = new ArrayList<Image>();
		lisClient=new ArrayList<Client>();
		lisReply=new ArrayList<Reply>();
		user = XYGGApplication.getInstance_2().getUser_2();
		idExra = mIntent.getStringExtra("id");
		// Activity-post flag ("1"), which findView and the count display read.
		type=getIntent().getStringExtra("type");//为1时，为活动，
		clienttype=getIntent().getStringExtra("clienttype");//14：签到，15：报名
		// Defaults to 0 when the caller sends no position.
		position = getIntent().getIntExtra("pos",0);
	}

	@Override
	protected void setListener() {

		igBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the current flag and counts with code 272 so the caller can update its
				// list row without reloading it.
				Intent intent = getIntent();
				intent.putExtra("pos", position);
				intent.putExtra("signflag", signflag);
				intent.putExtra("signCount", signCount);
				intent.putExtra("replyCount", replyCount);
				setResult(272, intent);
				finish();
			}
		});
		vReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(mContext,HomeDetailReportActivity.class);
				intent.putExtra("blog", blog);
				startActivity(intent);
			}
		});
		ptsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// A full refresh of the replies only; the post itself is not fetched again here.
				page=0;
				lisReply.clear();
				if (aReply != null) {
					aReply.notifyDataSetChanged();
				}
				getReplyList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				page++;
				getReplyList();
			}
		});
		linSign.setOnClickListener(new View.OnClickListener() {//签到
			
			@Override
			public void onClick(View v) {
				// The "already signed in" check applies only to sign-in posts; otherwise the tap
				// plays the animation and sends keytype "9".
				if("1".equals(blog.getMode())&&blog.getSignflag().equals("1")){
					XtomToastUtil.showShortToast(mContext, "你已签到");
					
				}else{
					startAnimation((ViewGroup) v);
					// The count is raised locally before the server call. The getBlogSource run
					// after the save succeeds replaces it with server values.
					blog.signinPlus();
					// The post is marked not allowed locally as soon as the request is sent.
					blog.setAllow(false);
					getNetWorker().blogSaveoperate(user.getToken(), blog.getId(),
							"9");
				}
			}
		});
		linEnroll.setOnClickListener(new View.OnClickListener() {//报名
			
			@Override
			public void onClick(View v) {
				// Already enrolled only counts on enrollment posts; otherwise the enrollment
				// dialog opens, which is handed this activity, whose public blogSaveoperate sends
				// keytype "11".
				if ("2".equals(blog.getMode())&&blog.getSignflag().equals("1")) {
					XtomToastUtil.showShortToast(mContext, "你已报名");
				}else{
					Intent i=new Intent(mActivity, ACApplyDialogActivity.class);
					i.putExtra("strBlogId",blog.getId());
					i.putExtra("strUserToken",user.getToken() );
					ACApplyDialogByActivity m=new ACApplyDialogByActivity(mActivity,(ActivityAssociationSource)mActivity, blog, user.getToken());
					m.show();
				}
			}
		});
		
		linReply.setOnClickListener(new View.OnClickListener() {//回复
			
			@Override
			public void onClick(View v) {
				Intent bIt = new Intent(mContext, AddReplyActivity.class);// 回复帖子
				bIt.putExtra("keytype", "2");// 2：帖子
				// The request code 1 is the one onActivityResult checks to raise the reply count.
				bIt.putExtra("keyid", blog.getId());
				((XYGGActivity) mContext).startActivityForResult(bIt, 1);
			}
		});
		
		linShare.setOnClickListener(new View.OnClickListener() //分享
		{ 
			@Override
			public void onClick(View v) 
			 { 
				ShareInfo shareInfor = new ShareInfo();
				shareInfor.setStrTitle("分享动态"); 
				// The id and image url are set only when present, so a post without an image
				// shares text only.
				if (blog.getId() != null) 
				{ 
					shareInfor.setStrID(blog.getId()); 
				} 
				shareInfor.setStrText(blog.getContent()); 
				if (blog.getImgurl()!= null) 
				{ 
					shareInfor.setStrImageUrl(blog.getImgurl()); 
				} 
				
				CommonShowShare share = new CommonShowShare(activityAssociationSource, 0); 
				share.showShare(shareInfor); 
			 } 
		 });
		
		vMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// The member strip opens the member list only for enrollment views (clienttype "15"); for
		// other views it has no listener.
		if("15".equals(clienttype)){
			lLyt_clients.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext,HomeBlogGoodActivity.class);
					intent.putExtra("blog",blog);
					intent.putExtra("keytype","15");
					if("15".equals(clienttype)){
						intent.putExtra("titleFlag","2");}
					else if("14".equals(clienttype)){
						intent.putExtra("titleFlag","1");}
					mContext.startActivity(intent);
				}
			});
		}
		vDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOperateDialog();
			}
		});
		

	}
	
	/**
	 * 获取单个帖子信息
	 */
	private void getBlogSource() {
		// First link of the load chain, and also the way to restart it.
		getNetWorker().blogGet(user.getToken(), idExra);
	}

	/**
	 * 获取图片
	 */
	private void getImageList() {
		getNetWorker().ImageList(user.getToken(), "2", idExra, "0");
	}
	/**
	 * 获取成员接口
	 */
	private void getClientList(){
		// clienttype ("14" sign-in or "15" enrollment) selects which member list is returned.
		getNetWorker().clientList(user.getToken(), null, clienttype, idExra, "无", "0");
	}

	/**
	 * 获取回复列表
	 */
	private void getReplyList() {
		// Keytype "2" marks the target as a post, as in the reply screen, and the page is sent as
		// a decimal string.
		getNetWorker().replyList(user.getToken(), "2", idExra,
				String.valueOf(page));
	}


	@Override
	protected void onRestart() {// 重新加载
		super.onRestart();
		// Coming back to the foreground reloads everything, so changes made on the reply or report
		// screens show up; the replies are cleared first because the chain appends them.
		page=0;
		lisReply.clear();
		if (aReply != null) {
			aReply.notifyDataSetChanged();
		}
		getBlogSource();
	}
	private void startAnimation(ViewGroup group) {
		View v = group.getChildAt(0);
		// The icon inside the tapped layout is disabled and scaled from 1.0 to 1.5 about its
		// center for 500 ms; fill-after is not set, so it returns to normal size when the
		// animation ends.
		v.setEnabled(false);  
	    ScaleAnimation animation = new ScaleAnimation(1.0f,1.5f,1.0f,1.5f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);  
        animation.setDuration(500);  
        v.startAnimation(animation);  
	}
	 /**
		  * 报名处理
		  * @param strUserToken  用户token
		  * @param strName   名字
		  * @param strRemark 描述
		  */
		public void blogSaveoperate(String strUserToken,String strblogId,
				String strName,String strTel,
				String strRemark){
			// Keytype "11" marks enrollment, and its success runs the same full reload as a
			// sign-in.
			getNetWorker().blogSaveoperate(strUserToken,strblogId, "11", strName,strTel, strRemark);
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(Activity.RESULT_OK == resultCode)
			{
				switch (requestCode) {
				case 1:
					// A confirmed reply raises the stored count by one, e.g. "4" becomes "5"; the
					// visible count is replaced by the server value once onRestart reloads the
					// post.
					int count=Integer.valueOf(blog.getReplycount())+1;
					blog.setReplycount(String.valueOf(count));
					break;
				default:
					break;
				}
			}
		}
		private void showOperateDialog() {
			// The confirmation dialog is built on first use and reused after that.
			if (this.operateDialog == null) {
				this.operateDialog = new HemaButtonDialog(mContext);
				this.operateDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.button_right));
				this.operateDialog.setText("确定删除吗？");
				this.operateDialog.setLeftButtonText("取消");
				this.operateDialog.setRightButtonText("确定");
				this.operateDialog.setButtonListener(new ButtonLogoutListener());
			}
			this.operateDialog.show();
		}
		/**
		 * Handles the delete confirmation: the left button only closes the dialog.
		 */
		private class ButtonLogoutListener implements HemaButtonDialog.OnButtonListener {
			

			@Override
			  public void onLeftButtonClick(HemaButtonDialog dialog) {
			    dialog.cancel();
			  }

			  @Override
			  public void onRightButtonClick(HemaButtonDialog dialog) {
				  dialog.cancel();
				  // Keytype "1" deletes the post, and on success the activity finishes with code
				  // 275 and the post's position.
				  getNetWorker().blogSaveoperate(user.getToken(), blog.getId(),"1");
			  }
		}
}
