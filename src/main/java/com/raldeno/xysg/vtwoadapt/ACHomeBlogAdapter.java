/*
 * Binds a list of Blog posts into rows of listitem_ac_home_blog, caching one BlogHolder per
 * inflated row under R.id.TAG_VIEWHOLDER. Each post's mode string picks one visible action area:
 * praise for "0", sign-in for "1" and sign-up for "2". The adapter is itself the click listener
 * for the avatar and these areas, and it reads the Blog back from the tapped view's tag. Praise
 * and sign-in change the Blog in memory, report through XYGGNetWorker with the user's token, and
 * refresh the list, while sign-up shows ACApplyDialogActivity. Reply, share and whole-row taps
 * start an activity for result with request code 271 and the row position, and getEmptyView and
 * setEmptyString share emptyTextView so the placeholder text can change after it is shown.
 */
package com.raldeno.xysg.vtwoadapt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoactivity.ACApplyDialogActivity;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationSource;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;
import com.raldeno.xysg.vtwoactivity.HomeDetailActivity;
import com.raldeno.xysg.vtwofragment.AlumniCircleFragment;
import com.raldeno.xysg.vtwomodel.TimeNumber;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

public class ACHomeBlogAdapter extends HemaAdapter implements View.OnClickListener {
	private FragmentActivity mFragmentActivity;
	private ArrayList<Blog> blogs;
	private PullToRefreshListView listView;
	private XYGGNetWorker networker;

	/**
	 * Set in onClick from the tapped view's tag, so it holds the most recently clicked Blog; it is
	 * public, so other code can read it after a click.
	 */
	public Blog blog;
	/**
	 * Snapshot of the logged-in user taken once in the constructor; its token goes with the
	 * praise, sign-in and sign-up actions, so a later change of user is not seen by this adapter.
	 */
	private User user;
	private Activity mActivity;

	private String keytype;
	private String keyid;
	/**
	 * Kept by getEmptyView so setEmptyString can change the text of a placeholder already on
	 * screen; null until getEmptyView has run.
	 */
	private TextView emptyTextView;
	/**
	 * Default placeholder text, replaced by setEmptyString and applied to each view getEmptyView
	 * inflates.
	 */
	private String emptyString = "列表为空";

	private static final int TYPE_BLOG = 0;
	private static final int TYPE_NOTICE = 1;
	private static final int TYPE_RELEASE = 2;

	private Fragment fragment;


	private TimeNumber mTimeNumberModel;
	private AlumniCircleFragment alumniCircleFragment;

	/**
	 * 构造方法
	 */
	public ACHomeBlogAdapter(Context mContext, Fragment fragment,
			ArrayList<Blog> blogs, PullToRefreshListView listView,
			String keytype, String keyid, XYGGNetWorker networker,
			TimeNumber timeNumberModel, Activity tempActivity,
			AlumniCircleFragment tempAlumniCircleFragment) {
		super(mContext);
		this.fragment = fragment;
		this.blogs = blogs;
		this.listView = listView;
		this.keytype = keytype;
		this.networker = networker;
		this.keyid = keyid;
		mTimeNumberModel = timeNumberModel;
		user = XYGGApplication.getInstance_2().getUser_2();
		mActivity = tempActivity;
		alumniCircleFragment = tempAlumniCircleFragment;
		// The context must be a FragmentActivity or this cast throws ClassCastException; the click
		// handlers also cast it to Activity for startActivityForResult.
		mFragmentActivity = ((FragmentActivity) mContext);
		iu = new DisplayImageUtil(mContext);

	}

	@Override
	public int getCount() {
		return blogs.size();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean isEmpty() {
		int count = 0;
		if (blogs != null) {
			count = blogs.size();
		}
		return count == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	DisplayImageUtil iu;

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it carries a holder under TAG_VIEWHOLDER; otherwise
		// a fresh row is inflated and given a new BlogHolder, so the cast below finds one.
		if (convertView == null
				|| convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_ac_home_blog, null);
			BlogHolder bHolder = new BlogHolder();
			findViewBlog(convertView, bHolder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, bHolder);
		}
		BlogHolder bHolderData = (BlogHolder) convertView
				.getTag(R.id.TAG_VIEWHOLDER);
		setBlogData(position, bHolderData);

		return convertView;
	}

