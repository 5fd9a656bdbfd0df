/*
 * Shows one association's profile and lets the user join or leave it. findView starts an aboutGet
 * request for the group id read from the intent. When it succeeds, the name, description, logo and
 * member count are filled in, and the join/leave button and QR link are set from memflag. That
 * success then requests the member list, and at most six of those members are shown in the grid.
 * The button sends either a join request or a leave operation, and a successful leave closes the
 * screen.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.raldeno.xysg.model.About;
import com.raldeno.xysg.model.Client;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.view.CircleImageView;
import com.raldeno.xysg.view.OpenGridView;
import com.raldeno.xysg.vtwoadapt.AdapterCircleAssociation;

import java.util.ArrayList;

public class ActivityAssociationData extends XYGGActivity{

	private LinearLayout linMember,linList;
	private Button btnApply;
	private CircleImageView cigPerson;
	private TextView vName,vOffical,vNumber;
	private TextView vOr;
	
	private User user;
	private About about;
	private int type;
	private String groupid;//团体ID
	
	//显示社团执行会员列表
	private OpenGridView oGv;
	private AdapterCircleAssociation acAdapter;
	/**
	 * This is the same list instance the adapter was built over, so whatever is added here is what
	 * the grid shows once the adapter is set.
	 */
	private ArrayList<Client> lisBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_association_data);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			showProgressDialog("正在获取数据");
			break;
		case ABOUT_GET:
			showProgressDialog("正在加载");
			break;
		default:
			break;
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			cancelProgressDialog();
			break;
		case ABOUT_GET:
			// ABOUT_GET falls through to default, which only breaks, so it behaves the same as the
			// CLIENT_LIST case.
			cancelProgressDialog();
		default:
			break;
		}
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			HemaPageArrayResult<Client> bResult = (HemaPageArrayResult<Client>) baseResult;
			// New clients are appended, so a repeated CLIENT_LIST success adds to the six already
			// kept before the list is trimmed again.
			lisBean.addAll(bResult.getObjects());
			int size = lisBean.size();
			// Removing index 6 repeatedly keeps the first six. For example, with 8 clients the
			// loop runs for i=6 and i=7, removes two entries and leaves 6.
			if (lisBean.size()>6) {
				for (int i = 6; i < size; i++) {
					lisBean.remove(6);
				}
			}
			// The adapter is attached only here, after trimming, so the grid first appears with at
			// most six members.
			oGv.setAdapter(acAdapter);
			break;
		case ABOUT_GET:
			//获取最新的资料
			HemaArrayResult<About> bResult2 = (HemaArrayResult<About>) baseResult;
			// Only the first returned object is used as the group's profile.
			about = bResult2.getObjects().get(0);
			// "0".equals is also false for a null memflag. So only an explicit "0" hides the QR
			// link and offers joining, and any other value offers leaving.
			if ("0".equals(about.getMemflag())) {
				vOr.setVisibility(View.GONE);
				btnApply.setText("申请加入");
			}else {
				vOr.setVisibility(View.VISIBLE);
				btnApply.setText("删除退出");
			}
			
			vName.setText(about.getName());
			
			// A null description shows a placeholder text instead.
			if (about.getContent() != null) {
				vOffical.setText(about.getContent());
			}else {
				vOffical.setText("暂时没有说明");
			}
			if (about.getContent() != null) {
				vOffical.setText(about.getContent());
			}
			
			DisplayImageUtil iu=new DisplayImageUtil(mContext);
			iu.displayImage(about.getLogourl(), cigPerson);
			
			about.getMemcnt();
			vNumber.setText(about.getMemcnt()+"人");
			
			// The member list is requested only after the profile arrives, because it needs
			// about.getId().
			getNetWorker().clientList(user.getToken(), null, "8", about.getId(), "无","0");
			
			break;
		case REQUEST_ADD:
			ToastUtil.showToast(mContext, "您的申请已经提交，请等待审核");
			break;
		case CLIENT_SAVEOPERATE:
			// Leaving ends this screen, since the user is no longer a member.
			ToastUtil.showToast(mContext, "退出成功");
			finish();
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case CLIENT_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case ABOUT_GET:
			showTextDialog("获取信息失败");
			break;
		case REQUEST_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_SAVEOPERATE:
			ToastUtil.showToast(mContext, baseResult.getMsg());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
	
	@Override
	protected void findView() {
		cigPerson = (CircleImageView) findViewById(R.id.cigPerson);
		vName = (TextView) findViewById(R.id.vName);
		vOffical = (TextView) findViewById(R.id.vOffical);
		linMember = (LinearLayout) findViewById(R.id.linMember);
		linList = (LinearLayout) findViewById(R.id.linList);
		oGv = (OpenGridView) findViewById(R.id.oGv);
		vOr = (TextView) findViewById(R.id.vOr);
		vNumber = (TextView) findViewById(R.id.vNumber);
		btnApply = (Button) findViewById(R.id.btnApply); 
		// The profile fetch starts here and depends on groupid having already been read by
		// getExras.
		getGroupSourceData();
	}
	
	@Override
	protected void getExras() {
		lisBean  = new ArrayList<Client>();
		// The adapter and the list are created together so that lisBean is never null when
		// CLIENT_LIST results arrive.
		acAdapter = new AdapterCircleAssociation(mContext, lisBean,this);
		type = getIntent().getIntExtra("type", 0);
		groupid = getIntent().getStringExtra("Group");
	}
	
	@Override
	protected void setListener() {
		// Tapping the list row opens the full member screen, which does nothing until the profile
		// has loaded.
		linList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initMember();
			}
		});
		btnApply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//申请加入 2  删除退出 5
				// the action follows memflag, as the button's label does, not the "type" extra:
				// a member opened from the add list leaves instead of asking to join
				if (about == null) {
					return;
				}
				if ("0".equals(about.getMemflag())) {
					ToastUtil.showToast(mContext, "申请加入");
					getNetWorker().requestAdd(user.getToken(), "2", about.getId());
				}else {
					ToastUtil.showToast(mContext, "删除退出");
					getNetWorker().clientSaveoperate(user.getToken(), "5", about.getId(), user.getId());
				}
			}
		});
		//派发二维码图片
		vOr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QR screen needs the loaded id, name and logo, so taps before ABOUT_GET
				// succeeds are ignored.
				if (about == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCodeActivity.class);
				intent.putExtra("type", "group");
				intent.putExtra("id", about.getId());
				intent.putExtra("name", about.getName());
				intent.putExtra("img",about.getLogourl());
				startActivity(intent);
			}
		});
	}
	//获取团体资料
	public void getGroupSourceData() {
		// The user fetched here supplies the token for every later request and the id used when
		// leaving.
		user = XYGGApplication.getInstance_2().getUser_2();
		getNetWorker().aboutGet(user.getToken(), "4", groupid);
	}
	
	public void initMember() {
		if (about == null) {
			return;
		}
		Intent intent = new Intent();
		// The whole About object is passed on, so the member screen gets the group as it was last
		// loaded here.
		intent.putExtra("about", about);
		intent.setClass(mContext, ActivityAssocionMember.class);
		startActivity(intent);
	}
	
}
