/*
 * Shows a paged list of blog posts for the keytype and keyid passed in the launching intent, and
 * lets the user open a post, start a new one, or send an operate request on a post. getExras reads
 * the extras and requests page 0. The refresh layout's listeners reset or advance page and call
 * getHttpData again. Server callbacks, chosen by the request's XYGGHttpInformation, fill lisBean,
 * which the adapter shares, and end the refresh or load-more state.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.hemaapp.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwoadapt.AdapterBlogList;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ActivityBigPictureList extends XYGGActivity {
	/**
	 * Zero-based page index. Page 0 replaces the list and higher pages append to it.
	 */
	private int page;
	private TextView vTitle;
	private Button btnRight;
	private XtomRefreshLoadmoreLayout refLoad;
	private XtomListView lv;
	private ArrayList<Blog> lisBean;
	private AdapterBlogList abl;
	/**
	 * List index of the post whose operate request is pending. The success branch reads it to
	 * update that post.
	 */
	private int zPosition;

	private String title, keytype, keyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_two_three_words);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case BLOG_LIST:
			showProgressDialog("正在获取数据");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case BLOG_LIST:
			cancelProgressDialog();
			break;
		case BLOG_SAVEOPERATE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case BLOG_LIST:
			// A first page clears the old rows so a refresh replaces the list instead of
			// duplicating it.
			if (page == 0) {
				lisBean.clear();
			}
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			lisBean.addAll(bResult.getObjects());
			abl.notifyDataSetChanged();
			// A later page ends the load-more, a first page the refresh, so the layout does not
			// stay loading after a load-more.
			if (page == 0) {
				refLoad.refreshSuccess();
			} else {
				refLoad.loadmoreSuccess();
			}
			break;
		case BLOG_SAVEOPERATE:
			XtomToastUtil.showShortToast(this, "点赞成功");
			// goodcount is held as a numeric string, so it is parsed, raised by one and written
			// back; for example "4" becomes "5".
			int count = Integer.parseInt(lisBean.get(zPosition).getGoodcount());
			count++;
			lisBean.get(zPosition).setViewflag("2");
			lisBean.get(zPosition).setGoodcount(String.valueOf(count));
			abl.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// The message is shown in a text dialog, not a progress dialog, which would stay up.
			showTextDialog(baseResult.getMsg());
			// A failed first page only ends the refresh. A failed later page also steps page back,
			// so the next load-more asks for the same page again; for example, a failure at page 2
			// leaves page at 1, and the retry requests 2.
			if (page == 0) {
				refLoad.refreshFailed();
			} else {
				page--;
				refLoad.loadmoreFailed();
			}
			break;
		case BLOG_SAVEOPERATE:
			XtomToastUtil.showLongToast(mContext, baseResult.getMsg());
			break;
		default:
			break;
		}

	}

	/**
	 * Runs when no server result arrived at all, so there is no message to show. It keeps the same
	 * page rollback as the server-failure branch. An operate request has no branch here.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			if (page == 0) {
				refLoad.refreshFailed();
			} else {
				page--;
				refLoad.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		vTitle = (TextView) findViewById(R.id.text_title);
		refLoad = (RefreshLoadmoreLayout) findViewById(R.id.refLoad);
		lv = (XtomListView) findViewById(R.id.listView);
		btnRight = (Button) findViewById(R.id.button_title_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_publish));
		ViewGroup.LayoutParams btnpParams = btnRight.getLayoutParams();
		btnpParams.width = 80;
		btnpParams.height = 80;
		if (title != null) {
			vTitle.setText(title);
		} else {
			log_i("帖子列表数据传递错误");
		}
		// The adapter holds this same list, so the success handler can change it directly and then
		// call notifyDataSetChanged.
		lisBean = new ArrayList<Blog>();
		abl = new AdapterBlogList(mContext, lisBean, lv, this);
		lv.setAdapter(abl);
		abl.notifyDataSetChanged();
	}

	@Override
	protected void getExras() {
		title = getIntent().getStringExtra("title");
		keytype = mIntent.getStringExtra("keytype");
		keyid = mIntent.getStringExtra("keyid");
		// Every fresh screen starts at page 0 and issues the first list request here.
		page = 0;
		getHttpData();
	}

	@Override
	protected void setListener() {
		refLoad
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

					@Override
					public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
						page = 0;
						getHttpData();
					}

					@Override
					public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
						page++;
						getHttpData();
					}
				});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HomePublishActivity.class);
				intent.putExtra("keytype", keytype);
				intent.putExtra("keyid", keyid);
				intent.putExtra("title", title);
				// Request code 1 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 1);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lisBean directly, so the clicked row and the Blog passed to the
				// detail screen match.
				Blog blogsource = lisBean.get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityBlogSource.class);
				intent.putExtra("blogsource", blogsource);
				startActivity(intent);
			}
		});

	}

	private void getHttpData() {
		User user = getApplicationContext().getUser_2();
		// The page number is sent as a string, alongside the token, keytype and keyid.
		getNetWorker().blogList(user.getToken(), keytype, keyid, "1",
				String.valueOf(page));
	}

	/**
	 * Public entry for an operate request on the post at position. It stores the position first,
	 * so the success callback can update that row's count and flag.
	 */
	public void getHttpAdapter(int position, String pid, String type) {
		zPosition = position;
		User user = getApplicationContext().getUser_2();
		getNetWorker().blogSaveoperate(user.getToken(), pid, type);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new post returns RESULT_OK with request code 1. The list then scrolls to the top and
		// reloads from page 0 so the post appears. super is called only when the result is OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				lv.setSelection(0);
				page = 0;
				getHttpData();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
