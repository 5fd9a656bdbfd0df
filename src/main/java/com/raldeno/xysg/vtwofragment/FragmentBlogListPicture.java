/*
 * Shows a title bar over a ViewPager of picture posts for one category, with a button that opens
 * the publish screen. On creation it asks the server for the category list of type "2" for the
 * user's school. On success it puts the category named by the host activity's intent at the front
 * of that list and builds the pager adapter from the first entry. Audio for a post is downloaded
 * through XtomFileWorker. mHandler then drives the progress dialog and plays the file once the
 * download reports success.
 */
package com.raldeno.xysg.vtwofragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGFragment;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XtomFileTask;
import com.raldeno.xysg.XtomFileWorker;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.College;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoactivity.HomeBigPictureListActivity;
import com.raldeno.xysg.vtwoactivity.HomePublishActivity;
import com.raldeno.xysg.vtwoadapt.CommunityCategoryAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.util.XtomWindowSize;

/**
 * 图片列表
 * 
 */
public class FragmentBlogListPicture extends XYGGFragment {

	/**
	 * Publish button; setListener shows it only when postflag is "1", and a keyid of "0" hides it
	 * again after the list loads.
	 */
	private Button title_right;
	/**
	 * Read from the host activity's intent on each successful list load, then passed to the
	 * adapter and to the publish screen.
	 */
	private String keytype,keyid;

	private TextView text_title;
	private String title;
	private String postflag;
	public XtomFileWorker fileWorker;

	/**
	 * Message codes mHandler switches on; the handler is handed to each XtomFileTask built in
	 * loadfile.
	 */
	private static final int ACT_DOWN = 0;
	private static final int ACT_DOWN_OK = 1;
	private static final int ACT_DOWN_ERROR = -1;
	private static final int ACT_DOWN_STOP = 3;
	private XtomFileTask mfiletask;
	private Handler mHandler;
	private CommunityCategoryAdapter adapter;
	/**
	 * Set only when recode_down got a task back; every OK, ERROR or STOP message clears it, so
	 * only that download leads to playback.
	 */
	private boolean mloadrecode; // 是否是下载音频

	private ImageView title_left;

	// switch view
	private int mScreenWidth;
	private int item_width;
	private ViewPager pager;
	private TextView[] textViews;
	private ImageView[] imageViews;
	/**
	 * Page index that onActivityResult reselects and onResume refreshes.
	 */
	private int currentFragmentIndex;

	private int beginPosition;
	private int endPosition;
	private boolean isEnd;

