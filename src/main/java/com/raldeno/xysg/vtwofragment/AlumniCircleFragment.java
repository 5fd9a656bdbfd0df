/*
 * Shows a paged feed of posts for the signed-in user, filtered by a feed type and id pair
 * (keytype, keyid) that starts as the user's school and can be switched from a drop-down group
 * list. blogList sends the request. The framework callbacks then read back each finished task's
 * "page" or "keytype" parameter to decide whether to replace or extend the shared blogs list, or
 * to patch the post held by the adapter. Pull-down reloads page 0 and pull-up asks for currentPage
 * + 1; a failed later page can step the counter back. The adapter and the pop-up menus call public
 * methods here to send post operations and to patch rows when detail screens report back.
 */
package com.raldeno.xysg.vtwofragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGFragment;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.XYGGNetWorker;
import com.raldeno.xysg.model.Blog;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.push.PushUtils;
import com.raldeno.xysg.view.XYGGPopMenu;
import com.raldeno.xysg.vtwoactivity.ACClubMemberActivity;
import com.raldeno.xysg.vtwoactivity.ACPublishActivity;
import com.raldeno.xysg.vtwoactivity.ActivityAssociationList;
import com.raldeno.xysg.vtwoadapt.ACHomeBlogAdapter;
import com.raldeno.xysg.vtwoadapt.ACHomeGroupAdapter;
import com.raldeno.xysg.vtwomodel.TimeNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Network replies arrive in the four callBack methods below. Each switches on the task's
 * XYGGHttpInformation, so requests it does not handle fall through to default.
 */
public class AlumniCircleFragment extends XYGGFragment implements OnClickListener {
	
	private Activity mActivity;
	
	private String Tag = "AlumniCircleFragment";
	
	
	private PullToRefreshListView listView;
	
	private View top_title;
	
	private TextView title_left_text;
	
	private ImageView title_left_image;
	
	private ImageView title_right;
	
	/**
	 * Filled the first time showWindow builds the popup; the group click handler reads it by list
	 * position.
	 */
	private List<HashMap> mArrLtACHomeGroups;
	
	private PopupWindow popupWindow;
	
	private ListView lViACHomeGroup;
	
	private View viewACHomeGroup;
	
	/**
	 * Feed type sent with every list request: "9" with the school id at start, then 2, 4, 9, 13 or
	 * 16 depending on the group picked in showWindow.
	 */
	private String keytype;
	
	/**
	 * Id paired with keytype: the class, college or school id from user, or "0" for types 13 and
	 * 16.
	 */
	private String keyid;
	
	private User user;
	
	private int pageFlag;
	
	private XtomRefreshLoadmoreLayout headLayout;
	
	private ImageView imgViewGroupSelect;
	
	//底部的工具布局
	private XYGGPopMenu menu;
	private TextView tv_shoucang;
	private TextView tv_attention;
	private TextView tv_share;
	
	//记录保存信息所需的时间段
	private TimeNumber timeNumberModel;
	
	
	// 显示列表的适配器（抽出去）
	private ACHomeBlogAdapter blogAdapter;
	
	//分类显示的控件
	private LinearLayout classifyselect;
	
	//分类显示的文本标题
	private TextView text_title;
	
	/**
	 * Zero-based page of the last list request. It is reset to 0 on every reload and raised by one
	 * on pull-up.
	 */
	private Integer currentPage=0;
	
	
	//存放tab显示的记录
	private ArrayList<Blog> blogs= new ArrayList<Blog>();
	
	 //记录当前点击对象
    private Blog saveBlog;
    
    private TextView tvtitle;
    
