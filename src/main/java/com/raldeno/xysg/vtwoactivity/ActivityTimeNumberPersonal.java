/*
 * Shows the profile page of the account passed in as a TimeNumber, with a two-page header in a
 * ViewPager and that account's blog list paged inside a pull-to-refresh scroll view. getExras must
 * run before findView: it reads the account, the keytype extra and the logged-in user, which
 * findView and initViewData use to fill the header and choose the buttons. Requests go out through
 * getNetWorker, and their results come back to the callBefore, callAfter and callBack methods,
 * which switch on the request type. page and lisBean hold the paging state, blog and vGood carry a
 * like or sign-up from blogSaveoperate to its success branch, and tn's isfans flag decides what
 * the follow button sends.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGFragmentActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.chat.ChatPrivateActivity;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.OpenListView;
import com.raldeno.xysg.vtwoadapt.AdapterTimeNumberPerson;
import com.raldeno.xysg.vtwoadapt.PageAdapterTest;
import com.raldeno.xysg.vtwomodel.TimeNumber;

import java.util.ArrayList;

/**
 * 校园时光号个人主页
 */
public class ActivityTimeNumberPersonal extends XYGGFragmentActivity {

	private ImageView igBack; // 返回
	private TextView vTitle; // 标题栏
	private Button btnOther; // 其他
	private ViewPager vp; // 页卡
	private PullToRefreshScrollView ptsv;
	private OpenListView oplv;
	private AdapterTimeNumberPerson tnpAdapter;
	private int mPosition;
	/**
	 * The account being shown, read from the intent extra "timeNumber"; the follow and unfollow
	 * success branches rewrite its isfans flag, which keeps the button label and the next request
	 * in step.
	 */
	private TimeNumber tn;
	/**
	 * Every blog loaded so far across all pages; the adapter is built on this same list, so
	 * clearing or appending here changes what the list shows after notifyDataSetChanged.
	 */
	private ArrayList<Blog> lisBean; // 博客列表
	/**
	 * The blog the latest blogSaveoperate call acts on; the BLOG_SAVEOPERATE success branch
	 * updates this object, so a later call replaces the target of any reply still pending.
	 */
	private Blog blog;
	/**
	 * Logged-in user, whose token signs each request and whose id is compared with tn's pub_id to
	 * tell if the page is the user's own.
	 */
	private User user; // 本人信息
	/**
	 * Zero-based page number of the last blog list request; pull-up raises it before asking, and
	 * failures lower it again.
	 */
	private int page;

	private PageAdapterTest padapter;
	private LayoutInflater inflater; // 引用inflate

	private CircleImageView cigPerson; // 头像
	private TextView vName; // 昵称
	private ImageView igOffical; // 官方认证图片
	private TextView vOffical; // 官方认证
	private LinearLayout linButton; // 关注加关注按钮
	private Button btnSend; // 私信
	private Button btnFocus; // 关注
	private LinearLayout linDynmic; // 动态
	private TextView vDynamic; // 动态数
	private LinearLayout linFocus; // 关注
	private TextView vFocus; // 关注数
	private LinearLayout linFans; // 粉丝
	private TextView vFans; // 粉丝数

	private ArrayList<View> lisView;
	private CircleImageView cigPerson2; // 头像
	private ImageView igOffical2; // 官方认证图片
	private TextView vContent; // 简介
	private Button btnEdit; // 编辑资料
	private String keytype;
	/**
	 * Count view handed in by blogSaveoperate; the success branch writes the new count here.
	 */
	private TextView vGood;
	/**
	 * Account data from the latest CLIENT_GET reply, whose counts replace those first taken from
	 * tn.
	 */
	private User client; // 客户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_time_number_source);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PUB_FANS_ADD:
			// The follow button stays unclickable while an add or remove request is in flight, so
			// it cannot send a second one. The success and failure branches make it clickable again.
			btnFocus.setClickable(false);
			break;

		case PUB_FANS_REMOVE:
			btnFocus.setClickable(false);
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
			ptsv.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// Each page is appended to the whole list, which one adapter shows from the first page on.
			// Pull-down and onRestart clear the list and reset page to 0 before asking again, so a
			// fresh load does not double entries.
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			lisBean.addAll(bResult.getObjects());
			if (tnpAdapter == null) {
				tnpAdapter = new AdapterTimeNumberPerson(mContext, lisBean, this,
						tn);
				oplv.setAdapter(tnpAdapter);
			} else {
				tnpAdapter.notifyDataSetChanged();
			}
			break;

