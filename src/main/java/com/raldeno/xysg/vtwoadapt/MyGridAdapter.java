/*
 * Fills grid cells from a list of CollegeImagePath entries, each showing the entry's name and an
 * image loaded through DisplayImageUtil, and opens HomeBigPictureListActivity for the tapped
 * entry. getView recycles a ViewHolder stored under R.id.TAG_VIEWHOLDER and rebinds text, image
 * and click listener on every call.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwoactivity.HomeBigPictureListActivity;
import com.raldeno.xysg.vtwomodel.CollegeImagePath;

import java.util.ArrayList;

public class MyGridAdapter extends HemaAdapter{

	private ArrayList<CollegeImagePath> collegeImagePath;
	
	public MyGridAdapter(Context mContext,ArrayList<CollegeImagePath> collegeImagePath) {
		super(mContext);
		this.collegeImagePath=collegeImagePath;
	}

	@Override
	public int getCount() {
		// A null or empty list gives a count of 0, so the grid asks for no cells at all.
		return (collegeImagePath == null) ? 0 : collegeImagePath.size();
	}

	@Override
	public CollegeImagePath getItem(int position) {
		// The list is read directly, so the position must be below getCount.
		return collegeImagePath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		int count = collegeImagePath == null ? 0 : collegeImagePath.size();
		return count == 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			ViewHolder viewHolder;
			if (convertView != null
					&& null != convertView.getTag(R.id.TAG_VIEWHOLDER)) {
				viewHolder = (ViewHolder) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
			} else {// 新建
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mygrid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(R.id.TAG_VIEWHOLDER, viewHolder);
			}
			viewHolder.text.setText(getItem(position).getName());

			// A new DisplayImageUtil is made for every bind, and R.drawable.ic_launcher is passed
			// to it as the default image resource.
			DisplayImageUtil imageUtility = new DisplayImageUtil(mContext);
			String path=getItem(position).getImgurl();
			imageUtility.displayImage(path, viewHolder.icon, R.drawable.ic_launcher);
			// The listener is replaced on every bind and captures the final position, so a
			// recycled cell opens the entry it shows now, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,HomeBigPictureListActivity.class);
					Bundle bundle = new Bundle();
					// The whole entry travels serialized in a Bundle, along with keytype "5" and
					// its typeid, name and postflag as separate extras.
					bundle.putSerializable("CollegeImagePath",getItem(position));
					intent.putExtras(bundle);
					intent.putExtra("keytype", "5");
					intent.putExtra("keyid", getItem(position).getTypeid());
					intent.putExtra("title", getItem(position).getName());
					intent.putExtra("postflag", getItem(position).getPostflag());
					mContext.startActivity(intent);
				}
			});
			view = convertView;
		}
		return view;
	}
	
	private static class ViewHolder {
		ImageView icon;// 图片
		TextView text;// 文字
	}
	
}
