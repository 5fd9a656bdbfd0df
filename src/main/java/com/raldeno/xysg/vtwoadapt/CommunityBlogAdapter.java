/*
 * Feeds a list of blog posts. When applyflag is "1" it also shows a registration banner at
 * position 0, and the posts shift down one row. Each row caches its widgets in a holder and stores
 * its Blog in view tags, so one shared onClick and onLongClick can tell which control and post
 * fired. Like and dislike update the Blog at once, then report through netWorker or the host
 * activity chosen by keytype. An audio tap asks the host to download the clip. recode_play later
 * starts it on the row recorded at tap time, unless that row has since been recycled to another
 * post.
 */
package com.raldeno.xysg.vtwoadapt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.two.WindowSizeUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.activity.CollectedActivity;
import com.raldeno.xysg.activity.MineBlogActivity;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.ShareInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.videoplayer.PlayActivity;
import com.raldeno.xysg.view.CommonShowShare;
import com.raldeno.xysg.view.CommonShowShareByFragment;
import com.raldeno.xysg.view.RecodePlayView2;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;
import com.raldeno.xysg.vtwoactivity.HomeBigPictureListActivity;
import com.raldeno.xysg.vtwoactivity.HomeDetailActivity;
import com.raldeno.xysg.vtwoactivity.PersonalSignUpActivity;
import com.raldeno.xysg.vtwofragment.FragmentBlogListPicture;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * The adapter is its own click and long-click listener. The view id picks the action, and the Blog
 * comes from the view's tag.
 */
