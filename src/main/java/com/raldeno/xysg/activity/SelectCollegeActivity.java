/*
 * Shows a list of College items passed in by intent under a title picked from the "type" extra,
 * and returns the list to the caller when the submit button is pressed. The findView step reads
 * type and colleges, so getExras must run before it, and the adapter receives the same list that
 * is later returned.
 */
package com.raldeno.xysg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.adapter.SelectCollegeAdapter;
import com.raldeno.xysg.model.College;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

public class SelectCollegeActivity extends XYGGActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private XtomListView listview;
	private SelectCollegeAdapter selectCollegeAdapter;
	private ArrayList<College> colleges;
	private String keytype;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate, so any view lookup done inside the base
		// class's onCreate can find these ids.
		setContentView(R.layout.activity_select_college);
		super.onCreate(savedInstanceState);
	}

	/**
	 * All network callbacks are empty because nothing in this screen starts a request.
	 */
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
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		titleRight.setText("提交");
		titleRight.setTextSize(18);
		titleRight.setPadding(0, 0, 20, 0);
		listview = (XtomListView) findViewById(R.id.listview);
		// Type "5" gives key type "2" and every other type gives "1"; the adapter receives this
		// value.
		if (type.equals("5")) {
			keytype = "2";
		} else {
			keytype = "1";
		}
		// A type outside "1" to "5" leaves the title text as the layout sets it.
		if ("1".equals(type)) {
			titleText.setText("选择学校");
		} else if ("2".equals(type)) {
			titleText.setText("选择学院");
		} else if ("3".equals(type)) {
			titleText.setText("选择专业");
		} else if ("4".equals(type)) {
			titleText.setText("选择班级");
		} else if ("5".equals(type)) {
			titleText.setText("选择社团");
		}

		selectCollegeAdapter = new SelectCollegeAdapter(mContext, colleges,
				keytype);
		listview.setAdapter(selectCollegeAdapter);
	}

	@Override
	protected void getExras() {
		// Unchecked cast; if the caller sends no "college" extra, this is null.
		colleges = (ArrayList<College>) mIntent
				.getSerializableExtra("college");
		type = mIntent.getExtras().getString("type");
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPress();
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// The whole list goes back under the same "college" key, so the caller reads each
				// College's checked flag from it.
				it.putExtra("college", colleges);
				setResult(Activity.RESULT_OK,it);
				finish();
			}
		});
	}

	/**
	 * Returns true at the first checked item; an empty list gives false.
	 */
	private boolean checkSelect(ArrayList<College> colleges) {
		for (int i = 0; i < colleges.size(); i++) {
			if (colleges.get(i).isChecked()) {
				return true;
			}
		}
		return false;
	}

}
