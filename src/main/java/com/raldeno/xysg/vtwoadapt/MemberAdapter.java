/*
 * Binds a list of Client avatars into small fixed-size item views, one per client, and opens a
 * follow-up screen when any avatar is tapped. getView reuses a ViewHolder stored under
 * R.id.TAG_VIEWHOLDER, findView sizes each new item with the shared layoutParams, and setData
 * hands the avatar download to the hosting XYGGActivity's imageWorker. The type given to the
 * constructor decides in onClick which screen opens, and both screens get the full clientAll list
 * and the blog rather than the tapped client.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityRegistrationList;
import com.raldeno.xysg.vtwoactivity.HomeBlogGoodActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class MemberAdapter extends HemaAdapter implements  View.OnClickListener{

	private ArrayList<Client> clients;
	/**
	 * Only onClick reads clientAll, passing it on as an extra; the rows themselves come from
	 * clients.
	 */
	private ArrayList<Client> clientAll;
	private Blog blog;
	private int type;
	private LinearLayout.LayoutParams layoutParams;
	private User user;
	
	public MemberAdapter(Context mContext, ArrayList<Client> clients,ArrayList<Client> clientAll,Blog blog,int type) {
		super(mContext);
		this.clients = clients;
		this.clientAll = clientAll;
		this.blog = blog;
		this.type = type;
		// One LayoutParams of 40 by 45, each converted through XYGGUtil.dip2px, is built once and
		// shared by every inflated item.
		layoutParams=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(XYGGUtil.dip2px(mContext, 40), XYGGUtil.dip2px(mContext, 45)));
		user = XYGGApplication.getInstance_2().getUser_2();
	}

	@Override
	public int getCount() {
		int count = clients == null ? 0 : clients.size();
		// With no clients the count is still 1, so the list has a row in which getEmptyView is
		// shown; isEmpty reports the real state.
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		int count = clients == null ? 0 : clients.size();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			ViewHolder viewHolder;
			// The tag check also rejects a recycled empty view, which carries no holder, so that
			// view gets reinflated instead of cast.
			if (convertView != null
					&& null != convertView.getTag(R.id.TAG_VIEWHOLDER)) {
				viewHolder = (ViewHolder) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
			} else {// 新建
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.hsv_member_item, null);
				viewHolder = new ViewHolder();
				findView(convertView, viewHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, viewHolder);
			}
			Client item = clients.get(position);
			setData(position, viewHolder, item);
			view = convertView;
		}
		return view;
	}

	private void setData(int position, ViewHolder viewHolder, Client item) {
		try {
			String path = item.getAvatar();
			// An avatar path that is not a valid URL throws MalformedURLException and falls back
			// to the default avatar instead of loading.
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(viewHolder.avatar, url, mContext,
					null);
			((XYGGActivity) mContext).imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			viewHolder.avatar.setImageResource(R.drawable.default_avatar);
		}
		viewHolder.avatar.setOnClickListener(this);
		// The client is stored under R.id.TAG on every bind, so a recycled avatar always carries
		// the client it currently shows.
		viewHolder.avatar.setTag(R.id.TAG,item);
	}

	private void findView(View view, ViewHolder viewHolder) {
		viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
		viewHolder.view = view.findViewById(R.id.allitem);
		viewHolder.view.setLayoutParams(layoutParams);
	}
	
	private static class ViewHolder {
		CircleImageView avatar;
		View view;
	}
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object object, Size size) {
			super(imageView, url, object, size);

		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Every downloaded avatar bitmap is passed through getRoundedCornerBitmap with radius
			// 360 before it is set.
			super.setBitmap(XtomImageUtil
					.getRoundedCornerBitmap(bitmap, 360f));
		}
	}

	@Override
	public void onClick(View view) {
		Client c=(Client)view.getTag(R.id.TAG);
			switch(view.getId()){
			case R.id.avatar:
				// A type of 0 opens HomeBlogGoodActivity with keytype "2", and any other value
				// opens ActivityRegistrationList with keytype "15"; the extras are the same
				// whichever avatar was tapped.
				if(type==0){
					Intent intent =new Intent();
					intent.setClass(mContext, HomeBlogGoodActivity.class);
					intent.putExtra("clients", clientAll);
					intent.putExtra("blog", blog);
					intent.putExtra("keytype", "2");
					mContext.startActivity(intent);
				}else{
					Intent intent =new Intent();
					intent.setClass(mContext, ActivityRegistrationList.class);
					intent.putExtra("clients", clientAll);
					intent.putExtra("blog", blog);
					intent.putExtra("keytype", "15");
					mContext.startActivity(intent);
				}
				
				break;
			}
	}
}
