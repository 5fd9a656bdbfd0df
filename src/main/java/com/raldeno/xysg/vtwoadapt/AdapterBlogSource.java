/*
 * Binds a blog's detail page as a two-row list: an entry of "0" in lisBean makes a header row, and
 * "1" makes a row that hosts a nested reply list. The header shows the Blog's author, text, media
 * and like and reply counts. The header's grid and the reply row's list are stored in fields and
 * then the activity is called back; it can read them through getOpgv and getOply. Header images
 * load as XtomImageTask jobs queued on the owning XtomListView, and header buttons forward to
 * ActivityBlogSource or show toasts.
 */
package com.raldeno.xysg.vtwoadapt;

import android.content.Context;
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
import com.raldeno.xysg.view.OpenGridView;
import com.raldeno.xysg.view.OpenListView;
import com.raldeno.xysg.vtwoactivity.ActivityBlogSource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class AdapterBlogSource extends HemaAdapter {
	/**
	 * View-type tags, one per row; each must parse as 0 or 1, since getViewTypeCount reports two
	 * types and getView only inflates for those values.
	 */
	private ArrayList<String> lisBean;
	private Blog blog;
	private Context context;
	private LayoutInflater inflater;
	private ActivityBlogSource activity;
	private XtomListView lv;
	/**
	 * Grid and list from the last bind of rows 0 and 1; null until those rows have been shown.
	 */
	private OpenGridView ogv;
	private OpenListView olv;
	public AdapterBlogSource(ActivityBlogSource activity,Context mContext, ArrayList<String> lisBean,Blog blog, XtomListView lv) {
		super(mContext);
		this.activity = activity;
		this.context = mContext;
		this.lisBean = lisBean;
		this.blog = blog;
		this.lv = lv;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lisBean != null ? lisBean.size() : 0;
	}

	// The header and the reply row are two layouts: the list recycles each only for its own kind.
	// Without the view types, a recycled header could come back as the reply row.
	@Override
	public int getItemViewType(int position) {
		return Integer.parseInt(lisBean.get(position));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		View v = convertView;
		if (v == null) {
			// The layout is chosen by the entry's tag, and each holder fills only the fields of
			// its own layout, so header fields stay null in a reply-row holder and the reverse.
			switch (Integer.parseInt(lisBean.get(position))) {
			case 0:
				v = inflater.inflate(R.layout.item_blog_source_head, null);
				vh = new ViewHolder();
				vh.igPerson = (ImageView) v.findViewById(R.id.igPerson);//头像
				vh.vName = (TextView) v.findViewById(R.id.vName);//昵称
				vh.vTime = (TextView) v.findViewById(R.id.vTime);//时间
				
				vh.reShow = (RelativeLayout) v.findViewById(R.id.reShow);//放图片或者视频
				vh.igContent = (ImageView) v.findViewById(R.id.igContent);//主要图片
				vh.vInfor = (TextView) v.findViewById(R.id.vInfor);//右下角图片张数或者视频时长
				vh.vContent = (TextView) v.findViewById(R.id.vContent);//内容
				vh.igPlay = (ImageView) v.findViewById(R.id.igPlay);//是否为视频
				
				vh.linZan = (LinearLayout) v.findViewById(R.id.linZan);
				vh.igZan = (ImageView) v.findViewById(R.id.igZan);
				vh.vZan = (TextView) v.findViewById(R.id.vZan);
				
				vh.linReply = (LinearLayout) v.findViewById(R.id.linReply);
				vh.igReply = (ImageView) v.findViewById(R.id.igReply);
				vh.vReply = (TextView) v.findViewById(R.id.vReply);
				
				vh.linShare = (LinearLayout) v.findViewById(R.id.linShare);
				vh.igShare = (ImageView) v.findViewById(R.id.igShare);
				vh.vShare = (TextView) v.findViewById(R.id.vShare);
				
				vh.linClick = (LinearLayout) v.findViewById(R.id.linClick);
				vh.gvReply = (OpenGridView) v.findViewById(R.id.gvReply);
				
				v.setTag(vh);
				break;
			case 1:
				v = inflater.inflate(R.layout.item_blog_source_reply, null);
				vh = new ViewHolder();
				vh.oplv = (OpenListView) v.findViewById(R.id.oplv);
				v.setTag(vh);
				break;
			}
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// Rows are matched by position, so the list is expected to hold "0" at position 0 and "1"
		// at position 1. The field is set before the activity call, so getOpgv already returns
		// this row's grid while setOgvData runs.
		if (position == 0) {
			setOpgv(vh.gvReply);
			activity.setOgvData();
		}
		if (position == 1) {
			setOplv(vh.oplv);
			activity.setOlvData();
		}
		if (position == 0){
			String path = blog.getAvatar();
			// A null or malformed avatar address fails in the URL constructor and is swallowed, so
			// the rest of the header still binds without an avatar.
			try {
				URL url = new URL(path);
				XtomImageTask task = new AvatarImageTask(vh.igPerson,url, mContext, null);
				// Queued with the row position and slot 0; the video cover uses slot 1 and a plain
				// image slot 2.
				lv.addTask(position, 0, task);
			} catch (Exception e) {
			}
			vh.vName.setText(blog.getNickname());
			vh.vTime.setText(blog.getRegdate());
			vh.vZan.setText(blog.getGoodcount());
			vh.vReply.setText(blog.getReplycount());
			vh.vContent.setText(blog.getContent());
			
			// Video takes precedence over a still image: with a video URL the big image is loaded
			// as the cover and the duration is shown in the corner label. The media box is made a
			// square as wide as the screen, e.g. 1080 by 1080 on a display 1080 pixels wide.
			if (blog.getVideourl() != null) {
				ViewGroup.LayoutParams relParams = vh.reShow.getLayoutParams();
				int width = WindowSizeUtil.getWidth(context);
				relParams.width = width;
				relParams.height = width;
				String cPath = blog.getImgurlbig();
				try {
					URL curl = new URL(cPath);
					XtomImageTask task = new ContentImageTask(vh.igContent, curl, mContext, null);
					lv.addTask(position, 1, task);
					vh.vInfor.setText(blog.getDuration());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// The duration is set again outside the try, so it still appears when the cover
				// URL is malformed.
				vh.vInfor.setText(blog.getDuration());
			}else if (blog.getImgurlbig() != null){
				//只有图片
				ViewGroup.LayoutParams relParams = vh.reShow.getLayoutParams();
				int width = WindowSizeUtil.getWidth(context);
				relParams.width = width;
				relParams.height = width;
				String pPath = blog.getImgurlbig();
				try {
					URL purl = new URL(pPath);
					XtomImageTask task = new ContentImageTask(vh.igContent, purl, mContext, null);
					lv.addTask(position, 2, task);
					// The corner label shows the first of the image count, e.g. "1/5" when
					// getImgcount returns "5".
					vh.vInfor.setText("1/"+blog.getImgcount());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}else {
				// With no media, the box is shrunk to 0 by 0. Each branch sets both width and
				// height, so a recycled header never keeps the previous blog's size.
				ViewGroup.LayoutParams relParams = vh.reShow.getLayoutParams();
				relParams.width = 0;
				relParams.height = 0;
			}
			if (blog.getVideourl() != null) {
				vh.igPlay.setVisibility(View.VISIBLE);
			}else {
				vh.igPlay.setVisibility(View.GONE);
			}
			// Only "2" shows the pressed like icon; "0" and any other value show the normal one,
			// and a null flag leaves the icon as it was.
			if (blog.getViewflag() != null) {
				String state = blog.getViewflag();
				if (state.equals("2")) {
					vh.igZan.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like_press));
				}else if (state.equals("0")) {
					vh.igZan.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like_normal));
				}else{
					vh.igZan.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like_normal));
				}
			}
			// Listeners are set again on each bind and capture the final position; this block only
			// runs for position 0.
			vh.linClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						//浏览
						XtomToastUtil.showShortToast(mContext, "待跳转到赞列表页");
					}
				}
			});
			vh.linZan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						//点赞,取消点赞请求
						String id = blog.getId();
						// The like button sends the blog id with operation "2" to the activity's
						// request method.
						activity.getHttpBlogOper(id, "2");
					}
				}
			});
			vh.linReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						// 回复
						activity.showReplyPop(0);
						XtomToastUtil.showShortToast(mContext, "待回复");
					}
				}
			});
			vh.linShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						// 分享
						XtomToastUtil.showShortToast(mContext, "待分享");
					}
				}
			});
			vh.igPerson.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						//跳转到个人
						XtomToastUtil.showShortToast(mContext, "待跳转到个人");
					}
				}
			});
		}
		return v;
	}
	private class AvatarImageTask extends XtomImageTask {
		public AvatarImageTask(ImageView imageView, URL url,
				Object object, Size targetSize) {
			super(imageView, url, object, targetSize);
		}
		@Override
		public void setBitmap(Bitmap bitmap) {
			// Avatar bitmaps pass through getRoundedCornerBitmap with 15 before reaching the image
			// view.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}
	private class ContentImageTask extends XtomImageTask {
		public ContentImageTask(ImageView imageView, URL url,
				Object object, Size targetSize) {
			super(imageView, url, object, targetSize);
		}
		@Override
		public void setBitmap(Bitmap bitmap) {
			// Content images go through the same helper with 0.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 0));
		}
	}
	private void setOpgv(OpenGridView gvReply) {
		this.ogv = gvReply;
	}
	/**
	 * Returns the grid stored at the last bind of row 0, or null before that.
	 */
	public OpenGridView getOpgv() {
		return ogv;
	}
	private void setOplv(OpenListView oplv) {
		this.olv = oplv;
	}
	public OpenListView getOply() {
		return olv;
	}
	class ViewHolder {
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
		LinearLayout linClick;
		
		OpenGridView gvReply;
		OpenListView oplv;
	}

}