		case BLOG_SAVEOPERATE:
			// The operation kind is read back from the sent request parameters rather than the
			// keytype field, so it always matches the request that succeeded.
			String keytype = netTask.getParams().get("keytype");
			if ("2".equals(keytype)) {
				blog.setViewflag("1");
				// The counts must be decimal integer strings for parseInt; for example a goodcount
				// of "5" is stored back as "6" and the view shows 6.
				int count = Integer.parseInt(blog.getGoodcount());
				blog.setGoodcount(String.valueOf((count + 1)));
				vGood.setText(String.valueOf((count + 1)));
			} else if ("9".equals(keytype)) {
				blog.setSignflag("1");
				int count = Integer.parseInt(blog.getSigncount());
				blog.setSigncount(String.valueOf((count + 1)));
				vGood.setText(String.valueOf((count + 1)));
			} else if ("11".equals(keytype)) {
				blog.setSignflag("1");
				int count = Integer.parseInt(blog.getApplycount());
				// a sign-up raises the apply count, not the sign count
				blog.applyPlus();
				vGood.setText(String.valueOf((count + 1)));
			}
			break;

		case CLIENT_GET: // 用户信息
			HemaArrayResult<User> result = (HemaArrayResult<User>) baseResult;
			// Only the first object of the reply is used, so the reply must hold at least one
			// user.
			client = result.getObjects().get(0);
			vDynamic.setText(client.getSharecnt());
			vFocus.setText(client.getAtdcnt());
			vFans.setText(client.getFanscnt());
			break;
		case PUB_FANS_ADD:
			tn.setIsfans("1");
			btnFocus.setText("取消关注");
			btnFocus.setClickable(true);
			break;

		case PUB_FANS_REMOVE:
			tn.setIsfans("0");
			btnFocus.setText("加关注");
			btnFocus.setClickable(true);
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
			// Lowering page after a failed request makes the next pull-up ask for the same page
			// again: if page 2 fails, page goes back to 1 and the next pull-up asks for 2. The
			// floor at 0 keeps a failed first load from going negative.
			if (page > 0) {
				page--;
			}
			break;
		case BLOG_SAVEOPERATE:
			// Server-side failures show the server's message, while the transport failures in
			// callBackForGetDataFailed show fixed text.
			ToastUtil.showToast(mContext, baseResult.getMsg());
			break;
		case CLIENT_GET:
			ToastUtil.showToast(mContext, baseResult.getMsg());
			break;

		case PUB_FANS_ADD:
			ToastUtil.showToast(mContext, "加关注失败");
			btnFocus.setClickable(true);
			break;

		case PUB_FANS_REMOVE:
			ToastUtil.showToast(mContext, "取消关注失败");
			btnFocus.setClickable(true);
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
			if (page > 0) {
				page--;
			}
			break;
		case BLOG_SAVEOPERATE:
			ToastUtil.showToast(mContext, "操作失败");
			break;
		case CLIENT_GET:
			ToastUtil.showToast(mContext, "操作失败");
			break;

		case PUB_FANS_ADD:
			ToastUtil.showToast(mContext, "获取信息失败");
			btnFocus.setClickable(true);
			break;

