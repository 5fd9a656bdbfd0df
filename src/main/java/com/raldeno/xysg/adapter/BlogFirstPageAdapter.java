/*
 * Shows the campus home feed's posts and turns taps on a row into actions. getView binds each post
 * to a recycled row and tags every clickable view with its Blog. onClick reads that tag back,
 * raises counts on the Blog at once where it can, and hands the server call to the fragment's
 * blogSaveoperate or showPopMenu. Before each such call the post is stored in the public blog
 * field, so the fragment's result handling can tell which post it was.
 */
package com.raldeno.xysg.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;
import com.raldeno.xysg.vtwoactivity.HomeDetailActivity;
import com.raldeno.xysg.vtwofragment.HomepageFragment;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * 校园主页的帖子列表：赞、踩、签到、删除自己的帖子，更多菜单（取消关注、收藏、分享）。
 * 操作交给fragment.blogSaveoperate / showPopMenu；blog是最近操作的一条，fragment在回调里改它。
 */
public class BlogFirstPageAdapter extends HemaAdapter implements View.OnClickListener {
	/**
	 * Set just before each fragment call in onClick; it names the post a pending operation refers
	 * to and is overwritten by the next tap.
	 */
	public Blog blog;
	private HomepageFragment fragment;
	private ArrayList<Blog> blogs;
	private DisplayImageUtil iu;

	/**
	 * The home feed passes keytype "1" and null for the last two, which it does not use.
	 */
	public BlogFirstPageAdapter(Context mContext, HomepageFragment fragment,
			ArrayList<Blog> blogs, XtomListView listView, String keytype,
			Object unused1, Object unused2) {
		super(mContext);
		this.fragment = fragment;
		this.blogs = blogs;
		iu = new DisplayImageUtil(mContext);
	}

	@Override
	public int getCount() {
		// An empty list still has one row: the empty text.
		return blogs.size() == 0 ? 1 : blogs.size();
	}

	@Override
	public boolean isEmpty() {
		return blogs.size() == 0;
	}

	@Override
	public int getItemViewType(int position) {
		return isEmpty() ? 0 : 1;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// A recycled view without a holder, such as the empty-text row, is not reused; a fresh row
		// is inflated instead.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_firstpage_blog, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.regdate = (TextView) convertView.findViewById(R.id.regdate);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.dogood = (TextView) convertView.findViewById(R.id.dogood);
			holder.dobad = (TextView) convertView.findViewById(R.id.dobad);
			holder.signin = (TextView) convertView.findViewById(R.id.signin);
			holder.replycount = (TextView) convertView.findViewById(R.id.replycount);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Blog b = blogs.get(position);
		iu.displayImage(b.getAvatar(), holder.avatar);
		holder.nickname.setText(b.getNickname());
		holder.regdate.setText(XYGGUtil.TransTime(b.getRegdate()));
		holder.content.setText(b.getContent());
		if (isNull(b.getImgurl())) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			iu.displayImage(b.getImgurl(), holder.image);
		}
		holder.dogood.setText("赞 " + b.getGoodcount());
		// A vote already cast disables its own button: viewflag "1" greys out 赞, "2" greys out 踩,
		// and any other value leaves both enabled.
		holder.dogood.setEnabled(!"1".equals(b.getViewflag()));
		holder.dobad.setText("踩 " + b.getBadcount());
		holder.dobad.setEnabled(!"2".equals(b.getViewflag()));
		holder.replycount.setText("回复 " + b.getReplycount());
		// Mode "1" is a sign-in post.
		if ("1".equals(b.getMode())) {
			holder.signin.setVisibility(View.VISIBLE);
			holder.signin.setText("签到 " + b.getSigncount());
			// Once signflag is "1" the button stays disabled; onClick sets the flag locally, so
			// this takes effect on the next redraw.
			holder.signin.setEnabled(!"1".equals(b.getSignflag()));
		} else {
			holder.signin.setVisibility(View.GONE);
		}
		String myId = XYGGApplication.getInstance_2().getUser_2().getId();
		// Only the author sees 删除: the logged-in user's id must equal the post's client_id.
		holder.delete.setVisibility(myId.equals(b.getClient_id()) ? View.VISIBLE : View.GONE);
		// The blog goes in each view's plain tag, apart from the keyed TAG_VIEWHOLDER tag, so the
		// holder on convertView survives. The row view itself is in the list so that a tap
		// elsewhere on the row opens the post.
		for (View v : new View[] { holder.avatar, holder.dogood, holder.dobad,
				holder.signin, holder.delete, holder.more, convertView }) {
			v.setTag(b);
			v.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Every view routed here was tagged with its Blog in getView, so the cast holds.
		final Blog b = (Blog) v.getTag();
		int id = v.getId();
		if (id == R.id.avatar) {
			Intent it = new Intent(mContext, ActivityPersonalDetail.class);
			it.putExtra("keytype", "6");
			it.putExtra("id", b.getClient_id());
			mContext.startActivity(it);
		} else if (id == R.id.dogood || id == R.id.dobad) {
			// A post is liked or disliked once; the count goes up at once and back on failure.
			if ("1".equals(b.getViewflag())) {
				XtomToastUtil.showShortToast(mContext, "你已赞过");
			} else if ("2".equals(b.getViewflag())) {
				XtomToastUtil.showShortToast(mContext, "你已踩过");
			} else {
				// Stored before the request so the fragment's callback knows which post to update.
				blog = b;
				if (id == R.id.dogood) {
					b.goodNumPlus();
					// The operation code tells the server what was done: "2" for a like here, "6"
					// for a dislike, "9" for sign-in and "1" for delete below.
					fragment.blogSaveoperate(b.getId(), "2");
				} else {
					b.badNumPlus();
					fragment.blogSaveoperate(b.getId(), "6");
				}
				// Redraws the row so the raised count shows before the server answers.
				notifyDataSetChanged();
			}
		} else if (id == R.id.signin) {
			if (!"1".equals(b.getSignflag())) {
				blog = b;
				// Count and flag change locally first; the flag makes a second tap fail the check
				// above.
				b.signinPlus();
				b.setSignflag("1");
				fragment.blogSaveoperate(b.getId(), "9");
				notifyDataSetChanged();
			}
		} else if (id == R.id.delete) {
			// Deletion asks first; blog is set and the request sent only when 删除 is pressed, while
			// 取消 just closes the dialog.
			new AlertDialog.Builder(mContext).setMessage("确定删除这条帖子？")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							blog = b;
							fragment.blogSaveoperate(b.getId(), "1");
						}
					}).setNegativeButton("取消", null).show();
		} else if (id == R.id.more) {
			// The menu's favourite result is written on this blog by the fragment.
			blog = b;
			fragment.showPopMenu(b);
		} else {
			// Any other tagged view is the row itself, which opens the post's detail screen with
			// keytype "2".
			Intent it = new Intent(mContext, HomeDetailActivity.class);
			it.putExtra("keytype", "2");
			it.putExtra("id", b.getId());
			mContext.startActivity(it);
		}
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		ImageView avatar, image;
		TextView nickname, regdate, content;
		TextView dogood, dobad, signin, replycount, delete, more;
	}
}
