/*
 * Shows another user's profile and that user's blog posts. The profile is fetched first, and its
 * reply fills a two-page ViewPager (a header with counts and buttons, then a details page). Only
 * after the profile arrives does the first blog page load into a pull-to-refresh list, with paging
 * tracked in `page`. Server replies come back through the callBefore, callAfter, success and
 * failure callbacks, which switch on the request kind and update the views, the shared `blog` row
 * and the follow button. getExras must run before findView, because it creates the tnAdapter that
 * findView attaches to the list.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.DisplayImageUtil;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.chat.ChatPrivateActivity;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.OpenListView;
import com.raldeno.xysg.vtwoadapt.AdapterPersonalDetail;
import com.raldeno.xysg.vtwoadapt.PageAdapterTest;
import com.raldeno.xysg.vtwoadapt.PersonalViewPagerAdapter;
import com.raldeno.xysg.vtwomodel.TimeNumber;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 个人资料详情
 * 
 */
public class ActivityPersonalDetail extends XYGGActivity {
	/**
	 * 标题左边图片按钮、右边文本
	 */
	private ImageView igBack;
	private TextView vTitle;
	private Button btnOther;
	/**
	 * 滚动View
	 */
	private PullToRefreshScrollView ptsv;
	/**
	 * VIEW
	 */
	private CircleImageView cigPerson;
	private ImageView igOffical;
	private TextView vName, vOffical;
	private LinearLayout linDynamic, linFocus, linFans;
	private TextView vDynamic, vFocus, vFans;
	private Button btnSend, btnFocus;
	private User user;

	private OpenListView oplv;

	/**
	 * 适配器
	 */
	private AdapterPersonalDetail tnAdapter;
	private ArrayList<Blog> lisBean;
	private String id;
	private int page;
	private int mPosition;
	private TextView vGood;
	private Blog blog;
	private ViewPager vpPersonal;
	private LayoutInflater inflater;
	private ArrayList<View> lisView;
	private PageAdapterTest padapter;
	private TextView vHome, vBirth, vSign, vNamet;
	private CircleImageView cig1, cig2;

	private ViewGroup mViewGroup;
	private ImageView[] imageViews = null; // 用来存放滚动的小圆点
	private ImageView imageView = null;
	private TextView vSigncount;
	private String avatar;
	private User client;
	private String keytype;
	private PersonalViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The request kind stored on the task tells each callback which reply it is handling; all
		// five callbacks switch on it the same way.
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PUB_FANS_ADD:
			// The follow button stays disabled while the request runs, which blocks duplicate
			// taps. Any response enables it again.
			btnFocus.setEnabled(false);
			break;

		// The unfollow request disables the button too; this case falls into default, which only
		// breaks.
		case PUB_FANS_REMOVE:
			btnFocus.setEnabled(false);
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// This runs after every blog-list reply, whether it succeeded or failed, so the pull
			// indicator always stops.
			ptsv.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			// Results are appended. Pull-down and onRestart clear lisBean before asking for page
			// 0, while pull-up adds the next page below the rows already shown.
			lisBean.addAll(bResult.getObjects());
			tnAdapter.notifyDataSetChanged();
			break;
		case BLOG_SAVEOPERATE:
			// This local keytype comes from the sent request's params and hides the field of the
			// same name. "2" is the like operation and "9" is the sign operation sent through
			// blogSaveoperate.
			String keytype = netTask.getParams().get("keytype");
			if ("2".equals(keytype)) {
				blog.setViewflag("1");
				// The count is kept as a string: a goodcount of "4" is stored back as "5" and
				// shown on the vGood view that blogSaveoperate captured. A value that isn't
				// numeric makes parseInt throw.
				int count = Integer.parseInt(blog.getGoodcount());
				blog.setGoodcount(String.valueOf(count + 1));
				vGood.setText(String.valueOf(count + 1));
			} else if ("9".equals(keytype)) {
				int count = Integer.parseInt(blog.getSigncount());
				// AdapterPersonalDetail raised the count before sending; mark the row signed
				// instead of raising the stored count a second time
				blog.setSignflag("1");
				vSigncount.setText(String.valueOf(count));
			}
			break;
		case CLIENT_GET:
			@SuppressWarnings("rawtypes")
			HemaArrayResult result = (HemaArrayResult) baseResult;
			// Only the first object of the result is used. client stays null until this point, and
			// the buttons and refresh handlers check for that.
			client = (User) result.getObjects().get(0);
			DisplayImageUtil iu = new DisplayImageUtil(mContext);
			iu.displayImage(client.getAvatar(), cigPerson);
			vName.setText(client.getNickname());
			vNamet.setText(client.getNickname());
			// College, major and class name are joined with no separator.
			vOffical.setText(client.getCollege() + client.getMajor() + client.getClassname());
			vHome.setText(client.getAddress());
			vBirth.setText(client.getBirthday());
			vSign.setText(client.getContent());
			if ("1".equals(client.getFansflag())) {
				btnFocus.setText("取消关注");
			} else {
				btnFocus.setText("加关注");
			}

