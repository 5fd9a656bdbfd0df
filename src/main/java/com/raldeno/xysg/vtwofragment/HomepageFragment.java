package com.raldeno.xysg.vtwofragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGFragment;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.adapter.BlogFirstPageAdapter;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.SysInitInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.push.PushUtils;
import com.raldeno.xysg.view.XYGGPopMenu;
import com.raldeno.xysg.vtwoactivity.ACClubMemberQueryActivity;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationList;
import com.raldeno.xysg.vtwoactivity.ActivityFocusFans;
import com.raldeno.xysg.vtwoactivity.HomePublishActivity;
import com.raldeno.xysg.vtwoactivity.TabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 校园主页
 * 
 */
public class HomepageFragment extends XYGGFragment {

	private XtomRefreshLoadmoreLayout headLayout;
	private User user;
	private ProgressBar progressBar;
	private BlogFirstPageAdapter blogAdapter;
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	private Integer currentPage = 0;
	private XtomListView listView;
	private PopupWindow socialWindow;
	private View mSocialWindow;
	private RelativeLayout rl_friend;
	private RelativeLayout rl_grade;
	private RelativeLayout rl_group;
	private RelativeLayout rl_school;
	private RelativeLayout rl_college;
	private RelativeLayout rl_associate;
	private TextView title_left;
	private TextView text_title;
	private ImageView title_right;

