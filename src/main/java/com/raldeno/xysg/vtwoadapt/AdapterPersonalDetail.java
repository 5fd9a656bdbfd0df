/*
 * Fills the list of posts on a person's detail screen, one recycled row per Blog, and picks from
 * each post's mode whether the row shows a sign-in, an enrollment or a like control. Taps on the
 * row, the video button or the audio player open HomeDetailActivity with the post id. Like and
 * sign-in taps animate the control and pass the post and its count view to
 * ActivityPersonalDetail.blogSaveoperate, while an enrollment tap opens ACApplyDialogByPersonal.
 * The activity later reports back through setBlogSave, setBlogNotSave or signFailed, which change
 * the shared Blog objects or signedBlogs and then redraw the list.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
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
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.ShareInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.CommonShowShare;
import com.raldeno.xysg.view.RecodePlayView2;
import com.raldeno.xysg.vtwoactivity.ACApplyDialogActivity;
import com.raldeno.xysg.vtwoactivity.ACApplyDialogByPersonal;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;
import com.raldeno.xysg.vtwoactivity.HomeDetailActivity;
import com.raldeno.xysg.vtwofragment.AlumniCircleFragment;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 
* @ClassName: AdapterPersonalDetail 
* @Description: 个人详细信息数据适配器
*
 */
