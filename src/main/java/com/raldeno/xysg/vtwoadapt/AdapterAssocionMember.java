/*
 * Binds a list of Client records to rows that show a round avatar and a nickname, and opens the
 * personal detail screen when a row is tapped. The list is held by reference, so the caller
 * changes the data there and asks the adapter to refresh, and the count and item lookups read it
 * on every call. Rows are built from item_group_list once and then reused through the ViewHolder
 * stored in the view tag.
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
import com.raldeno.two.Utility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.util.ArrayList;

public class AdapterAssocionMember extends HemaAdapter{
	private LayoutInflater inflater;
	private ArrayList<Client> lisBean;
	
	public AdapterAssocionMember(Context mContext, ArrayList<Client> lisBean) {
		super(mContext);
		this.lisBean=lisBean;
		inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty view rather than failing.
		return lisBean!=null? lisBean.size():0;
	}

	@Override
	public Object getItem(int position) {
		return lisBean!=null? lisBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v=convertView;
		ViewHolder vh=null;
		// A new row is inflated and its child views are cached in a holder. A recycled row brings
		// its holder back through the tag, so findViewById runs once for each row view.
		if (v == null) {
			v = inflater.inflate(R.layout.item_group_list, null);
			vh = new ViewHolder();
			vh.cigPerson=(CircleImageView) v.findViewById(R.id.cigPerson);
			vh.vName=(TextView) v.findViewById(R.id.vName);
			vh.linPerson=(LinearLayout) v.findViewById(R.id.linPerson);
			v.setTag(vh);
		}else {
			vh=(ViewHolder) v.getTag();
		}
		DisplayImageUtil iu=new DisplayImageUtil(mContext);
		iu.displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		ViewGroup.LayoutParams params=vh.cigPerson.getLayoutParams();
		int width=Utility.getItemWidth(mContext, R.dimen.common_margin, R.dimen.common_margin, 8);
		vh.vName.setText(lisBean.get(position).getNickname());
		// The client is captured here so the click listener sends the record this row was bound
		// to, even after the view is recycled for another position.
		final Client client=lisBean.get(position);
		vh.linPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, ActivityPersonalDetail.class);
				intent.putExtra("keytype", "6");
				intent.putExtra("avatar", client.getAvatar());
				intent.putExtra("id", client.getClient_id());
				mContext.startActivity(intent);
			}
		});
		return v;
	}
	class ViewHolder{
		CircleImageView cigPerson;
		TextView vName;
		LinearLayout linPerson;
	}
}
