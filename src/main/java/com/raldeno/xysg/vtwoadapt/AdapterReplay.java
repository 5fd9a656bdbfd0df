/*
 * Shows the replies under one post, one recycled row per Reply with nickname, content, time and
 * avatar. Tapping the avatar opens the reply author's ActivityPersonalDetail. Tapping the reply
 * link opens AddReplyActivity, aimed at this post with the reply's author as the parent. The post
 * is read only for its id.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.activity.AddReplyActivity;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Reply;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.util.ArrayList;

/**
 * 
* @ClassName: AdapterReplay 
* @Description: 回复适配器
*
 */
public class AdapterReplay extends HemaAdapter{

	/**
	 * The caller's reply list, held by reference; a null list gives zero rows, while getView
	 * expects it to be non-null.
	 */
	private ArrayList<Reply> lisBean;
	private LayoutInflater inflater;
	private Blog blog;
	
	/**
	 * blog is the post the replies belong to, and its id becomes the keyid of every new reply
	 * started from this list.
	 */
	public AdapterReplay(Context mContext,ArrayList<Reply> lisReply,Blog blog) {
		super(mContext);
		lisBean = lisReply;
		this.inflater = LayoutInflater.from(mContext);
		this.blog = blog;
		
	}

	@Override
	public int getCount() {
		return lisBean != null ? lisBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lisBean != null ? lisBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.listitem_bloginfo_reply, null);
			vh = new ViewHolder();
			vh.allitem = (LinearLayout) v.findViewById(R.id.allitem);
			vh.cigPerson = (CircleImageView) v.findViewById(R.id.avatar_reply);
			vh.vName = (TextView) v.findViewById(R.id.nickname);
			vh.vContent = (TextView) v.findViewById(R.id.content);
			vh.vTime = (TextView) v.findViewById(R.id.regdate);
			vh.vReply = (TextView) v.findViewById(R.id.reply); 
			v.setTag(vh);
		}else{
			vh = (ViewHolder) v.getTag();
		}	
		
		vh.vName.setText(lisBean.get(position).getNickname());
		vh.vContent.setText(lisBean.get(position).getContent());
		vh.vTime.setText(lisBean.get(position).getRegdate());
		// An empty listener still makes the row clickable, so taps on the row's background are
		// taken here and do nothing.
		vh.allitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				
			}
		});
		// A new image loader is made on every bind to load the author's avatar.
		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		iu.displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		vh.cigPerson.setOnClickListener(new View.OnClickListener() { 
			
			@Override 
			public void onClick(View v) { 
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityPersonalDetail.class);
				intent.putExtra("keytype", "6");
				// The profile of the reply's author (the reply's own id was sent as "id").
				intent.putExtra("id", lisBean.get(position).getClient_id());
				mContext.startActivity(intent);
			}
		});
		
		vh.vReply.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				// Keytype "2" with keyid set to this post's id. parentid is the author's client id
				// rather than the reply's own id, and parentname is the author's nickname.
				Intent it = new Intent(mContext,AddReplyActivity.class);
				it.putExtra("keytype","2");
				it.putExtra("keyid", blog.getId());
				it.putExtra("parentid",lisBean.get(position).getClient_id());
				it.putExtra("parentname",lisBean.get(position).getNickname());
				mContext.startActivity(it); 
			 
			}
		});
		return v;
	}
	
	/**
	 * Caches one row's views; cigPerson is the view found under the avatar_reply id.
	 */
	class ViewHolder{ 
		LinearLayout allitem;
		CircleImageView cigPerson;
		TextView vName;
		TextView vContent;
		TextView vTime;
		TextView vReply;

	}
	
}