	/**
	 * Fills a row from blogs[position]. Rows are recycled, so any view state that depends on the
	 * Blog (visibility, background, tag, listener) must be set on every call or it keeps the value
	 * from the row this view showed before.
	 */
	private void setBlogData(final int position, BlogHolder holder) {
		final Blog blog = blogs.get(position);
		if (iu == null) {
			iu = new DisplayImageUtil(mContext);
		}
		iu.displayImage(blog.getAvatar(), holder.avatar);
		// The tag carries the Blog so the shared onClick can tell whose avatar was tapped.
		holder.avatar.setTag(blog);
		holder.avatar.setOnClickListener(this);

		holder.nickname.setText(blog.getNickname());
		String regdate = blog.getRegdate();
		holder.regdate.setText(XYGGUtil.TransTime(regdate));
		// Posts without an image hide the image view with GONE, so the row collapses to text.
		if (isNull(blog.getImgurl())) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			DisplayImageUtil iuImage = new DisplayImageUtil(mContext);
			iuImage.displayImage(blog.getImgurl(), holder.image);
		}
		holder.content.setText(blog.getContent());

		// getMode() must not be null, since equals is called on it. For a mode other than "0", "1"
		// or "2", the three action areas keep the visibility the recycled row last had.
		if (blog.getMode().equals("1")) {
			holder.viGrp_ac_home_blog_item_praise.setVisibility(View.GONE);
			holder.viGrp_ac_home_blog_item_signin.setVisibility(View.VISIBLE);
			holder.viGrp_ac_home_blog_item_signup.setVisibility(View.GONE);

			holder.txt_ac_home_blog_item_signin_count.setText(blog
					.getSigncount());
			// Only "1" and "0" set the icon; any other sign flag leaves the background the
			// recycled view last had.
			if ("1".equals(blog.getSignflag())) {
				holder.imgView_ac_home_blog_item_signin
						.setBackgroundResource(R.drawable.ac_home_blog_item_signin_c);
			} else if ("0".equals(blog.getSignflag())) {
				holder.imgView_ac_home_blog_item_signin
						.setBackgroundResource(R.drawable.ac_home_blog_item_signin_n);
			}
			// The tag and the listener send taps to onClick, which reads this Blog back from the
			// tag.
			holder.viGrp_ac_home_blog_item_signin.setTag(blog);
			holder.viGrp_ac_home_blog_item_signin.setOnClickListener(this);
		} else if (blog.getMode().equals("2")) {
			holder.viGrp_ac_home_blog_item_praise.setVisibility(View.GONE);
			holder.viGrp_ac_home_blog_item_signin.setVisibility(View.GONE);
			holder.viGrp_ac_home_blog_item_signup.setVisibility(View.VISIBLE);

			holder.txt_ac_home_blog_item_signup_count.setText(blog
					.getApplycount());
			// The sign-up icon follows the same sign flag as sign-in rather than a field of its
			// own.
			if ("1".equals(blog.getSignflag())) {
				holder.imgView_ac_home_blog_item_signup.setBackgroundResource(R.drawable.ac_home_blog_item_signup_c);
			} else if ("0".equals(blog.getSignflag())) {
				holder.imgView_ac_home_blog_item_signup.setBackgroundResource(R.drawable.ac_home_blog_item_signup_n);
			}
			holder.viGrp_ac_home_blog_item_signup.setTag(blog);
			holder.viGrp_ac_home_blog_item_signup.setOnClickListener(this);
		} else if (blog.getMode().equals("0")) {
			holder.viGrp_ac_home_blog_item_praise.setVisibility(View.VISIBLE);
			holder.viGrp_ac_home_blog_item_signin.setVisibility(View.GONE);
			holder.viGrp_ac_home_blog_item_signup.setVisibility(View.GONE);

			holder.txt_ac_home_blog_item_praise_count.setText(blog
					.getGoodcount());
			// The praise icon follows the view flag, and onClick checks the same flag before
			// allowing a praise.
			if ("1".equals(blog.getViewflag())) {
				holder.imgView_ac_home_blog_item_praise
						.setBackgroundResource(R.drawable.drawabletop_tab_ac_home_blog_praise_c);
			} else if ("0".equals(blog.getViewflag())) {
				holder.imgView_ac_home_blog_item_praise
						.setBackgroundResource(R.drawable.drawabletop_tab_ac_home_blog_praise_n);
			}
			holder.viGrp_ac_home_blog_item_praise.setTag(blog);
			holder.viGrp_ac_home_blog_item_praise.setOnClickListener(this);
		}

