/*
 * List adapter for TimeNumber members. Each row shows a member's avatar, nickname and content plus
 * a follow button, and row views are reused through a ViewHolder kept as the view tag. Tapping the
 * button hands the member's pub_id and row position to the owning fragment. setPositionNoti marks
 * a row as followed and refreshes the list. Tapping the avatar, name or content opens the member's
 * profile screen.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityTimeNumberPersonal;
import com.raldeno.xysg.vtwofragment.FragmentNumberTime;
import com.raldeno.xysg.vtwomodel.TimeNumber;

import java.util.ArrayList;

/**
 * 时刻成员adapter
 */

public class TimeMemberAdapter extends HemaAdapter {
	private ArrayList<TimeNumber> lisBean;
	/**
	 * When 1, the follow button is hidden on every row; any other value shows it.
	 */
	private int type;

	private LayoutInflater inflater;
	/**
	 * Receives the follow requests raised by the rows' buttons.
	 */
	private FragmentNumberTime fragment;

	public TimeMemberAdapter(Context mContext, ArrayList<TimeNumber> lisBean,
			int type, FragmentNumberTime fragment) {
		super(mContext);
		this.lisBean = lisBean;
		this.type = type;
		this.fragment = fragment;
		inflater = LayoutInflater.from(mContext);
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
		// A fresh row is inflated only when there is no recycled view; otherwise the holder cached
		// in the tag saves the findViewById lookups.
		if (v == null) {
			v = inflater.inflate(R.layout.item_time_member, null);
			vh = new ViewHolder();
			vh.cigPerson = (CircleImageView) v.findViewById(R.id.cigPerson);
			vh.vName = (TextView) v.findViewById(R.id.vName);
			vh.vContent = (TextView) v.findViewById(R.id.vContent);
			vh.btnFoucus = (Button) v.findViewById(R.id.btnFocus);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		if (type == 1) {
			vh.btnFoucus.setVisibility(View.GONE);
		} else {
			vh.btnFoucus.setVisibility(View.VISIBLE);
		}

		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		final TimeNumber tn = lisBean.get(position);
		iu.displayImage(tn.getAvatar(), vh.cigPerson);
		vh.vName.setText(tn.getNickname());
		vh.vContent.setText(tn.getContent());

		// Only the string "1" counts as followed and disables the button, so a null or any other
		// value shows the enabled follow label.
		if ("1".equals(tn.getIsfans())) {
			vh.btnFoucus.setText("已关注");
			vh.btnFoucus.setEnabled(false);
		} else {
			vh.btnFoucus.setText("加关注");
			vh.btnFoucus.setEnabled(true);
		}
		// Listeners are re-attached on every bind so a recycled row reports its current member and
		// position, not the ones it was first created for.
		vh.btnFoucus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关注该成员
				fragment.getNumberFocus(tn.getPub_id(), position);
			}
		});
		vh.vName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 他人名片
				initSource(tn);
			}
		});
		vh.vContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 他人名片
				initSource(tn);
			}
		});

		vh.cigPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 他人名片
				initSource(tn);
			}
		});
		return v;
	}

	// 关注后将当前position标记为已关注
	public void setPositionNoti(int position) {
		// Expects position to still index lisBean; the refresh redraws that row with the disabled
		// followed label.
		lisBean.get(position).setIsfans("1");
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		CircleImageView cigPerson;
		TextView vName;
		TextView vContent;
		Button btnFoucus;
	}

	private void initSource(TimeNumber tn) {
		Intent intent = new Intent();
		// The whole TimeNumber travels as an extra, so the profile screen gets the member without
		// another lookup.
		intent.putExtra("timeNumber", tn);
		intent.putExtra("keytype", "12");
		intent.setClass(mContext, ActivityTimeNumberPersonal.class);
		mContext.startActivity(intent);
	}
}
