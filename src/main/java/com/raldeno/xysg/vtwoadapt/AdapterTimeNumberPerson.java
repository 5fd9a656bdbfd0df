/*
 * Binds each Blog in the backing list to a reused listitem_community_blog row, caching child views
 * in a ViewHolder stored as the row's tag. getView fills text, images and media badges, then uses
 * the blog's mode string ("0", "1" or "2") to pick the counter, the icon and what each tap does.
 * Taps on the action area call blogSaveoperate on the hosting ActivityTimeNumberPersonal and pass
 * it the counter TextView to update. Other taps open detail or association screens or a share
 * panel. The activity then calls setBlogSave or setBlogNotSave to change a row's viewflag and
 * redraw the list.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.two.ToastUtil;
import com.raldeno.two.Utility;
import com.raldeno.two.WindowSizeUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.ShareInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.ApplyDialog;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.CommonShowShareByFragment;
import com.raldeno.xysg.view.RecodePlayView2;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationSource;
import com.raldeno.xysg.vtwoactivity.ActivityTimeNumberPersonal;
import com.raldeno.xysg.vtwoactivity.HomeDetailActivity;
import com.raldeno.xysg.vtwomodel.TimeNumber;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

public class AdapterTimeNumberPerson extends HemaAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, so items the caller adds or changes appear after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<Blog> lisBean;
	/**
	 * Used only to build the share panel; action taps cast the inherited mContext instead.
	 */
	private ActivityTimeNumberPersonal tActivity;
	private View recodeplay_view;
	private View clickView;
	/**
	 * Its pub_id is compared with the logged-in user's id to decide whether the action area is
	 * disabled.
	 */
	private TimeNumber tn;

	/**
	 * The context is kept by the superclass as mContext; action taps cast it to
	 * ActivityTimeNumberPersonal, so it must be that activity.
	 */
	public AdapterTimeNumberPerson(Context mContext, ArrayList<Blog> lisBean,
			ActivityTimeNumberPersonal activity, TimeNumber tn) {
		super(mContext);
		this.lisBean = lisBean;
		tActivity = activity;
		this.tn = tn;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position.
		return lisBean != null ? lisBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null list; an out-of-range position still throws from
		// ArrayList.get.
		return lisBean != null ? lisBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift whenever items are inserted or removed.
		return position;
	}

	/**
	 * Holds the row's child views, looked up once at inflation; mBlog records the blog bound most
	 * recently.
	 */
	class ViewHolder {
		CircleImageView avatar;
		LinearLayout ll_content;
		TextView nickname;
		TextView regdate;
		TextView blog_type;
		TextView content;
		ImageView image;
		Button video_play;
		TextView vContentIntence;
		RecodePlayView2 recodeplayview;
		RelativeLayout recodeplayrel;
		ImageView recode_img;
		TextView seconds;
		LinearLayout dogood;
		TextView goodcount;
		LinearLayout dobad;
		TextView badcount;
		LinearLayout ll_replycount;
		TextView replycount;
		LinearLayout ll_share;
		LinearLayout allitem;
		Blog mBlog;
		ImageView igLike;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		View v;
		// A recycled row brings its holder back from the tag, so anything not reset below keeps
		// the previous blog's state.
		if (convertView != null) {
			v = convertView;
			vh = (ViewHolder) v.getTag();
		} else {
			v = inflater.inflate(R.layout.listitem_community_blog, null);
			vh = new ViewHolder();
			vh.allitem = (LinearLayout) v.findViewById(R.id.allitem);
			vh.avatar = (CircleImageView) v.findViewById(R.id.avatar);
			vh.ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
			vh.nickname = (TextView) v.findViewById(R.id.nickname);
			vh.regdate = (TextView) v.findViewById(R.id.regdate);
			vh.blog_type = (TextView) v.findViewById(R.id.blog_type);
			vh.content = (TextView) v.findViewById(R.id.content);
			vh.image = (ImageView) v.findViewById(R.id.image);
			vh.video_play = (Button) v.findViewById(R.id.video_play);
			vh.vContentIntence = (TextView) v
					.findViewById(R.id.vContentIntence);
			vh.recodeplayview = (RecodePlayView2) v
					.findViewById(R.id.recodeplayview);
			vh.recodeplayrel = (RelativeLayout) v
					.findViewById(R.id.recodeplayrel);
			vh.recode_img = (ImageView) v.findViewById(R.id.recode_img);
			vh.seconds = (TextView) v.findViewById(R.id.seconds);
			vh.dogood = (LinearLayout) v.findViewById(R.id.dogood);
			vh.goodcount = (TextView) v.findViewById(R.id.goodcount);
			vh.dobad = (LinearLayout) v.findViewById(R.id.dobad);
			vh.badcount = (TextView) v.findViewById(R.id.badcount);
			vh.ll_replycount = (LinearLayout) v.findViewById(R.id.ll_replycount);
			vh.replycount = (TextView) v.findViewById(R.id.replycount);
			vh.ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
			vh.igLike = (ImageView) v.findViewById(R.id.igLike);
			v.setTag(vh);
		}

		// The application's current user must be non-null, because getId() is called on it
		// directly.
		User user = XYGGApplication.getInstance_2().getUser_2();
		if (user.getId().equals(tn.getPub_id())) {
			vh.dogood.setEnabled(false);
		}

		vh.mBlog = lisBean.get(position);
		// The image area is half the screen width tall; for example, a width of 1080 px gives 540
		// px.
		int width = WindowSizeUtil.getWidth(mContext);
		LayoutParams params = vh.image.getLayoutParams();
		params.height = width / 2;

		final Blog blog = lisBean.get(position);
		String mode = blog.getMode();
		// Mode "0" shows the good count with a fixed icon. Modes "1" and "2" show the sign or
		// apply count, with the checked icon when signflag is "1". Any other mode leaves the
		// counter and icon unchanged.
		if("0".equals(mode)){
			vh.goodcount.setText(blog.getGoodcount());
			vh.igLike.setBackgroundResource(R.drawable.online_good);
		}else if("1".equals(mode) ){
			vh.goodcount.setText(blog.getSigncount());
			if("1".equals(blog.getSignflag())){
				vh.igLike.setBackgroundResource(R.drawable.ac_home_blog_item_signin_c);
			}else{
				vh.igLike.setBackgroundResource(R.drawable.ac_home_blog_item_signin);
			}
		}else if("2".equals(mode) ){
			vh.goodcount.setText(blog.getApplycount());
			if("1".equals(blog.getSignflag())){
				vh.igLike.setBackgroundResource(R.drawable.ac_home_blog_item_signup_c);
			}else{
				vh.igLike.setBackgroundResource(R.drawable.ac_home_blog_item_signup);
			}
		}
		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		iu.displayImage(blog.getAvatar(), vh.avatar);
		vh.nickname.setText(blog.getNickname());
		vh.regdate.setText(blog.getRegdate());
		vh.content.setText(blog.getContent());
		
		vh.replycount.setText(blog.getReplycount());

		// Only a null URL hides the image; an empty string still goes to the loader.
		if (lisBean.get(position).getImgurl() == null) {
			vh.image.setVisibility(View.GONE);
		} else {
			iu.displayImage(lisBean.get(position).getImgurl(), vh.image);
			vh.image.setVisibility(View.VISIBLE);
		}

		// Audio takes priority and shows its duration. Otherwise a large image shows "1/" plus the
		// image count, so an imgcount of "3" gives "1/3".
		if (blog.getAudiourl() != null) {
			vh.vContentIntence.setVisibility(View.VISIBLE);
			vh.vContentIntence.setText(blog.getDuration());
		} else if (blog.getImgurlbig() != null) {
			vh.vContentIntence.setVisibility(View.VISIBLE);
			vh.vContentIntence.setText("1/" + blog.getImgcount());
		} else {
			vh.vContentIntence.setVisibility(View.GONE);
		}
		if (blog.getVideourl() == null) {
			vh.video_play.setVisibility(View.GONE);
		} else {
			vh.video_play.setVisibility(View.VISIBLE);
		}
		vh.video_play.setTag(blog);
		// The handler reads the captured blog, not the button's tag, and opens the detail screen
		// with keytype "4".
		vh.video_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent bIt = new Intent(mContext, HomeDetailActivity.class);
				bIt.putExtra("keytype", "4");
				bIt.putExtra("id", blog.getId());
				mContext.startActivity(bIt);

			}
		});

		if (blog.getAudiourl() == null) {
			vh.recodeplayrel.setVisibility(View.GONE);
		} else {
			vh.recodeplayrel.setVisibility(View.VISIBLE);
			// Two apostrophes are appended to the duration, so "12" is shown as "12''". The row
			// view is stored under R.id.TAG alongside the holder.
			vh.recodeplayview.initview(blog.getDuration() + "''", true);
			vh.recodeplayview.setstate(1);
			vh.recodeplayview.setTag(vh);
			vh.recodeplayview.setTag(R.id.TAG, v);
			vh.recodeplayview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the audio player opens the same detail screen with keytype "5".
					Intent bIt = new Intent(mContext, HomeDetailActivity.class);
					bIt.putExtra("keytype", "5");
					bIt.putExtra("id", blog.getId());
					mContext.startActivity(bIt);
				}
			});
		}

		// Passed to the activity so the count can be changed once the operation returns.
		final TextView vGood = vh.goodcount;
		vh.dogood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// viewflag is dereferenced directly, so every mode-"0" blog must carry one. A
				// value of "1" (liked) or "2" (disliked) only shows a toast; otherwise operation
				// "2" is sent.
				if("0".equals(blog.getMode())){
					if (blog.getViewflag().equals("1")) {
						XtomToastUtil.showShortToast(mContext, "你已赞过");
					}else if(blog.getViewflag().equals("2")){
						XtomToastUtil.showShortToast(mContext, "你已踩过");
					} else {
						startAnimation((ViewGroup) v);
						((ActivityTimeNumberPersonal) mContext)
								.blogSaveoperate(blog.getId(), "2", blog, vGood);
					}
				}else if ("1".equals(blog.getMode())) {
					// In mode "1", operation "9" is sent unless signflag is already "1".
					if ("1".equals(blog.getSignflag())) {
						XtomToastUtil.showShortToast(mContext, "你已签到");
					} else {
						startAnimation((ViewGroup) v);
						((ActivityTimeNumberPersonal) mContext)
								.blogSaveoperate(blog.getId(), "9", blog, vGood);
					}
				} else if ("2".equals(blog.getMode())){
					if ("1".equals(blog.getSignflag())) {
						XtomToastUtil.showShortToast(mContext, "你已报名");
					} else {
						// In mode "2", a dialog collects a name, phone and remark before operation
						// "11" is sent with those three fields.
						final ApplyDialog dialog = new ApplyDialog(mContext);
						dialog.show();
						dialog.getSureButton().setOnClickListener(new OnClickListener() {
									public void onClick(View view) {
										String sName = dialog.getApplyName();
										String sTel = dialog.getApplyTel();
										String sRemark = dialog.getApplyRemark();
										// Validation order: an empty name is rejected first, then
										// a phone that fails Utility.isPhoneNO. Only after both
										// pass does the dialog close.
										if (sName.length() <= 0) {
											ToastUtil.showToast(mContext, "没有填写姓名");
										} else if (!Utility.isPhoneNO(sTel)) {
											ToastUtil.showToast(mContext, "电话填写不正确");
										} else {
											dialog.dismiss();
											// v here is the outer action-area view captured from
											// the enclosing onClick, not the dialog button, so the
											// animation plays on the row's icon.
											startAnimation((ViewGroup) v);
											((ActivityTimeNumberPersonal) mContext).blogSaveoperate(blog.getId(), "11", blog, vGood, sName, sTel,sRemark);
										}
									}
								});

						dialog.getCancelButton().setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
					}
				}
			}
		});

		vh.allitem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode "0" opens detail with keytype "2". Modes "1" and "2" open the association
				// screen with type "0" / clienttype "14" or type "1" / clienttype "15". Other
				// modes ignore the tap.
				if("0".equals(blog.getMode())){
					Intent bIt = new Intent(mContext, HomeDetailActivity.class);
					bIt.putExtra("keytype", "2");
					bIt.putExtra("id", blog.getId());
					mContext.startActivity(bIt);
				}else if("1".equals(blog.getMode())){
					Intent intentSign = new Intent(mContext,ActivityAssociationSource.class);
					intentSign.putExtra("id", blog.getId());
					intentSign.putExtra("type", "0");
					intentSign.putExtra("clienttype", "14");
					mContext.startActivity(intentSign);
				}else if("2".equals(blog.getMode())){
					Intent intentApply = new Intent(mContext,ActivityAssociationSource.class);
					intentApply.putExtra("id", blog.getId());
					intentApply.putExtra("type", "1");
					intentApply.putExtra("clienttype", "15");
					mContext.startActivity(intentApply);
				}
			}
			
		});

		vh.ll_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id and image URL are set only when non-null; the title and key type "2" are
				// fixed.
				ShareInfo shareInfor = new ShareInfo();
				shareInfor.setStrTitle("分享此动态");

				shareInfor.setStrKeyType("2");
				if (blog.getId() != null) {
					shareInfor.setStrID(blog.getId());

				}
				shareInfor.setStrText(blog.getContent());

				if (blog.getImgurl() != null) {
					shareInfor.setStrImageUrl(blog.getImgurl());
				}

				CommonShowShareByFragment share = new CommonShowShareByFragment(
						tActivity);
				share.showShare(shareInfor);

			}
		});
		// This runs for every mode and re-enables the icon otherwise, so a recycled row does not
		// keep a disabled icon from a liked blog.
		if (blog.getViewflag().equals("1")) {
			vh.dogood.getChildAt(0).setEnabled(false);
		} else {
			vh.dogood.getChildAt(0).setEnabled(true);
		}
		return v;
	}

	// Disables the first child of the given group and plays a scale-up animation on it
	private void startAnimation(ViewGroup goodView) {
		// The icon stays disabled until a later getView sees a viewflag other than "1". The scale
		// grows from 1 to 1.5 around its centre over 1000 ms and then snaps back, because
		// fillAfter is not set.
		View zan = goodView.getChildAt(0);
		zan.setEnabled(false);
		ScaleAnimation animator = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animator.setDuration(1000);
		zan.startAnimation(animator);
	}

	public void setBlogSave(int position) {
		// After the redraw, the row's icon is disabled and mode-"0" taps show the already-liked
		// toast; the position must be in range.
		lisBean.get(position).setViewflag("1");
		notifyDataSetChanged();
	}

	public void setBlogNotSave(int position) {
		// A viewflag of "0" re-enables the icon and allows the mode-"0" operation again on the
		// next tap.
		lisBean.get(position).setViewflag("0");
		notifyDataSetChanged();
	}

}
