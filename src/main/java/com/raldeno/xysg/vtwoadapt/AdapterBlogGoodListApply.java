/*
 * Lists the Client records for a blog entry, each with an avatar and a nickname plus an apply-info
 * button whose visibility depends on who is signed in. The signed-in user is read from the
 * application singleton on each bind and compared with the row's client id and with the blog
 * owner's id. Tapping the button opens an apply-info dialog for that client and blog, bound to the
 * host activity, and tapping the row opens the personal detail screen. The two-argument
 * constructor leaves the keytype, the activity, the blog id and the owner id null, and those nulls
 * reach the dialog.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;
import com.raldeno.xysg.vtwoactivity.CommApplyInfoDialogActivity;
import com.raldeno.xysg.vtwoactivity.HomeBlogGoodActivity;

import java.util.ArrayList;

public class AdapterBlogGoodListApply extends HemaAdapter{
	private ArrayList<Client> lisBean;
	private LayoutInflater inflater;
	private String strKeytype;
	private HomeBlogGoodActivity mHomeBlogGoodActivity;
	private String strMBolgId;
	/**
	 * Client id of the blog's author, compared with the signed-in user's id to choose the button
	 * state.
	 */
	private String blogClientId;
	public AdapterBlogGoodListApply(Context mContext, ArrayList<Client> lisBean) {
		super(mContext);
		this.lisBean=lisBean;
		inflater=LayoutInflater.from(mContext);
	}
	public AdapterBlogGoodListApply(Context mContext, ArrayList<Client> lisBean, String keytype, HomeBlogGoodActivity mAbstractBlogGoodActivity, String bolgId, String blogerClientId) {
		super(mContext);
		this.lisBean=lisBean;
		inflater=LayoutInflater.from(mContext);
		strKeytype=keytype;
		mHomeBlogGoodActivity=mAbstractBlogGoodActivity;
		strMBolgId=bolgId;
		blogClientId=blogerClientId;
	}
	@Override
	public int getCount() {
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
		if (v == null) {
			v = inflater.inflate(R.layout.item_blog_good_list_apply, null);
			vh = new ViewHolder();
			vh.cigPerson=(CircleImageView) v.findViewById(R.id.cigPerson);
			vh.vName=(TextView) v.findViewById(R.id.vName);
			vh.linAll=(LinearLayout) v.findViewById(R.id.linAll);
			vh.btnApplyInfo=(Button) v.findViewById(R.id.btnApplyInfo);
			v.setTag(vh);
		}else {
			vh=(ViewHolder) v.getTag();
		}
		DisplayImageUtil iu=new DisplayImageUtil(mContext);
		iu.displayImage(lisBean.get(position).getAvatar(), vh.cigPerson);
		vh.vName.setText(lisBean.get(position).getNickname());
		User user = XYGGApplication.getInstance_2().getUser_2();
		// The signed-in user's own row shows the button, any other viewer has it hidden, and the
		// blog-owner branch sets nothing. The row's client id must not be null, because equals is
		// called on it.
		if (lisBean.get(position).getClient_id().equals(user.getId())) {
			//是自己
			vh.btnApplyInfo.setVisibility(View.VISIBLE);
		}else if (user.getId().equals(blogClientId)) {
			//是博主
		}else {
			//其他人
			vh.btnApplyInfo.setVisibility(View.GONE);
		}
		vh.btnApplyInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog gets this row's client id and the blog id passed to the constructor.
				new CommApplyInfoDialogActivity(mContext, mHomeBlogGoodActivity, lisBean.get(position).getClient_id(), strMBolgId).show();
			}
		});
		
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
		Button btnApplyInfo;
	}
}
