/*
 * Adapts a list of Reply objects for a list view: each row shows the reply's avatar, nickname,
 * time and text. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.model.Reply;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.OpenListView;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * 首页-查看详情-相关回复
 *
 */
public class AdapterBlogReply extends HemaAdapter {
	private ArrayList<Reply> lisBean;
	private Context context;
	private LayoutInflater inflater;
	private XtomListView lv;

	public AdapterBlogReply(Context mContext, ArrayList<Reply> lisReply, XtomListView lv) {
		super(mContext);
		this.lisBean = lisReply;
		this.context = mContext;
		this.lv = lv;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks getView for a row, and the unguarded
		// lisBean.get calls there are not reached.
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
		ViewHolder vh = null;
		View v = convertView;
		// For a fresh view, inflate it and look up the children once, then cache them in the tag
		// so later binds skip findViewById.
		if (v == null) {
			v = inflater.inflate(R.layout.item_blog_source_reply_list, null);
			vh = new ViewHolder();
			vh.cigPerson = (CircleImageView) v.findViewById(R.id.cigPerson);
			vh.vName = (TextView) v.findViewById(R.id.vName);
			vh.igReply = (ImageView) v.findViewById(R.id.igReply);
			vh.vTime = (TextView) v.findViewById(R.id.vTime);
			vh.vReply = (TextView) v.findViewById(R.id.vReply);
			vh.olv = (OpenListView) v.findViewById(R.id.olv);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		
		// The avatar and texts are set on every bind, not only when inflating, so a recycled row
		// is given the current reply rather than the one it last held.
		DisplayImageUtil iu = new DisplayImageUtil(context);
		iu.displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		
		vh.vName.setText(lisBean.get(position).getNickname());
		vh.vTime.setText(lisBean.get(position).getRegdate());
		vh.vReply.setText(lisBean.get(position).getContent());
		
		return v;
	}
	class ViewHolder {
		CircleImageView cigPerson;
		TextView vName;
		ImageView igReply;
		TextView vTime;
		TextView vReply;
		OpenListView olv;
	}

}
