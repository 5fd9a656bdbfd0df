/*
 * Lets the user pick one entry from a level list, or several from a club list, and returns the
 * choice to the calling screen. getExras reads title, type and parentid from the launching intent,
 * and onCreate uses type to request either collegeList or otherTypeList. A successful response
 * replaces the contents of schools, the list shared with the adapter, and refreshes the view. A
 * progress dialog is shown and cancelled around both requests. Item clicks record the choice, and
 * the finish button builds the result strings and returns them with type as the result code.
 */
package com.raldeno.xysg.vtwoactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.hemaapp.hm_FrameWork.result.HemaPageArrayResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.College;
import com.raldeno.xysg.vtwoadapt.PersonalSchoolListAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 选择学校 专业
 * 
 */
public class PersonalSetSchoolSetActivity extends XYGGActivity {
	private String title;
//	按选择类型不同，通过parentid调用不同接口返回Schools的值;
//			type    :1-4 走层级列表，其余走社团列表，5为多选
	private int type;
	/**
	 * Sent as the parent key of either request. It becomes null if the launching intent has no
	 * "parentid" extra, because getExras overwrites this default.
	 */
	private String parentid = "";
	
	private TextView mTitleTxt;
	private ImageButton mBackBtn;
	private TextView mOkTxt;
	/**
	 * Single-choice picks are stored here on click. With type 5 the finish button appends to it
	 * instead.
	 */
	private String schoolName = "";
	private String schoolId = "";
	private ArrayList<College> selectedAssociates = new ArrayList<College>();//用来选中社团
	
	/**
	 * The one list instance handed to the adapter in findView. The callbacks clear and refill it
	 * rather than reassigning it, so the adapter keeps seeing the current data.
	 */
	private ArrayList<College> schools = new ArrayList<College>();
	private ArrayList<College> colleges = new ArrayList<College>();
	private ArrayList<College> professionals = new ArrayList<College>();
	private ArrayList<College> grades = new ArrayList<College>();
	private ArrayList<College> associates = new ArrayList<College>();//社团
	
	private College school;
	private College college;
	private College professional;
	private College grade;

	private PersonalSchoolListAdapter adapter;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_set_school_set);
		super.onCreate(savedInstanceState);

		// Types 1 to 4 request the level list, and every other type, including 5, requests the
		// club list.
		if(type == 1 || type == 2 || type == 3 || type == 4){
			getNetWorker().collegeList(parentid);
		}else{
			getNetWorker().otherTypeList("1", parentid);// 社团
		}


	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case COLLEGE_LIST:
			showProgressDialog("正在获取列表");
			break;
		case OTHERTYPE_LIST:
			showProgressDialog("正在获取社团列表");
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
		case COLLEGE_LIST:
			cancelProgressDialog();
			break;
		case OTHERTYPE_LIST:
			cancelProgressDialog();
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
			// 层级列表
		case COLLEGE_LIST:
			HemaPageArrayResult<College> cResult = (HemaPageArrayResult<College>) baseResult;
			// A level-list response is ignored unless type is 1 to 4.
			if(type == 1 || type == 2 || type == 3 || type == 4){
				if (cResult.getObjects().size() < 1) {
					XtomToastUtil.showShortToast(mContext, "暂时没有学校信息");
				} else {
					// 更新adapter数据源
					if (school != null && school.getId() != null) {
						// Before the list is replaced, the returned entry whose id equals school's
						// id gets its checked flag set, so that row shows as chosen.
						ArrayList<College> currentSchools = (ArrayList<College>) cResult.getObjects();
						for (int i = 0; i < currentSchools.size(); i++) {
							if (school.getId().equals(currentSchools.get(i).getId())) {
								currentSchools.get(i).setChecked(true);
							}
						}
						schools.clear();

						schools.addAll(currentSchools);
						
					} else {
						schools.clear();

						schools.addAll((ArrayList<College>) cResult
								.getObjects());
					}
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case OTHERTYPE_LIST:// 社团列表
			HemaPageArrayResult<College> result = (HemaPageArrayResult<College>) baseResult;
			if (result.getObjects().size() < 1) {
					XtomToastUtil.showShortToast(mContext, "无社团数据，请重新选择学校");
			} else {
					// Compares every remembered club with every returned one by id and copies only
					// checked flags. With n remembered and m returned entries this costs n×m
					// comparisons.
					if (selectedAssociates.size() > 0) {
						for (int i = 0; i < selectedAssociates.size(); i++) {
							for (int j = 0; j< result.getObjects().size(); j++) {
								if (selectedAssociates.get(i).getId().equals(result.getObjects().get(j).getId())) {
									if (selectedAssociates.get(i).isChecked()) {
										result.getObjects().get(j).setChecked(true);
									}
								}
							}
						}
					}
					
					schools.clear();
					schools.addAll(result.getObjects());
					adapter.notifyDataSetChanged();
			}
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
		// Only level-list failures show a message, and club-list failures fall to default without
		// one.
		case COLLEGE_LIST:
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
		case COLLEGE_LIST:
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText(title);
		mOkTxt = (TextView) findViewById(R.id.title_right);
		mOkTxt.setVisibility(View.VISIBLE);
		mOkTxt.setText("完成");

		mListView = (ListView) findViewById(R.id.listSchool);
		adapter = new PersonalSchoolListAdapter(this, schools);
		mListView.setAdapter(adapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
							// Type 5 hands the position to the adapter's multi-choice handling.
							// The names are gathered only when the user finishes.
							if(type ==5){
								
								adapter.setChosedMorePos(position,5);
								
								
							
							}else{
								
								adapter.setChosedPos(position);
								
								// Single choice keeps the name and id of the last tapped row,
								// overwriting earlier taps.
								schoolName = schools.get(position)
										.getName();
								schoolId = schools.get(position)
										.getId();
								
							
							}

					}
				});
	}

	@Override
	protected void getExras() {
		title = getIntent().getStringExtra("title");
		// A missing "type" extra defaults to 1, which selects the level list.
		type = getIntent().getIntExtra("type", 1);
		parentid = getIntent().getStringExtra("parentid");
	}

	@Override
	protected void setListener() {
		mOkTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(type==5){
					// Joins each checked entry with a trailing comma. For example, checked rows A
					// with id 3 and B with id 7 give "A,B," and "3,7,".
					for (int i=0;i<schools.size();i++) {
						if(schools.get(i).isChecked()){
								
								schoolName += schools.get(i).getName()+",";
								schoolId += schools.get(i).getId()+",";
						}
						
					}
					
				}
				// An empty name means nothing was chosen, so the screen stays open and shows a
				// prompt.
				if ("".equals(schoolName)) {
					Toast.makeText(PersonalSetSchoolSetActivity.this, "请选择", 2000).show();
					
				} else {
					// Reuses the launching intent, so its original extras travel back alongside
					// the two result values.
					Intent intent = getIntent();
					intent.putExtra("selectSchool", schoolName);
					intent.putExtra("schoolId", schoolId);
					setResult(type, intent);
					finish();
				}
			}
		});
	}
}