	private Blog saveBlog;
	private XYGGPopMenu menu;
	private TextView tv_attention;
	private TextView tv_shoucang;
	private TextView tv_share;
	private OnekeyShare oks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and the user are set before super.onCreate. blogList reads the user's token,
		// so the user must be set before the first request.
		setContentView(R.layout.fragment_firstpage);
		user = XYGGApplication.getInstance_2().getUser_2();
		super.onCreate(savedInstanceState);
		currentPage = 0;
		blogList(currentPage.toString());

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		mSocialWindow = inflater.inflate(R.layout.popupwindow, null);
		socialWindow = new PopupWindow(mSocialWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The popup is given a background and made outside-touchable so that a tap outside it
		// closes it.
		socialWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#E9E9E9")));
		socialWindow.setAnimationStyle(R.style.popwin_anim_style);
		socialWindow.setFocusable(true);
		socialWindow.setOutsideTouchable(true);
		rl_friend = (RelativeLayout) mSocialWindow.findViewById(R.id.rl_friend);
		rl_grade = (RelativeLayout) mSocialWindow.findViewById(R.id.rl_grade);
		rl_group = (RelativeLayout) mSocialWindow.findViewById(R.id.rl_group);
		rl_school = (RelativeLayout) mSocialWindow.findViewById(R.id.rl_school);
		rl_college = (RelativeLayout) mSocialWindow
				.findViewById(R.id.rl_college);
		rl_associate = (RelativeLayout) mSocialWindow
				.findViewById(R.id.rl_associate);
		// Closing the popup puts back the down arrow that the title_left click changed to an up
		// arrow.
		socialWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Drawable drawable = getActivity().getResources().getDrawable(
						R.drawable.arrow_down);
				title_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, drawable);
			}
		});
		rl_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				socialWindow.dismiss();
				// Friends are the users one follows: the follows list (keytype "13") of oneself.
				Intent fIntent = new Intent(getActivity(),
						ActivityFocusFans.class);
				fIntent.putExtra("userid", user.getId());
				fIntent.putExtra("keytype", "13");
				fIntent.putExtra("keyid", "0");
				startActivity(fIntent);
			}
		});
		rl_grade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				socialWindow.dismiss();
				// A class id that is null or "0" means the user has not joined a class, so a
				// dialog is shown instead of opening the screen. The school and college checks
				// below follow the same rule.
				if (isNull(user.getClass_id())
						|| user.getClass_id().equals("0")) {
					showTextDialog("您还为加入班级");
				} else {
					// The members of one's class: the member list of keytype "6".
					Intent gIntent = new Intent(getActivity(),
							ACClubMemberQueryActivity.class);
					gIntent.putExtra("keytype", "6");
					gIntent.putExtra("keyid", user.getClass_id());
					startActivity(gIntent);
				}

			}
		});
		rl_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				socialWindow.dismiss();
				// One's groups are the societies one has joined.
				Intent gIntent = new Intent(getActivity(),
						ActivityAssociationList.class);
				startActivity(gIntent);
			}
		});
		rl_school.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				socialWindow.dismiss();
				if (isNull(user.getSchool_id())
						|| user.getSchool_id().equals("0")) {
					showTextDialog("您还为加入学校");
				} else {
					// The members of one's school: the member list of keytype "11".
					Intent sIntent = new Intent(getActivity(),
							ACClubMemberQueryActivity.class);
					sIntent.putExtra("keytype", "11");
					sIntent.putExtra("keyid", user.getSchool_id());
					startActivity(sIntent);
				}
			}
		});
		rl_college.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				socialWindow.dismiss();
				if (isNull(user.getCollege_id())
						|| user.getCollege_id().equals("0")) {
					showTextDialog("您还未加入学院");
				} else {
					// The members of one's college: the member list of keytype "7".
					Intent gIntent = new Intent(getActivity(),
							ACClubMemberQueryActivity.class);
					gIntent.putExtra("keytype", "7");
					gIntent.putExtra("keyid", user.getCollege_id());
					startActivity(gIntent);
				}

			}
		});
		rl_associate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				socialWindow.dismiss();
				// One's groups are the societies one has joined.
				Intent aIntent = new Intent(getActivity(),
						ActivityAssociationList.class);
				startActivity(aIntent);
			}
		});
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Request code 1 matches the publish screen started from title_right. Only a RESULT_OK
		// return scrolls to the top and reloads from page 0.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			listView.setSelection(0);
			currentPage = 0;
			blogList(currentPage.toString());
		}
	}

	/**
	 * 分页输出所有新鲜事
	 */
	private void blogList(String page) {
		getNetWorker().blogList(user.getToken(), "1", "0", "1", page);
	}

	/**
	 * 收藏/取消收藏/删除微博 点赞取消赞 签到
	 */
	public void blogSaveoperate(String id, String keytype) {
		getNetWorker().blogSaveoperate(user.getToken(), id, keytype);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only unsubscribing shows a blocking progress dialog. callAfterDataBack closes it.
		case RSS_REMOVE:// 取消订阅
			showProgressDialog("正在取消");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// Once a list response arrives, the loading bar is swapped for the list layout,
			// whatever the result was.
			progressBar.setVisibility(View.GONE);
			headLayout.setVisibility(View.VISIBLE);
			break;
		case RSS_REMOVE:// 取消订阅
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			ArrayList<Blog> blogs;
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			blogs = bResult.getObjects();
			// The "page" parameter echoed back by the request separates a pull-to-refresh ("0"),
			// which replaces the list, from a load-more, which appends to it.
			if ("0".equals(page)) {
				PushUtils.savemsgreadflag(getActivity(), false, "3");
				headLayout.refreshSuccess();
				this.blogs.clear();
				this.blogs.addAll(blogs);
				XYGGApplication application = XYGGApplication.getInstance_2();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A page shorter than the server page size means nothing is left to load. For
				// example, with a page size of 20, a first page of 15 turns load-more off and a
				// first page of 20 keeps it on.
				if (blogs.size() < sysPagesize) {
					headLayout.setLoadmoreable(false);
				} else {
					headLayout.setLoadmoreable(true);
				}
			} else {
				headLayout.loadmoreSuccess();
				// An empty load-more page is the only signal of the end here. It turns load-more
				// off and tells the user.
				if (blogs.size() > 0) {
					this.blogs.addAll(blogs);
				} else {
					headLayout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData();
			break;
		case BLOG_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			// Keytype "1" deletes the post, so the whole list is reloaded from page 0 rather than
			// patched in place.
			if ("1".equals(keytype)) {
				showTextDialog("删除成功");
				currentPage = 0;
				blogList(currentPage.toString());
			} else if ("2".equals(keytype)) {
				// Keytypes 2, 3, 5, 6 and 9 change flags on the adapter's current blog, and
				// freshData then redraws the row.
				blogAdapter.blog.setViewflag("1");
			} else if ("4".equals(keytype)) {

			} else if ("6".equals(keytype)) {
				blogAdapter.blog.setViewflag("2");
			} else if ("7".equals(keytype)) {

			} else if ("3".equals(keytype)) {// 收藏成功
				blogAdapter.blog.setLoveflag("1");
				XtomToastUtil.showShortToast(getActivity(), baseResult.getMsg());
			} else if ("5".equals(keytype)) {// 取消收藏成功
				blogAdapter.blog.setLoveflag("0");
				XtomToastUtil.showShortToast(getActivity(), baseResult.getMsg());
			} else if ("9".equals(keytype)) {// 签到
				blogAdapter.blog.setSignflag("1");
				showTextDialog("签到成功");
			}
			freshData();
			break;
		case RSS_REMOVE:// 取消订阅
			// After an unsubscribe succeeds, the list is reloaded from page 0 so it matches the
			// server.
			XtomToastUtil.showShortToast(getActivity(), baseResult.getMsg());
			currentPage = 0;
			blogList(currentPage.toString());
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built on the first result, success or failure, and reused after that.
		// Later calls only update the empty text and notify.
		if (blogAdapter == null) {
			blogAdapter = new BlogFirstPageAdapter(getActivity(), this, blogs,
					listView, "1", null, null);
			blogAdapter.setEmptyString("没有动态和通知信息");
			listView.setAdapter(blogAdapter);
		} else {
			blogAdapter.setEmptyString("没有动态和通知信息");
			blogAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			String page = netTask.getParams().get("page");
			// A failed first page still calls freshData, so the adapter exists and its empty text
			// can show.
			if ("0".equals(page)) {
				headLayout.refreshFailed();
				freshData();
			} else {
				currentPage--;
				headLayout.loadmoreFailed();
			}
			break;
		case BLOG_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			// Both failure callbacks handle the same keytypes and call the same methods on the
			// adapter's current blog. Keep them in step when adding a keytype.
			if ("1".equals(keytype)) {
				showTextDialog("删除失败");
			} else if ("2".equals(keytype)) {
				blogAdapter.blog.goodJJ();
			} else if ("4".equals(keytype)) {
				blogAdapter.blog.goodNumPlus();
			} else if ("6".equals(keytype)) {
				blogAdapter.blog.badJJ();
			} else if ("7".equals(keytype)) {
				blogAdapter.blog.badNumPlus();
			} else if ("3".equals(keytype)) {// 收藏失败
				showTextDialog(baseResult.getMsg());
			} else if ("5".equals(keytype)) {// 取消收藏失败
				showTextDialog(baseResult.getMsg());
			} else if ("9".equals(keytype)) {// 签到失败
				blogAdapter.blog.signinJJ();
				blogAdapter.blog.setSignflag("0");
			}
			blogAdapter.notifyDataSetChanged();
			break;
		case RSS_REMOVE:// 取消订阅
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				headLayout.refreshFailed();
				freshData();
			} else {
				currentPage--;
				headLayout.loadmoreFailed();
			}
			break;
		case BLOG_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog("删除失败");
			} else if ("2".equals(keytype)) {
				blogAdapter.blog.goodJJ();
			} else if ("4".equals(keytype)) {
				blogAdapter.blog.goodNumPlus();
			} else if ("6".equals(keytype)) {
				blogAdapter.blog.badJJ();
			} else if ("7".equals(keytype)) {
				blogAdapter.blog.badNumPlus();
			} else if ("3".equals(keytype)) {// 收藏失败
				showTextDialog("收藏失败");
			} else if ("5".equals(keytype)) {// 取消收藏失败
				showTextDialog("取消收藏失败");
			} else if ("9".equals(keytype)) {// 签到失败
				blogAdapter.blog.signinJJ();
				blogAdapter.blog.setSignflag("0");
			}
			blogAdapter.notifyDataSetChanged();
			break;
		case RSS_REMOVE:// 取消订阅失败
			showTextDialog("取消订阅失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title_left = (TextView) findViewById(R.id.title_left);
		text_title = (TextView) findViewById(R.id.text_title);
		title_right = (ImageView) findViewById(R.id.title_right);
		headLayout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Showing the popup switches the arrow to point up. onDismiss switches it back.
				socialWindow.showAsDropDown(v);
				Drawable drawable = getActivity().getResources().getDrawable(
						R.drawable.arrow_up);
				title_left.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, drawable);
			}
		});
		text_title.setText("校园呱呱");
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						HomePublishActivity.class);
				intent.putExtra("keytype", "1");
				intent.putExtra("keyid", "0");
				// Request code 1 is checked in onActivityResult.
				startActivityForResult(intent, 1);

			}
		});
		headLayout.setOnStartListener(new StartListener());
	}

	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(final XtomRefreshLoadmoreLayout v) {
			// A refresh restarts at page 0 and clears the tab badge. This cast requires the host
			// activity to be a TabActivity.
			currentPage = 0;
			blogList(currentPage.toString());
			((TabActivity) getActivity()).hideDynPoint();
		}

		@Override
		public void onStartLoadmore(final XtomRefreshLoadmoreLayout v) {
			// Load-more asks for the page after the last one requested.
			currentPage++;
			blogList(currentPage.toString());
		}

	}

	public void showPopMenu(Blog blog) {
		// The menu is built once. Its click handlers read saveBlog and not the blog argument, so
		// each call must store the blog it was opened for first.
		saveBlog = blog;
		if (menu == null) {
			menu = new XYGGPopMenu(getActivity(), R.layout.blog_more_view);
			tv_attention = (TextView) menu.findViewById(R.id.tv_attention);
			tv_shoucang = (TextView) menu.findViewById(R.id.tv_shoucang);
			tv_share = (TextView) menu.findViewById(R.id.tv_share);

			// The favourite label is set again on every call because one menu is shared by all
			// posts.
			if (blog.getLoveflag().equals("1")) {
				tv_shoucang.setText("取消收藏");
			} else {
				tv_shoucang.setText("收藏这条信息");
			}
			tv_attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getNetWorker().rssRemove(
							XYGGApplication.getInstance_2().getUser_2().getToken(),
							saveBlog.getClient_id());
					menu.dimiss();

				}
			});
			tv_shoucang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Loveflag "0" sends keytype "3" to add the favourite. Any other value sends
					// "5" to remove it.
					if (saveBlog.getLoveflag().equals("0")) {
						getNetWorker()
								.blogSaveoperate(
										XYGGApplication.getInstance_2().getUser_2()
												.getToken(), saveBlog.getId(),
										"3");

					} else {
						getNetWorker()
								.blogSaveoperate(
										XYGGApplication.getInstance_2().getUser_2()
												.getToken(), saveBlog.getId(),
										"5");
					}
					menu.dimiss();
				}
			});
			tv_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showShare(saveBlog);
					menu.dimiss();
				}
			});
		} else {
			if (blog.getLoveflag().equals("1")) {
				tv_shoucang.setText("取消收藏");
			} else {
				tv_shoucang.setText("收藏这条信息");
			}
			menu.show();
		}
	}

	public void showShare(Blog blog) {
		// 每次按当前帖子重新设置分享内容
		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// 标题
		oks.setTitle("分享帖子");
		blog.getId();
		SysInitInfo initInfo = XYGGApplication.getInstance_2()
				.getSysInitInfo();
		initInfo.getSys_plugins();
		String titleUrl = "http://app.campusapp.example/download/mobile/index.html";
		oks.setTitleUrl(titleUrl);

		String text = blog.getContent();
		// 分享文本
		oks.setText(text);
		// 图片的本地路径
		if (!isNull(blog.getImgurl())) {
			String imgUrl = blog.getImgurl();
			String imagePath = XtomImageCache.getInstance(getActivity())
					.getPathAtLoacal(imgUrl);
			oks.setImagePath(imagePath);
			oks.setFilePath(imagePath);
		} else {
			oks.setImagePath(initImagePath());
			oks.setFilePath(initImagePath());
		}

		// 链接
		oks.setUrl(titleUrl);
		// 评论
		oks.setComment("给力，相当给力！");
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl(titleUrl);
		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * Writes the launcher icon once to images/icon.png under the cache directory. Later calls
	 * reuse that file. Any error returns null.
	 */
	private String initImagePath() {
		String imagePath = null;
		File file = null;
		try {
			String cachePath_internal = XtomFileUtil.getCacheDir(getActivity())
					+ "/images/";
			File dirFile = new File(cachePath_internal);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			imagePath = cachePath_internal + "icon.png";
			file = new File(imagePath);
			// The bitmap is written only when the file does not exist yet, so an existing file is
			// never rewritten.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality value of 100 has no effect.
					pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if (file != null) {
				file.delete();
			}
			imagePath = null;
		}
		log_i("imagePath=" + imagePath);
		return imagePath;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time the fragment becomes visible again, the tab badge is cleared. This also
		// requires a TabActivity host.
		if (!hidden) {
			((TabActivity) getActivity()).hideDynPoint();
		}
		super.onHiddenChanged(hidden);
	}
}
