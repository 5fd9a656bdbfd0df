/*
 * Shows each Client in the list as a square, equally sized circular avatar, and opens
 * ActivityPersonalDetail for that client when the avatar is tapped. Rows reuse a ViewHolder kept
 * as the view's tag.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.two.Utility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.util.ArrayList;

public class AdapterAssociation extends HemaAdapter{

	private ArrayList<Client> lisBean;
	private LayoutInflater inflater;
	public AdapterAssociation(Context mContext,ArrayList<Client> lisBean) {
		super(mContext);
		this.lisBean=lisBean;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list widget does not ask getView for any position.
		return lisBean!=null?lisBean.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		return lisBean!=null?lisBean.get(position):null;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder vh;
		// Any non-null convertView is taken to come from this adapter and to carry a ViewHolder
		// tag.
		if (v == null) {
			v = (inflater.inflate(R.layout.item_citcle_image, null));
			vh = new ViewHolder();
			vh.cigPerson=(CircleImageView)v.findViewById(R.id.cigPerson);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		
		DisplayImageUtil iu=new DisplayImageUtil(mContext);
		iu.displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		ViewGroup.LayoutParams param = vh.cigPerson.getLayoutParams();
		// The width comes from Utility.getItemWidth with the common_margin dimension on both sides
		// and 8, and the height is set equal so the avatar stays square.
		int width = Utility.getItemWidth(mContext, R.dimen.common_margin, R.dimen.common_margin, 8);
		param.width =width;
		param.height=width;
		final Client client = lisBean.get(position);
		vh.cigPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityPersonalDetail.class);
				// Sends the avatar URL along with the client id and keytype "6".
				intent.putExtra("keytype", "6");
				intent.putExtra("avatar", client.getAvatar());
				intent.putExtra("id", client.getClient_id());
				mContext.startActivity(intent);
				
			}
		});
		
		return v;
	}
	
	class ViewHolder {

		CircleImageView cigPerson;
	}

}
