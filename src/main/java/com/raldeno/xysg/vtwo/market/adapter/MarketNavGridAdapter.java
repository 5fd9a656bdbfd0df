/*
 * Shows a grid of entries, each cell putting the item's name in a text view and passing its
 * getImgurl value, with R.drawable.ic_launcher, to DisplayImageUtil for a circular image view.
 * When the list is null or empty, getView returns the view from HemaAdapter's getEmptyView instead
 * of building a cell. Built cells are recycled through a ViewHolder stored under the
 * R.id.TAG_VIEWHOLDER tag key.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwomodel.CollegeImagePath;

import java.util.ArrayList;

public class MarketNavGridAdapter extends HemaAdapter {
	private ArrayList<CollegeImagePath> collegeImagePath;

	public MarketNavGridAdapter(Context mContext,
			ArrayList<CollegeImagePath> collegeImagePath) {
		super(mContext);
		this.collegeImagePath = collegeImagePath;
	}

	public int getCount() {
		return collegeImagePath == null ? 0 : collegeImagePath.size();
	}

	public CollegeImagePath getItem(int position) {
		// Unlike getCount this has no null check, so callers must pass only positions below
		// getCount.
		return collegeImagePath.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Treats a null list the same as an empty one, so getView can test for emptiness without
	 * touching the list.
	 */
	@Override
	public boolean isEmpty() {
		int size = collegeImagePath == null ? 0 : collegeImagePath.size();
		return (size == 0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			ViewHolder holder;
			// A recycled view that lacks the holder tag, such as one not built by this branch, is
			// replaced by a fresh inflation rather than cast.
			if (convertView == null
					|| convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mygrid_item, null);

				holder = new ViewHolder();
				holder.icon = (CircleImageView) convertView
						.findViewById(R.id.icon);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);

			} else {
				holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			}

			holder.text.setText(getItem(position).getName());
			// A new loader is created on every bind, including binds of recycled cells.
			DisplayImageUtil imageUtility = new DisplayImageUtil(mContext);
			String path = getItem(position).getImgurl();
			imageUtility.displayImage(path, holder.icon,
					R.drawable.ic_launcher);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			view = convertView;
		}
		return view;
	}

	private static class ViewHolder {
		CircleImageView icon;
		TextView text;

	}

}