			// Users whose istime is "1" get a different profile screen: their data is packed into
			// a TimeNumber and forwarded with keytype "12", and this activity closes. No blog list
			// is loaded for them.
			if ("1".equals(client.getIstime())) {
				vOffical.setText(client.getSelfsign());
				TimeNumber tn = new TimeNumber(client.getId(), client.getNickname(), client.getCharindex(),
						client.getAvatar(), client.getSelfsign(), client.getContent(), client.getSharecnt(),
						client.getAtdcnt(), client.getFanscnt(), client.getFansflag()); // the follow flag is known (was null)
				Intent intent = new Intent();
				intent.putExtra("timeNumber", tn);
				intent.putExtra("keytype", "12");
				intent.setClass(mContext, ActivityTimeNumberPersonal.class);
				startActivity(intent);
				finish();
			} else {

				vFans.setText(client.getFanscnt());
				vFocus.setText(client.getAtdcnt());
				vDynamic.setText(client.getSharecnt());
				// The first blog request can only go out here, because setBlogList reads client's
				// id.
				setBlogList();
			}
			break;

		case PUB_FANS_ADD:
			// Setting the flag makes the next tap on btnFocus send the opposite request.
			client.setFansflag("1");
			btnFocus.setText("取消关注");
			btnFocus.setEnabled(true);
			ToastUtil.showToast(mContext, "关注成功");
			break;
		case PUB_FANS_REMOVE:
			client.setFansflag("0");
			btnFocus.setText("加关注");
			btnFocus.setEnabled(true);
			ToastUtil.showToast(mContext, "已经取消关注");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// Pull-up raises page before it sends, so a failed load steps back, e.g. from 2 to 1,
			// and the next pull-up asks for page 2 again. page never drops below 0.
			if (page > 0) {
				page--;
			}
			break;
		case BLOG_SAVEOPERATE:
			if ("9".equals(netTask.getParams().get("keytype"))) {
				// Only sign requests are reported to the adapter through signFailed, for the row
				// stored by the latest blogSaveoperate call. For other operations only the server
				// message is shown.
				tnAdapter.signFailed(blog);
			}
			ToastUtil.showToast(mContext, baseResult.getMsg());
			break;
		case CLIENT_GET:
			ToastUtil.showToast(mContext, baseResult.getMsg());
			break;
		case PUB_FANS_ADD:
			btnFocus.setEnabled(true);
			ToastUtil.showToast(mContext, "加关注失败");
			break;
		case PUB_FANS_REMOVE:
			btnFocus.setEnabled(true);
			ToastUtil.showToast(mContext, "取消关注失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			if (page > 0) {
				page--;
			}
			break;
		case BLOG_SAVEOPERATE:
			if ("9".equals(netTask.getParams().get("keytype"))) {
				tnAdapter.signFailed(blog);
			}
			ToastUtil.showToast(mContext, "操作失败");
			break;
		case CLIENT_GET:
			ToastUtil.showToast(mContext, "获取信息失败");
			break;
		case PUB_FANS_ADD:
			btnFocus.setEnabled(true);
			ToastUtil.showToast(mContext, "获取信息失败");
			break;
		case PUB_FANS_REMOVE:
			btnFocus.setEnabled(true);
			ToastUtil.showToast(mContext, "获取信息失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		mViewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		vpPersonal = (ViewPager) findViewById(R.id.vpPersonal);
		lisView = new ArrayList<View>();
		inflater = LayoutInflater.from(mContext);
		// Both pager pages are inflated up front. The header and detail fields below are looked up
		// inside these views, not in the activity layout.
		lisView.add(inflater.inflate(R.layout.activity_personal_detail_one, null));
		lisView.add(inflater.inflate(R.layout.activity_personal_detail_two, null));
		padapter = new PageAdapterTest(lisView);
		vpPersonal.setAdapter(padapter);

		igBack = (ImageView) findViewById(R.id.igBack);
		vTitle = (TextView) findViewById(R.id.vTitle);
		btnOther = (Button) findViewById(R.id.btnOther);
		btnOther.setVisibility(View.GONE);

		ptsv = (PullToRefreshScrollView) findViewById(R.id.ptsv);
		// 个人信息
		cigPerson = (CircleImageView) lisView.get(0).findViewById(R.id.cigPerson);
		igOffical = (ImageView) lisView.get(0).findViewById(R.id.igOffical);
		igOffical.setVisibility(View.GONE);

		vName = (TextView) lisView.get(0).findViewById(R.id.vName);
		vOffical = (TextView) lisView.get(0).findViewById(R.id.vOffical);
		btnSend = (Button) lisView.get(0).findViewById(R.id.btnSend);
		btnFocus = (Button) lisView.get(0).findViewById(R.id.btnFocus);

		linDynamic = (LinearLayout) lisView.get(0).findViewById(R.id.linDynamic);
		vDynamic = (TextView) lisView.get(0).findViewById(R.id.vDynamic);
		linFocus = (LinearLayout) lisView.get(0).findViewById(R.id.linFocus);
		vFocus = (TextView) lisView.get(0).findViewById(R.id.vFocus);
		linFans = (LinearLayout) lisView.get(0).findViewById(R.id.linFans);
		vFans = (TextView) lisView.get(0).findViewById(R.id.vFans);

		oplv = (OpenListView) findViewById(R.id.oplv);
		// tnAdapter was already built in getExras; if it were still null here, the list would have
		// no adapter.
		oplv.setAdapter(tnAdapter);

		vTitle.setText("个人资料");
		// 个人资料
		vHome = (TextView) lisView.get(1).findViewById(R.id.tvAddress);
		vBirth = (TextView) lisView.get(1).findViewById(R.id.tvBirthday);
		vSign = (TextView) lisView.get(1).findViewById(R.id.tvMy);
		vNamet = (TextView) lisView.get(1).findViewById(R.id.tvName);

		// cig1 and cig2 are the two page-indicator dots that the pager listener recolors.
		cig1 = (CircleImageView) findViewById(R.id.cig1);
		cig2 = (CircleImageView) findViewById(R.id.cig2);
	}

