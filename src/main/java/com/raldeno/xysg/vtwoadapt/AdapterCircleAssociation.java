/*
 * Shows circular member avatars from a list of Client objects, sizing each avatar view to a
 * computed square and routing every tap to ActivityAssociationData.initMember.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.two.Utility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationData;

import java.util.ArrayList;

public class AdapterCircleAssociation extends HemaAdapter {
	private ArrayList<Client> lisBean;
	private LayoutInflater inflater;
	private ActivityAssociationData activity;
	public AdapterCircleAssociation(Context mContext, ArrayList<Client> lisBean,ActivityAssociationData aActivity) {
		super(mContext);
		this.lisBean = lisBean;
		inflater = LayoutInflater.from(mContext);
		activity = aActivity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		View v = convertView;
		// Only the avatar view is cached; the picture, size and listener are all reapplied on
		// every bind.
		if (v == null) {
			v = inflater.inflate(R.layout.item_citcle_image, null);
			vh = new ViewHolder();
			vh.cigPerson = (CircleImageView) v.findViewById(R.id.cigPerson);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		iu.displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		// The square edge comes from Utility.getItemWidth with the big and normal margin
		// dimensions and 6. The same value goes into width and height, so avatars stay square.
		int size = Utility.getItemWidth(mContext, R.dimen.common_margin_big, R.dimen.common_margin, 6);
		ViewGroup.LayoutParams params = vh.cigPerson.getLayoutParams();
		params.width = size;
		params.height = size;
		// The listener passes neither the position nor the client, so every avatar triggers the
		// same initMember call.
		vh.cigPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//查看详情
				activity.initMember();
			}
		});
		return v;
	}

	class ViewHolder {
		CircleImageView cigPerson;
	}
}
