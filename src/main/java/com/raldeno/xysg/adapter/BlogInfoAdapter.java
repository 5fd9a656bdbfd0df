/*
 * Shows one blog post as a header row followed by one row per reply, and handles every click on
 * those rows. getView inflates the header or reply layout by position, stores a holder on the row
 * as a tag, and fills it from the blog, images, replies and clients passed to the constructor.
 * Clicks, long clicks and image page changes come back to this adapter. It either opens another
 * screen or passes like, dislike, sign-in and delete actions to the hosting activity through
 * blogSaveoperate. Audio takes two steps: a click asks the host to fetch the recording through
 * recode_down, and the host must then call recode_play, which relies on the row remembered in
 * recodeplay_view.
 */
package com.raldeno.xysg.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.hemaapp.hm_FrameWork.HemaUtil;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.raldeno.two.WindowSizeUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.activity.AddReplyActivity;
import com.raldeno.xysg.activity.BlogReplyActivity;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.Image;
import com.raldeno.xysg.model.Reply;
import com.raldeno.xysg.model.ShareInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.videoplayer.PlayActivity;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.CommonShowShare;
import com.raldeno.xysg.view.RecodePlayView2;
import com.raldeno.xysg.view.XYGGHorizontalScrollView;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;
import com.raldeno.xysg.vtwoactivity.HomeBlogGoodActivity;
import com.raldeno.xysg.vtwoactivity.HomeDetailActivity;
import com.raldeno.xysg.vtwoadapt.MemberAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * Acts as its own click, long-click and page-change listener, so each bound view reaches the
 * switch in onClick or onLongClick by its view id.
 */
