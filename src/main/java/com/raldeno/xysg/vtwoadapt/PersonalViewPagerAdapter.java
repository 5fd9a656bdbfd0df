/*
 * Pager adapter that shows a user's profile across a fixed list of prebuilt page views. Every page
 * except the last gets an avatar sized from the screen width, the share, attention and fan counts,
 * and links to the matching list screens. The last page shows personal details and a link to the
 * edit screen. instantiateItem adds the page to the pager and binds the current User to it, and
 * destroyItem removes it again. setUser swaps the User, and because getItemPosition always reports
 * POSITION_NONE, the pager drops and re-instantiates its pages so they bind to the new data.
 */
package com.raldeno.xysg.vtwoadapt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.activity.ShowLargeImageActivity;
import com.raldeno.xysg.model.Image;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.vtwoactivity.ActivityFocusFans;
import com.raldeno.xysg.vtwoactivity.HomeBigPictureListActivity;
import com.raldeno.xysg.vtwoactivity.PersonalModifyActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class PersonalViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	private Context context;
	/**
	 * Same object as context, cast once so the edit screen can be started for a result.
	 */
	private Activity activity;
	ImageUtility imageUtility;
	private User user;
	/**
	 * Screen width in pixels, read once at construction; it sets the avatar size on the summary
	 * pages.
	 */
	private int width;

	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, String imageUrl,
				Object imageLoaderListener, Size size) {
			super(imageView, imageUrl, imageLoaderListener, size);
		}

		public ImageTask(ImageView imageView, URL imageUrl,
				Object imageLoaderListener, Size size) {
			super(imageView, imageUrl, imageLoaderListener, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}

	public PersonalViewPagerAdapter(List<View> views, Context context, User user) {
		this.views = views;
		this.context = context;
		// Throws ClassCastException if the context is not an Activity; the width lookup below
		// relies on the same cast.
		this.activity = (Activity) context;
		imageUtility = new ImageUtility(R.drawable.ic_launcher);
		this.user = user;
		width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	/**
	 * Removes the page's view from the pager; the view stays in views, so a later instantiateItem
	 * for the same position re-adds that same view.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);

		// The last page holds the detail view and any other position gets the summary layout; with
		// a single view, position 0 is the last, so only the detail branch runs.
		if (position == views.size() - 1) {
			
			/**
			 * 修改个人信息
			 */
			TextView name = (TextView) container.findViewById(R.id.tvName);
			name.setText(user.getNickname());
			TextView college = (TextView) container
					.findViewById(R.id.tvCollege);
			college.setText(user.getSchool());
			TextView addr = (TextView) container.findViewById(R.id.tvAddress);
			// Province and city are joined by two spaces; if either getter returns null,
			// concatenation prints the text null.
			addr.setText(user.getProvince_name() + "  " + user.getCity_name());
			TextView birthday = (TextView) container
					.findViewById(R.id.tvBirthday);
			birthday.setText(user.getBirthday() + "  " + user.getHoroscope());
			TextView my = (TextView) container.findViewById(R.id.tvMy);
			my.setText(user.getSelfsign());

			TextView setTxt = (TextView) container.findViewById(R.id.tvSet);
			setTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置资料
					Intent intent = new Intent(context,
							PersonalModifyActivity.class);
					// Request code 1 lets the hosting activity recognise the edit screen's result
					// in its onActivityResult.
					activity.startActivityForResult(intent, 1);
				}
			});
		} else {
			CircleImageView img = (CircleImageView) container
					.findViewById(R.id.imgPersonal);
			ViewGroup.LayoutParams param = img.getLayoutParams();
			// Square avatar one fifth of the screen width, e.g. a 1080 px wide screen gives 216 x
			// 216.
			param.width = width / 5;
			param.height = width / 5;
			img.setLayoutParams(param);
			imageUtility.showImage(user.getAvatar(), img);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The large avatar opens as a one-item gallery: a single Image with id "0" and
					// the big avatar path, shown from position "0".
					String path = user.getAvatarbig();
					ArrayList<Image> images = new ArrayList<Image>();
					images.add(new Image("0", path));
					Intent uIntent = new Intent(context,ShowLargeImageActivity.class);
					uIntent.putExtra("position", "0");
					uIntent.putExtra("images", images);
					uIntent.putExtra("keytype", "1");
					context.startActivity(uIntent);
				}
			});

			TextView name = (TextView) container.findViewById(R.id.tvName);
			name.setText(user.getNickname());
			TextView college = (TextView) container
					.findViewById(R.id.tvCollege);
			college.setText(user.getSchool());
			// 动态
			// 数量
			TextView dynamic = (TextView) container
					.findViewById(R.id.tvDynamic);
			dynamic.setText(user.getSharecnt());
			// 关注
			TextView attention = (TextView) container
					.findViewById(R.id.tvAttention);
			attention.setText(user.getAtdcnt());
			
			// 粉丝
			TextView fans = (TextView) container.findViewById(R.id.tvFans);
			fans.setText(user.getFanscnt());

			
			LinearLayout dynamicLayout = (LinearLayout) container.findViewById(R.id.layout_dynamic);
			dynamicLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,HomeBigPictureListActivity.class);
					intent.putExtra("keytype", "6");
					intent.putExtra("keyid", user.getId());
					intent.putExtra("title", "动态");
					context.startActivity(intent);
				}
			});
			// The attention and fans areas both open ActivityFocusFans with this user's id and
			// keyid "0", and differ only in keytype, 13 here versus 12 below.
			LinearLayout attentionLayout = (LinearLayout) container.findViewById(R.id.layout_attention);
			attentionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ActivityFocusFans.class);
					intent.putExtra("keytype", "13");
					intent.putExtra("keyid", "0");
					intent.putExtra("userid", user.getId());
					context.startActivity(intent);
				}
			});
			LinearLayout fansLayout = (LinearLayout) container.findViewById(R.id.layout_fans);
			fansLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ActivityFocusFans.class);
					intent.putExtra("userid", user.getId());
					intent.putExtra("keytype", "12");
					intent.putExtra("keyid", "0");
					context.startActivity(intent);
				}
			});
		}
		// The returned key is the page view itself, which is what isViewFromObject compares by
		// identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState has nothing to read back.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every item as gone makes notifyDataSetChanged destroy and rebuild all pages,
		// which is how the data from setUser reaches pages already on screen.
		return POSITION_NONE;
	}

	public void setUser(User user) {
		this.user = user;
		notifyDataSetChanged();
	}
}
