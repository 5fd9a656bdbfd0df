/*
 * Binds one chat conversation summary per row, with avatar, name, last message and an unread
 * badge, and opens the group or private chat screen when a row is tapped. getView stores the row's
 * FirPagCount under the TAG key, and onClick reads it back to choose the screen and fill its
 * extras. The list can be swapped with setCounts, after which the caller has to notify the adapter
 * itself.
 */
package com.raldeno.xysg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.hemaapp.hm_FrameWork.chat.FirPagCount;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.chat.ChatGroupActivity;
import com.raldeno.xysg.chat.ChatPrivateActivity;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * Rows of the conversation page (NoticePagerAdapter): one per conversation of the chat client,
 * with its last message and unread count; a tap opens the conversation.
 */
public class FriendNoticeAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<FirPagCount> counts;
	private ImageUtility imageUtility;

	public FriendNoticeAdapter(Context context, ArrayList<FirPagCount> counts,
			XtomListView listView) {
		super(context);
		this.counts = counts;
		imageUtility = new ImageUtility(R.drawable.default_avatar);
	}

	/**
	 * Replaces the list reference only; nothing is redrawn until notifyDataSetChanged is called.
	 */
	public void setCounts(ArrayList<FirPagCount> counts) {
		this.counts = counts;
	}

	@Override
	public int getCount() {
		// An empty list still has one row, the empty text.
		return isEmpty() ? 1 : counts.size();
	}

	@Override
	public boolean isEmpty() {
		// A null list counts as empty, so getCount and getView never touch it in that case.
		return counts == null || counts.size() == 0;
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
		// A recycled view without a holder, such as the empty-text row, is inflated afresh.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_friend_notice, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		FirPagCount count = counts.get(position);
		imageUtility.showImage(count.getAvatar(), holder.avatar);
		holder.nickname.setText(count.getNickname());
		holder.content.setText(count.getContent());
		holder.count.setText(String.valueOf(count.getCount()));
		// The badge is hidden when nothing is unread, as with a count of 0.
		holder.count.setVisibility(count.getCount() > 0 ? View.VISIBLE : View.GONE);
		// Keyed tag, kept apart from the holder stored under TAG_VIEWHOLDER on the same view.
		convertView.setTag(R.id.TAG, count);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		FirPagCount count = (FirPagCount) v.getTag(R.id.TAG);
		Intent intent;
		// Group chats get topic_* extras, and private chats get to_* extras plus canClick true. In
		// both cases the id, nickname and avatar come from the same FirPagCount fields.
		if (count.isGroup()) {
			intent = new Intent(mContext, ChatGroupActivity.class);
			intent.putExtra("topic_id", count.getId());
			intent.putExtra("topic_name", count.getNickname());
			intent.putExtra("topic_avator", count.getAvatar());
		} else {
			intent = new Intent(mContext, ChatPrivateActivity.class);
			intent.putExtra("canClick", true);
			intent.putExtra("to_client_id", count.getId());
			intent.putExtra("to_nickname", count.getNickname());
			intent.putExtra("to_avatar", count.getAvatar());
		}
		mContext.startActivity(intent);
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView content;
		TextView count;
	}
}