	@Override
	protected void getExras() {
		XYGGApplication application = XYGGApplication.getInstance_2();
		// The signed-in user; its token goes with each request.
		user = application.getUser_2();
		page = 0;
		// Id of the profile being shown. It is compared with the signed-in user's id to block
		// following or messaging oneself.
		id = getIntent().getStringExtra("id");
		avatar = getIntent().getStringExtra("avatar");
		keytype = getIntent().getStringExtra("keytype");
		// The profile request goes out here. Its success handler starts the first blog-page load.
		setClientInfor();
		lisBean = new ArrayList<Blog>();
		tnAdapter = new AdapterPersonalDetail(mContext, lisBean, this);
	}

	@Override
	protected void setListener() {
		linFans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityFocusFans.class);
				// Fans open ActivityFocusFans with keytype "12" and follows with "13", both for
				// this profile's id.
				intent.putExtra("userid", id);
				intent.putExtra("keytype", "12");
				intent.putExtra("keyid", "0");
				startActivity(intent);
			}

		});
		linFocus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityFocusFans.class);
				intent.putExtra("userid", id);
				intent.putExtra("keytype", "13");
				intent.putExtra("keyid", "0");
				startActivity(intent);
			}
		});
		btnFocus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XYGGApplication application = XYGGApplication.getInstance_2();
				User user = application.getUser_2();
				if (user.getId().equals(id)) {
					XtomToastUtil.showShortToast(mContext, "不可以关注本人呀！");
				} else {
					// Taps made before the profile arrives do nothing. The button is disabled
					// until the follow or unfollow reply re-enables it.
					if (client != null) {
						if ("1".equals(client.getFansflag())) {
							btnFocus.setEnabled(false);
							setPubFansRemove();
						} else {
							btnFocus.setEnabled(false);
							setPubFansAdd();
						}
					}
				}
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XYGGApplication application = XYGGApplication.getInstance_2();
				User user = application.getUser_2();
				if (user.getId().equals(id)) {
					XtomToastUtil.showShortToast(mContext, "不可以发私信本人呀！");
				} else {
					if (client != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, ChatPrivateActivity.class);
						intent.putExtra("canClick", true);
						intent.putExtra("to_client_id", id);
						intent.putExtra("to_nickname", client.getNickname());
						intent.putExtra("to_avatar", client.getAvatar());
						startActivity(intent);
					}
				}
			}
		});
		igBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both directions are enabled: pull-down reloads from page 0 and pull-up fetches the next
		// page.
		ptsv.setMode(Mode.BOTH);
		ptsv.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page = 0;

				// Without client, setBlogList would fail on client.getId(), so the refresh just
				// stops.
				if (client == null) {
					ptsv.onRefreshComplete();
					return;
				}
				lisBean.clear();
				tnAdapter.notifyDataSetChanged();
				setBlogList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (client == null) {
					ptsv.onRefreshComplete();
					return;
				}
				page = page + 1;
				setBlogList();
			}
		});
		vpPersonal.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 2 is ViewPager's settling state. The dots update once the pager starts settling,
				// and getCurrentItem already gives the target page. With two pages, any page other
				// than 0 is page 1.
				if (arg0 == 2) {
					int page = vpPersonal.getCurrentItem();
					if (page == 0) {
						cig1.setBackgroundResource(R.drawable.banner_dian_focus);
						cig2.setBackgroundResource(R.drawable.banner_dian_blur);
					} else {
						cig1.setBackgroundResource(R.drawable.banner_dian_blur);
						cig2.setBackgroundResource(R.drawable.banner_dian_focus);
					}
				}
			}

		});
	}

	private void setPubFansAdd() {
		getNetWorker().pubFansAdd(user.getToken(), client.getId());
	}

	private void setPubFansRemove() {
		getNetWorker().pubFansRemove(user.getToken(), client.getId());
	}

	private void setBlogList() {
		// The request sends the keytype from the intent, the profile's id, a fixed "无" and the
		// page number as a string.
		getNetWorker().blogList(user.getToken(), keytype, client.getId(), "无", String.valueOf(page));
	}

	/**
	 * 保存信息操作（点赞）
	 * 
	 * @param id
	 *            信息id
	 * @param position
	 *            列表位置
	 */
	public void setSavePerate(String id, int position) {
		// Sends the like operation (keytype "2") and records the list position next to it.
		getNetWorker().blogSaveoperate(user.getToken(), id, "2");
		mPosition = position;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (client == null) {
			return;
		}
		// Coming back to this screen reloads the list from page 0, but only once the profile has
		// loaded.
		page = 0;
		lisBean.clear();
		tnAdapter.notifyDataSetChanged();
		setBlogList();
	}

	public void blogSaveoperate(String id, String keytype, Blog blog, TextView count) {
		// Only the most recent row and count view are kept. The success and failure handlers for
		// this request read these fields, not the reply.
		this.blog = blog;
		XYGGApplication application = XYGGApplication.getInstance_2();
		User user = application.getUser_2();
		getNetWorker().blogSaveoperate(user.getToken(), id, keytype);
		// A sign operation ("9") keeps the view as vSigncount; any other keytype keeps it as
		// vGood, which the success handler updates only for "2".
		if ("9".equals(keytype)) {
			vSigncount = count;
		} else {
			vGood = count;
		}
	}

	private void setClientInfor() {
		XYGGApplication application = XYGGApplication.getInstance_2();
		User user = application.getUser_2();
		// Requests the profile for id using the signed-in user's token; the reply is handled under
		// CLIENT_GET.
		getNetWorker().clientGet(user.getToken(), id);
	}

	/**
	 * 分享信息录入
	 */
	public void getHttpData(String strUserToken, String strblogId, String strName, String strTel, String strRemark) {
		// Saves share details (name, phone and remark) against a blog with keytype "11". No reply
		// case here handles it apart from the shared BLOG_SAVEOPERATE branches.
		getNetWorker().blogSaveoperate(strUserToken, strblogId, "11", strName, strTel, strRemark);
	}

}
