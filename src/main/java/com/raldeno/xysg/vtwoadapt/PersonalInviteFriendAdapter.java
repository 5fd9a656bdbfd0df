/*
 * Lists either phone contacts (MobileClient) or members (Client) under a fixed search row, chosen
 * by keytype: "1" uses mobileClients, and any other value uses clients. Row 0 always binds the
 * search entry, rows from 1 onward map to list index position - 1, and an empty list shows an
 * empty view at row 1. Every click reaches the single onClick. It opens a profile, the search
 * screen or an SMS invite. It can also store the tapped entry in mobileClient or currentClient and
 * show a confirm dialog, whose right button sends friendAdd for that stored entry. setClients and
 * setMobileClients only swap the data and do not notify the list themselves.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.activity.FriendInviteSearchActivity;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.MobileClient;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoactivity.ActivityPersonalDetail;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class PersonalInviteFriendAdapter extends HemaAdapter implements View.OnClickListener{

	/**
	 * These are the three row types returned by getItemViewType; getViewTypeCount reports 3, so
	 * the list recycles a view only into rows of the same type, which keeps the holder casts in
	 * getView matching.
	 */
	private static final int TYPE_SEARCH = 0;
	private static final int TYPE_CLIENT = 1;
	private static final int TYPE_MEMBER = 2;
	private String emptyString;

	private ArrayList<Client> clients;
	private ArrayList<MobileClient> mobileClients;
	private String keytype;//1好友2会员
	private User user;
	private XtomListView listView;
	private XYGGNetWorker netWorker;
	private String organizationType;
	private String organizationId;//组织Id
	/**
	 * The invite SMS text is read once, at construction, from the application's SysInitInfo.
	 */
	private String invitemsg;
	/**
	 * mobileClient and currentClient keep the entry whose operate button was tapped until the
	 * dialog's right button uses it.
	 */
	private MobileClient mobileClient;
	private Client currentClient;

	public PersonalInviteFriendAdapter(Context mContext,
			ArrayList<Client> clients,ArrayList<MobileClient> mobileClients,XtomListView listView,
			XYGGNetWorker netWorker,String keytype) {
		super(mContext);
		emptyString = "列表为空";
		this.clients = clients;
		this.mobileClients = mobileClients;
		this.listView = listView;
		this.netWorker = netWorker;
		this.keytype = keytype;
		invitemsg = XYGGApplication.getInstance_2().getSysInitInfo().getMsg_invite();
		user = XYGGApplication.getInstance_2().getUser_2();
	}

	@Override
	public int getCount() {
		// For example, 3 contacts with keytype "1" give 4 rows (the search row plus 3), while a
		// null or empty list gives 2: the search row and the empty view.
		int count = 2;
		if(keytype.equals("1")){
			int size = (mobileClients != null) ? mobileClients.size() : 0;
			if (size != 0)
				count = mobileClients.size() + 1;
		}else{
			int size = (clients != null) ? clients.size() : 0;
			if (size != 0)
				count = clients.size() + 1;
		}
		return count;
	}

	@Override
	public boolean isEmpty() {
		int count = 0;
		// getCount and getItemViewType call keytype.equals, so keytype must not be null even
		// though this check would tolerate it.
		if("1".equals(keytype)){
			count = (mobileClients == null) ? 0 : mobileClients.size();
		}else{
			count = (clients == null) ? 0 : clients.size();
		}
		return count == 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is the search row in every case, including when the list is empty.
		if (position == 0) {
			return TYPE_SEARCH;
		} else {
			if(keytype.equals("1")){
				return TYPE_CLIENT;
			}else{
				return TYPE_MEMBER;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Only row 1 becomes the empty view, and row 0 still binds the search entry. The empty
		// view carries no holder tag, so if it is later handed back as convertView, the null-tag
		// check below reinflates it.
		if (isEmpty() && position == 1) {
			view = getEmptyView(parent);
		} else {
			int type = getItemViewType(position);
			ViewHolder viewHolder = null;
			ViewHolder0 viewHolder0 = null;
			ViewHolder1 viewHolder1 = null;
			if (convertView == null
					|| null == convertView.getTag(R.id.TAG_VIEWHOLDER)) {
				// Inflation happens only for a missing or untagged view; the second switch then
				// reads the holder back from the tag in both cases.
				switch (type) {
				case TYPE_SEARCH:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_friend_0, null);
					viewHolder0 = new ViewHolder0();
					findView0(convertView, viewHolder0);
					convertView.setTag(R.id.TAG_VIEWHOLDER, viewHolder0);
					break;
				case TYPE_CLIENT:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_adress_list, null);
					viewHolder = new ViewHolder();
					findView(convertView, viewHolder);
					convertView.setTag(R.id.TAG_VIEWHOLDER, viewHolder);
					break;
				case TYPE_MEMBER:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_near_member, null);
					viewHolder1 = new ViewHolder1();
					findView1(convertView, viewHolder1);
					convertView.setTag(R.id.TAG_VIEWHOLDER, viewHolder1);
					break;
				}
			}
			switch (type) {
			case TYPE_SEARCH:
				viewHolder0 = (ViewHolder0) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
				setData0(position, viewHolder0);
				break;
			case TYPE_CLIENT:
				viewHolder = (ViewHolder) convertView
				.getTag(R.id.TAG_VIEWHOLDER);
				setData(position, viewHolder);
				break;
			case TYPE_MEMBER:
				viewHolder1 = (ViewHolder1) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
				setData1(position, viewHolder1);
				break;
			}
			view = convertView;
		}
		return view;
	}
	
	private void setData(int position, ViewHolder viewHolder) {
		// The offset of 1 skips the search row, so row 1 shows mobileClients.get(0).
		MobileClient mobileClient = mobileClients.get(position - 1);
		viewHolder.nickname.setText(mobileClient.getName());
		// A contact who is a user (isFlag) gets the add-friend button, the others the invite
		// button; the add-friend button's dialog sends FRIEND_ADD.
		if(mobileClient.isFlag()){
			viewHolder.operate.setVisibility(View.VISIBLE);
			viewHolder.invite.setVisibility(View.GONE);
		}else{
			viewHolder.operate.setVisibility(View.GONE);
			viewHolder.invite.setVisibility(View.VISIBLE);
		}
		viewHolder.operate.setOnClickListener(this);
		// The operate button keeps its entry under R.id.TAG while the invite button uses the plain
		// tag, and onClick reads each the same way.
		viewHolder.operate.setTag(R.id.TAG, mobileClient);
		
		viewHolder.invite.setOnClickListener(this);
		viewHolder.invite.setTag(mobileClient);
	}
	
	private void setData0(int position, ViewHolder0 viewHolder) {
		viewHolder.search.setOnClickListener(this);
	}

	private void setData1(int position, ViewHolder1 viewHolder) {
		Client client = clients.get(position - 1);
		try {
			String path = client.getAvatar();
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(viewHolder.avatar, url, mContext,
					null);
			// The avatar task is queued on the XtomListView together with this row's position,
			// rather than started here.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			viewHolder.avatar.setImageResource(R.drawable.default_avatar);
		}
		viewHolder.nickname.setText(client.getNickname());
		viewHolder.operate.setOnClickListener(this);
		viewHolder.operate.setTag(R.id.TAG, client);
		viewHolder.avatar.setOnClickListener(this);
		viewHolder.avatar.setTag(R.id.TAG,client);
		// The whole row carries the client in its plain tag and the avatar under R.id.TAG,
		// matching how the allitem and avatar cases in onClick read them.
		viewHolder.allitem.setTag(client);
		viewHolder.allitem.setOnClickListener(this);
		
	}
	
	private void findView(View view, ViewHolder viewHolder) {
		viewHolder.nickname = (TextView) view.findViewById(R.id.nickname);
		viewHolder.operate = (ImageView) view.findViewById(R.id.operate);
		viewHolder.invite = (TextView) view.findViewById(R.id.invite);
	}

	private static class ViewHolder {
		private TextView nickname;
		private ImageView operate;
		private TextView invite;
	}
	
	private void findView0(View view, ViewHolder0 viewHolder) {
		viewHolder.search = view.findViewById(R.id.search);
	}

	private void findView1(View view, ViewHolder1 viewHolder) {
		viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
		viewHolder.nickname = (TextView) view.findViewById(R.id.nickname);
		viewHolder.operate = (ImageView) view.findViewById(R.id.operate);
		viewHolder.allitem = view.findViewById(R.id.allitem);
	}

	private static class ViewHolder0 {
		private View search;
		private View view;
	}

	private static class ViewHolder1 {
		private ImageView avatar;
		private TextView nickname;
		private ImageView operate;
		private View allitem;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.avatar:
			Client client1 = (Client) v.getTag(R.id.TAG);
			Intent intent1 = null;
			// The profile screen of this version, ActivityPersonalDetail {id, keytype "6"}, shows
			// one's own entry and anyone else's.
			intent1 = new Intent(mContext, ActivityPersonalDetail.class);
			intent1.putExtra("id", client1.getClient_id());
			intent1.putExtra("keytype", "6");
			mContext.startActivity(intent1);
			break;
		case R.id.search:
			Intent intent0 = new Intent(mContext, FriendInviteSearchActivity.class);
			intent0.putExtra("keytype", keytype);
			if("1".equals(keytype)){
				intent0.putExtra("mobileClients", mobileClients);
			}
			mContext.startActivity(intent0);
			break;
		case R.id.allitem:
			Client client2 = (Client) v.getTag();
			Intent intent2 = null;
			// As for the avatar above.
			intent2 = new Intent(mContext, ActivityPersonalDetail.class);
			intent2.putExtra("id", client2.getClient_id());
			intent2.putExtra("keytype", "6");
			mContext.startActivity(intent2);
			break;
		case R.id.operate:
			if("1".equals(keytype)){
				// The tapped entry is kept in a field because the friend request is sent only
				// later, from the dialog's right button.
				mobileClient = (MobileClient)v.getTag(R.id.TAG);
			}else{
				currentClient = (Client)v.getTag(R.id.TAG);
			}
			showOperateDialog();
			break;
		case R.id.invite:
			// The contact's username is the SMS recipient, and invitemsg is the prefilled body.
			Uri smsToUri = Uri.fromParts("smsto", ((MobileClient)v.getTag()).getUsername(), null);
			Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
			it.putExtra("sms_body", invitemsg);
			mContext.startActivity(it);
			break;
		}
	}

	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object object, Size size) {
			super(imageView, url, object, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Member avatars are rounded with radius 15 before being set.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15f));
		}
	}
	private TextView emptyTextView;

	@Override
	public View getEmptyView(ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_empty, null);
		emptyTextView = (TextView) view.findViewById(R.id.textview);
		emptyTextView.setText(emptyString);
		int width = parent.getWidth();
		// The empty view takes the parent's width and the parent's height less
		// XYGGUtil.dip2px(mContext, 50).
		int height = parent.getHeight() - XYGGUtil.dip2px(mContext, 50);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
				height);
		view.setLayoutParams(params);
		return view;
	}

	@Override
	public void setEmptyString(String emptyString) {
		// emptyTextView belongs to the most recently built empty view, so an empty view already on
		// screen is updated at once and later ones take the stored text.
		if (emptyTextView != null)
			emptyTextView.setText(emptyString);
		this.emptyString = emptyString;
	}
	
	public void setClients(ArrayList<Client> clients) {
		this.clients = clients;
	}
	
	public void setMobileClients(ArrayList<MobileClient> mobileClients) {
		this.mobileClients = mobileClients;
	}

	private HemaButtonDialog operateDialog;
	private void showOperateDialog() {		
		// The dialog is built once and reused; its listener reads the fields at click time, so it
		// acts on the most recently tapped entry.
		if(operateDialog == null){
			operateDialog = new HemaButtonDialog(mContext);
			operateDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.button_right));
			operateDialog.setText("确定添加好友吗？");
			operateDialog.setLeftButtonText("取消");
			operateDialog.setRightButtonText("确定");
			operateDialog.setButtonListener(new ButtonLogoutListener());
		}	
		operateDialog.show();
	}
	
	private class ButtonLogoutListener implements HemaButtonDialog.OnButtonListener{

		@Override
		public void onLeftButtonClick(HemaButtonDialog buttonDialog) {
			buttonDialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog buttonDialog) {
			buttonDialog.cancel();
			// keytype "1" sends the contact's id and any other value sends the member's client_id,
			// both with the current user's token.
			if("1".equals(keytype)){
				netWorker.friendAdd(XYGGApplication.getInstance_2().getUser_2()
							.getToken(),mobileClient.getId());
			}else{
				netWorker.friendAdd(XYGGApplication.getInstance_2().getUser_2()
						.getToken(),currentClient.getClient_id());
			}
		}
	}
	
}
