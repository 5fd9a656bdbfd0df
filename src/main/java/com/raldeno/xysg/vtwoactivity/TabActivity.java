/*
 * Hosts the main tabbed screen: a radio group picks which of five tab fragments is shown, and
 * toogleFragment keeps each tab alive in the content frame, hiding the others rather than
 * replacing them. It sets up the chat service, sharing and push only when a user is logged in, and
 * undoes them in onDestroy. Results from child screens set refresh flags and payload fields, which
 * toogleFragment then uses to refresh a tab in place. Chat messages become system notifications,
 * and the two badge views are shown or hidden by the fragments through public methods.
 */
package com.raldeno.xysg.vtwoactivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.chat.ChatConfig;
import com.hemaapp.hm_FrameWork.chat.ChatConnectionListener;
import com.hemaapp.hm_FrameWork.chat.ChatReceiver;
import com.hemaapp.hm_FrameWork.chat.HemaChat;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGFragmentActivity;
import com.raldeno.xysg.XYGGUpGrade;
import com.raldeno.xysg.XYGGUtil;
import com.raldeno.xysg.activity.LoginActivity;
import com.raldeno.xysg.model.SysInitInfo;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.push.PushUtils;
import com.raldeno.xysg.vtwofragment.AlumniCircleFragment;
import com.raldeno.xysg.vtwofragment.FragmentNumberTime;
import com.raldeno.xysg.vtwofragment.HomepageFragment;
import com.raldeno.xysg.vtwofragment.MarketFragment;
import com.raldeno.xysg.vtwofragment.PersonalFragment;

import org.jivesoftware.smack.packet.Message;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 主界面
 * 
 */
public class TabActivity extends XYGGFragmentActivity {
	private RadioGroup radioGroup;
	private RadioButton rb1, rb2, rb3, rb4, rb5;
	private PushReceiver pushReceiver;
	private View pointView;
	private View point_1;	
	/**
	 * When true, the next toogleFragment call for PersonalFragment refreshes it in place instead
	 * of switching tabs. It is set in onActivityResult and cleared by a tab tap.
	 */
	private boolean personalRefresh = false;
	private boolean alumniCircleRefresh = false;
	private XYGGUpGrade upGrade;
	
