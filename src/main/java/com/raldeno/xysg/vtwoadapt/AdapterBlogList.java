/*
 * Renders a feed of Blog posts, each with the author's avatar, name and time, like and reply
 * counts, a square media preview and the text. Images are not set directly; instead they are
 * queued on the XtomListView as XtomImageTask objects keyed by row position and a slot number,
 * with the avatar drawn with rounded corners and the content image without them. The media area is
 * sized to the window width for a video or picture post and collapsed to zero otherwise. Like taps
 * go back to the host ActivityBigPictureList through getHttpAdapter, and reply taps open
 * ActivityBlogSource with the whole Blog as an extra.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.vtwoactivity.ActivityBigPictureList;
import com.raldeno.xysg.vtwoactivity.ActivityBlogSource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class AdapterBlogList extends HemaAdapter{
	private ArrayList<Blog> lisBean;
	private Context context;
	/**
	 * List view that runs the image tasks; each addTask call names the row position and an image
	 * slot.
	 */
	private XtomListView lv;
	private LayoutInflater inflater;
	/**
	 * Host activity, used for the like request, for drawable lookups and for starting the comment
	 * screen.
	 */
	private ActivityBigPictureList activity;
	public AdapterBlogList(Context mContext, ArrayList<Blog> lisBean, XtomListView lv, ActivityBigPictureList activity) {
		super(mContext);
		this.lisBean=lisBean;
		context=mContext;
		this.lv=lv;
		this.activity=activity;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lisBean!=null?lisBean.size():0;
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
			v = inflater.inflate(R.layout.item_blog_list, null);
			vh=new ViewHolder();
			vh.igPerson=(ImageView) v.findViewById(R.id.igPerson);
			vh.vName=(TextView) v.findViewById(R.id.vName);
			vh.vTime=(TextView) v.findViewById(R.id.vTime);
			vh.reShow=(RelativeLayout) v.findViewById(R.id.reShow);
			vh.igContent=(ImageView) v.findViewById(R.id.igContent);
			vh.vInfor=(TextView) v.findViewById(R.id.vInfor);
			vh.vContent=(TextView) v.findViewById(R.id.vContent);
			vh.igPlay=(ImageView) v.findViewById(R.id.igPlay);
			vh.linZan=(LinearLayout) v.findViewById(R.id.linZan);
			vh.igZan=(ImageView) v.findViewById(R.id.igZan);
			vh.vZan=(TextView) v.findViewById(R.id.vZan);
			vh.linReply=(LinearLayout) v.findViewById(R.id.linReply);
			vh.igReply=(ImageView) v.findViewById(R.id.igReply);
			vh.vReply=(TextView) v.findViewById(R.id.vReply);
			vh.linShare=(LinearLayout) v.findViewById(R.id.linShare);
			vh.igShare=(ImageView) v.findViewById(R.id.igShare);
			vh.vShare=(TextView) v.findViewById(R.id.vShare);
			v.setTag(vh);
		}else {
			vh=(ViewHolder) v.getTag();
		}
		// Held final so the reply listener passes the post bound to this row.
		final Blog blogsource=lisBean.get(position);
		
		String path=lisBean.get(position).getAvatar();
		// A bad avatar URL logs the exception and shows the layout's placeholder; the row is still
		// drawn, with no avatar load queued.
		try {
			URL url=new URL(path);
			XtomImageTask task=new AvatarImageTask(vh.igPerson, url, mContext, null);
			// Slot 0 is the avatar. The content image uses slot 1 for a video cover and slot 2 for
			// a picture, so each bind queues at most two tasks.
			lv.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			vh.igPerson.setImageResource(R.drawable.default_avatar);
			e.printStackTrace();
		}
		
		vh.vName.setText(lisBean.get(position).getNickname());
		vh.vTime.setText(lisBean.get(position).getRegdate());
		vh.vZan.setText(lisBean.get(position).getGoodcount());
		vh.vReply.setText(lisBean.get(position).getReplycount());
		// A video URL takes priority over a picture. A post with both shows its big image as the
		// video cover, with the duration as the caption and the play icon shown further down.
		if (lisBean.get(position).getVideourl()!=null) {
			ViewGroup.LayoutParams relParams = vh.reShow.getLayoutParams();
			// Width and height both take the window width, which makes the preview square. For
			// example, a window 1080 pixels wide gives a preview of 1080 by 1080.
			int width=WindowSizeUtil.getWidth(context);
			relParams.width=width;
			relParams.height=width;
			String cPath=lisBean.get(position).getImgurlbig();
			try {
				URL curl=new URL(cPath);
				XtomImageTask task=new ContentImageTask(vh.igContent, curl, mContext, null);
				lv.addTask(position, 1, task);
				vh.vInfor.setText(lisBean.get(position).getDuration());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			vh.vInfor.setText(lisBean.get(position).getDuration());
		}else if (lisBean.get(position).getImgurlbig()!=null) {
			ViewGroup.LayoutParams relParams = vh.reShow.getLayoutParams();
			int width=WindowSizeUtil.getWidth(context);
			relParams.width=width;
			relParams.height=width;
			String pPath=lisBean.get(position).getImgurlbig();
			try {
				URL purl=new URL(pPath);
				XtomImageTask task=new ContentImageTask(vh.igContent, purl, mContext, null);
				lv.addTask(position, 2, task);
				// The caption marks the first of the post's pictures; for example, a post with
				// four images shows 1/4.
				vh.vInfor.setText("1/"+lisBean.get(position).getImgcount());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}else {
			ViewGroup.LayoutParams relParams = vh.reShow.getLayoutParams();
			// A zero size hides the preview of a text-only post without changing its visibility,
			// and the next media post bound to this view sets the size from the window width
			// again.
			relParams.width=0;
			relParams.height=0;
		}
		if(lisBean.get(position).getViewflag()!=null){
			String state=lisBean.get(position).getViewflag();
			// A viewflag of 2 shows the pressed like icon; 0 or any other value shows the normal
			// one.
			if (state.equals("2")) {
				vh.igZan.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_like_press));
			}else if (state.equals("0")) {
				vh.igZan.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_like_normal));
			}else {
				vh.igZan.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_like_normal));
			}
		}
		vh.vContent.setText(lisBean.get(position).getContent());
		if (lisBean.get(position).getVideourl()!=null) {
			vh.igPlay.setVisibility(View.VISIBLE);
		}else {
			vh.igPlay.setVisibility(View.GONE);
		}
		//赞
		vh.linZan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id=lisBean.get(position).getId();
				// The adapter passes only the position, the post id and the value 2, and leaves
				// the request itself to the activity.
				activity.getHttpAdapter(position, id, "2");
			}
		});
		//评论
		vh.linReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(activity, ActivityBlogSource.class);
				intent.putExtra("blogsource", blogsource);
				activity.startActivity(intent);
			}
		});
		//分享
		vh.linShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XtomToastUtil.showShortToast(mContext, "待分享");
			}
		});
		//头像
		vh.igPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XtomToastUtil.showLongToast(activity, "待跳转到个人页面");
			}
		});
		return v;
	}
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object context,
							   Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}

	private class ContentImageTask extends XtomImageTask {

		public ContentImageTask(ImageView imageView, URL url, Object context,
								Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Uses the same helper as the avatar, but with radius 0 instead of the avatar's 15.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 0));
		}
	}
	class ViewHolder{
		ImageView igPerson;
		TextView vName;
		TextView vTime;
		RelativeLayout reShow;
		ImageView igContent;
		TextView vInfor;
		TextView vContent;
		ImageView igPlay;
		LinearLayout linZan;
		ImageView igZan;
		TextView vZan;
		LinearLayout linReply;
		ImageView igReply;
		TextView vReply;
		LinearLayout linShare;
		ImageView igShare;
		TextView vShare;
	}
}
