/*
 * Lists Client users with avatar, nickname, signature and a follow button whose label depends on
 * keytype and on each client's fansflag. Tapping the avatar, name or signature opens
 * ActivityPersonalDetail for that client. The button asks ActivityFocusFans to follow only clients
 * whose flag is "0".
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
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityFocusFans;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.util.ArrayList;

/**
 * 我的-关注粉丝、通宵时光-成员
 *
 */
public class AdapterFocusFans extends HemaAdapter {
	private ArrayList<Client> lisBean;
	private LayoutInflater inflater;
	/**
	 * Selects the labelling rule in getView: "13" always labels the button as followed, and "12"
	 * labels it from the client's fansflag.
	 */
	private String keytype;
	private ActivityFocusFans activity;
	public AdapterFocusFans(Context mContext, ArrayList<Client> lisBean,String keytype,ActivityFocusFans activityFocusFans) {
		super(mContext);
		inflater = LayoutInflater.from(mContext);
		this.lisBean = lisBean;
		this.keytype = keytype;
		this.activity = activityFocusFans;
	}

	@Override
	public int getCount() {
		return lisBean != null ? lisBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lisBean != null ? lisBean.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.item_time_member, null);
			vh = new ViewHolder();
			vh.cigPerson = (CircleImageView) v.findViewById(R.id.cigPerson);
			vh.vName = (TextView) v.findViewById(R.id.vName);
			vh.vContent = (TextView) v.findViewById(R.id.vContent);
			vh.btnFocus = (Button) v.findViewById(R.id.btnFocus);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		vh.btnFocus.setVisibility(View.VISIBLE);
		// Captured as final so the listeners act on the client bound now, even after the view is
		// recycled for another row.
		final Client client = lisBean.get(position);
		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		iu.displayImage(client.getAvatar(), vh.cigPerson);
		vh.vName.setText(client.getNickname());
		vh.vContent.setText(client.getSelfsign());
		// For any keytype other than "13" or "12" the label is not set here and keeps the layout's
		// or the previous row's text.
		if("13".equals(keytype)){
			vh.btnFocus.setText("已关注");
		}else if("12".equals(keytype)){		
			// In the "12" case only a fansflag of "1" reads as followed; "0", null or anything
			// else shows the follow prompt.
			if("1".equals(client.getFansflag())){
				vh.btnFocus.setText("已关注");
			}else{
				vh.btnFocus.setText("加关注");
			}
		}
		vh.cigPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inintPersonal(client);
			}
		});
		vh.vName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inintPersonal(client);
			}
		});
		vh.vContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inintPersonal(client);
			}
		});
		vh.btnFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Putting the constant first keeps a null flag from throwing; only "0" starts a
				// follow request, so taps on followed clients do nothing.
				if("0".equals(client.getFansflag())){			
					activity.setFocusAdd(client);
				}	
			}
		});
		return v;
	}
	class ViewHolder {
		CircleImageView cigPerson;
		TextView vName;
		TextView vContent;
		Button btnFocus;
	}
	/**
	 * Builds the intent with the client's avatar URL, id and a fixed keytype "6", and starts it
	 * from the activity rather than from the adapter's context.
	 */
	private void inintPersonal(Client client) {
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityPersonalDetail.class);
			intent.putExtra("avatar", client.getAvatar());
			intent.putExtra("id", client.getClient_id());
			intent.putExtra("keytype", "6");
			activity.startActivity(intent);
	}
}
