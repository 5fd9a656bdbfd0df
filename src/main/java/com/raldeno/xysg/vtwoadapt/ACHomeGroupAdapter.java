package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.xysg.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the group pickers (circle filter, publish target, society): each row is a map with
 * "ac_home_group_id" and "ac_home_group_name", and shows the name.
 */
public class ACHomeGroupAdapter extends HemaAdapter {
	@SuppressWarnings("rawtypes")
	private List<HashMap> groups;

	@SuppressWarnings("rawtypes")
	public ACHomeGroupAdapter(Context context, List<HashMap> groups) {
		super(context);
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ac_home_group, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.ac_home_group_name);
		name.setText(String.valueOf(groups.get(position).get("ac_home_group_name")));
		return convertView;
	}
}