public class AdapterPersonalDetail extends HemaAdapter{
	
	
	/**
	 * The caller's list, held by reference; setBlogSave and setBlogNotSave change its elements in
	 * place, and getView reads it on every bind.
	 */
	private ArrayList<Blog> lisBean;
	private XYGGActivity tActivity;
	private LayoutInflater inflater;
	private ActivityPersonalDetail mActivityPersonalDetail;
	private View clickView;
	private View recodeplay_view;
	private AlumniCircleFragment mAlumniCircleFragment;
	// Blogs whose sign-in tap was sent from this list.
	private ArrayList<Blog> signedBlogs = new ArrayList<Blog>();
	/**
	 * Throws ClassCastException unless activity is an ActivityPersonalDetail; the like and sign-in
	 * taps also cast mContext to that class, so the context must be the same kind of activity.
	 */
	public AdapterPersonalDetail(Context mContext,ArrayList<Blog> lisBean,XYGGActivity activity) {
		super(mContext);
		this.lisBean = lisBean;
		this.tActivity = activity;
		this.inflater = LayoutInflater.from(mContext);
		this.mActivityPersonalDetail = (ActivityPersonalDetail) activity;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return null != lisBean ? lisBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lisBean != null ? lisBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Binds one row; every visibility and listener below is set afresh on each call because a
	 * recycled row still carries whatever the previous post set.
	 */
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ViewHolder vh;
		
		// A null convertView means there is no row to recycle; the holder is stored in the view's
		// tag so that the else branch can get it back.
		if(v == null){
			v = inflater.inflate(R.layout.listitem_community_blog, null);
			vh = new ViewHolder();
			vh.allitem = (LinearLayout) v.findViewById(R.id.allitem);   
			vh.dogood = (LinearLayout) v.findViewById(R.id.dogood);
			vh.goodcount = (TextView) v.findViewById(R.id.goodcount);
			vh.linSign = (LinearLayout) v.findViewById(R.id.linSign);
			vh.signcount = (TextView) v.findViewById(R.id.txt_signcount);
			vh.linEnroll = (LinearLayout) v.findViewById(R.id.linEnroll);
			vh.enrollcount = (TextView) v.findViewById(R.id.txt_enrollcount);
			vh.avatar = (CircleImageView) v.findViewById(R.id.avatar);
			vh.ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
			vh.nickname = (TextView) v.findViewById(R.id.nickname);
			vh.regdate = (TextView) v.findViewById(R.id.regdate);
			vh.blog_type = (TextView) v.findViewById(R.id.blog_type);
			vh.content = (TextView) v.findViewById(R.id.content);
			vh.image = (ImageView) v.findViewById(R.id.image);
			vh.video_play = (Button) v.findViewById(R.id.video_play);
			vh.vContentIntence = (TextView) v.findViewById(R.id.vContentIntence);
			vh.recodeplayview = (RecodePlayView2) v.findViewById(R.id.recodeplayview);
			vh.recodeplayrel = (RelativeLayout) v.findViewById(R.id.recodeplayrel);
			vh.recode_img = (ImageView) v.findViewById(R.id.recode_img);
			vh.seconds = (TextView) v.findViewById(R.id.seconds);
			vh.dobad = (LinearLayout) v.findViewById(R.id.dobad);
			vh.badcount = (TextView) v.findViewById(R.id.badcount);
			vh.ll_replycount = (LinearLayout) v.findViewById(R.id.ll_replycount);
			vh.replycount = (TextView) v.findViewById(R.id.replycount);
			vh.ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
			vh.igLike = (ImageView) v.findViewById(R.id.igLike);
			vh.igSign = (ImageView) v.findViewById(R.id.igSign);
			vh.igEnroll = (ImageView) v.findViewById(R.id.igEnroll);
			v.setTag(vh);
		}else{
			vh = (ViewHolder) v.getTag();
		}
		XYGGApplication.getInstance_2().getUser_2();
		vh.mBlog = lisBean.get(position);
		
		// The image height is tied to the window width, e.g. on a 1080-pixel-wide window the image
		// slot is 1080 pixels tall.
		int width = WindowSizeUtil.getWidth(mContext);
		ViewGroup.LayoutParams params = vh.image.getLayoutParams();
		params.height = width;

		final Blog blog = lisBean.get(position);
		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		iu.displayImage(blog.getAvatar(), vh.avatar);
		// Final copies let the click listeners below pass this row's count view to
		// blogSaveoperate.
		final TextView vGood = vh.goodcount;
		final TextView vSigncount = vh.signcount;
		
		// Mode "1" shows only the sign-in control, mode "2" only enrollment, and any other mode
		// only the like control; a null mode throws here. In the first two cases a signflag of "1"
		// picks the filled icon and "0" the empty one, and any other value leaves the icon the
		// recycled row already had.
		if(blog.getMode().equals("1")){
			vh.dogood.setVisibility(View.GONE);
			vh.linSign.setVisibility(View.VISIBLE);
			vh.linEnroll.setVisibility(View.GONE);
			vh.signcount.setText(blog.getSigncount());
			if("1".equals(lisBean.get(position).getSignflag())){
				vh.igSign.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.ac_home_blog_item_signin_c));
			}
			else if("0".equals(lisBean.get(position).getSignflag())){
				vh.igSign.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.ac_home_blog_item_signin_n));
			}
		}else if(blog.getMode().equals("2")){
			vh.dogood.setVisibility(View.GONE);
			vh.linSign.setVisibility(View.GONE);
			vh.linEnroll.setVisibility(View.VISIBLE);
			vh.enrollcount.setText(blog.getApplycount());
			if("1".equals(lisBean.get(position).getSignflag())){
				vh.igEnroll.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.ac_home_blog_item_signup_c));
			}
			else if("0".equals(lisBean.get(position).getSignflag())){
				vh.igEnroll.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.ac_home_blog_item_signup_n));
			}
		}else{
			vh.linEnroll.setVisibility(View.GONE);
			vh.dogood.setVisibility(View.VISIBLE);
			vh.linSign.setVisibility(View.GONE);
			vh.goodcount.setText(blog.getGoodcount());
		}
			vh.nickname.setText(blog.getNickname());
		vh.regdate.setText(blog.getRegdate());
		vh.content.setText(blog.getContent());
		vh.replycount.setText(blog.getReplycount());
		if(lisBean.get(position).getImgurl() == null){
			vh.image.setVisibility(View.GONE); 
		}else{
			iu.displayImage(lisBean.get(position).getImgurl(), vh.image); 
			vh.image.setVisibility(View.VISIBLE); 
		}
		
		// With audio, the label shows the duration; otherwise, if a large image exists, it shows a
		// first-of-count marker, e.g. imgcount "4" gives "1/4"; with neither it is hidden.
		if(null != blog.getAudiourl()){ 
			vh.vContentIntence.setVisibility(View.VISIBLE);
			vh.vContentIntence.setText(blog.getDuration());
		}else{
			if (blog.getImgurlbig() != null) {
				vh.vContentIntence.setVisibility(View.VISIBLE);
				vh.vContentIntence.setText("1/" + blog.getImgcount() );
			}else
				vh.vContentIntence.setVisibility(View.GONE);
		}
		
		if (null == blog.getVideourl()) {
			vh.video_play.setVisibility(View.GONE);
		}else{
			vh.video_play.setVisibility(View.VISIBLE);
		}
		// The listener is attached whether or not the button shows. This button sends keytype "4",
		// the audio player "5" and the whole row "2", each with the post id.
		vh.video_play.setTag(blog);
		vh.video_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent bIt = new Intent(mContext, HomeDetailActivity.class);
				bIt.putExtra("keytype", "4");
				bIt.putExtra("id", blog.getId());
				mContext.startActivity(bIt);
			}
		});
		
		if(blog.getAudiourl()==null){
			vh.recodeplayrel.setVisibility(View.GONE);
		}else{
			vh.recodeplayrel.setVisibility(View.VISIBLE);
			// Two apostrophes are appended to the duration, so "12" shows as 12''.
			vh.recodeplayview.initview(blog.getDuration()+"''", true);
			vh.recodeplayview.setstate(1);
			// The player keeps the holder as its plain tag and the row view under the R.id.TAG
			// key.
			vh.recodeplayview.setTag(vh);
			vh.recodeplayview.setTag(R.id.TAG, v);
			vh.recodeplayview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent bIt = new Intent(mContext, HomeDetailActivity.class);
					bIt.putExtra("keytype", "5");
					bIt.putExtra("id", blog.getId());
					mContext.startActivity(bIt);
				}
			});
		}
		vh.dogood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否已经点过赞
				if (blog.getViewflag().equals("1")) {
					XtomToastUtil.showShortToast(mContext, "你已赞过");
				} else if (blog.getViewflag().equals("2")) {
					XtomToastUtil.showShortToast(mContext, "你已踩过");
				} else {
					startAnimation((ViewGroup) v); 
					((ActivityPersonalDetail)mContext).blogSaveoperate(blog.getId(), "2",blog,vGood);
				}

			}

		});

		// A post counts as signed if the server flag is "1" or this list already sent a tap for
		// it, so a repeated tap only shows a toast. The check runs only in mode "1", the only mode
		// in which this control is visible.
		vh.linSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否已经签到
				if("1".equals(lisBean.get(position).getMode())){
					// signflag is "0" or "1"; only "1" means done
					if("1".equals(lisBean.get(position).getSignflag()) || signedBlogs.contains(blog)){
						XtomToastUtil.showShortToast(mContext, "你已签到");
						return;
					}
				}
				startAnimation((ViewGroup) v);
				// The count is raised and the post recorded before the request, so the row shows
				// the new state at once; signFailed reverses both if the activity reports a
				// failure.
				blog.signinPlus();
				blog.setAllow(false);
				// Both the early return above and the enabled state set at the end of getView read
				// this record.
				signedBlogs.add(blog);
				((ActivityPersonalDetail)mContext).blogSaveoperate(blog.getId(), "9",blog,vSigncount);
				
			}
		});
		
		// Only a signflag of "1" blocks enrollment. Unlike sign-in, nothing is recorded locally,
		// so the dialog opens again on each tap until the flag changes.
		vh.linEnroll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否已经报名
				if("2".equals(lisBean.get(position).getMode())){
					// signflag is "0" or "1"; only "1" means done
					if("1".equals(lisBean.get(position).getSignflag())){
						XtomToastUtil.showShortToast(mContext, "你已报名");
						return;
					}
				}
				XYGGApplication application = XYGGApplication.getInstance_2();
				// Requires a logged-in user, since a null user throws at getToken.
				User user = application.getUser_2();
				Intent i = new Intent(tActivity,ACApplyDialogActivity.class);
				i.putExtra("strBlogId", blog.getId());
				i.putExtra("strUserToken", user.getToken());
				new ACApplyDialogByPersonal(
						mContext, mActivityPersonalDetail,blog,user.getToken()).show();
			}
		});
		
		vh.allitem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent bIt = new Intent(mContext, HomeDetailActivity.class);
				bIt.putExtra("keytype", "2");
				bIt.putExtra("id", blog.getId());
				mContext.startActivity(bIt);
			}
		});
		vh.ll_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The title and keytype "2" are fixed; the id and image are set only when they
					// are present.
					ShareInfo shareInfor = new ShareInfo();
					shareInfor.setStrTitle("分享此动态");
					shareInfor.setStrKeyType("2");
					if(null != blog.getId())
					shareInfor.setStrID(blog.getId());
					shareInfor.setStrText(blog.getContent());
					if(blog.getImgurl() != null)
					shareInfor.setStrImageUrl(blog.getImgurl());
 
					CommonShowShare share = new CommonShowShare(tActivity);
					share.showShare(shareInfor);

				}
		});
		
		//判断是否点过赞
		if (blog.getViewflag().equals("1")) { 
			// Both branches are needed for recycled rows. The like control stays disabled only
			// while viewflag is "1", which is how setBlogSave and setBlogNotSave switch it by
			// redrawing.
			vh.dogood.getChildAt(0).setEnabled(false);
		} else {
			vh.dogood.getChildAt(0).setEnabled(true);
		}
		// The sign-in control is enabled unless this list already sent a tap for the post;
		// contains compares with Blog's equals.
		vh.linSign.getChildAt(0).setEnabled(!signedBlogs.contains(blog));
		
		
		return v;
	}
	
	/**
	 * Holds a row's views, looked up once at inflation; mBlog is reset to the row's post on each
	 * bind.
	 */
	class ViewHolder 
	{ Blog mBlog;
		LinearLayout allitem;
		CircleImageView avatar;
		TextView nickname;
		TextView regdate;
		TextView blog_type;
		TextView content;
		ImageView igLike;
		ImageView igSign;
		ImageView igEnroll;
		TextView goodcount;
		LinearLayout dogood;
		TextView replycount;
		LinearLayout ll_replycount;
		LinearLayout ll_share;
		ImageView image;
		Button video_play;
		TextView vContentIntence;       //用来标记  图片/音频  的文字
		RecodePlayView2 recodeplayview; //录音的布局
		RelativeLayout recodeplayrel; //录音的布局
		ImageView recode_img;
		TextView seconds; 
		LinearLayout dobad;
		TextView badcount;
		LinearLayout ll_content; 
		LinearLayout linSign;// 签到部分
		TextView signcount;
		LinearLayout linEnroll;//报名部分
		TextView enrollcount;
		
	}
	
	/**
	 * 
	* @Title: startAnimation 
	* @Description:开始动画 
	 */
	private void startAnimation(ViewGroup group){ 
		
		// Disables the group's first child so that it shows as used, then scales it from 1 to 1.5
		// times its size around its centre over 1000 ms.
		View v = group.getChildAt(0);
		v.setEnabled(false);
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		animation.setDuration(1000); 
		v.startAnimation(animation);
		
	}

	/**
	 * 
	* @Title: setBlogSave 
	* @Description:将相应位置的blog标记为已赞 
	 */
	public void setBlogSave(int position) {

		// Marks the post as liked; the redraw disables its like control, and later taps only show
		// the toast.
		lisBean.get(position).setViewflag("1");
		notifyDataSetChanged();

	}

	public void setBlogNotSave(int position) {

		// Sets the like mark back to "0", so the next redraw enables the control again and taps
		// send requests.
		lisBean.get(position).setViewflag("0");
		notifyDataSetChanged();

	} 

	/** A failed sign-in request takes back the mark and the count the tap gave. */
	public void signFailed(Blog blog) {
		// remove returns true only when a sign-in tap recorded this post, so the count is lowered
		// once per recorded tap and never for a post this list did not sign.
		if (signedBlogs.remove(blog)) {
			blog.signinJJ();
			notifyDataSetChanged();
		}
	}

}