		holder.viGrp_blog_reply.setTag(blog);
		// Reply, share and whole-row taps run the same mode-based navigation. Mode "0" opens
		// HomeDetailActivity; modes "1" and "2" open ActivityAssociationSource with list type "0"
		// or "1". Each uses request code 271 and passes pos, so the host activity's
		// onActivityResult can tell which row a result is for.
		holder.viGrp_blog_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (blog.getMode().equals("0")) {
					Intent bIt = new Intent(mContext, HomeDetailActivity.class);
					// HomeDetailActivity reads the key "type" (was misspelt "tyep")
					bIt.putExtra("type", 1);
					bIt.putExtra("keytype", "15");
					bIt.putExtra("id", blog.getId());
					bIt.putExtra("pos", position);
					((Activity) mContext).startActivityForResult(bIt,
							271);
				} else if (blog.getMode().equals("1")) {
					Intent intentSign = new Intent(mContext,
							ActivityAssociationSource.class);
					intentSign.putExtra("id", blog.getId());// 动态的id（签到按钮所在的动态的id）
					intentSign.putExtra("type", "0");// 0签到列表 1报名列表
					intentSign.putExtra("clienttype", "14");
					intentSign.putExtra("pos", position);
					((Activity) mContext).startActivityForResult(intentSign,
							271);

				} else if (blog.getMode().equals("2")) {
					Intent intentApply = new Intent(mContext,
							ActivityAssociationSource.class);
					intentApply.putExtra("id", blog.getId());// 动态的id（报名按钮所在的动态的id）
					intentApply.putExtra("type", "1");
					intentApply.putExtra("clienttype", "15");
					intentApply.putExtra("pos", position);
					((Activity) mContext).startActivityForResult(intentApply,
							271);
				}
			}
		});
		holder.txt_blog_reply_count.setText(blog.getReplycount());

		holder.viGrp_blog_share.setTag(blog);
		// Same navigation as the reply area above.
		holder.viGrp_blog_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (blog.getMode().equals("0")) {
					Intent bIt = new Intent(mContext, HomeDetailActivity.class);
					// HomeDetailActivity reads the key "type" (was misspelt "tyep")
					bIt.putExtra("type", 1);
					bIt.putExtra("keytype", "15");
					bIt.putExtra("id", blog.getId());
					bIt.putExtra("pos", position);
					((Activity) mContext).startActivityForResult(bIt,
							271);
				} else if (blog.getMode().equals("1")) {
					Intent intentSign = new Intent(mContext,
							ActivityAssociationSource.class);
					intentSign.putExtra("id", blog.getId());// 动态的id（签到按钮所在的动态的id）
					intentSign.putExtra("type", "0");// 0签到列表 1报名列表
					intentSign.putExtra("clienttype", "14");
					intentSign.putExtra("pos", position);
					((Activity) mContext).startActivityForResult(intentSign,
							271);

				} else if (blog.getMode().equals("2")) {
					Intent intentApply = new Intent(mContext,
							ActivityAssociationSource.class);
					intentApply.putExtra("id", blog.getId());// 动态的id（报名按钮所在的动态的id）
					intentApply.putExtra("type", "1");
					intentApply.putExtra("clienttype", "15");
					intentApply.putExtra("pos", position);
					((Activity) mContext).startActivityForResult(intentApply,
							271);
				}
			}
		});

		holder.allitem.setTag(blog);
		// Same navigation again, so a tap anywhere on the row behaves like a tap on reply.
		holder.allitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (blog.getMode().equals("0")) {
					Intent bIt = new Intent(mContext, HomeDetailActivity.class);
					// HomeDetailActivity reads the key "type" (was misspelt "tyep")
					bIt.putExtra("type", 1);
					bIt.putExtra("keytype", "15");
					bIt.putExtra("id", blog.getId());
					bIt.putExtra("pos", position);
					((Activity) mContext).startActivityForResult(bIt,
							271);
				} else if (blog.getMode().equals("1")) {
					Intent intentSign = new Intent(mContext,
							ActivityAssociationSource.class);
					intentSign.putExtra("id", blog.getId());// 动态的id（签到按钮所在的动态的id）
					intentSign.putExtra("type", "0");// 0签到列表 1报名列表
					intentSign.putExtra("clienttype", "14");
					intentSign.putExtra("pos", position);
					((Activity) mContext).startActivityForResult(intentSign,
							271);

				} else if (blog.getMode().equals("2")) {
					Intent intentApply = new Intent(mContext,
							ActivityAssociationSource.class);
					intentApply.putExtra("id", blog.getId());// 动态的id（报名按钮所在的动态的id）
					intentApply.putExtra("type", "1");
					intentApply.putExtra("clienttype", "15");
					intentApply.putExtra("pos", position);
					((Activity) mContext).startActivityForResult(intentApply,
							271);
				}
			}
		});
	}

	private void findViewRelease(View view,
			ReleaseHolder holder) {
		holder.ll_release = (LinearLayout) view.findViewById(R.id.ll_release);

	}

	/**
	 * Looks up each child of a newly inflated row once, so later rebinds in getView need no
	 * findViewById calls.
	 */
	private void findViewBlog(View view, BlogHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);

		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.image = (ImageView) view.findViewById(R.id.image);
		// Sizes the post image to the width WindowSizeUtil reports and half that height, a 2:1
		// box; a width of 1080 gives 1080 x 540. The layout params are changed in place before the
		// row is laid out.
		ViewGroup.LayoutParams iParams = holder.image.getLayoutParams();
		int width = WindowSizeUtil.getWidth(mContext);
		iParams.width = width;
		iParams.height = width / 2;

		holder.viGrp_ac_home_blog_item_praise = (ViewGroup) view
				.findViewById(R.id.viGrp_ac_home_blog_item_praise);
		holder.txt_ac_home_blog_item_praise_count = (TextView) view
				.findViewById(R.id.txt_ac_home_blog_item_praise_count);
		holder.imgView_ac_home_blog_item_praise = (ImageView) view
				.findViewById(R.id.imgView_ac_home_blog_item_praise);

		holder.viGrp_ac_home_blog_item_signin = (ViewGroup) view
				.findViewById(R.id.viGrp_ac_home_blog_item_signin);
		holder.txt_ac_home_blog_item_signin_count = (TextView) view
				.findViewById(R.id.txt_ac_home_blog_item_signin_count);
		holder.imgView_ac_home_blog_item_signin = (ImageView) view
				.findViewById(R.id.imgView_ac_home_blog_item_signin);

		holder.viGrp_ac_home_blog_item_signup = (ViewGroup) view
				.findViewById(R.id.viGrp_ac_home_blog_item_signup);
		holder.txt_ac_home_blog_item_signup_count = (TextView) view
				.findViewById(R.id.txt_ac_home_blog_item_signup_count);
		holder.imgView_ac_home_blog_item_signup = (ImageView) view
				.findViewById(R.id.imgView_ac_home_blog_item_signup);

		holder.viGrp_blog_reply = (ViewGroup) view
				.findViewById(R.id.viGrp_blog_reply);
		holder.txt_blog_reply_count = (TextView) view
				.findViewById(R.id.txt_blog_reply_count);
		holder.viGrp_blog_share = (ViewGroup) view
				.findViewById(R.id.viGrp_blog_share);

	}

	private void findViewNotice(View view, NoticeHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);

		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.image = (ImageView) view.findViewById(R.id.image);
		holder.signin = (ViewGroup) view.findViewById(R.id.signin);
		holder.signcount = (TextView) view.findViewById(R.id.signcount);
		holder.replycount = (TextView) view.findViewById(R.id.replycount);
	}

	private void setDataRelease(ReleaseHolder holder) {
		holder.ll_release.setOnClickListener(this);
	}

	private static class BlogHolder {
		View allitem;

		ImageView avatar;
		TextView nickname;
		TextView regdate;
		TextView content;
		ImageView image;
		ViewGroup viGrp_ac_home_blog_item_praise;
		TextView txt_ac_home_blog_item_praise_count;
		ImageView imgView_ac_home_blog_item_praise;
		ViewGroup viGrp_ac_home_blog_item_signin;
		TextView txt_ac_home_blog_item_signin_count;
		ImageView imgView_ac_home_blog_item_signin;
		ViewGroup viGrp_ac_home_blog_item_signup;
		TextView txt_ac_home_blog_item_signup_count;
		ImageView imgView_ac_home_blog_item_signup;

		ViewGroup viGrp_blog_reply;
		TextView txt_blog_reply_count;
		ViewGroup viGrp_blog_share;
	}

	private static class NoticeHolder {
		View allitem;

		ImageView avatar;
		TextView nickname;
		TextView regdate;
		TextView content;
		ImageView image;
		ViewGroup signin;
		TextView signcount;
		TextView replycount;
	}

	private static class ReleaseHolder {
		LinearLayout ll_release;
	}

	@Override
	public void onClick(View v) {
		// Every view that setBlogData routes here is tagged with a Blog, so the tag is cast
		// without a check; the view id then picks the action.
		blog = (Blog) v.getTag();
		switch (v.getId()) {
		case R.id.avatar:

			XYGGApplication application = XYGGApplication.getInstance_2();
			User usertt = application.getUser_2();
			usertt.getId();
			// Opens the author's profile using the post's client id, with keytype "6".
			Intent intent = new Intent(mContext, ActivityPersonalDetail.class);
			intent.putExtra("id", blog.getClient_id());
			intent.putExtra("keytype", "6");
			mContext.startActivity(intent);

			break;
		case R.id.viGrp_ac_home_blog_item_praise:

			// A mode "0" post whose view flag is "1" has already been praised, so only a toast is
			// shown.
			if (blog.getMode().equals("0") && "1".equals(blog.getViewflag())) {
				XtomToastUtil.showShortToast(mContext, "你已赞过");
				break;
			} else {
				// The icon animates and the count and allow flag on the Blog change before
				// blogSaveoperate sends operation code "2" with the user's token.
				startAnimation((ViewGroup) v);
				blog.goodNumPlus();
				blog.setAllow(false);
				networker.blogSaveoperate(user.getToken(), blog.getId(), "2");
			}
			break;
		case R.id.viGrp_ac_home_blog_item_signin:
			if ("1".equals(blog.getMode()) && blog.getSignflag().equals("1")) {
				XtomToastUtil.showShortToast(mContext, "你已签到");
				break;
			} else {
				// Same in-memory update for sign-in, which also sets the sign flag to "1"; the
				// next bind then shows the checked icon, and a second tap only shows a toast. The
				// operation code sent is "9".
				startAnimation((ViewGroup) v);
				blog.signinPlus();
				blog.setSignflag("1");
				blog.setAllow(false);
				networker.blogSaveoperate(user.getToken(), blog.getId(), "9");
			}
			break;
		case R.id.viGrp_ac_home_blog_item_signup:
			if ("2".equals(blog.getMode()) && blog.getSignflag().equals("1")) {
				XtomToastUtil.showShortToast(mContext, "你已报名");
				break;
			} else {
				Intent i = new Intent(mActivity, ACApplyDialogActivity.class);
				i.putExtra("strBlogId", blog.getId());
				i.putExtra("strUserToken", user.getToken());
				// When the user has not signed up yet, ACApplyDialogActivity is built from the
				// activity, the fragment, the Blog and the token, and shown with show().
				ACApplyDialogActivity applyDialogActivity = new ACApplyDialogActivity(
						mActivity, alumniCircleFragment, blog, user.getToken());
				applyDialogActivity.show();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Disables the group's first child and scales it from 1.0 to 1.5 about its centre over 500 ms.
	 * notifyDataSetChanged then rebinds the rows with the counts and flags onClick just changed.
	 * The group needs at least one child, or getChildAt(0) returns null and setEnabled throws.
	 */
	private void startAnimation(ViewGroup group) {
		View v = group.getChildAt(0);
		v.setEnabled(false);
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		v.startAnimation(animation);
		notifyDataSetChanged();
	}

	/**
	 * Builds a placeholder row the size of the parent. Type "1" takes 50dp, converted by
	 * XYGGUtil.dip2px, off the height, and any other type uses the full height. If dip2px gives
	 * 150 px, a 1200 px parent yields 1050. type must not be null, and the parent's size is 0
	 * until it has been laid out.
	 */
	public View getEmptyView(ViewGroup parent, String type) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_empty, null);
		emptyTextView = (TextView) view.findViewById(R.id.textview);
		emptyTextView.setText(emptyString);

		int width = parent.getWidth();
		int height;
		if (type.equals("1"))
			height = parent.getHeight() - XYGGUtil.dip2px(mContext, 50);
		else
			height = parent.getHeight();

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
				height);
		view.setLayoutParams(params);
		return view;
	}

	@Override
	public void setEmptyString(String emptyString) {
		if (emptyTextView != null) {
			emptyTextView.setText(emptyString);
		}
		this.emptyString = emptyString;
	}

	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}
}