	public static boolean isRun = false;
	public static boolean isDown = false;
	private String isTime;
	/**
	 * alumniPos through isDel carry the child screen's result from onActivityResult to
	 * AlumniCircleFragment.refreshData.
	 */
	private int alumniPos;
	private int signflag;
	private String signCount;
	private String replyCount;
	private boolean isDel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tab_new);
		super.onCreate(savedInstanceState);
		// isTime is assigned only in findView, so this branch relies on findView having run inside
		// super.onCreate.
		if("1".equals(isTime)){
			toogleFragment(FragmentNumberTime.class);
		}else{
			toogleFragment(HomepageFragment.class);
		}
		upGrade = new XYGGUpGrade(mContext, false);
		
		// 初始化聊天服务
		initChat();
		// 初始化分享服务和推送服务
		ShareSDK.initSDK(this);
		startPush();
	}

	private void initChat() {
		User user = getApplicationContext().getUser_2();
		if (user == null) {
			log_i("未登录，无需启动聊天服务");
		} else {
			SysInitInfo sysInitInfo = getApplicationContext().getSysInitInfo();
			if (sysInitInfo != null) {
				// 服务器地址
				ChatConfig.SERVER_IP = sysInitInfo.getSys_chat_ip();
				String port = sysInitInfo.getSys_chat_port();
				// parseInt throws NumberFormatException if the port is null or not numeric, so
				// chat setup stops before the listeners and init run.
				ChatConfig.SERVER_PORT = Integer.parseInt(port);
				// 登录id
				ChatConfig.LOGIN_CID = user.getId();
				// 登录密码
				String password = XtomSharedPreferencesUtil.get(mContext,
						"password");
				ChatConfig.LOGIN_PWD = password;
				// 自定义通知声音的id
				ChatConfig.noticeringid = R.raw.noticering;
				// 监听必须在启动聊天服务之前设置
				ChatConnectionListener.OnOtherLoginListener onOtherLoginListener = new OtherLoginListener();
				ChatConnectionListener
						.setOnOtherLoginListener(onOtherLoginListener);
				NewMessageListener newMessageListener = new NewMessageListener();
				ChatReceiver.setOnNewMessageListener(newMessageListener);
				/** 得到聊天服务的单例对象 **/
				HemaChat chat = HemaChat.getInstance(mContext);
				chat.init();
			}
		}
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		unregisterPushReceiver();
		super.onDestroy();
		// Runs even when no user was logged in, so release must tolerate a chat service that was
		// never initialised.
		releaseChat();
	}

	private void releaseChat() {
		/** 得到聊天服务的单例对象 **/
		HemaChat chat = HemaChat.getInstance(mContext);
		chat.release();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb1 = (RadioButton) findViewById(R.id.radiobutton0);
		rb2 = (RadioButton) findViewById(R.id.radiobutton1);
		rb3 = (RadioButton) findViewById(R.id.radiobutton2);
		rb4 = (RadioButton) findViewById(R.id.radiobutton3);
		rb5 = (RadioButton) findViewById(R.id.radiobutton4);
		pointView = findViewById(R.id.point);
		point_1 = findViewById(R.id.point_1);
	
		isTime = XYGGApplication.getInstance_2().getUser_2().getIstime();//看用户不同判断显示那个tab
		// For these users the first two tabs are hidden. The third is checked before the listener
		// is attached, so this check does not call toogleFragment; onCreate shows that fragment
		// itself.
		if("1".equals(isTime)){
			rb1.setEnabled(false);
			rb2.setEnabled(false);
			rb1.setClickable(false);
			rb2.setClickable(false);
			rb1.setVisibility(View.GONE);
			rb2.setVisibility(View.GONE);
			radioGroup.check(R.id.radiobutton2);
		}
		radioGroup.setOnCheckedChangeListener(new OnTabListener());
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// Replaces the listener already set in findView with an equivalent one.
		radioGroup.setOnCheckedChangeListener(new OnTabListener());
	}

	private class OnTabListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radiobutton0:// 首页
				toogleFragment(HomepageFragment.class);
				break;
			case R.id.radiobutton1:// 校友圈
				// The flag is cleared so that a tab tap always shows the tab normally instead of
				// taking the in-place refresh path.
				alumniCircleRefresh = false;
				toogleFragment(AlumniCircleFragment.class);
				break;
			case R.id.radiobutton2:// 倒计时
				toogleFragment(FragmentNumberTime.class);
				break;
			case R.id.radiobutton3:// 市场
				toogleFragment(MarketFragment.class);
				break;
			case R.id.radiobutton4:// 我的
				personalRefresh = false;
				toogleFragment(PersonalFragment.class);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses the class name as the fragment tag, so each tab class has at most one instance and its
	 * state survives tab switches.
	 */
	public void toogleFragment(Class<? extends Fragment> cls) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		String tag = cls.getName();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// 查找目标fragment
		Fragment target = fragmentManager.findFragmentByTag(tag);
		// 如果不存在就创建fragment并加入事务
		if (target == null) {
			try {
				target = cls.newInstance();
				fragmentTransaction.add(R.id.content_frame, target, tag);
			} catch (Exception e) {

			}
		} else {
			Fragment fragment = target;
			if (fragment.getClass().equals(PersonalFragment.class)
					&& personalRefresh) {
				((PersonalFragment) fragment).refreshData();
				// Returns before the transaction is committed, so visibility does not change and
				// getNoticeList is not called on this path.
				return;
			}else if(fragment.getClass().equals(AlumniCircleFragment.class) && alumniCircleRefresh){
				((AlumniCircleFragment) fragment).refreshData(alumniPos, signflag, signCount, replyCount, isDel);
				return;
			}
		}

		// 隐藏未使用的fragment
		// support-v4 r7's FragmentManager has no getFragments(): the other tabs are found by their tags.
		for (Class<?> tab : new Class<?>[] { HomepageFragment.class, AlumniCircleFragment.class,
				FragmentNumberTime.class, MarketFragment.class, PersonalFragment.class }) {
			// Every known tab other than the target is hidden. Tabs never added are skipped
			// because their lookup returns null.
			Fragment fm = fragmentManager.findFragmentByTag(tab.getName());
			if (fm != null && !fm.equals(target)) {
				fragmentTransaction.hide(fm);
			}
		}
		// 显示目标fragment
		fragmentTransaction.show(target);

		Fragment fragment = target;

		// Each time PersonalFragment is shown through this method, its notices are reloaded.
		if (fragment.getClass().equals(PersonalFragment.class)) {

			((PersonalFragment) fragment).getNoticeList();
		}

		// Allows committing after the state is saved, for example when called from
		// onActivityResult, without an exception.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private class NewMessageListener implements ChatReceiver.OnNewMessageListener {

		@Override
		public void notice(Message message) {
			sendNotice(message);
		}

	}

	public void sendNotice(Message message) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getApplicationContext());
		String body = message.getBody();// 消息内容
		builder.setSmallIcon(R.drawable.ic_launcher)// 设置图标
				.setWhen(System.currentTimeMillis())// 时间
				.setContentTitle("校园时光");

		// The property may be missing, and concatenation then shows the text "null" before the
		// body.
		String clientname = get(message, "dxclientname");
		builder.setContentText(clientname + "：" + body);

		// 跳转
		Intent it = new Intent(mContext, MyMessageActivity.class);
		// The fixed request code and FLAG_CANCEL_CURRENT mean each new notification cancels the
		// previous pending intent.
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
				0, it, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pi);
		// support-v4 r7's NotificationCompat.Builder names build() getNotification().
		Notification notification = builder.getNotification();
		// This assignment replaces any flags the builder set, so only auto-cancel remains.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The fixed id 0 makes each message replace the previous notification instead of stacking.
		nm.notify(0, notification);
	}

	private String get(Message message, String name) {
		Object object = message.getProperty(name);
		// Returns null when the message has no property with this name.
		return object == null ? null : object.toString();
	}

	private class OtherLoginListener implements ChatConnectionListener.OnOtherLoginListener {

		@Override
		public void onRelogin() {

			// All activities are closed before the login screen starts, so the user cannot go back
			// into a session that was logged out.
			XtomActivityManager.finishAll();
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivity(it);
		}

		@Override
		public void onCancel() {
			XYGGUtil.exit(mContext);
		}

	}

	private void startPush() {
		User user = getApplicationContext().getUser_2();
		if (user == null) {
			log_i("未登录，无需启动推动服务");
		} else {
			// 启动百度推送
			PushManager
					.startWork(getApplicationContext(),
							0,
							PushUtils.getMetaValue(this, "api_key"));
			// 保存百度返回的id
			String userid = PushUtils.getuid(getApplicationContext());
			// The id known at start-up is saved right away. The receiver registered next saves any
			// id that arrives later by broadcast.
			saveDevice(userid);
			// 注册广播
			registerPushReceiver();
		}
	}

	private void registerPushReceiver() {
		// The null check keeps a second call from registering the receiver twice.
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter(PushReceiver.ACTION);
			mFilter.addAction(PushReceiver.ACTION2);
			registerReceiver(pushReceiver, mFilter);
		}
	}

	private void unregisterPushReceiver() {
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
		}
	}

	private class PushReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.raldeno.push.userId";
		public static final String ACTION2 = "com.raldeno.push.msg";

		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}

		private void handleEvent(Intent intent) {
			String action = intent.getAction();
			// Only the user-id broadcast is acted on; ACTION2 is matched but does nothing.
			if (ACTION.equals(action)) {
				String userid = intent.getStringExtra("userId");
				saveDevice(userid);
			} else if (ACTION2.equals(action)) {

			}
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Request 1 with result 2 refreshes the personal tab in place. Request 271 with result 272
		// passes the item's position, flag and counts to the alumni tab, while result 275 marks
		// the item at pos as deleted. On 275, signCount and replyCount keep their values from the
		// last 272 result.
		if(arg0 == 1){
			if(arg1 == 2){
				personalRefresh = true;
				toogleFragment(PersonalFragment.class);
			}
		}else if(arg0 == 271){
			if(arg1 == 272){
				alumniCircleRefresh = true;
				isDel = false;
				// If the extra is missing, the position defaults to 0.
				alumniPos = arg2.getIntExtra("pos", 0);
				signflag = arg2.getIntExtra("signflag", 0);
				signCount = arg2.getStringExtra("signCount");
				replyCount = arg2.getStringExtra("replyCount");
				toogleFragment(AlumniCircleFragment.class);
			}else if(arg1 == 275){
				alumniCircleRefresh = true;
				alumniPos = arg2.getIntExtra("pos", 0);
				isDel = true;
				toogleFragment(AlumniCircleFragment.class);
			}
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	public void saveDevice(String deviceid) {
		User user = getApplicationContext().getUser_2();
		// Reads the token of the logged-in user, so this needs getUser_2 to be non-null. startPush
		// only calls it after that check.
		getNetWorker().deviceSave(user.getToken(), deviceid, "2",
				PushUtils.getChanneid(mContext));
	}

	public void showNoticePoint() {
		pointView.setVisibility(View.VISIBLE);
	}

	public void hideNoticePoint() {
		boolean replyUnread = PushUtils.getmsgreadflag(getApplicationContext(), "1");
		boolean noticeUnread = PushUtils.getmsgreadflag(getApplicationContext(), "2");
		// The badge is hidden only when both read flags are false. INVISIBLE keeps its layout
		// space, unlike hideDynPoint, which uses GONE.
		if (!replyUnread && !noticeUnread) {
			pointView.setVisibility(View.INVISIBLE);
		}
	}

	public void showDynPoint() {
		point_1.setVisibility(View.VISIBLE);
	}

	public void hideDynPoint() {
		point_1.setVisibility(View.GONE);
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	@Override
	protected boolean onKeyBack() {
		// Back sends the task to the background instead of finishing. With false, this happens
		// only when this activity is the task root, and the key is consumed either way.
		moveTaskToBack(false);
		return true;
	}
	
	@Override
	protected void onResume() {
		if (upGrade != null) {
			// Checks for an upgrade on every resume, not only on first launch.
			upGrade.check();
		}
		super.onResume();
	}
}
