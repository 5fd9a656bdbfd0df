package com.raldeno.xysg.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.model.Notice;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * Rows of a notice page (NoticePagerAdapter). A notice's keytype: "1" a reply, "2" a system
 * notice, "3" a friend request, "4" a group join request, "5" a society join request, "6" an
 * invitation into a society; looktype: "1" unread, "2" read, "3" agreed, "4" refused. A tap
 * reads an unread notice (operation 1), a long tap offers 删除 (3) and 清空 (4), and a request
 * row offers 同意 (5, 6, 7 or 9 by keytype) and 拒绝 (10). The operation goes through the page's
 * net worker; {@link #notice} is the notice it acts on, which the page's listener updates.
 */
public class NoticeAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	private ArrayList<Notice> notices;
	private XYGGNetWorker netWorker;
	private ImageUtility imageUtility;
	/** The notice of the last operation sent. */
	public Notice notice;

	public NoticeAdapter(Context context, ArrayList<Notice> notices, XtomListView listView,
			XYGGNetWorker netWorker) {
		super(context);
		this.notices = notices;
		this.netWorker = netWorker;
		imageUtility = new ImageUtility(R.drawable.default_avatar);
	}

	@Override
	public int getCount() {
		// An empty list still has one row, the empty text.
		return notices.size() == 0 ? 1 : notices.size();
	}

	@Override
	public boolean isEmpty() {
		return notices.size() == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_notice, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.regdate = (TextView) convertView.findViewById(R.id.regdate);
			holder.unread = convertView.findViewById(R.id.unread);
			holder.agree = (TextView) convertView.findViewById(R.id.agree);
			holder.refuse = (TextView) convertView.findViewById(R.id.refuse);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Notice n = notices.get(position);
		imageUtility.showImage(n.getAvatar(), holder.avatar);
		holder.nickname.setText(n.getNickname());
		holder.content.setText(n.getContent());
		holder.regdate.setText(n.getRegdate());
		holder.unread.setVisibility("1".equals(n.getLooktype()) ? View.VISIBLE : View.GONE);
		boolean request = agreeOperation(n) != null;
		boolean answered = "3".equals(n.getLooktype()) || "4".equals(n.getLooktype());
		holder.agree.setVisibility(request && !answered ? View.VISIBLE : View.GONE);
		holder.refuse.setVisibility(request && !answered ? View.VISIBLE : View.GONE);
		holder.state.setVisibility(request && answered ? View.VISIBLE : View.GONE);
		holder.state.setText("3".equals(n.getLooktype()) ? "已同意" : "已拒绝");
		holder.agree.setTag(R.id.TAG, n);
		holder.agree.setOnClickListener(this);
		holder.refuse.setTag(R.id.TAG, n);
		holder.refuse.setOnClickListener(this);
		convertView.setTag(R.id.TAG, n);
		convertView.setOnClickListener(this);
		convertView.setOnLongClickListener(this);
		return convertView;
	}

	/** The operation that agrees to a request, or null for a notice that is no request. */
	private String agreeOperation(Notice n) {
		String keytype = n.getKeytype();
		if ("3".equals(keytype)) {
			return "5";
		} else if ("4".equals(keytype)) {
			return "6";
		} else if ("5".equals(keytype)) {
			return "7";
		} else if ("6".equals(keytype)) {
			return "9";
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		Notice n = (Notice) v.getTag(R.id.TAG);
		switch (v.getId()) {
		case R.id.agree:
			operate(n, agreeOperation(n));
			break;
		case R.id.refuse:
			operate(n, "10");
			break;
		default:
			if ("1".equals(n.getLooktype())) {
				operate(n, "1");
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		final Notice n = (Notice) v.getTag(R.id.TAG);
		new AlertDialog.Builder(mContext).setItems(new String[] { "删除", "清空" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						operate(n, which == 0 ? "3" : "4");
					}
				}).show();
		return true;
	}

	private void operate(Notice n, String operatetype) {
		notice = n;
		netWorker.noticeSaveoperate(XYGGApplication.getInstance().getUser_2().getToken(),
				n.getId(), operatetype);
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView content;
		TextView regdate;
		View unread;
		TextView agree;
		TextView refuse;
		TextView state;
	}
}