		case PUB_FANS_REMOVE:
			ToastUtil.showToast(mContext, "获取信息失败");
			btnFocus.setClickable(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		igBack = (ImageView) findViewById(R.id.igBack);
		vTitle = (TextView) findViewById(R.id.vTitle);
		btnOther = (Button) findViewById(R.id.btnOther); // 其他
		vp = (ViewPager) findViewById(R.id.vp);
		ptsv = (PullToRefreshScrollView) findViewById(R.id.ptsv);
		oplv = (OpenListView) findViewById(R.id.oplv);
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
		// page.
		ptsv.setMode(PullToRefreshBase.Mode.BOTH);

		// 页卡
		inflater = LayoutInflater.from(mContext);
		lisView = new ArrayList<View>();
		// The two page layouts are inflated without a parent, and the ViewPager adapter gets the
		// list of these views.
		lisView.add(inflater
				.inflate(R.layout.fragment_time_number_person, null));
		lisView.add(inflater
				.inflate(R.layout.fragment_time_member_explain, null));
		padapter = new PageAdapterTest(lisView);
		vp.setAdapter(padapter);

		// The header views are looked up in each page's own view, not the activity's, because both
		// pages use the ids cigPerson and igOffical.
		cigPerson = (CircleImageView) lisView.get(0).findViewById(
				R.id.cigPerson);
		igOffical = (ImageView) lisView.get(0).findViewById(R.id.igOffical);
		vName = (TextView) lisView.get(0).findViewById(R.id.vName);
		vOffical = (TextView) lisView.get(0).findViewById(R.id.vOffical);
		linButton = (LinearLayout) lisView.get(0).findViewById(R.id.linButton);
		btnSend = (Button) lisView.get(0).findViewById(R.id.btnSend);
		btnFocus = (Button) lisView.get(0).findViewById(R.id.btnFocus);
		linDynmic = (LinearLayout) lisView.get(0).findViewById(R.id.linDynamic);
		vDynamic = (TextView) lisView.get(0).findViewById(R.id.vDynamic);
		linFocus = (LinearLayout) lisView.get(0).findViewById(R.id.linFocus);
		vFocus = (TextView) lisView.get(0).findViewById(R.id.vFocus);
		linFans = (LinearLayout) lisView.get(0).findViewById(R.id.linFans);
		vFans = (TextView) lisView.get(0).findViewById(R.id.vFans);

		cigPerson2 = (CircleImageView) lisView.get(1).findViewById(
				R.id.cigPerson);
		vContent = (TextView) lisView.get(1).findViewById(R.id.vContent);
		btnEdit = (Button) lisView.get(1).findViewById(R.id.btnEdit);
		igOffical2 = (ImageView) lisView.get(1).findViewById(R.id.igOffical);

		// The views must all be found before initViewData, which writes into them from tn and
		// user, so both must already be set by getExras.
		initViewData();
		if (tn.getPub_id().equals(user.getId())) {
			// The button is also made invisible in initViewData when the page is the user's own;
			// disabling it as well keeps it from sending a follow request.
			btnFocus.setEnabled(false);
		}
	}

	private void initViewData() {
		DisplayImageUtil iu = new DisplayImageUtil(mContext);
		iu.displayImage(tn.getAvatar(), cigPerson); // 用户头像
		iu.displayImage(tn.getAvatar(), cigPerson2); // 用户头像

		// These counts come from the intent's account object; a CLIENT_GET reply overwrites them
		// after onRestart.
		vDynamic.setText(tn.getSharecnt());
		vFocus.setText(tn.getAtdcnt());
		vFans.setText(tn.getFanscnt());
		vOffical.setText("官方认证：" + tn.getSelfsign());
		vName.setText(tn.getNickname());
		vContent.setText("功能介绍：" + tn.getContent());

		if ("1".equals(tn.getIsfans())) {
			btnFocus.setText("取消关注");
		} else {
			btnFocus.setText("加关注");
		}
		
		vTitle.setText("校园时光号");

		// 本人显示其他按钮，否则显示加关注和私信按钮
		if (tn.getPub_id().equals(user.getId())) {
			btnOther.setVisibility(View.VISIBLE);
			btnFocus.setVisibility(View.INVISIBLE);
			btnSend.setVisibility(View.INVISIBLE);
		} else {
			btnOther.setVisibility(View.INVISIBLE);
			btnFocus.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.VISIBLE);
		}
	