	// 分类类型 数据
	private ArrayList<College> colleges = new ArrayList<College>();

	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_community);
		super.onCreate(savedInstanceState);
		// The reply comes back through the callBack methods below; callBackForServerSuccess builds
		// the pager from it.
		otherTypeList();
		mScreenWidth = XtomWindowSize.getWidth(getActivity());
		// A quarter of the screen width rounded to nearest, e.g. 1082 gives 270.5 + 0.5 = 271.
		item_width = (int) (mScreenWidth / 4.0 + 0.5);
		fileWorker = new XtomFileWorker(getActivity());
		// Created on the thread running onCreate, so its messages are handled on that thread's
		// looper.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ACT_DOWN:
					showProgressDialog("正在获取");
					break;
				case ACT_DOWN_OK:
					cancelProgressDialog();
					if (mloadrecode) {
						mloadrecode = false;
						// 播放音频
						if (adapter != null) {
							// The task's blog id and local save path tell the adapter which post's
							// audio to play.
							adapter.recode_play(mfiletask.getBlogid(),
									mfiletask.getsavepath());
						}
					}
					break;
				case ACT_DOWN_ERROR:
					cancelProgressDialog();
					if (mloadrecode) {
						mloadrecode = false;
					}
					XtomToastUtil.showShortToast(getActivity(), "文件下载失败");
					break;
				case ACT_DOWN_STOP:
					cancelProgressDialog();
					if (mloadrecode) {
						mloadrecode = false;
					}
					break;
				}
			}

		};
	}

	/**
	 * Requests categories of type "2" for the user's school; an empty or "0" school id is sent as
	 * "无" instead.
	 */
	private void otherTypeList() {
		User user = XYGGApplication.getInstance_2().getUser_2();
		String schoolid;
		if (isNull(user.getSchool_id()) || "0".equals(user.getSchool_id())) {
			schoolid = "无";
		} else {
			schoolid = user.getSchool_id();
		}
		getNetWorker().otherTypeList("2", schoolid);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.onpause_recode_stop();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// 显示
			if (colleges != null && colleges.size() < 1) {
				otherTypeList();
			}
		}
		// Hiding the fragment stops audio the same way onPause does.
		if (hidden) {
			if (adapter != null) {
				adapter.onpause_recode_stop();
			}
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 下载并播放音频
	 * 
	 * @param mBlog
	 */
	public void recode_down(Blog mBlog) {
		String audio_url = mBlog.getAudiourl();
		// loadfile returns null on a malformed URL, and then no playback is armed.
		mfiletask = this.loadfile(audio_url, mHandler);
		if (mfiletask != null) {
			mloadrecode = true;
		}
	}

	public XtomFileTask loadfile(String weburl, Handler h) {
		URL url;
		String filename;
		try {
			url = new URL(weburl);
		} catch (MalformedURLException e) {
			log_w("loadfile error");
			return null;
		}
		filename = weburl.substring(weburl.lastIndexOf("/") + 1);
		XtomFileTask task = new XtomFileTask(url, filename, this, h);
		fileWorker.downloadfile(task);
		return task;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the one the publish button uses; after a successful publish the
		// current page is selected again.
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			pager.setCurrentItem(currentFragmentIndex);
		}
	}

	/**
	 * 封装参数
	 * 
	 * @return
	 */
	private ArrayList<CommunityCategoryAdapter.Params> getParams() {
		ArrayList<CommunityCategoryAdapter.Params> mArrayList = new ArrayList<CommunityCategoryAdapter.Params>();
		// Builds one parameter from index 0, the current category inserted on success, so colleges
		// must not be empty here.
		for (int i = 0; i < 1; i++) {
			CommunityCategoryAdapter.Params param = new CommunityCategoryAdapter.Params(
					colleges.get(i));
			mArrayList.add(param);
		}
		return mArrayList;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case OTHERTYPE_LIST:
			showProgressDialog("正在获取数据");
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
		case OTHERTYPE_LIST:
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
		case OTHERTYPE_LIST:
			keytype=getActivity().getIntent().getStringExtra("keytype");
			keyid=getActivity().getIntent().getStringExtra("keyid");
			if("0".equals(keyid)){		
				title_right.setVisibility(View.GONE);
			}
			HemaPageArrayResult<College> result =(HemaPageArrayResult<College>) baseResult;
			// Clearing first keeps repeated loads from adding entries twice; if the server returns
			// 3 categories the list ends with 4, the current one at index 0.
			colleges.clear();		
			colleges.addAll(result.getObjects());
			//添加当前分类		
			colleges.add(0, new College(keyid, keytype, title, "0", "0"));
			initViewPager();
			break;

		default:
			break;
		}
	}

	private void initViewPager() {
		pager.setOffscreenPageLimit(1);// 最大预加载的数页
		// hbpla is whatever the host passed in through setFragmentActivityInit before the data
		// came back.
		adapter=new CommunityCategoryAdapter(this, getParams(),hbpla,keytype);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(0);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case OTHERTYPE_LIST:
			// A text dialog, not a progress dialog that would stay up.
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
		case OTHERTYPE_LIST:
			showTextDialog("获取类别失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title_left = (ImageView) findViewById(R.id.igBack);
		text_title = (TextView) findViewById(R.id.vTitle);
		title_right = (Button) findViewById(R.id.btnOther);
		// Made visible here; setListener then sets its final state from postflag.
		title_right.setVisibility(View.VISIBLE);
		pager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void setListener() {
		// This title also names the current category entry built in callBackForServerSuccess.
		title=getActivity().getIntent().getStringExtra("title");
		text_title.setText(title);
		postflag=getActivity().getIntent().getStringExtra("postflag");
		if("1".equals(postflag)){
		title_right.setVisibility(View.VISIBLE);
		}else{
			title_right.setVisibility(View.GONE);
		}
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A size of 1 means the server returned no categories and only the locally added
				// current one is present.
				if (colleges.size() == 1) {
					XtomToastUtil.showShortToast(getActivity(),
							"您未加入学校，请联系学校管理员");
				} else {
					Intent intent = new Intent(getActivity(),
							HomePublishActivity.class);
					intent.putExtra("starttype", "0");
					intent.putExtra("keytype",keytype);
					intent.putExtra("keyid", keyid);
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	@Override
	public void onResume() {
		if (pager != null) {
			// Takes the pager's child view at the saved index and fires its refresh listener, so
			// that page reloads on each resume; the cast assumes that child contains
			// refreshLoadmoreLayout.
			if (pager.getChildAt(currentFragmentIndex) != null) {
				RefreshLoadmoreLayout rll = (RefreshLoadmoreLayout) pager
						.getChildAt(currentFragmentIndex).findViewById(
								R.id.refreshLoadmoreLayout);
				rll.getOnStartListener().onStartRefresh(rll);
			}
		}
		super.onResume();
	}

	private HomeBigPictureListActivity hbpla;
	/**
	 * The host activity hands itself in here so initViewPager can pass it to the adapter.
	 */
	public void setFragmentActivityInit(HomeBigPictureListActivity hbpla){
	  this.hbpla=hbpla;
	}

	/**
	 * All three callbacks are empty, so changing pages updates no state in this fragment.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
		}

	}
}
