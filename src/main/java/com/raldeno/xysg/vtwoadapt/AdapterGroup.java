/*
 * Lists Group entries with logo and name; tapping a row opens ActivityAssociationData for that
 * group, passing along the int type given to the constructor.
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
import com.raldeno.xysg.model.Group;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationData;

import java.util.ArrayList;

public class AdapterGroup extends HemaAdapter {
	private ArrayList<Group> lisBean;
	private LayoutInflater inflater;
	/**
	 * Forwarded unchanged as the int extra "type", so the receiving screen must read it as an int.
	 */
	private int type;
	public AdapterGroup(Context mContext, ArrayList<Group> lisBean,int type) {
		super(mContext);
		this.lisBean = lisBean;
		inflater = LayoutInflater.from(mContext);
		this.type = type ;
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
		// Views are looked up only when a row is first inflated and are then reused from the tag.
		if (v == null) {
			v = inflater.inflate(R.layout.item_group_list, null);
			vh = new ViewHolder();
			vh.cigPerson = (CircleImageView) v.findViewById(R.id.cigPerson);
			vh.vName = (TextView) v.findViewById(R.id.vName);
			vh.linPerson = (LinearLayout) v.findViewById(R.id.linPerson);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		// Logo and name are rebound on each call, so recycled rows show the current group.
		iu.displayImage(lisBean.get(position).getLogourl(), vh.cigPerson);
		vh.vName.setText(lisBean.get(position).getName());
		// The final copy lets the click listener open the group shown when this bind ran.
		final Group group = lisBean.get(position);
		vh.linPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityAssociationData.class);
				intent.putExtra("type", type);
				// The "Group" extra carries the group's id, not the Group object.
				intent.putExtra("Group", group.getId());
				mContext.startActivity(intent);
			}
		});
		return v;
	}
	class ViewHolder {
		CircleImageView cigPerson;
		TextView vName;
		LinearLayout linPerson;
	}
}