	public void onCreate(Bundle savedInstanceState) {
		
		// The user is read before super.onCreate; the school id for keyid is then read from the
		// application's user.
		setContentView(R.layout.fragment_alumni_circle);
		user = XYGGApplication.getInstance_2().getUser_2();
		super.onCreate(savedInstanceState);
		currentPage=0;
		// Type "9" with the school id is the same pair the "school" entry of the group list sets,
		// so the first page shows that group before any choice is made.
		keytype = "9";
		keyid = XYGGApplication.getInstance_2().getUser_2().getSchool_id();
		mActivity  = getActivity();
		mArrLtACHomeGroups = new ArrayList<HashMap>();
		// First request for page 0; its reply fills the list and creates the adapter through
		// freshData.
		blogList(currentPage.toString());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 联网请求开始前
	 */
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only list loads show a progress dialog here; post operations and unfollow requests run
		// without one.
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			showProgressDialog("正在加载数据");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新界面联网请求结束
	 */
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			cancelProgressDialog();
			// Ends the pull-to-refresh animation for either direction once a list request is done,
			// so the indicator does not stay visible.
			listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新界面联网请求成功
	 */
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// The page is read back from the request parameters, not from currentPage, so each
			// reply is handled by the page it actually asked for.
			String page = netTask.getParams().get("page");
			// This local blogs shadows the field. this.blogs is the list the adapter was given, so
			// it is cleared and refilled in place rather than replaced, which keeps the adapter
			// showing the same list object.
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>)baseResult;
			ArrayList<Blog>blogs=bResult.getObjects();
			// Page "0" replaces the list and any other page appends. For example, after pages 0
			// and 1 of 20 posts each the list holds 40; an empty page 2 leaves it at 40 and only
			// shows the end-of-list toast.
			if ("0".equals(page)) {
				PushUtils.savemsgreadflag(getActivity(), false, "3");
				this.blogs.clear();
				this.blogs.addAll(blogs);
				
				// 总页数
				XYGGApplication application = XYGGApplication.getInstance_2();
				application.getSysInitInfo().getSys_pagesize();
			} else {
				int size = blogs.size();
				if (size > 0) {
					this.blogs.addAll(blogs);
				} else {
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData();
			cancelProgressDialog();
			
			break;
		case BLOG_SAVEOPERATE:
			// This local keytype is the operation code that was passed to blogSaveoperate, not the
			// feed type field. "1" is a delete, which reloads page 0 so the removed post leaves
			// the list.
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog("删除成功");
				currentPage = 0;
				blogList(currentPage.toString());
			}else if("2".equals(keytype)){//赞 
				// Flags are set on the adapter's blog field, so the result depends on the adapter
				// holding the post this request was for; freshData then redraws the list.
				blogAdapter.blog.setViewflag("1");
			}else if ("4".equals(keytype)) {//赞(非圈子)
			}else if ("6".equals(keytype)) {//踩
				blogAdapter.blog.setViewflag("2");
			}else if ("7".equals(keytype)) {//踩(非圈子)
			}else if("3".equals(keytype)){//收藏
				blogAdapter.blog.setLoveflag("1");
				XtomToastUtil.showShortToast(getActivity(), baseResult.getMsg());
			}else if("5".equals(keytype)){//取消收藏
				blogAdapter.blog.setLoveflag("0");
				XtomToastUtil.showShortToast(getActivity(), baseResult.getMsg());
			}else if("9".equals(keytype)) {//签到
				blogAdapter.blog.setSignflag("1");
				XtomToastUtil.showShortToast(getActivity(), "签到成功");
			}else if("11".equals(keytype)) {//活动报名
				blogAdapter.blog.setSignflag("1");
				XtomToastUtil.showShortToast(getActivity(), "报名成功");
			}
			freshData();
			break;
		case RSS_REMOVE:
			XtomToastUtil.showShortToast(getActivity(), baseResult.getMsg());
			currentPage = 0;
			blogList(currentPage.toString());
			break;
		case TIME_NUMBER_MODEL://根据时间段算出项目签到的次数
			HemaPageArrayResult<TimeNumber> timeNumberModelResult = (HemaPageArrayResult<TimeNumber>)baseResult;
			// Only the first object of the reply is kept, so an empty result list would make
			// get(0) throw.
			timeNumberModel = (TimeNumber) (timeNumberModelResult.getObjects().get(0));
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新界面联网请求失败
	 */
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// Roll-back rule: a failed later page lowers currentPage only if it still equals that
			// page, so the next pull-up asks for the same page again. For example, page 2 fails
			// while currentPage is 2, the counter becomes 1, and the next pull-up requests 2. A
			// failed page "0" instead calls freshData so the adapter and its empty text exist.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				freshData();
			} else if (currentPage == Integer.parseInt(page)) {
				currentPage = currentPage - 1;
			}
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog("删除失败");
			}else if("2".equals(keytype)){//赞
				// Failed likes and dislikes call a counter method on the adapter's blog: types 2
				// and 6 use one pair of methods, 4 and 7 another. The row is redrawn by
				// notifyDataSetChanged at the end of the case.
				blogAdapter.blog.goodJJ();
			}else if ("4".equals(keytype)) {//赞(非圈子)
				blogAdapter.blog.goodNumPlus();
			}else if ("6".equals(keytype)) {//踩
				blogAdapter.blog.badJJ();
			}else if ("7".equals(keytype)) {//踩(非圈子)
				blogAdapter.blog.badNumPlus();
			}else if("3".equals(keytype)){//收藏
				showTextDialog(baseResult.getMsg());
			}else if("5".equals(keytype)){//取消收藏
				showTextDialog(baseResult.getMsg());
			}else if("9".equals(keytype)) {//签到
				// the adapter raised the count and marked the post signed before sending
				blogAdapter.blog.signinJJ();
				blogAdapter.blog.setSignflag("0");
			}else if("11".equals(keytype)) {//活动报名
			}
			blogAdapter.notifyDataSetChanged();
			break;
		case RSS_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新界面联网请求错误
	 */
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				freshData();
			} else if (currentPage == Integer.parseInt(page)) {
				currentPage = currentPage - 1;
			}
			// Network-level failures take the same page roll-back as server failures but show a
			// fixed message; failedType is not examined.
			ToastUtil.showToast(getActivity(), "获取信息失败");
			break;
		case BLOG_SAVEOPERATE:
			// Same per-operation handling as callBackForServerFailed, except that delete,
			// favourite and unfavourite show fixed texts instead of the server message.
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog("删除失败");
			}else if("2".equals(keytype)){//赞
				blogAdapter.blog.goodJJ();
			}else if ("4".equals(keytype)) {//赞(非圈子)
				blogAdapter.blog.goodNumPlus();
			}else if ("6".equals(keytype)) {//踩
				blogAdapter.blog.badJJ();
			}else if ("7".equals(keytype)) {//踩(非圈子)
				blogAdapter.blog.badNumPlus();
			}else if("3".equals(keytype)){//收藏
				showTextDialog("收藏失败");
			}else if("5".equals(keytype)){//取消收藏
				showTextDialog("取消收藏失败");
			}else if("9".equals(keytype)) {//签到
				// the adapter raised the count and marked the post signed before sending
				blogAdapter.blog.signinJJ();
				blogAdapter.blog.setSignflag("0");
			}else if("11".equals(keytype)) {//活动报名
			}
			blogAdapter.notifyDataSetChanged();
			break;
		case RSS_REMOVE:
			showTextDialog("取消订阅失败");
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定界面组件
	 */
	protected void findView() {
		//控件都绑定在头布局里面
		top_title = findViewById(R.id.top_title);
		// The group arrow and the publish button are looked up inside the title bar view; the
		// other views come from the fragment's layout.
		imgViewGroupSelect = (ImageView)top_title.findViewById(R.id.alumni_circle_group_select);
		classifyselect = (LinearLayout) findViewById(R.id.classifyselect);
		listView = (PullToRefreshListView) findViewById(R.id.ac_listview_blogs);
		// BOTH enables pull-down and pull-up, which feed the two listener methods set in
		// setListener.
		listView.setMode(Mode.BOTH);
		title_left_text = (TextView) findViewById(R.id.title_left_text);
		title_left_image = (ImageView) findViewById(R.id.title_left_image);
		title_right = (ImageView) top_title.findViewById(R.id.ac_title_right);
		text_title = (TextView) findViewById(R.id.text_title);
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		// The title's left image and text swap visibility in showWindow. The text, which opens
		// ActivityAssociationList, shows for the "associate" group; the image, which opens
		// ACClubMemberActivity, shows for the other groups.
		title_left_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ACClubMemberActivity.class);
				startActivity(intent);
			}
		});
		
		title_left_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ActivityAssociationList.class);
				startActivity(intent);
			}
		});
		
		classifyselect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		
		//跳转到活动发布界面
		title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itent = new Intent(mActivity, ACPublishActivity.class);
				// Request code 0x111 is matched in onActivityResult, which reloads the feed when
				// the result code is 0x112.
				startActivityForResult(itent, 0x111);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 0;
				blogList(currentPage.toString());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances the page before requesting it; if the request fails, the
				// failure callbacks can step it back.
				currentPage = currentPage +1;
				blogList(currentPage.toString());
			}
		});
	}
	/**
	 * 弹出分类选择列表
	 * @param parent
	 */
	public void showWindow(View parent) {
		//获取手机屏幕的宽和高
		int intMobilePhoneWidth = WindowSizeUtil.getWidth(mActivity);
		int intMobilePhoneHeight = WindowSizeUtil.getHeight(mActivity);
		//根据手机屏幕的大小设置PopupWindow的大小
		int intPopupWindowWidth = (int)(intMobilePhoneWidth/3.2);
		// Popup size scales with the screen. On a 1080 x 1920 screen it is 337 x 646 pixels
		// (1080/3.2 = 337.5 and 1920/2.97 ≈ 646.5, both truncated by the casts).
		int intPopupWindowHeight = (int)(intMobilePhoneHeight/2.97);
		// The view, group list and adapter are built only on the first call and reused afterwards,
		// so the five entries are added to mArrLtACHomeGroups once.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			viewACHomeGroup = layoutInflater.inflate(R.layout.ac_home_group_list, null);
			viewACHomeGroup.setBackgroundColor(Color.GRAY);
			viewACHomeGroup.setAlpha(100);
			lViACHomeGroup = (ListView) viewACHomeGroup.findViewById(R.id.lvGroup);
			HashMap<String,String> mapGrade = new HashMap<String,String>();
			mapGrade.put("ac_home_group_id", "grade");
			mapGrade.put("ac_home_group_name", "班级");
			HashMap<String,String> mapCollege = new HashMap<String,String>();
			mapCollege.put("ac_home_group_id", "college");
			mapCollege.put("ac_home_group_name", "学院");
			HashMap<String,String> mapSchool = new HashMap<String,String>();
			mapSchool.put("ac_home_group_id", "alumni_circle");
			mapSchool.put("ac_home_group_name", "朋友圈");
			HashMap<String,String> mapAssociate = new HashMap<String,String>();
			mapAssociate.put("ac_home_group_id", "associate");
			mapAssociate.put("ac_home_group_name", "社团");
			HashMap<String,String> mapAlumniCircle = new HashMap<String,String>();
			mapAlumniCircle.put("ac_home_group_id", "school");
			mapAlumniCircle.put("ac_home_group_name", "校友圈");
			// Display order is school, college, grade, associate, alumni_circle. The click handler
			// fetches the entry by position, then branches on its id.
			mArrLtACHomeGroups.add(mapAlumniCircle);
			mArrLtACHomeGroups.add(mapCollege);
			mArrLtACHomeGroups.add(mapGrade);
			mArrLtACHomeGroups.add(mapAssociate);
			mArrLtACHomeGroups.add(mapSchool);
			ACHomeGroupAdapter groupAdapter = new ACHomeGroupAdapter(mActivity, mArrLtACHomeGroups);
			lViACHomeGroup.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(viewACHomeGroup,intPopupWindowWidth,intPopupWindowHeight);
		}
		
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		//为了实现在对话框显示时，点击非对话框区域，对话框消失，需要为popWnd设置背景图片
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager systemService = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		// The drop-down is shifted left by width/17.72, for example 60 pixels on a 1080-wide
		// screen (60.9 truncated).
		int xPos = (int)(intMobilePhoneWidth/17.72);
		popupWindow.showAsDropDown(parent,-xPos,0);
		// The listener is set again on every show and indexes mArrLtACHomeGroups by the clicked
		// position, so it depends on the order of that list.
		lViACHomeGroup.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Each known id sets the title text, the visible left title control and the
				// keytype/keyid pair. An id matching no branch leaves the pair unchanged but still
				// dismisses the popup and reloads.
				if("associate".equals(mArrLtACHomeGroups.get(position).get("ac_home_group_id").toString())){
					text_title.setText("社团");
					title_left_text.setVisibility(View.VISIBLE);
					title_left_image.setVisibility(View.GONE);
					keytype = "16";
					keyid = "0";
				}else if("grade".equals(mArrLtACHomeGroups.get(position).get("ac_home_group_id").toString())){
					text_title.setText(mArrLtACHomeGroups.get(position).get("ac_home_group_name").toString());
					title_left_text.setVisibility(View.GONE);
					title_left_image.setVisibility(View.VISIBLE);
					keytype  = "2";
					keyid = user.getClass_id();
				}else if("college".equals(mArrLtACHomeGroups.get(position).get("ac_home_group_id").toString())){
					text_title.setText(mArrLtACHomeGroups.get(position).get("ac_home_group_name").toString());
					title_left_text.setVisibility(View.GONE);
					title_left_image.setVisibility(View.VISIBLE);
					keytype = "4";
					keyid = user.getCollege_id();
				}else if("school".equals(mArrLtACHomeGroups.get(position).get("ac_home_group_id").toString())){
					text_title.setText(mArrLtACHomeGroups.get(position).get("ac_home_group_name").toString());
					title_left_text.setVisibility(View.GONE);
					title_left_image.setVisibility(View.VISIBLE);
					keytype = "9";
					keyid = user.getSchool_id();
				}else if("alumni_circle".equals(mArrLtACHomeGroups.get(position).get("ac_home_group_id").toString())){
					text_title.setText(mArrLtACHomeGroups.get(position).get("ac_home_group_name").toString());
					title_left_text.setVisibility(View.GONE);
					title_left_image.setVisibility(View.VISIBLE);
					keytype = "13";
					keyid = "0";
				}
				if (popupWindow!=null) {
					popupWindow.dismiss();
				}
				// Any choice resets paging and requests page 0 with the new pair, whose reply
				// replaces the list.
				currentPage = 0;
				blogList(currentPage.toString());
			}
		});
	}
	
	/**
	 * 刷新列表联网请求数据
	 * @param page
	 */
	public void blogList(String page) {
		// Sends the current keytype and keyid with the page; the reply reaches the callbacks as
		// BLOG_LIST with this page in its params.
		getNetWorker().blogList(user.getToken(), keytype, keyid,"1",page);
	}

	
	/**
	 * 刷新界面组件
	 */
	public void freshData() {
		// The adapter is created on the first list reply. It receives the blogs list itself, plus
		// keytype, keyid and timeNumberModel as they are at that moment. Later reassignments of
		// those three fields do not reach it, while changes to the blogs list show on
		// notifyDataSetChanged.
		if(blogAdapter == null){
			blogAdapter = new ACHomeBlogAdapter(getActivity(),AlumniCircleFragment.this,blogs , listView,keytype,keyid,getNetWorker(), timeNumberModel,getActivity(),this);
			blogAdapter.setEmptyString("没有动态和通知信息");
			listView.setAdapter(blogAdapter);
		}else{
			blogAdapter.setEmptyString("没有动态和通知信息");
			blogAdapter.notifyDataSetChanged();
		}
	}
	
	public HashMap showSignUpDialog() {
		// Returns at once with an empty map. The three fields are put into it only when the user
		// taps save, so a caller reading it right after the call finds it empty.
		final HashMap hashmapSignUp = new HashMap();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("报名");
		
		LayoutInflater inflaters = mActivity.getLayoutInflater();
		final View loginForm = inflaters.inflate(
				R.layout.ac_dialog_blog_signup_save, null);
		builder.setView(loginForm);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// the form's ids are edtTxt_* (txt_* named no view of ac_dialog_blog_signup_save)
				EditText edtTxtName = (EditText) loginForm.findViewById(R.id.edtTxt_name);
				String strName = edtTxtName.getText().toString();
				EditText edtTxtTelephoneNumber = (EditText) loginForm.findViewById(R.id.edtTxt_telephone_number);
				String strTelephoneNumber = edtTxtTelephoneNumber.getText().toString();
				EditText edtTxtRemark = (EditText) loginForm.findViewById(R.id.edtTxt_remark);
				String strRemark = edtTxtRemark.getText().toString();
				hashmapSignUp.put("txt_name", strName);
				hashmapSignUp.put("txt_telephone_number", strTelephoneNumber);
				hashmapSignUp.put("txt_remark", strRemark);
			}
		});
		builder.create().show();
		return hashmapSignUp;
	}

	
	public HashMap showCancelSignUpDialog(Blog blog) {
		// Same form and map handling as showSignUpDialog; its negative button does nothing and
		// only the positive button fills the map.
		final HashMap hashmapSignUp = new HashMap();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("报名");
		
		LayoutInflater inflaters = mActivity.getLayoutInflater();
		final View loginForm = inflaters.inflate(
				R.layout.ac_dialog_blog_signup_save, null);
		builder.setView(loginForm);
		builder.setNegativeButton("取消报名", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// the form's ids are edtTxt_* (txt_* named no view of ac_dialog_blog_signup_save)
				EditText edtTxtName = (EditText) loginForm.findViewById(R.id.edtTxt_name);
				String strName = edtTxtName.getText().toString();
				EditText edtTxtTelephoneNumber = (EditText) loginForm.findViewById(R.id.edtTxt_telephone_number);
				String strTelephoneNumber = edtTxtTelephoneNumber.getText().toString();
				EditText edtTxtRemark = (EditText) loginForm.findViewById(R.id.edtTxt_remark);
				String strRemark = edtTxtRemark.getText().toString();
				hashmapSignUp.put("txt_name", strName);
				hashmapSignUp.put("txt_telephone_number", strTelephoneNumber);
				hashmapSignUp.put("txt_remark", strRemark);
			}
		});
		builder.create().show();
		return hashmapSignUp;
	}
	
	
	//设置底部的工具布局
	public void showPopMenu(Blog blog) {
		// The menu's listeners are created once with the first menu, so they read saveBlog, which
		// every call updates, instead of the blog they were built with.
		saveBlog=blog;
		if (menu == null) {
			menu = new XYGGPopMenu(getActivity(), R.layout.blog_more_view);
			tv_attention = (TextView) menu.findViewById(R.id.tv_attention);
			tv_shoucang = (TextView) menu.findViewById(R.id.tv_shoucang);
			tv_share = (TextView) menu.findViewById(R.id.tv_share);
			
			if(blog.getLoveflag().equals("1")){
				tv_shoucang.setText("取消收藏");
			}else{
				tv_shoucang.setText("收藏这条信息");
			}
			
			tv_attention.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unfollow request with the post's client id; on success the server message is
					// shown and page 0 is reloaded.
					getNetWorker().rssRemove(
							XYGGApplication.getInstance_2().getUser_2()
									.getToken(), saveBlog.getClient_id());
					menu.dimiss();
				}
			});
			tv_shoucang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A loveflag of "0" sends operation "3", anything else "5"; the success
					// branches for these set loveflag to "1" and "0" respectively.
					if(saveBlog.getLoveflag().equals("0")){
						getNetWorker().blogSaveoperate(
					    		XYGGApplication.getInstance_2().getUser_2().getToken(), 
					    		saveBlog.getId(), "3");
					}else{
						getNetWorker().blogSaveoperate(
					    		XYGGApplication.getInstance_2().getUser_2().getToken(), 
					    		saveBlog.getId(), "5");
					}
					menu.dimiss();
				}
			});
			tv_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.dimiss();
				}
			});
		} else {
			// On later calls the favourite label is refreshed from this post's flag before the
			// menu is shown.
			if(blog.getLoveflag().equals("1")){
				tv_shoucang.setText("取消收藏");
			}else{
				tv_shoucang.setText("收藏这条信息");
			}
			menu.show();
		}
	}
	
	//对外提供联网工具
	public XYGGNetWorker getNetWorkData() {
		return getNetWorker();
	}
	
	//回调方法(获取HTTP数据)
	public void getHttpData(String strUserToken,String strblogId,String strName,String strTel,String strRemark) {
		// Sends operation "11" with the entered name, phone and remark. Success sets signflag "1"
		// on the adapter's blog; failure only redraws the list.
		getNetWorker().blogSaveoperate(strUserToken,strblogId,"11",strName,strTel,strRemark);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 更新数据，来自回调
	 * @param pos
	 * @param signflag
	 * @param signCount
	 * @param replyCount
	 * @param isDel 是否删除
	 */
	public void refreshData(int pos,int signflag,String signCount,String replyCount,boolean isDel){
		// pos indexes blogs as the adapter shows it. Removing a post shifts every later row up by
		// one, so stored positions past it change.
		if(isDel){
			blogs.remove(pos);
		}else{
			Blog b = blogs.get(pos);
			// The detail screens send the count and flag the row shows by its mode: likes and
			// viewflag (mode 0), sign-ins (1) or sign-ups (2) and signflag (both were written
			// into every counter and flag, the sign-up count into the sign-in count)
			if ("0".equals(b.getMode())) {
				b.setGoodcount(signCount);
				// The int flag becomes text by concatenation, for example 1 gives "1".
				b.setViewflag(signflag + "");
			} else {
				if ("2".equals(b.getMode()))
					b.setApplycount(signCount);
				else
					b.setSigncount(signCount);
				b.setSignflag(signflag + "");
			}
			b.setReplycount(replyCount);
			// b is already the element at pos, so set stores the same object back; the edits were
			// made through b itself.
			blogs.set(pos, b);
			
		}
		blogAdapter.notifyDataSetChanged();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the publish screen's request code together with result 0x112 reloads; every result
		// is then passed on to super.
		if(requestCode == 0x111 && resultCode ==0x112){
			//发布界面返回后刷新列表
			currentPage = 0;
			blogList(currentPage.toString());
			if (listView != null) {//防止出现空指针
				listView.getRefreshableView().setSelection(1);//滚动到顶部
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
