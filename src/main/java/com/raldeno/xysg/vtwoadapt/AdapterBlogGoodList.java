/*
 * Follows the same pattern as the apply list, but uses item_blog_good_list with a LinearLayout as
 * the row container. Each Client becomes an avatar and a nickname, and tapping the row opens the
 * personal detail screen with that client's avatar and id. The shared list is read on every call,
 * and rows are recycled through the ViewHolder tag.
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
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.util.ArrayList;

public class AdapterBlogGoodList extends HemaAdapter{
	private ArrayList<Client> lisBean;
	private LayoutInflater inflater;
	public AdapterBlogGoodList(Context mContext, ArrayList<Client> lisBean) {
		super(mContext);
		this.lisBean=lisBean;
		inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return lisBean!=null? lisBean.size():0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null, but the position must still be below getCount(), because
		// ArrayList.get throws past the end.
		return lisBean!=null? lisBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v=convertView;
		ViewHolder vh=null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_blog_good_list, null);
			vh = new ViewHolder();
			vh.cigPerson=(CircleImageView) v.findViewById(R.id.cigPerson);
			vh.vName=(TextView) v.findViewById(R.id.vName);
			vh.linAll=(LinearLayout) v.findViewById(R.id.linAll);
			v.setTag(vh);
		}else {
			vh=(ViewHolder) v.getTag();
		}
		DisplayImageUtil iu=new DisplayImageUtil(mContext);
		iu.displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		vh.vName.setText(lisBean.get(position).getNickname());
		// The listener reads lisBean when clicked, not when bound, so the row's position decides
		// which client's page opens.
		vh.linAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, ActivityPersonalDetail.class);
				intent.putExtra("avatar", lisBean.get(position).getAvatar());
				intent.putExtra("id", lisBean.get(position).getClient_id());
				intent.putExtra("keytype", "6");
				mContext.startActivity(intent);
			}
		});
		
		return v;
	}
	class ViewHolder{
		CircleImageView cigPerson;
		TextView vName;
		LinearLayout linAll;
	}
}