		// 编辑资料按钮始终隐藏
		if (tn.getPub_id().equals(user.getId())) {
			btnEdit.setVisibility(View.GONE);
		} else {
			btnEdit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void getExras() {
		// The list and page are set up here before the first blog list request, because the
		// success and failure callbacks write into them.
		lisBean = new ArrayList<Blog>();
		page = 0;
		user = XYGGApplication.getInstance_2().getUser_2();
		tn = (TimeNumber) getIntent().getSerializableExtra("timeNumber");
		keytype = getIntent().getStringExtra("keytype");
		System.out.println(keytype + "类型");
		// The first page is requested here, with page still 0, before any pull gesture.
		setBlogList();
	}

	@Override
	protected void setListener() {
		igBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(mContext, ChatPrivateActivity.class);
				oIntent.putExtra("canClick", true);
				oIntent.putExtra("to_client_id", tn.getPub_id());
				oIntent.putExtra("to_nickname", tn.getNickname());
				oIntent.putExtra("to_avatar", tn.getAvatar());
				mContext.startActivity(oIntent);
			}
		});
		
		btnFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current isfans flag picks the request, and the success branches flip it, so
				// each successful tap switches between follow and unfollow.
				if ("1".equals(tn.getIsfans())) {
					// 取消关注
					setPubFansRemove();
				} else {
					// 添加关注
					setPubFansAdd();
				}
			}
		});
		
		linFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityFocusFans.class);
				intent.putExtra("userid", tn.getPub_id());
				// The follow-count and fan-count rows open the same screen for this account; only
				// keytype differs, "13" here and "12" for fans.
				intent.putExtra("keytype", "13");
				intent.putExtra("keyid", "0");
				startActivity(intent);
			}
		});
		
		linFans.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityFocusFans.class);
				intent.putExtra("userid", tn.getPub_id());
				intent.putExtra("keytype", "12");
				intent.putExtra("keyid", "0");
				startActivity(intent);
			}
		});
		
		ptsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Resetting page and clearing the list before the request keeps the reply for page
				// 0 from being appended after stale rows, and notifying the adapter first empties
				// the view while the request is out.
				page = 0;
				lisBean.clear();
				if (tnpAdapter != null) {
					tnpAdapter.notifyDataSetChanged();
				}
				setBlogList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// page is raised before the request, so a failure must lower it, which both
				// failure callbacks do.
				page = page + 1;
				setBlogList();
			}

		});

		btnOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, TimeNumberPublishActivity.class);
				intent.putExtra("keytype", keytype);
				intent.putExtra("keyid", tn.getPub_id());
				// The publish screen gets this screen's keytype and the account id as keyid; when
				// this screen comes back after being stopped, onRestart reloads its data.
				startActivityForResult(intent, 12);
			}
		});
	}

	// 加关注
	private void setPubFansAdd() {
		getNetWorker().pubFansAdd(user.getToken(), tn.getPub_id());
	}

	// 取消关注
	private void setPubFansRemove() {
		getNetWorker().pubFansRemove(user.getToken(), tn.getPub_id());
	}

	private void setBlogList() {
		// Each request sends the keytype extra, the account's pub_id and the current page as a
		// string.
		getNetWorker().blogList(user.getToken(), keytype, tn.getPub_id(), "无",
				String.valueOf(page));
	}

	public void setSavePerate(String id, int position) {
		// Sends operation "2" for the given blog id and keeps the row position in mPosition; blog
		// and vGood are not set here.
		getNetWorker().blogSaveoperate(user.getToken(), id, "2");
		mPosition = position;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen reloads the account's counts and the blog list from page 0,
		// clearing old rows first so they are not doubled.
		page = 0;
		lisBean.clear();
		if (tnpAdapter != null) {
			tnpAdapter.notifyDataSetChanged();
		}
		setClientGet();
		setBlogList();
	}

	public void blogSaveoperate(String id, String keytype, Blog blog,
			TextView goodcount) {
		// blog and vGood are stored before the request goes out, so the success branch knows which
		// blog and view to update; the token comes from the application's current user.
		this.blog = blog;
		XYGGApplication application = XYGGApplication.getInstance_2();
		User user = application.getUser_2();
		vGood = goodcount;
		getNetWorker().blogSaveoperate(user.getToken(), id, keytype);
	}

	// 获取用户信息
	private void setClientGet() {
		XYGGApplication application = XYGGApplication.getInstance_2();
		User user = application.getUser_2();
		// Asks for the shown account's data by pub_id; its success branch refreshes the share,
		// follow and fan counts.
		getNetWorker().clientGet(user.getToken(), tn.getPub_id());
	}

	public void blogSaveoperate(String id, String keytype, Blog blog,
			TextView goodcount, String strName, String strTel, String strRemark) {
		// Same as the shorter overload but sends the name, phone and remark with the request; the
		// success branch picks its update by the keytype sent.
		this.blog = blog;
		XYGGApplication application = XYGGApplication.getInstance_2();
		User user = application.getUser_2();
		vGood = goodcount;
		getNetWorker().blogSaveoperateSignUpInfo(user.getToken(), id, keytype,
				strName, strTel, strRemark);
	}
}