public class BlogInfoAdapter extends HemaAdapter implements OnClickListener,
		OnPageChangeListener, OnLongClickListener {
	/**
	 * Position 0 is always the header and every other position is a reply; both values must stay
	 * below getViewTypeCount so list recycling hands back matching rows.
	 */
	private static final int TYPE_BLOG = 0;
	private static final int TYPE_REPLY = 1;
	/**
	 * Held by reference; the like, dislike and sign-in handlers change its counts in place before
	 * rebinding.
	 */
	public Blog blog;
	/**
	 * Also handed to the image pager adapter, so changes to this list appear there after a rebind.
	 */
	private ArrayList<Image> images;
	private ArrayList<Reply> replies;
	private ArrayList<Client> clients;
	private XtomListView listView;
	/**
	 * Passed to the share dialog as its host.
	 */
	private HomeDetailActivity hda;

	/**
	 * Set when a header row is inflated; binding reads the holder from the row tag, not from this
	 * field.
	 */
	private BlogHolder bHolder;
	private View rootView;
	/**
	 * 0 sets one header label and makes the member strip clickable; any other value sets the other
	 * label and leaves the strip click with no action.
	 */
	private int gettype;
	private User user;
	/**
	 * The value "15" selects the share dialog constructor that takes an extra argument.
	 */
	private String keytype;

	/**
	 * The lists are stored as references, so the caller can change them and call
	 * notifyDataSetChanged. The current user is read once here and compared with the blog author
	 * on every header bind.
	 */
	public BlogInfoAdapter(Context mContext, View rootView,
			XtomListView listView, Blog blog, ArrayList<Image> images,
			ArrayList<Reply> replies, ArrayList<Client> clients,
			HomeDetailActivity hda, int gettype, String keytype) {
		super(mContext);
		this.rootView = rootView;
		this.listView = listView;
		this.blog = blog;
		this.images = images;
		this.replies = replies;
		this.clients = clients;
		this.hda = hda;
		this.gettype = gettype;
		user = XYGGApplication.getInstance_2().getUser_2();
		this.keytype = keytype;
	}

	@Override
	public int getCount() {
		// A null replies list counts as empty; the header row is always present, so 3 replies give
		// 4 rows and none gives 1.
		int replysize = replies == null ? 0 : replies.size();
		return replysize == 0 ? 1 : replysize + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_BLOG : TYPE_REPLY;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Only fresh rows are inflated; a recycled row always has the same view type and already
		// carries its holder in its tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_BLOG:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_bloginfo_blog, null);
				bHolder = new BlogHolder();
				findViewBlog(convertView, bHolder);
				// The two holder types use different tag ids; the audio listener later reads the
				// header holder back under R.id.TAG from the row view.
				convertView.setTag(R.id.TAG, bHolder);
				break;
			case TYPE_REPLY:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_bloginfo_reply, null);
				ReplyHolder rHolder = new ReplyHolder();
				findViewReply(convertView, rHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, rHolder);
				break;
			}
		}
		switch (type) {
		case TYPE_BLOG:
			// The header binds through the holder stored on its own row view under R.id.TAG.
			setDataBlog(position, (BlogHolder) convertView.getTag(R.id.TAG),
					convertView);
			break;
		case TYPE_REPLY:
			ReplyHolder rHolder = (ReplyHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			// The reply index is offset by the header inside setDataReply.
			setDataReply(position, rHolder);
			break;
		}
		return convertView;
	}

	/**
	 * Fills the blog header row.
	 * 
	 * @param position
	 * @param holder
	 * @param view
	 */
	private void setDataBlog(int position, BlogHolder holder, View view) {
		// The audio click listener reads this field to tell the host which blog's recording to
		// fetch.
		holder.mBlog = blog;
		// If the avatar URL is malformed, the header avatar keeps whatever image it already had.
		try {
			String path = blog.getAvatar();
			URL url = new URL(path);
			XtomImageTask task = new AvatarImageTask(holder.avatar, url,
					mContext, null);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
		}
		// A noticeflag of "1" swaps the normal action bar for the notice bar; any other value
		// shows the normal bar.
		if (blog.getNoticeflag().equals("1")) {
			holder.ll_blog_operate.setVisibility(View.GONE);
			holder.rl_notice_operate.setVisibility(View.VISIBLE);
		} else {
			holder.ll_blog_operate.setVisibility(View.VISIBLE);
			holder.rl_notice_operate.setVisibility(View.GONE);
		}
		holder.avatar.setTag(R.id.TAG, blog);
		holder.avatar.setOnClickListener(this);
		holder.nickname.setText(blog.getNickname());
		String regdate = blog.getRegdate();
		// The delete icon is shown only when the current user wrote the post; INVISIBLE keeps its
		// space in the layout.
		if (user.getId().equals(blog.getClient_id())) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(this);
			holder.delete.setTag(R.id.TAG, blog);
		} else {
			holder.delete.setVisibility(View.INVISIBLE);
		}
		holder.regdate.setText(XYGGUtil.TransTime(regdate));
		holder.content.setText(blog.getContent());
		// With no images, the pager frame is hidden unless a video or audio URL is non-null. In
		// that case it is shown again at 60dp tall, so a post with audio only gets a 60dp strip.
		if (images.size() < 1) {
			holder.fl_viewpager.setVisibility(View.GONE);
			if (blog.getVideourl() != null || blog.getAudiourl() != null) {
				LayoutParams params = holder.fl_viewpager.getLayoutParams();
				params.height = XYGGUtil.dip2px(mContext, 60);
				holder.fl_viewpager.setVisibility(View.VISIBLE);

			}
		} else {
			holder.fl_viewpager.setVisibility(View.VISIBLE);
			// The mask over the pager is shown only when there is more than one image.
			if (images.size() == 1) {
				holder.fl_mask.setVisibility(View.GONE);
			} else {
				holder.fl_mask.setVisibility(View.VISIBLE);
			}
			// The image adapter is built on the first bind, tied to this header's radio group as
			// its page indicator; later binds only refresh it.
			if (imageAdapter == null) {
				imageAdapter = new BlogInfoImageAdapter(mContext, rootView,
						images, holder.radioGroup,"1");
				holder.viewPager.setAdapter(imageAdapter);
			} else {
				imageAdapter.notifyDataSetChanged();
			}
			// Lets onPageSelected check the indicator button that matches the page.
			holder.viewPager.setOnPageChangeListener(this);

		}
		if (isNull(blog.getVideourl())) {
			holder.mvideo_play.setVisibility(View.GONE);
		} else {
			holder.mvideo_play.setVisibility(View.VISIBLE);
		}
		holder.mvideo_play.setTag(blog);
		holder.mvideo_play.setOnClickListener(this);
		if (isNull(blog.getAudiourl())) {
			holder.mrecodeplayrel.setVisibility(View.GONE);
		} else {
			holder.mrecodeplayrel.setVisibility(View.VISIBLE);
			// Appends two apostrophes to the duration, so 12 is shown as 12''.
			holder.mrecodeplayview.initview(blog.getDuration() + "''", true);
			holder.mrecodeplayview.setstate(RecodePlayView2.STATE_WAIT);
			// The plain tag holds the holder and R.id.TAG holds the row view; the audio listener
			// reads both.
			holder.mrecodeplayview.setTag(holder);
			holder.mrecodeplayview.setTag(R.id.TAG, view);
			holder.mrecodeplayview.setOnClickListener(recodeimgListener);
		}

		// The full client list is passed so the opened screen can show more than the eight members
		// shown inline.
		holder.linClient.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gettype == 0) {
					if (gettype == 0) {
						Intent intent = new Intent();
						intent.setClass(mContext, HomeBlogGoodActivity.class);
						intent.putExtra("blog", blog);
						intent.putExtra("clients", clients);
						intent.putExtra("keytype", "2");
						mContext.startActivity(intent);
					}

				}
			}
		});
		holder.goodcount.setText(blog.getGoodcount());
		holder.replycount.setText(blog.getReplycount());
		holder.badcount.setText(blog.getBadcount());
		holder.replycount_n.setText(blog.getReplycount());

		holder.ll_replycount.setOnClickListener(this);
		holder.rl_replycount.setOnClickListener(this);
		holder.dogood.setTag(blog);
		holder.dogood.setOnClickListener(this);
		holder.dobad.setTag(blog);
		holder.dobad.setOnClickListener(this);
		holder.signin.setTag(blog);
		holder.signin.setOnClickListener(this);
		// A viewflag of "1" disables the like icon and "2" disables the dislike icon; any other
		// value enables both.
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
		// A signflag of "1" disables the sign-in icon. Each branch sets one of two fixed labels
		// followed by the sign-in count.
		if (blog.getSignflag().equals("1")) {
			holder.signin.getChildAt(0).setEnabled(false);
			holder.signcount.setText("\u5df2\u7b7e\u5230 " + blog.getSigncount());
		} else {
			holder.signin.getChildAt(0).setEnabled(true);
			holder.signcount.setText("\u7b7e\u5230 " + blog.getSigncount());
		}
		if (gettype == 0) {
			holder.vType.setText("\u8d5e");
		} else {
			holder.vType.setText("\u62a5\u540d");
		}
		// Only the first eight members are shown inline, so 12 clients show 8, while the full list
		// is still given to the member adapter. From 1 to 8 clients all are shown, and 0 hides the
		// strip and shows the empty text.
		if (clients.size() > 8) {
			holder.linClient.setVisibility(View.VISIBLE);
			holder.hsv.setVisibility(View.VISIBLE);
			holder.tv_empty.setVisibility(View.GONE);
			holder.driver.setVisibility(View.VISIBLE);
			ArrayList<Client> clients2 = new ArrayList<Client>();
			for (int i = 0; i < 8; i++) {
				clients2.add(clients.get(i));
			}
			MemberAdapter memberAdapter = new MemberAdapter(mContext, clients2,
					clients, blog, gettype);
			holder.hsv.setAdapter(memberAdapter);
		} else if (clients.size() <= 8 && clients.size() > 0) {
			holder.linClient.setVisibility(View.VISIBLE);
			holder.hsv.setVisibility(View.VISIBLE);
			holder.tv_empty.setVisibility(View.GONE);
			holder.driver.setVisibility(View.VISIBLE);
			MemberAdapter memberAdapter = new MemberAdapter(mContext, clients,
					clients, blog, gettype);
			holder.hsv.setAdapter(memberAdapter);
		} else {
			holder.linClient.setVisibility(View.GONE);
			holder.hsv.setVisibility(View.GONE);
			holder.driver.setVisibility(View.GONE);
			holder.tv_empty.setVisibility(View.VISIBLE);
		}
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);
		// The more link appears only when there are replies; otherwise the empty-reply text takes
		// its place.
		if (replies.size() > 0) {
			holder.more.setVisibility(View.VISIBLE);
			holder.reply_empty.setVisibility(View.GONE);
		} else {
			holder.more.setVisibility(View.GONE);
			holder.reply_empty.setVisibility(View.VISIBLE);
		}
		holder.more.setTag(blog);
		holder.more.setOnClickListener(this);
		holder.content.setOnLongClickListener(this);
		holder.content.setTag(blog);
		// The id and image URL are set only when non-null; the title and text are always set.
		holder.llShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareInfo shareInfor = new ShareInfo();
				shareInfor.setStrTitle("\u5206\u4eab\u52a8\u6001");
				if (blog.getId() != null) {
					shareInfor.setStrID(blog.getId());
				}
				shareInfor.setStrText(blog.getContent());

				if (blog.getImgurl() != null) {
					shareInfor.setStrImageUrl(blog.getImgurl());
				}
				if ("15".equals(keytype)) {
					CommonShowShare share = new CommonShowShare(hda,0);
					share.showShare(shareInfor);
				} else {
					CommonShowShare share = new CommonShowShare(hda);
					share.showShare(shareInfor);
				}

			}
		});
		System.out.println("\u89c6\u9891\u5730\u5740" + blog.getVideourl());
	}

	/**
	 * Fills a reply row.
	 * 
	 * @param position
	 * @param holder
	 */
	private void setDataReply(int position, ReplyHolder holder) {
		// Row 0 is the header, so position 1 shows replies[0].
		Reply reply = replies.get(position - 1);
		try {
			String path = reply.getAvatar();
			URL url = new URL(path);
			XtomImageTask task = new AvatarImageTask(holder.avatar, url,
					mContext, null);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			// Unlike the header, a malformed reply avatar URL falls back to the default avatar
			// image.
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		// onClick reads this tag under R.id.TAG for avatar_reply, and reads the plain tag on the
		// reply button.
		holder.avatar.setTag(R.id.TAG, reply);
		holder.avatar.setOnClickListener(this);
		holder.nickname.setText(reply.getNickname());
		holder.content.setText(reply.getContent());
		String regdate = reply.getRegdate();
		holder.regdate.setText(HemaUtil.transTime(regdate));
		holder.reply.setTag(reply);
		holder.reply.setOnClickListener(this);
	}

	/**
	 * Binds the views of the blog header row.
	 * 
	 * @param view
	 * @param holder
	 */
	private void findViewBlog(View view, BlogHolder holder) {
		holder.fl_viewpager = (FrameLayout) view.findViewById(R.id.fl_viewpager);
		holder.allitem = view.findViewById(R.id.allitem);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		holder.radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		holder.dogood = (ViewGroup) view.findViewById(R.id.dogood);
		holder.goodcount = (TextView) view.findViewById(R.id.goodcount);
		holder.dobad = (ViewGroup) view.findViewById(R.id.dobad);
		holder.badcount = (TextView) view.findViewById(R.id.badcount);
		holder.replycount = (TextView) view.findViewById(R.id.replycount);
		holder.ll_replycount = (LinearLayout) view
				.findViewById(R.id.ll_replycount);
		holder.hsv = (XYGGHorizontalScrollView) view.findViewById(R.id.hsv);
		holder.driver = view.findViewById(R.id.driver);
		holder.tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		holder.more = (TextView) view.findViewById(R.id.more);
		holder.fl_mask = view.findViewById(R.id.fl_mask);
		holder.reply_empty = (TextView) view.findViewById(R.id.reply_empty);
		holder.signin = (ViewGroup) view.findViewById(R.id.signin);
		holder.signcount = (TextView) view.findViewById(R.id.signcount);
		holder.rl_replycount = (LinearLayout) view
				.findViewById(R.id.rl_replycount);
		holder.replycount_n = (TextView) view.findViewById(R.id.replycount_n);
		holder.ll_blog_operate = view.findViewById(R.id.ll_blog_operate);
		holder.rl_notice_operate = view.findViewById(R.id.rl_notice_operate);
		holder.mvideo_play = (Button) view.findViewById(R.id.video_play);
		holder.mrecodeplayrel = (RelativeLayout) view
				.findViewById(R.id.recodeplayrel);
		holder.mrecodeplayview = (RecodePlayView2) view
				.findViewById(R.id.recodeplayview);
		holder.delete = (ImageView) view.findViewById(R.id.delete);
		holder.linClient = (LinearLayout) view.findViewById(R.id.linClient);
		// The image frame is sized once at inflation to the full screen width and half that
		// height, so a 1080-pixel-wide screen gives 1080 by 540.
		ViewGroup.LayoutParams param = holder.fl_viewpager.getLayoutParams();
		int width = WindowSizeUtil.getWidth(mContext);
		param.width = width;
		param.height = width / 2;
		holder.llShare = (LinearLayout) view.findViewById(R.id.ll_share);
		holder.vType = (TextView) view.findViewById(R.id.vType);
	}

	/**
	 * Binds the views of a reply row.
	 * 
	 * @param view
	 * @param holder
	 */
	private void findViewReply(View view, ReplyHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		// Uses a different id from the header avatar, so onClick can tell the two apart.
		holder.avatar = (CircleImageView) view
				.findViewById(R.id.avatar_reply);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.reply = (TextView) view.findViewById(R.id.reply);
	}

	@Override
	public void onClick(View v) {
		// Every action that calls HomeDetailActivity or XYGGActivity casts mContext, so this
		// adapter must be hosted by a HomeDetailActivity.
		switch (v.getId()) {
		// The dialog's confirm button reads deleteBlog only on a later click, by which time it has
		// been set here.
		case R.id.delete:
			showOperateDialog();
			deleteBlog = (Blog) (v.getTag(R.id.TAG));
			break;
		case R.id.more: {
			// This local blog is scoped to the braces; the other cases use the field.
			Blog blog = (Blog) v.getTag();
			Intent mIntent = new Intent(mContext, BlogReplyActivity.class);
			mIntent.putExtra("keytype", "2");
			mIntent.putExtra("id", blog.getId());
			((XYGGActivity) mContext)
					.startActivity(mIntent);
			break;
		}
		case R.id.avatar:
			// Opens the author's profile for any client id other than "1".
			if(!this.blog.getClient_id().equals("1")){
				
				Intent aIt = new Intent();
				aIt.setClass(mContext, ActivityPersonalDetail.class);
				aIt.putExtra("id", this.blog.getClient_id());
				aIt.putExtra("keytype", "6");
				mContext.startActivity(aIt);	
			}
			
			break;
		case R.id.dogood:
			System.out.println(blog.getId());
			// A post already marked with viewflag "1" or "2" gets a toast and nothing is sent.
			// Otherwise the icon animates, the local count rises and code "2" goes to the host.
			if (this.blog.getViewflag().equals("1")) {
				XtomToastUtil.showShortToast(mContext, "\u4f60\u5df2\u8d5e\u8fc7");
				return;
			} else if (this.blog.getViewflag().equals("2")) {
				XtomToastUtil.showShortToast(mContext, "\u4f60\u5df2\u8e29\u8fc7");
				return;
			}
			startAnimation((ViewGroup) v);
			this.blog.goodNumPlus();
			this.blog.setAllow(false);
			((HomeDetailActivity) mContext).blogSaveoperate(blog.getId(),
					"2");

			break;
		case R.id.dobad:
			if (this.blog.getViewflag().equals("1")) {
				XtomToastUtil.showShortToast(mContext, "\u4f60\u5df2\u8d5e\u8fc7");
				return;
			} else if (this.blog.getViewflag().equals("2")) {
				XtomToastUtil.showShortToast(mContext, "\u4f60\u5df2\u8e29\u8fc7");
				return;
			}
			// Follows the same refusal rules as like, but bumps the bad count and sends code "6".
			startAnimation((ViewGroup) v);
			this.blog.badNumPlus();
			this.blog.setAllowbad(false);
			((HomeDetailActivity) mContext).blogSaveoperate(blog.getId(),
					"6");

			break;
		// Both reply-count views open the reply composer for this blog with request code 1, so the
		// host receives the result.
		case R.id.ll_replycount:
			Intent bIt = new Intent(mContext, AddReplyActivity.class);
			bIt.putExtra("keytype", "2");
			bIt.putExtra("keyid", blog.getId());
			((XYGGActivity) mContext)
					.startActivityForResult(bIt, 1);
			break;
		case R.id.signin:
			// Only a signflag of "0" allows sign-in and sends code "9"; any other value shows a
			// toast.
			if (this.blog.getSignflag().equals("0")) {
				startAnimation((ViewGroup) v);
				this.blog.signinPlus();
				((HomeDetailActivity) mContext).blogSaveoperate(blog.getId(),
						"9");
			} else {
				XtomToastUtil.showShortToast(mContext, "\u4f60\u5df2\u7b7e\u5230");
				return;
			}

			break;

		case R.id.video_play:
			// The blog comes from the button's tag, set during header binding.
			Blog vBlog = (Blog) v.getTag();
			Intent vIntent = new Intent(mContext, PlayActivity.class);
			vIntent.putExtra("url", vBlog.getVideourl());
			mContext.startActivity(vIntent);
			break;
		case R.id.rl_replycount:
			Intent intent = new Intent(mContext, AddReplyActivity.class);
			intent.putExtra("keytype", "2");
			intent.putExtra("keyid", blog.getId());
			((XYGGActivity) mContext)
					.startActivityForResult(intent, 1);
			break;
		case R.id.avatar_reply:
			Reply reply = (Reply) v.getTag(R.id.TAG);
			Intent rIt = new Intent();
			rIt.setClass(mContext, ActivityPersonalDetail.class);
			rIt.putExtra("keytype", "6");
			rIt.putExtra("id", reply.getClient_id());
			mContext.startActivity(rIt);
			break;
		// Replying to a reply also sends that reply's client id and nickname as the parent.
		case R.id.reply:
			Reply aReply = (Reply) v.getTag();
			Intent it = new Intent(mContext, AddReplyActivity.class);
			it.putExtra("keytype", "2");
			it.putExtra("keyid", blog.getId());
			it.putExtra("parentid", (aReply.getClient_id()));
			it.putExtra("parentname", aReply.getNickname());
			((XYGGActivity) mContext)
					.startActivityForResult(it, 1);
			break;
		}
	}

	/**
	 * Plays a scale animation on the first child and disables it.
	 * 
	 * @param group
	 */
	private void startAnimation(ViewGroup group) {
		// Disables the first child, then scales it from 1 to 1.5 about its centre over 500 ms. The
		// rebind that follows sets the icon's enabled state again from the blog's flags and shows
		// the changed counts.
		View v = group.getChildAt(0);
		v.setEnabled(false);
		ScaleAnimation animation = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		v.startAnimation(animation);
		notifyDataSetChanged();
	}

	private BlogInfoImageAdapter imageAdapter;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * imageAdapter is non-null here because this listener is set only after the adapter is
	 * created. Each indicator child must be a RadioButton matching a page index.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) imageAdapter.getIndicator().getChildAt(position))
				.setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * The header row whose recording was last requested or is playing; null when nothing is
	 * active.
	 */
	private View recodeplay_view;
	/**
	 * Toggles audio playback of the blog's recording.
	 */
	private OnClickListener recodeimgListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A second click on the same row depends on its state. Waiting means the download is
			// still pending and the click is ignored, playing stops and forgets the row, and
			// stopped resumes playback.
			if ((recodeplay_view != null)
					&& (recodeplay_view == (View) (v.getTag(R.id.TAG)))) {
				BlogHolder rHolder = (BlogHolder) (recodeplay_view
						.getTag(R.id.TAG));
				int state = rHolder.mrecodeplayview.getstate();
				if (state == RecodePlayView2.STATE_WAIT) {
					log_w("state == RecodePlayView2.STATE_WAIT");
					return;
				} else if (state == RecodePlayView2.STATE_PLAY) {
					log_w("state == RecodePlayView2.STATE_PLAY");
					rHolder.mrecodeplayview.stopplay();
					recodeplay_view = null;
					return;
				} else if (state == RecodePlayView2.STATE_PLAY_STOP) {
					log_w("state == RecodePlayView2.STATE_PLAY_STOP");
					rHolder.mrecodeplayview.startplay();
					return;
				}
			}
			// For a different row, or when nothing is active, any previous playback is stopped
			// first. The clicked row is then remembered, set to waiting, and its blog is sent to
			// the host for download.
			if (recodeplay_view != null) {

				BlogHolder rHolder = (BlogHolder) (recodeplay_view
						.getTag(R.id.TAG));
				rHolder.mrecodeplayview.stopplay();
			}
			BlogHolder holder = (BlogHolder) (v.getTag());
			recodeplay_view = (View) (v.getTag(R.id.TAG));
			holder.mrecodeplayview.setstate(RecodePlayView2.STATE_WAIT);
			((HomeDetailActivity) mContext).recode_down(holder.mBlog);
		}
	};

	/**
	 * Called by the host once the file is ready; recodeplay_view must still be set from the
	 * preceding click. The completion listener clears it when playback ends.
	 */
	public void recode_play(String blog_id, String path) {
		BlogHolder rHolder = (BlogHolder) (recodeplay_view.getTag(R.id.TAG));
		rHolder.mrecodeplayrel.setVisibility(View.VISIBLE);
		rHolder.mrecodeplayview.setpath(path);
		rHolder.mrecodeplayview.startplay();
		rHolder.mrecodeplayview.setcompltelisener(recodecompltelisener);
	}

	/**
	 * Clears the playing view once playback has finished.
	 */
	RecodePlayView2.OnCompletePlayListener recodecompltelisener = new RecodePlayView2.OnCompletePlayListener() {

		@Override
		public void onComplete() {
			// Clearing the row makes the next click on it start a fresh download.
			recodeplay_view = null;
		}
	};

	/**
	 * Stops any active playback; the null checks make it a no-op when nothing is playing.
	 */
	public void onpause_recode_stop() {
		if (recodeplay_view != null) {
			BlogHolder holder = (BlogHolder) (recodeplay_view
					.getTag(R.id.TAG));
			if (holder != null) {
				holder.mrecodeplayview.onpause_stop();
			}
		}
	}

	private HemaButtonDialog operateDialog;
	private Blog deleteBlog;

	/**
	 * The dialog is built once and reused for every delete request.
	 */
	private void showOperateDialog() {
		if (operateDialog == null) {
			operateDialog = new HemaButtonDialog(mContext);
			operateDialog
					.setRightButtonTextColor(mContext.getResources().getColor(
							R.color.button_right));
			operateDialog.setText("\u786e\u5b9a\u5220\u9664\u5417\uff1f");
			operateDialog.setLeftButtonText("\u53d6\u6d88");
			operateDialog.setRightButtonText("\u786e\u5b9a");
			operateDialog.setButtonListener(new ButtonLogoutListener());
		}
		operateDialog.show();
	}

	private class ButtonLogoutListener implements OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// Sends code "1" with the id saved by the delete click; the left button only closes
			// the dialog.
			dialog.cancel();
			((HomeDetailActivity) mContext).blogSaveoperate(
					deleteBlog.getId(), "1");
		}

	}

	/**
	 * Holder for the blog header row.
	 */
	private static class BlogHolder {
		FrameLayout fl_viewpager;
		TextView vType;
		LinearLayout linClient;
		View allitem;
		ImageView avatar;
		TextView nickname;
		TextView regdate;
		TextView content;
		ViewPager viewPager;
		RadioGroup radioGroup;
		ViewGroup dogood;
		TextView goodcount;
		ViewGroup dobad;
		TextView badcount;
		TextView replycount;
		LinearLayout ll_replycount;
		XYGGHorizontalScrollView hsv;
		View driver;
		TextView tv_empty;
		TextView more;
		View fl_mask;
		TextView reply_empty;
		ViewGroup signin;
		TextView signcount;
		LinearLayout rl_replycount;
		TextView replycount_n;
		View ll_blog_operate;
		View rl_notice_operate;
		ImageView delete;
		Button mvideo_play;
		RelativeLayout mrecodeplayrel;
		RecodePlayView2 mrecodeplayview;
		/**
		 * The blog bound to this header, read by the audio listener.
		 */
		Blog mBlog;

		LinearLayout llShare;
	}

	/**
	 * Holder for a reply row.
	 */
	private static class ReplyHolder {
		View allitem;
		CircleImageView avatar;
		TextView nickname;
		TextView content;
		TextView regdate;
		TextView reply;
	}

	private AlertDialog.Builder builder;

	@Override
	public boolean onLongClick(View v) {
		// The tag is stored for every long click, but only the content view opens the dialog.
		// Returning false reports the event as not consumed.
		longBlog = (Blog) v.getTag();
		switch (v.getId()) {
		case R.id.content:
			showLongDialog();
			break;

		default:
			break;
		}
		return false;
	}

	private Blog longBlog;

	/**
	 * The builder is reused, with its title and items set again on each show.
	 */
	public void showLongDialog() {
		String title = longBlog.getNickname();
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
		}
		builder.setTitle(title);
		builder.setItems(R.array.longCopy, new DialogClickListener());
		builder.show();
	}

	private class DialogClickListener implements DialogInterface.OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the first item is handled: it copies the post text and shows a toast. Above SDK
			// 11 it uses the content clipboard class, and otherwise the older text one.
			switch (which) {
			case 0:
				if (Build.VERSION.SDK_INT > 11) {
					ClipboardManager c = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					c.setText(longBlog.getContent());
				} else {
					android.text.ClipboardManager c = (android.text.ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					c.setText(longBlog.getContent());
				}
				XtomToastUtil.showShortToast(mContext, "\u590d\u5236\u6210\u529f");
				break;

			}

		}
	}

	/**
	 * Rounds each loaded avatar's corners with radius 15 before handing it to the base task for
	 * display.
	 */
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object context,
				xtom.frame.image.load.XtomImageTask.Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}

	}
}
