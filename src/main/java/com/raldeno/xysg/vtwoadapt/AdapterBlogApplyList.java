/*
 * Shows Client records as rows with an avatar and a nickname from item_blog_apply_info, and opens
 * the personal detail screen when a row is tapped. The list is held by reference and read on every
 * call, and rows are reused through a ViewHolder stored in the view tag.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.util.ArrayList;

public class AdapterBlogApplyList extends HemaAdapter{
	private LayoutInflater inflater;
	private ArrayList<Client> lisBean;
	public AdapterBlogApplyList(Context mContext, ArrayList<Client> lisBean) {
		super(mContext);
		this.lisBean=lisBean;
		inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view just stays empty.
		return lisBean!=null? lisBean.size():0;
	}

	@Override
	public Object getItem(int position) {
		return lisBean!=null? lisBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v=convertView;
		ViewHolder vh=null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_blog_apply_info, null);
			vh = new ViewHolder();
			vh.cigPerson=(CircleImageView) v.findViewById(R.id.cigPerson);
			vh.vName=(TextView) v.findViewById(R.id.vName);
			vh.linAll=(RelativeLayout) v.findViewById(R.id.linAll);
			v.setTag(vh);
		}else {
			vh=(ViewHolder) v.getTag();
		}
		DisplayImageUtil iu=new DisplayImageUtil(mContext);
		iu.displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		vh.vName.setText(lisBean.get(position).getNickname());
		// Each bind installs a new listener that replaces the one a recycled row kept. The
		// listener reads the list when clicked, so it uses whichever client sits at this position
		// at that moment.
		vh.linAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, ActivityPersonalDetail.class);
				intent.putExtra("avatar", lisBean.get(position).getAvatar());
				intent.putExtra("id", lisBean.get(position).getClient_id());
				// The extras match those the group member adapter sends: the avatar, the client id
				// and keytype "6".
				intent.putExtra("keytype", "6");
				mContext.startActivity(intent);
			}
		});
		return v;
	}
	class ViewHolder{
		CircleImageView cigPerson;
		TextView vName;
		RelativeLayout linAll;
	}
}
