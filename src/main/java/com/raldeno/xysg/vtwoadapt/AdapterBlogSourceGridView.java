package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwomodel.BlogGoodCount;

import java.util.ArrayList;

/**
 * The grid of the avatars of the people who liked a post (BLOG_GOOD_COUNT).
 */
public class AdapterBlogSourceGridView extends HemaAdapter {
	private ArrayList<BlogGoodCount> lisBean;
	private LayoutInflater inflater;

	public AdapterBlogSourceGridView(Context mContext, ArrayList<BlogGoodCount> lisBean) {
		super(mContext);
		this.lisBean = lisBean;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return lisBean != null ? lisBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lisBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.item_citcle_image, null);
			vh = new ViewHolder();
			vh.cigPerson = (CircleImageView) v.findViewById(R.id.cigPerson);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		new DisplayImageUtil(mContext).displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		return v;
	}

	class ViewHolder {
		CircleImageView cigPerson;
	}
}
