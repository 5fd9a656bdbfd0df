/*
 * Binds a list of Blog records to sign-up list rows, reusing inflated rows through a ViewHolder
 * kept in each row's tag. getView fills the avatar, name, date, text, counts and media widgets
 * from the Blog at the given position. It also wires click listeners: the video and audio controls
 * open HomeDetailActivity, the row, like and reply areas open ActivityAssociationSource, and the
 * share area opens a share dialog hosted by the supplied PersonalSignUpActivity. The constructor's
 * type value picks the like icon used for every row.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.ShareInfo;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.CommonShowShare;
import com.raldeno.xysg.view.RecodePlayView2;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationSource;
import com.raldeno.xysg.vtwoactivity.HomeDetailActivity;
import com.raldeno.xysg.vtwoactivity.PersonalSignUpActivity;

import java.util.ArrayList;

public class AdapterPersonSignUp extends HemaAdapter {
	/**
	 * getCount treats a null list as empty, so getView is not asked for rows then; getView itself
	 * indexes the list directly.
	 */
	private ArrayList<Blog> lisBean; // 数据源
	private LayoutInflater inflater;
	private View clickView;
	private PersonalSignUpActivity pActivity;
	private View recodeplay_view;
	/**
	 * A value of 1 shows the bm icon on every row; any other value shows bm_on.
	 */
	private int type;

	// 通过构造方法将数据源与数据适配器关联起来
	public AdapterPersonSignUp(Context mContext, ArrayList<Blog> lisBean,
			PersonalSignUpActivity activity, int type) {
		super(mContext);
		this.lisBean = lisBean;
		pActivity = activity;
		this.type = type;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list, which makes the list show no rows.
		return lisBean != null ? lisBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when there is no list.
		return lisBean != null ? lisBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a fresh row pays for inflation and the findViewById lookups; the holder stored with
		// setTag lets a recycled row skip them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_personal_signup,
					null);
			vh = new ViewHolder();
			vh.allitem = (LinearLayout) convertView.findViewById(R.id.allitem);
			vh.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			vh.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			vh.nickname = (TextView) convertView.findViewById(R.id.nickname);
			vh.regdate = (TextView) convertView.findViewById(R.id.regdate);
			vh.blog_type = (TextView) convertView.findViewById(R.id.blog_type);
			vh.content = (TextView) convertView.findViewById(R.id.content);
			vh.image = (ImageView) convertView.findViewById(R.id.image);
			vh.video_play = (Button) convertView.findViewById(R.id.video_play);
			vh.vContentIntence = (TextView) convertView
					.findViewById(R.id.vContentIntence);
			vh.recodeplayview = (RecodePlayView2) convertView
					.findViewById(R.id.recodeplayview);
			vh.recodeplayrel = (RelativeLayout) convertView
					.findViewById(R.id.recodeplayrel);
			vh.recode_img = (ImageView) convertView
					.findViewById(R.id.recode_img);
			vh.seconds = (TextView) convertView.findViewById(R.id.seconds);
			vh.dogood = (LinearLayout) convertView.findViewById(R.id.dogood);
			vh.goodcount = (TextView) convertView.findViewById(R.id.goodcount);
			vh.dobad = (LinearLayout) convertView.findViewById(R.id.dobad);
			vh.badcount = (TextView) convertView.findViewById(R.id.badcount);
			vh.ll_replycount = (LinearLayout) convertView
					.findViewById(R.id.ll_replycount);
			vh.replycount = (TextView) convertView
					.findViewById(R.id.replycount);
			vh.ll_share = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			vh.igLike = (ImageView) convertView.findViewById(R.id.igLike);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The icon is set on every bind, so a recycled row always shows the icon for this
		// adapter's type.
		if(type == 1) {
			vh.igLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bm));
		} else {
			vh.igLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bm_on));
		}
		vh.mBlog = lisBean.get(position);
		// The image height is set to the width from WindowSizeUtil; for a width of 1080, the image
		// area becomes 1080 high.
		int width = WindowSizeUtil.getWidth(mContext);
		ViewGroup.LayoutParams params = vh.image.getLayoutParams();
		params.height = width;
		// Final so the click listeners below capture the item bound at this position; a recycled
		// row gets new listeners on each bind.
		final Blog blog = lisBean.get(position);
		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		iu.displayImage(blog.getAvatar(), vh.avatar);
		vh.nickname.setText(blog.getName());
		vh.regdate.setText(blog.getRegdate());
		vh.content.setText(blog.getContent());
		// The like counter shows the blog's applycount value.
		vh.goodcount.setText(blog.getApplycount());
		vh.replycount.setText(blog.getReplycount());
		// 加载图片,音频和视频
		if (blog.getImgurl() == null) {
			vh.image.setVisibility(View.GONE);
		} else {
			vh.image.setVisibility(View.VISIBLE);
			iu.displayImage(blog.getImgurl(), vh.image);
		}
		// Audio takes precedence: a blog with both audio and a big image shows the duration, not
		// the image counter.
		if (blog.getAudiourl() != null) {
			vh.vContentIntence.setVisibility(View.VISIBLE);
			vh.vContentIntence.setText(blog.getDuration());
		} else if (blog.getImgurlbig() != null) {
			vh.vContentIntence.setVisibility(View.VISIBLE);
			// With an imgcount of 5, the label reads "1/5".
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
		vh.video_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent bIt = new Intent(mContext, HomeDetailActivity.class);
				bIt.putExtra("keytype", "12");
				bIt.putExtra("id", blog.getId());
				mContext.startActivity(bIt);
			}
		});
		// The play listener is attached only when audio exists; otherwise the whole audio block is
		// hidden.
		if (blog.getAudiourl() == null) {
			vh.recodeplayrel.setVisibility(View.GONE);
		} else {
			vh.recodeplayrel.setVisibility(View.VISIBLE);
			// A duration of 12 is shown as 12''.
			vh.recodeplayview.initview(blog.getDuration() + "''",true);
			vh.recodeplayview.setstate(1);
			// The holder goes in the plain tag and the row view under the R.id.TAG key, so both
			// can be read back from the play view.
			vh.recodeplayview.setTag(vh);
			vh.recodeplayview.setTag(R.id.TAG, convertView);
			vh.recodeplayview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bIt = new Intent(mContext, HomeDetailActivity.class);
					bIt.putExtra("keytype", "12");
					bIt.putExtra("id", blog.getId());
					mContext.startActivity(bIt);
				}
			});
		}
		final TextView goodcount = vh.goodcount;
		vh.dogood.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like area, the whole row and the reply area all open the same screen with
				// identical extras.
				Intent intentApply = new Intent(mContext,
						ActivityAssociationSource.class);
				intentApply.putExtra("id", blog.getId());
				intentApply.putExtra("type", "1");
				intentApply.putExtra("clienttype", "15");
				mContext.startActivity(intentApply);
			}
		});
		vh.allitem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentApply = new Intent(mContext,
						ActivityAssociationSource.class);
				intentApply.putExtra("id", blog.getId());
				intentApply.putExtra("type", "1");
				intentApply.putExtra("clienttype", "15");
				mContext.startActivity(intentApply);
			}
		});
		vh.ll_replycount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentApply = new Intent(mContext,
						ActivityAssociationSource.class);
				intentApply.putExtra("id", blog.getId());
				intentApply.putExtra("type", "1");
				intentApply.putExtra("clienttype", "15");
				mContext.startActivity(intentApply);
			}
		});
		vh.ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title, key type and text are always set; the id and image URL are added only
				// when present.
				ShareInfo shareInfor = new ShareInfo();
				shareInfor.setStrTitle("分享此动态");
				shareInfor.setStrKeyType("12");
				if (blog.getId() != null) {
					shareInfor.setStrID(blog.getId());
				}
				shareInfor.setStrText(blog.getContent());
				if (blog.getImgurl() != null) {
					shareInfor.setStrImageUrl(blog.getImgurl());
				}
				// The share dialog is built on the activity passed to the constructor rather than
				// on mContext.
				CommonShowShare share = new CommonShowShare(pActivity);
				share.showShare(shareInfor);
			}
		});
		// A viewflag of "1" disables the like area's first child; the else branch re-enables it so
		// a recycled row does not stay disabled.
		if ("1".equals(blog.getViewflag())) {
			vh.dogood.getChildAt(0).setEnabled(false);
		} else {
			vh.dogood.getChildAt(0).setEnabled(true);
		}

		return convertView;
	}

	/**
	 * Disables the group's first child and scales it from 1x to 1.5x around its own centre over
	 * 500 ms.
	 */
	private void startAnimation(ViewGroup group) {
		View v = group.getChildAt(0);
		v.setEnabled(false);
		ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		v.startAnimation(animation);
	}

	/**
	 * Caches one row's child views so they are looked up once per inflated row; mBlog is reset to
	 * the current item on each bind.
	 */
	class ViewHolder {
		LinearLayout allitem, ll_content, dogood, dobad, ll_replycount,
				ll_share;
		CircleImageView avatar;
		TextView nickname, regdate, blog_type, content, vContentIntence,
				seconds, goodcount, badcount, replycount;
		ImageView image,recode_img,igLike;
		Button video_play;
		RecodePlayView2 recodeplayview;
		RelativeLayout recodeplayrel;
		Blog mBlog;

	}

}
