/*
 * Lists the clients registered for one post, each row showing an avatar and a nickname. Tapping a
 * row opens that client's ActivityPersonalDetail. The row button shows only when the logged-in
 * user owns the post, and it passes the row's Client to ActivityRegistrationList.getRegisData.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;
import com.raldeno.xysg.vtwoactivity.ActivityRegistrationList;

import java.util.ArrayList;

/**
 * 
* @ClassName: AdapterRegistrationList 
* @Description: 报名列表适配器
*
 */
public class AdapterRegistrationList extends HemaAdapter{
	/**
	 * The caller's list, held by reference; a null list gives zero rows.
	 */
	private ArrayList<Client> lisBean;
	private LayoutInflater inflater;
	private Blog blog;
	private ActivityRegistrationList activity;
	/**
	 * blog is the post whose registrations are listed; it is read only for its owner's client id.
	 * activity receives the button taps.
	 */
	public AdapterRegistrationList(Context mContext,
			ArrayList<Client> lisBean,Blog blog,ActivityRegistrationList activity) {
		super(mContext);
		this.lisBean = lisBean;
		this.blog = blog;
		this.activity = activity;
		this.inflater = LayoutInflater.from(mContext);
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
			v = inflater.inflate(R.layout.item_blog_regis_liset, null);
			vh = new ViewHolder();
			vh.cigPerson = (CircleImageView) v.findViewById(R.id.cigPerson);
			vh.vName = (TextView) v.findViewById(R.id.vName);
			vh.linAll = (LinearLayout) v.findViewById(R.id.linAll);
			vh.btnRegis = (Button) v.findViewById(R.id.btnRegis);
			v.setTag(vh);
		}else{
			vh = (ViewHolder) v.getTag();
		}
		
		// A new image loader is made on every bind and loads the client's avatar into the round
		// view.
		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		iu.displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		vh.vName.setText(lisBean.get(position).getNickname());
		//跳转到别人主页
		vh.linAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keytype "6" with the client's id and avatar opens that client's profile; the
				// final position makes the listener read the row it was bound with.
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityPersonalDetail.class);
				intent.putExtra("avatar", lisBean.get(position).getAvatar());
				intent.putExtra("id", lisBean.get(position).getClient_id());
				intent.putExtra("keytype", "6");
				mContext.startActivity(intent);
			}
		});

		// Compares the logged-in user's id with the post's client id, and a null user or user id
		// throws. Visibility is set in both branches because rows are recycled.
		User user = XYGGApplication.getInstance_2().getUser_2();
		if(user.getId().equals(blog.getClient_id()))
			vh.btnRegis.setVisibility(View.VISIBLE);
		else
			vh.btnRegis.setVisibility(View.GONE);
		vh.btnRegis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the whole Client, not just its id, to the activity.
				activity.getRegisData(lisBean.get(position));
			}
		});
		return v;
	}
	
	class ViewHolder{
		CircleImageView cigPerson;
		TextView vName;
		LinearLayout linAll;
		Button btnRegis;
	}
}
