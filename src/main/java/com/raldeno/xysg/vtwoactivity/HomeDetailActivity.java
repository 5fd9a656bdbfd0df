/*
 * Shows one post's detail screen by chaining requests: BLOG_GET success starts IMG_LIST, which
 * starts CLIENT_LIST, which starts REPLY_LIST page 0. Each result fills the shared images, clients
 * and replies lists and the blog field, and freshData hands them to a single BlogInfoAdapter. Post
 * operations go through blogSaveoperate with a keytype code. On success the callback updates blog
 * flags and keytp; on failure it calls the matching counter method on the adapter's blog.
 * Pull-to-refresh restarts the chain at the client list, and load-more advances currentPage. Audio
 * downloads go through fileWorker and mHandler, and sharing uses a lazily built OnekeyShare.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XtomFileTask;
import com.raldeno.xysg.XtomFileWorker;
import com.raldeno.xysg.adapter.BlogInfoAdapter;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.Image;
import com.raldeno.xysg.model.Reply;
import com.raldeno.xysg.model.SysInitInfo;
import com.raldeno.xysg.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class HomeDetailActivity extends XYGGActivity {
	private TextView titleText;
	private ImageButton titleLeft, shoucang, share;
	/**
	 * idExra is the post id from the intent and is sent with every request. keyImage holds "2" on
	 * every path shown.
	 */
	private String keyImage, idExra, replyCount, signCount;
	private Blog blog;
	private int gettype;
	private BlogInfoAdapter infoAdapter;
	private ArrayList<Image> images = new ArrayList<Image>();
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	private ArrayList<Client> clients = new ArrayList<Client>();
	/**
	 * Index of the last requested reply page. Load-more increments it before sending, and
	 * replyListFailed moves it back one page on failure.
	 */
	private Integer currentPage = 0;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	/**
	 * position is the caller's list position; it is echoed back in result intents so the caller
	 * can find the row.
	 */
	private int signflag, position;
	private View rootView;
	private TextView vReport;
	/**
	 * Starts as the "keytype" extra and later holds the last successful operation code. It reaches
	 * the adapter only when freshData first creates it.
	 */
	private String keytp;

	public XtomFileWorker fileWorker;
	private XtomFileTask mfiletask;
	private Handler mHandler;
	/**
	 * True only while a download started by recode_down is pending, so mHandler plays or clears
	 * state just for that download.
	 */
	private boolean mloadrecode;

	@Override
	protected void getExras() {
		keytp = getIntent().getStringExtra("keytype");
		idExra = mIntent.getStringExtra("id");
		log_i("id = " + idExra);
		gettype = getIntent().getIntExtra("type", 0);
		keyImage = "2";
		// "type" and "pos" default to 0 when the caller omits them.
		position = getIntent().getIntExtra("pos", 0);
	}

	/**
	 * mloadrecode is set only when loadfile returned a task, i.e. the audio URL parsed. fileWorker
	 * and mHandler must already exist, which onCreate ensures.
	 */
	public void recode_down(Blog mBlog) {
		mfiletask = loadfile(mBlog.getAudiourl(), mHandler);
		if (mfiletask != null) {
			mloadrecode = true;
		}
	}

	public XtomFileTask loadfile(String path, Handler mHandler) {
		URL url = null;
		try {
			url = new URL(path);
		} catch (MalformedURLException e) {
			log_w("loadfile error");
			return null;
		}
		String filename = path.substring(path.lastIndexOf("/") + 1);
		XtomFileTask filetask = new XtomFileTask(url, filename, this, mHandler);
		fileWorker.downloadfile(filetask);
		return filetask;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		// Only the reply request swaps the spinner for the list, so the spinner stays until the
		// first REPLY_LIST finishes, whether it succeeds or fails.
		switch (information) {
		case REPLY_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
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
		case IMG_LIST:
			HemaPageArrayResult<Image> iResult = (HemaPageArrayResult<Image>) baseResult;
			images.clear();
			images.addAll(iResult.getObjects());
			// Next step of the load chain; the image list is replaced rather than appended.
			clientList();

			break;
		case CLIENT_LIST:
			HemaPageArrayResult<Client> cResult = (HemaPageArrayResult<Client>) baseResult;
			clients.clear();
			clients.addAll(cResult.getObjects());
			log_d("clients.size" + clients.size());
			// Resetting to 0 means every client reload, including pull-to-refresh, also reloads
			// replies from the first page.
			currentPage = 0;
			replyList(currentPage.toString());

			break;
		case REPLY_LIST:
			// The page parameter of the finished request tells a refresh ("0") apart from a
			// load-more.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Reply> rResult = (HemaPageArrayResult<Reply>) baseResult;
			ArrayList<Reply> replies = rResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.replies.clear();
				this.replies.addAll(replies);
				XYGGApplication application = XYGGApplication.getInstance_2();
				SysInitInfo sysInitInfo = application.getSysInitInfo();
				int sys_pagesize = sysInitInfo.getSys_pagesize();
				// A full page may have more behind it. With sys_pagesize 20, 12 replies disable
				// load-more and 20 keep it on.
				if (replies.size() < sys_pagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				// Later pages append; an empty page turns load-more off and shows the end-of-list
				// toast.
				layout.loadmoreSuccess();
				if (replies.size() > 0) {
					this.replies.addAll(replies);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case BLOG_GET:
			HemaArrayResult<Blog> bResult = (HemaArrayResult<Blog>) baseResult;
			// Only the first object is used, so the result must be non-empty.
			blog = bResult.getObjects().get(0);

			if (blog.getNoticeflag().equals("1")) {
				shoucang.setVisibility(View.GONE);
				share.setVisibility(View.GONE);
			} else {
				shoucang.setVisibility(View.GONE);
				share.setVisibility(View.GONE);
			}
			// initTitle sets the collect icon from loveflag, then imageList continues the chain.
			initTitle();
			imageList();
			break;
		case BLOG_SAVEOPERATE:
			// The keytype sent with the request picks the branch, and keytp records it for later
			// use.
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				keytp = "1";
				XtomToastUtil.showShortToast(mContext, "删除成功");
				Intent intent = getIntent();
				intent.putExtra("pos", position);
				// Code 275 with pos tells the caller the post was deleted; the activity then
				// finishes.
				setResult(275, intent);
				finish();
			} else if ("2".equals(keytype)) {
				keytp = "2";
				// viewflag becomes "1" here and "2" for keytype 6; the back button later returns
				// it as "signflag".
				blog.setViewflag("1");
				signflag = 1;
			} else if ("4".equals(keytype)) {
				keytp = "4";
			} else if ("6".equals(keytype)) {
				keytp = "6";
				blog.setViewflag("2");
			} else if ("7".equals(keytype)) {
				keytp = "7";
			} else if ("3".equals(keytype)) {
				keytp = "3";
				// Collect ("3") and uncollect ("5") flip loveflag and redraw the icon through
				// initTitle.
				blog.setLoveflag("1");
				initTitle();
				XtomToastUtil.showShortToast(mContext, "收藏成功");
			} else if ("5".equals(keytype)) {
				keytp = "5";
				blog.setLoveflag("0");
				initTitle();
				XtomToastUtil.showShortToast(mContext, "取消成功");
			} else if ("9".equals(keytype)) {
				keytp = "9";
				blog.setSignflag("1");
				showTextDialog("签到成功");
			}
			freshData();
			break;
		default:
			break;
		}
	}

	/**
	 * Needs blog to be loaded. Loveflag "1" shows the checked icon; any other value shows the
	 * unchecked one.
	 */
	private void initTitle() {
		if (blog.getLoveflag().equals("1")) { // 收藏
			shoucang.setImageResource(R.drawable.title_collected_checked);
		} else {
			shoucang.setImageResource(R.drawable.title_collected_n);
		}
	}

	/**
	 * The first call builds the adapter with the blog and the three shared lists. Later calls only
	 * notify it, relying on the adapter reading those same list instances.
	 */
	private void freshData() {
		if (infoAdapter == null) {
			infoAdapter = new BlogInfoAdapter(mContext, rootView, listView,
					blog, images, replies, clients, this, 0, keytp);
			infoAdapter.setEmptyString("该条信息为空");
			listView.setAdapter(infoAdapter);
		} else {
			infoAdapter.setEmptyString("该条信息为空");
			infoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_LIST:
			// Ends the pull-to-refresh animation, since a refresh begins with the client request.
			layout.refreshFailed();
			showTextDialog(baseResult.getMsg());
			break;
		case REPLY_LIST:
			replyListFailed(netTask);
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_GET:
			showTextDialog(baseResult.getMsg());
			// A 404 means the post is gone. After the dialog, the screen closes after 1000 ms;
			// titleLeft serves only as the view to post the delayed task on.
			if (baseResult.getError_code() == 404) {
				titleLeft.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
			break;
		case BLOG_SAVEOPERATE:
			// These branches use infoAdapter, so it must have been created by an earlier freshData
			// call. Keytype "10" is handled only on failure paths.
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog(baseResult.getMsg());
			} else if ("2".equals(keytype)) {
				infoAdapter.blog.goodJJ();
			} else if ("3".equals(keytype)) {
				XtomToastUtil.showShortToast(mContext, "收藏失败");
			} else if ("4".equals(keytype)) {
				infoAdapter.blog.goodNumPlus();
			} else if ("5".equals(keytype)) {
				XtomToastUtil.showShortToast(mContext, "取消失败");
			} else if ("6".equals(keytype)) {
				infoAdapter.blog.badJJ();
			} else if ("7".equals(keytype)) {
				infoAdapter.blog.badNumPlus();
			} else if ("9".equals(keytype)) {
				infoAdapter.blog.signinJJ();
				showTextDialog("签到失败");
			} else if ("10".equals(keytype)) {
				infoAdapter.blog.signinPlus();
			}
			infoAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Same handling as callBackForServerFailed, but with fixed messages instead of the
		// server's, and with no dialog for keytype 9.
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			showTextDialog("图片列表获取失败");
			break;
		case CLIENT_LIST:
			layout.refreshFailed();
			showTextDialog("用户列表获取失败");
			break;
		case REPLY_LIST:
			replyListFailed(netTask);
			showTextDialog("回复列表获取失败");
			break;
		case BLOG_GET:
			showTextDialog("帖子详情获取失败");
			break;
		case BLOG_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog("删除失败");
			} else if ("2".equals(keytype)) {
				infoAdapter.blog.goodJJ();
			} else if ("3".equals(keytype)) {
				XtomToastUtil.showShortToast(mContext, "收藏失败");
			} else if ("4".equals(keytype)) {
				infoAdapter.blog.goodNumPlus();
			} else if ("5".equals(keytype)) {
				XtomToastUtil.showShortToast(mContext, "取消失败");
			} else if ("6".equals(keytype)) {
				infoAdapter.blog.badJJ();
			} else if ("7".equals(keytype)) {
				infoAdapter.blog.badNumPlus();
			} else if ("9".equals(keytype)) {
				infoAdapter.blog.signinJJ();
			} else if ("10".equals(keytype)) {
				infoAdapter.blog.signinPlus();
			}
			infoAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void replyListFailed(HemaNetTask netTask) {
		String page = netTask.getParams().get("page");
		// A failed refresh only stops the animation. A failed load-more steps currentPage back,
		// e.g. page "3" failing sets it to 2 so the next load-more asks for 3 again.
		if ("0".equals(page)) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			currentPage = Integer.valueOf(page) - 1;
		}
	}

	@Override
	protected void findView() {
		this.titleText = (TextView) this.findViewById(R.id.text_title);
		this.titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		this.shoucang = (ImageButton) findViewById(R.id.shoucang);
		this.share = (ImageButton) findViewById(R.id.share);
		rootView = findViewById(R.id.father);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);

		vReport = (TextView) findViewById(R.id.vReport);
		// At start the report link is shown while the collect and share buttons are hidden.
		vReport.setVisibility(View.VISIBLE);
		shoucang.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
	}

	/**
	 * Refresh re-enters the chain at the client list, not at the post itself. Load-more requests
	 * the page after currentPage.
	 */
	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			clientList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			currentPage = currentPage + 1;
			replyList(currentPage.toString());
		}
	}

	@Override
	protected void setListener() {
		titleText.setText("详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("pos", position);
				// A result is set only once the post has loaded. An empty viewflag is sent as
				// signflag 0, with code 272 and the current good and reply counts.
				if (blog != null) {
					intent.putExtra(
							"signflag",
							Integer.parseInt(!"".equals(blog.getViewflag()) ? blog
									.getViewflag() : "0"));
					intent.putExtra("signCount", blog.getGoodcount());
					intent.putExtra("replyCount", blog.getReplycount());
					setResult(272, intent);
				}
				finish();
			}
		});
		layout.setOnStartListener(new StartListener());
		shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles collection: a collected post (loveflag "1") sends "5", otherwise "3";
				// the result arrives in BLOG_SAVEOPERATE.
				if (blog.getLoveflag().equals("1")) {
					User user_2 = getApplicationContext().getUser_2();
					String token = user_2.getToken();
					getNetWorker().blogSaveoperate(token, idExra, "5");
				} else {
					User user_2 = getApplicationContext().getUser_2();
					String token = user_2.getToken();
					getNetWorker().blogSaveoperate(token, idExra, "3");
				}
			}
		});
		vReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, HomeDetailReportActivity.class);
				// blog stays null until BLOG_GET succeeds, so the report screen receives null
				// before then.
				intent.putExtra("blog", blog);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bloginfo);
		super.onCreate(savedInstanceState);

		ShareSDK.initSDK(this);
		
		// Starts the load chain: BLOG_GET, then IMG_LIST, CLIENT_LIST and REPLY_LIST page 0.
		blogGet();
		
			 fileWorker = new XtomFileWorker(mContext);
		
			 // Download messages: 0 shows a progress dialog and 1 plays the saved file through the
			 // adapter if a recode_down download is pending. -1 shows a failure toast, and 3 only
			 // closes the dialog; the last three also clear mloadrecode.
			 mHandler = new Handler() {
			
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
							showProgressDialog("正在获取");
							break;
						case 1:// success
							cancelProgressDialog();
			
							if (mloadrecode) {
								mloadrecode = false;
								if (infoAdapter != null) {
									infoAdapter.recode_play(mfiletask.getBlogid(), mfiletask.getsavepath());
								}
							}
			
							break;
						case -1:
							cancelProgressDialog();
							if (mloadrecode) {
								mloadrecode = false;
							}
							XtomToastUtil.showShortToast(mContext, "文件下载失败");
							break;
						case 3:// failed
							cancelProgressDialog();
							if (mloadrecode) {
								mloadrecode = false;
							}
							break;
						}
					}
				};
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback is stopped on both pause and stop. The adapter may not exist yet if no data has
		// arrived.
		if (infoAdapter != null) {
			infoAdapter.onpause_recode_stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (infoAdapter != null) {
			infoAdapter.onpause_recode_stop();
		}
	}

	/**
	 * 对blog操作<br/>
	 * 
	 * @param blogid
	 * @param keytype
	 * */
	public void blogSaveoperate(String blogid, String keytype) {
		// The token comes from the application's current user; the result is handled by the
		// BLOG_SAVEOPERATE cases keyed on keytype.
		XYGGApplication application = XYGGApplication.getInstance_2();
		User user = application.getUser_2();
		String token = user.getToken();
		getNetWorker().blogSaveoperate(token, blogid, keytype);
	}

	/**
	 * 获取帖子详情<br/>
	 * */
	private void blogGet() {
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		getNetWorker().blogGet(token, idExra);
	}

	/**
	 * 获取图片列表<br/>
	 * */
	private void imageList() {
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		// Requests page "0" of images for this post with keyImage "2".
		getNetWorker().ImageList(token, keyImage, idExra, "0");
	}

	/**
	 * 获取帖子评议列表<br/>
	 * 
	 * @param page
	 */
	private void replyList(String page) {
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		// Requests one reply page for this post with type "2"; the page string is echoed back in
		// the callbacks.
		getNetWorker().replyList(token, "2", idExra, page);
	}

	/**
	 * 获取用户列表<br/>
	 * */
	private void clientList() {
		// Needs blog loaded. keyImage ends as "2" on every branch, and keytp "14" or "15" also
		// sets gettype to 1; only the token and post id vary in the request.
		if (blog.getNoticeflag().equals("1")) {
			keyImage = "2";
		} else {// noticeflag==0
			if ("14".equals(keytp)) {
				keyImage = "2";
				gettype = 1;
			} else if ("15".equals(keytp)) {
				gettype = 1;
				keyImage = "2";
			}
			keyImage = "2";
		}
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		getNetWorker().clientList(token, null, "2", idExra, "无", "0");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				clientList();
				// After a child screen with request code 1 returns OK, the list reloads and the
				// reply count is bumped locally, e.g. "5" becomes "6".
				int plus = Integer.valueOf(blog.getReplycount()) + 1;
				blog.setReplycount(plus + "");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Paired with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	private OnekeyShare oks;

	public void showShare() {
		// Built only on the first call, so the text and image reflect the post as it was then;
		// later calls reuse the same OnekeyShare.
		if (oks == null) {
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.ic_launcher,
					getString(R.string.app_name));
			// title标题
			oks.setTitle("分享帖子");
			// titleUrl跳转链接
			String blogId = blog.getId();
			SysInitInfo sysInitInfo = getApplicationContext().getSysInitInfo();
			String sys_plugins = sysInitInfo.getSys_plugins();
			String titleUrl = new StringBuilder()
					.append("http://app.example/download/app.apk")
					.toString();
			oks.setTitleUrl(titleUrl);
			// text是分享文本
			String content = blog.getContent();
			oks.setText(content);
			// A post image is shared from its local cache path; otherwise the launcher icon
			// written by initImagePath is used.
			if (!isNull(blog.getImgurl())) {
				String imgUrl = blog.getImgurl();
				String pathAtLoacal = XtomImageCache
						.getInstance(mContext).getPathAtLoacal(imgUrl);
				// imagePath是本地的图片路径
				oks.setImagePath(pathAtLoacal);
				oks.setFilePath(pathAtLoacal);
			} else {
				oks.setImagePath(initImagePath());
				oks.setFilePath(initImagePath());
			}
			oks.setUrl(titleUrl);
			// comment是对这条分享的评论
			oks.setComment("给力，相当给力！");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(titleUrl);
		}
		oks.show(mContext);
	}

	/**
	 * Writes the launcher icon as a PNG to the cache's images/icon.png once and reuses it later.
	 * Any error deletes the partial file and returns null.
	 */
	private String initImagePath() {
		String imgPath = null;
		try {
			String cache_image = XtomFileUtil.getCacheDir(HomeDetailActivity.this);
			imgPath = cache_image + "/images/";
			File destDir = new File(imgPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			imgPath = imgPath + "icon.png";
			File file = new File(imgPath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if (imgPath != null) {
				new File(imgPath).delete();
			}
			imgPath = null;
		}
		log_i("imagePath=" + imgPath);
		return imgPath;
	}

}