public class CommunityBlogAdapter extends HemaAdapter implements
		View.OnClickListener, View.OnLongClickListener
{
	/**
	 * Used only as the host for the share panel opened from each row.
	 */
	private HomeBigPictureListActivity hbpla;
	/**
	 * ListView uses these values as indexes, so they must stay in the range 0 to
	 * getViewTypeCount() - 1.
	 */
	private static final int VIEWYTPE_REGISTRATION = 0;
	private static final int VIEWTYPE_BLOG = 1;

	/**
	 * Overwritten by every click and long click. showLongDialog and its item callback read it
	 * later, so they act on the most recently touched post.
	 */
	public Blog thisBlog;
	private Fragment fragment;
	private XYGGNetWorker netWorker;

	private ArrayList<Blog> blogs;
	private XtomListView listView;
	DisplayImageUtil iu;
	private String applyflag;// 是否需要显示报名广告
	private String keytype;// 列表来源类型，决定录音下载、赞踩等回调的页面

	/**
	 * applyflag must be non-null, because equals is called on it directly. keytype may be null,
	 * since it is only ever the argument of "x".equals. For keytype, "0" expects the fragment to
	 * be a FragmentBlogListPicture, "1" a MineBlogActivity context and "2" a CollectedActivity
	 * context.
	 */
	public CommunityBlogAdapter(Context mContext, Fragment fragment,
			XYGGNetWorker netWorker, ArrayList<Blog> blogs,
			XtomListView listView,String applyflag,String keytype,HomeBigPictureListActivity hbpla) {
		super(mContext);
		this.fragment = fragment;
		this.netWorker = netWorker;
		this.blogs = blogs;
		this.listView = listView;
		this.applyflag = applyflag;
		this.keytype = keytype;
		this.hbpla = hbpla;
		iu = new DisplayImageUtil(mContext);
	}

	@Override
	public int getCount() {
		int currentItemCount = 0;
		// Example: with applyflag "1" and 3 blogs there are 4 rows, and with no blogs there is 1
		// (the banner alone). With any other flag and no blogs there is still 1 row, which getView
		// fills with the empty view.
		int itemIncludeEmpty = (blogs == null) ? 0 : blogs.size();
		if(applyflag.equals("1")) {
			if (itemIncludeEmpty == 0) {
				// 只显示报名条
				currentItemCount = 1;
			} else {
				currentItemCount = blogs.size() + 1;
			}
		}else{
			if (itemIncludeEmpty == 0) {
				// 显示空视图
				currentItemCount = 1;
			} else {
				currentItemCount = blogs.size();
			}
		}

		return currentItemCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 can be the banner, and only when applyflag is "1". Every other position
		// is a post.
		if (applyflag.equals("1") && position == 0) {
			return VIEWYTPE_REGISTRATION;
		} else {
			return VIEWTYPE_BLOG;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEmpty() {
		int itemIncludeEmpty = (blogs == null) ? 0 : blogs.size();
		// The banner counts as content, so the list is never empty while the flag is "1".
		return applyflag.equals("1") ?false: (itemIncludeEmpty == 0);
	}

	@Override
	public Object getItem(int position) {
		// No item or id mapping is kept. Handlers find the Blog through view tags instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The single row counted for an empty list is drawn by the inherited getEmptyView.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		int type = getItemViewType(position);
		// A recycled view without a holder tag is inflated again, so a view that was never set up
		// by this adapter is never cast to a holder.
		if (convertView == null || (convertView.getTag(R.id.TAG_VIEWHOLDER) == null)) {
			switch (type) {
			case VIEWYTPE_REGISTRATION:
				convertView = LayoutInflater.from(mContext).inflate(// 报名条
						R.layout.listitem_registratioin, null);
				RegistrationHolder regHolder = new RegistrationHolder();
				findViewRegistration(convertView, regHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, regHolder);
				break;
			case VIEWTYPE_BLOG:
				convertView = LayoutInflater.from(mContext).inflate(// 博客详情
						R.layout.listitem_community_blog, null);
				BlogHolder blogHolder = new BlogHolder();
				findViewBlog(convertView, blogHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, blogHolder);
				// The holder is also stored under R.id.TAG. The audio listener keeps the row view
				// and reads the holder back through this tag.
				convertView.setTag(R.id.TAG, blogHolder);
				break;
			}
		}
		switch (type) {
		case VIEWYTPE_REGISTRATION:
			RegistrationHolder regHolder = (RegistrationHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataRegistration(regHolder);
			break;
		case VIEWTYPE_BLOG:
			BlogHolder blogHolder = (BlogHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			Blog blog ;
			// The banner takes position 0, so the blog index is one lower. For example, position 1
			// maps to blogs.get(0).
			if(applyflag.equals("1")){
				blog = blogs.get(position - 1);
			}else{
				blog = blogs.get(position);
			}
			setDataBlog(position,blogHolder, blog,convertView);
			break;
		}
		return convertView;
	}

	/**
	 * 初始化报名布局
	 * 
	 * @param holder
	 */
	private void setDataRegistration(RegistrationHolder holder) {
		// The banner click goes to the ll_registration case of onClick.
		holder.ll_registration.setOnClickListener(this);
	}

	/**
	 * 初始化博客布局
	 * 
	 * @param holder
	 */
	@SuppressWarnings("static-access")
	private void setDataBlog(int position, BlogHolder holder, final Blog blog,final View view) {
		// Records which post this row shows right now. recode_play compares it with
		// recodeplay_blog to detect a row that has been recycled since the tap.
		holder.mBlog = blog;
		iu.displayImage(blog.getAvatar(), holder.avatar);
		holder.avatar.setTag(R.id.TAG, blog);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityPersonalDetail.class);
				intent.putExtra("keytype", "6");
				intent.putExtra("id", blog.getClient_id());
				mContext.startActivity(intent);
			}
		});
		holder.nickname.setText(blog.getNickname());
		holder.nickname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityPersonalDetail.class);
				intent.putExtra("keytype", "6");
				intent.putExtra("id", blog.getClient_id());
				mContext.startActivity(intent);
			}
		});
		String regdate = blog.getRegdate();
		holder.regdate.setText(XYGGUtil.TransTime(regdate));
		holder.regdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityPersonalDetail.class);
				intent.putExtra("keytype", "6");
				intent.putExtra("id", blog.getClient_id());
				mContext.startActivity(intent);
			}
		});
		holder.content.setText(blog.getContent());

		// Rows are reused, so visibility is set in both branches. Otherwise a recycled row would
		// keep the image state of the post it showed before.
		if (isNull(blog.getImgurl())) {
			holder.image.setVisibility(View.GONE);
		}else{
			holder.image.setVisibility(View.VISIBLE);
			iu.displayImage(blog.getImgurl(), holder.image);
		}
		// 显示图片数量
		if(blog.getImgurlbig()!=null){
			holder.vContentIntence.setVisibility(View.VISIBLE);
			// The counter always starts at 1, for example "1/5" when imgcount is 5.
			holder.vContentIntence.setText("1/"+blog.getImgcount());
		}else{
			holder.vContentIntence.setVisibility(View.GONE);
		}
		
		if (isNull(blog.getVideourl())) {
			holder.mvideo_play.setVisibility(View.GONE);
		}else{
			holder.mvideo_play.setVisibility(View.VISIBLE);
		}
		// onClick's video_play case reads the video URL from this tag.
		holder.mvideo_play.setTag(blog);
		holder.mvideo_play.setOnClickListener(this);
		if (isNull(blog.getAudiourl())) {
			holder.mrecodeplayrel.setVisibility(View.GONE);
		}else{
			holder.mrecodeplayrel.setVisibility(View.VISIBLE);
			// The duration gets two apostrophes appended, so 12 shows as "12''". The state resets
			// to wait because a recycled row may have been playing.
			holder.mrecodeplayview.initview(blog.getDuration()+"''",true);
			holder.mrecodeplayview.setstate(RecodePlayView2.STATE_WAIT);
			// The default tag holds the holder and R.id.TAG holds the row view. recodeimgListener
			// reads both.
			holder.mrecodeplayview.setTag(holder);
			holder.mrecodeplayview.setTag(R.id.TAG, view);
			holder.mrecodeplayview.setOnClickListener(recodeimgListener);
		}
		holder.goodcount.setText(blog.getGoodcount());// 赞的数量
		holder.badcount.setText(blog.getBadcount());// 踩的数量
		holder.replycount.setText(blog.getReplycount());// 回复的数量
		holder.blog_type.setText(blog.getName());// 设置博客类型
		// These tags let onClick recover the post for like, dislike and opening the detail page.
		holder.dogood.setTag(blog);
		holder.dogood.setOnClickListener(this);// 点赞
		holder.dobad.setTag(blog);
		holder.dobad.setOnClickListener(this);// 踩一下
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);// 整体的item
		// Sharing always uses hbpla as host. For keytype "15" the two-argument constructor is
		// called with 0.
		holder.llShar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareInfo shareInfor = new ShareInfo();
				shareInfor.setStrTitle("分享此动态");
				shareInfor.setStrKeyType(keytype);
				// The share carries this row's post besides the title and key type, as the share
				// case in onClick sets it.
				shareInfor.setStrID(blog.getId());
				shareInfor.setStrText(blog.getContent());
				if (blog.getImgurl() != null) {
					shareInfor.setStrImageUrl(blog.getImgurl());
				}
				if("15".equals(keytype)){
					CommonShowShareByFragment share = new CommonShowShareByFragment(
							hbpla,0);
					share.showShare(shareInfor);
				}else{
					CommonShowShareByFragment share = new CommonShowShareByFragment(
							hbpla);
					share.showShare(shareInfor);
				}
				
			}
		});//分享布局

		// 判断有否已赞
		if (blog.getViewflag().equals("1")) {
			holder.dogood.getChildAt(0).setEnabled(false);
		} else {
			holder.dogood.getChildAt(0).setEnabled(true);
		}

		if (blog.getViewflag().equals("2")) {
			holder.dobad.getChildAt(0).setEnabled(false);
		} else {
			holder.dobad.getChildAt(0).setEnabled(true);
		}

		// Long-press deletion is offered only when keytype is "2".
		if ("2".equals(keytype)) {
			holder.allitem.setOnLongClickListener(this);
		}

		// A post with no avatar URL shows the launcher icon instead.
		if(blog.getAvatar()==null){
			holder.avatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher));
		}
	}

	/**
	 * 绑定控件报名布局
	 * 
	 * @param view
	 * @param holder
	 */
	private void findViewRegistration(View view, RegistrationHolder holder) {
		holder.ll_registration = (LinearLayout) view
				.findViewById(R.id.ll_registration);
	}

	private static class RegistrationHolder {
		LinearLayout ll_registration;
	}

	/**
	 * 绑定控件博客主题布局
	 * 
	 * @param view
	 * @param holder
	 */
	private void findViewBlog(View view, BlogHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);// 整个item
		// 头像、昵称、发表时间
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.blog_type = (TextView) view.findViewById(R.id.blog_type);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);

		holder.content = (TextView) view.findViewById(R.id.content);
		holder.image = (ImageView) view.findViewById(R.id.image);
		// 修改高度
		ViewGroup.LayoutParams iParams = holder.image.getLayoutParams();
		int width = WindowSizeUtil.getWidth(mContext);

		iParams.width = width;		
		iParams.height = (int) (width/2);

		// dogood and dobad are groups whose first child is the icon that gets enabled, disabled
		// and animated.
		holder.dogood = (ViewGroup) view.findViewById(R.id.dogood);
		holder.goodcount = (TextView) view.findViewById(R.id.goodcount);
		holder.dobad = (ViewGroup) view.findViewById(R.id.dobad);
		holder.badcount = (TextView) view.findViewById(R.id.badcount);
		holder.ll_replycount = (ViewGroup) view
				.findViewById(R.id.ll_replycount);
		holder.replycount = (TextView) view.findViewById(R.id.replycount);
		holder.mvideo_play = (Button) view.findViewById(R.id.video_play);
		holder.mrecodeplayrel = (RelativeLayout) view.findViewById(R.id.recodeplayrel);
		holder.mrecodeplayview = (RecodePlayView2) view.findViewById(R.id.recodeplayview);
		holder.llShar = (LinearLayout) view.findViewById(R.id.ll_share);
		holder.vContentIntence = (TextView) view.findViewById(R.id.vContentIntence);
	}
  
	/**
	 * 绑定博客中的对象
	 * 
	 */
	private static class BlogHolder {
		/**
		 * Filled once per inflated row by findViewBlog, then reused on every rebind of that row.
		 */
		View allitem;
		TextView nickname, blog_type;
		TextView regdate, content;
		ImageView avatar, image;
		ViewGroup dogood, dobad, ll_replycount;
		TextView goodcount, badcount, replycount;
		RecodePlayView2 mrecodeplayview;
		RelativeLayout mrecodeplayrel;
		Button mvideo_play;
		LinearLayout llShar;
		Blog mBlog;
		TextView vContentIntence;// 图片数量
	}

	@Override
	public void onClick(View v) {
		// 传入Blog(通过TAG,在setDataBlog中设置)
		thisBlog = (Blog) v.getTag();
		switch (v.getId()) {
		// 进入动态详情
		case R.id.allitem:
			Intent bIt = new Intent(mContext, HomeDetailActivity.class);
			bIt.putExtra("keytype", "2");// 动态
			bIt.putExtra("id", thisBlog.getId());// 动态id
			mContext.startActivity(bIt);// 进入动态详情
			break;
		// 头像点击
		case R.id.avatar:
			Blog aBlog = (Blog) v.getTag(R.id.TAG);
			// Own and other profiles are both shown by ActivityPersonalDetail, as the avatar
			// listener in setDataBlog opens it.
			Intent aIt = new Intent(mContext, ActivityPersonalDetail.class);
			aIt.putExtra("keytype", "6");
			aIt.putExtra("id", aBlog.getClient_id());
			mContext.startActivity(aIt);
			break;
		// 赞一下
		case R.id.dogood:
			// A post already liked or disliked only gets a toast. Otherwise the count rises
			// locally and operation "2" is sent through netWorker for keytype "0" or "2", or
			// through MineBlogActivity for "1". Other keytypes update only locally.
			if(thisBlog.getViewflag().equals("1")){
				XtomToastUtil.showShortToast(mContext, "你已赞过");
			}else if(thisBlog.getViewflag().equals("2")){
				XtomToastUtil.showShortToast(mContext, "你已踩过");
			}else{
				// The token for the request comes from the user held by the application singleton.
				XYGGApplication application = XYGGApplication.getInstance_2();
				User user = application.getUser_2();
				startAnimation((ViewGroup) v);
				thisBlog.goodNumPlus();
				thisBlog.setAllow(false);
				if("0".equals(keytype) ||"2".equals(keytype)){
					netWorker.blogSaveoperate(user.getToken(), thisBlog.getId(),
							"2");
				}else if("1".equals(keytype)){
					((MineBlogActivity)mContext).blogSaveoperate(thisBlog.getId(),"2");
				}
			}
			break;
		// 踩一下
		case R.id.dobad:
			// Works like the like case, but with the bad count and operation "6".
			if(thisBlog.getViewflag().equals("1")){
				XtomToastUtil.showShortToast(mContext, "你已赞过");
			}else if(thisBlog.getViewflag().equals("2")){
				XtomToastUtil.showShortToast(mContext, "你已踩过");
			}else{
				
				startAnimation((ViewGroup) v);
				thisBlog.badNumPlus();
				thisBlog.setAllowbad(false);
				if("0".equals(keytype) ||"2".equals(keytype)){
					netWorker.blogSaveoperate(XYGGApplication.getInstance_2().getUser_2().getToken(), thisBlog.getId(),
							"6");
				}else if("1".equals(keytype)){
					((MineBlogActivity)mContext).blogSaveoperate(thisBlog.getId(), "6");
				}
			}
			break;
		case R.id.video_play:
			// The tagged post's video URL is passed to the player.
			Intent it = new Intent(mContext,PlayActivity.class);
			it.putExtra("url", thisBlog.getVideourl());
			mContext.startActivity(it);
			break;
		case R.id.ll_share://分享
			ShareInfo shareInfor = new ShareInfo();
			shareInfor.setStrTitle("分享动态");	
			shareInfor.setStrKeyType(keytype);
			shareInfor.setStrID(thisBlog.getId());
			shareInfor.setStrText(thisBlog.getContent());
			if(thisBlog.getImgurl()!=null){
				shareInfor.setStrImageUrl(thisBlog.getImgurl());
			}
			CommonShowShare share = new CommonShowShare(
						(XYGGActivity) mContext);
			share.showShare(shareInfor);
			break;
		case R.id.ll_registration:
			// Reached from the banner listener set in setDataRegistration.
			Intent intent = new Intent(mContext,PersonalSignUpActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击赞和踩，是按钮放大动画
	 * 
	 * @param viewtype
	 */
	private void startAnimation(ViewGroup viewtype) {
		// 播放动画
		View v = viewtype.getChildAt(0);
		v.setEnabled(false);
		ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);

		v.startAnimation(animation);
		notifyDataSetChanged();
	}

	/**
	 * Created on first use and then kept. The title is set again on each show, and the item
	 * callback reads thisBlog when it runs, so it acts on the post pressed last.
	 */
	private AlertDialog.Builder builder;

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so it does not also fire as a click.
		thisBlog = (Blog) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			showLongDialog();
			break;

		default:
			break;
		}
		return true;
	}

	public void showLongDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(thisBlog.getName());
			builder.setItems(R.array.delete,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 sends operation "5" for the pressed post, but only for
							// keytype "2".
							switch (which) {
							case 0:
								if ("2".equals(keytype)) {
									netWorker.blogSaveoperate(XYGGApplication
											.getInstance_2().getUser_2()
											.getToken(), thisBlog.getId(), "5");
								}
								break;
							default:
								break;
							}
						}
					});
		}
		builder.setTitle(thisBlog.getName());
		builder.show();

	}

	/**
	 * 点击录音的事件
	 */
	private View.OnClickListener recodeimgListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickView =v;
			// Rows are matched by the identity of the row view stored under R.id.TAG, not by the
			// post.
			if(recodeplay_view!=null && recodeplay_view==(View)v.getTag(R.id.TAG)){
				BlogHolder rHolder = (BlogHolder) recodeplay_view.getTag(R.id.TAG);
				int state = rHolder.mrecodeplayview.getstate();
				if(state==RecodePlayView2.STATE_WAIT){
					log_w("state == RecodePlayView2.STATE_WAIT");
					return;
				}else if(state==RecodePlayView2.STATE_PLAY){
					log_w("state == RecodePlayView2.STATE_PLAY");
					rHolder.mrecodeplayview.stopplay();
					return;
				}else if(state==RecodePlayView2.STATE_PLAY_STOP){
					log_w("state == RecodePlayView2.STATE_PLAY_STOP");
					rHolder.mrecodeplayview.startplay();
					return;
				}
			}
			
			// Only one clip plays at a time, so the earlier row is stopped before switching.
			if(recodeplay_view!=null){
				BlogHolder rHolder = (BlogHolder) recodeplay_view.getTag(R.id.TAG);
				rHolder.mrecodeplayview.stopplay();
			}
			BlogHolder holder = (BlogHolder) v.getTag();
			recodeplay_view =(View)v.getTag(R.id.TAG);
			recodeplay_blog = holder.mBlog;
			holder.mrecodeplayview.setstate(RecodePlayView2.STATE_WAIT);
			if("0".equals(keytype)){
				((FragmentBlogListPicture)fragment).recode_down(holder.mBlog);
			}else if("1".equals(keytype)){
				((MineBlogActivity)mContext).recode_down(holder.mBlog);
			}else if("2".equals(keytype)){
				((CollectedActivity)mContext).recode_down(holder.mBlog);				
			}
		}
	};

	/**
	 * Clearing the row after playback ends makes the next tap start a new download instead of
	 * toggling.
	 */
	RecodePlayView2.OnCompletePlayListener recodecompltelisener = new RecodePlayView2.OnCompletePlayListener() {
		@Override
		public void onComplete() {
			recodeplay_view = null;
		}
	};
	public void recode_play(String blog_id,String path){
		// Playback starts on the row recorded by the last tap, provided it still shows the blog
		// that was tapped. If that row was cleared or now shows another blog, nothing plays.
		if(recodeplay_view!=null){
			BlogHolder rHolder = (BlogHolder) recodeplay_view.getTag(R.id.TAG);
			if(rHolder.mBlog!=recodeplay_blog){
				recodeplay_view = null;
				return;
			}
			// The completion listener is attached after startplay, and it clears the tracking once
			// the clip finishes.
			rHolder.mrecodeplayrel.setVisibility(View.VISIBLE);
			rHolder.mrecodeplayview.setpath(path);
			rHolder.mrecodeplayview.startplay();
			rHolder.mrecodeplayview.setcompltelisener(recodecompltelisener);
		}
	}
	/**
	 * The row view whose clip is loading or playing, or null when none is.
	 */
	private View recodeplay_view;
	/**
	 * The post that was tapped. recode_play compares it with the row's current post.
	 */
	private Blog recodeplay_blog;
	private View clickView;

	/**
	 * Stops the tracked row's player without clearing the tracking, so a later tap on the same row
	 * toggles it by state.
	 */
	public void onpause_recode_stop(){
		if(recodeplay_view==null){
			return;
		}
		BlogHolder holder = (BlogHolder) recodeplay_view.getTag(R.id.TAG);
		if(holder!=null){
			holder.mrecodeplayview.onpause_stop();
		}
	}
}
