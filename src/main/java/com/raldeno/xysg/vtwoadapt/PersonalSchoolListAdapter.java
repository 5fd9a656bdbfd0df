package com.raldeno.xysg.vtwoadapt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.raldeno.xysg.R;
import com.raldeno.xysg.adapter.SelectCollegeAdapter;
import com.raldeno.xysg.model.College;

import java.util.ArrayList;

/**
 * The school, college, grade, class or society list of PersonalSetSchoolSetActivity: the rows of
 * SelectCollegeAdapter, chosen by the screen's item clicks (so a row's box only shows the choice).
 */
public class PersonalSchoolListAdapter extends SelectCollegeAdapter {
	private ArrayList<College> colleges;

	public PersonalSchoolListAdapter(Activity activity, ArrayList<College> colleges) {
		// "2": the box mirrors the model; the choosing is done by setChosedPos/setChosedMorePos.
		super(activity, colleges, "2");
		this.colleges = colleges;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View box = view.findViewById(R.id.checkbox);
		if (box != null) {
			// The row click reaches the list's OnItemClickListener instead of the box.
			box.setClickable(false);
			box.setFocusable(false);
		}
		return view;
	}

	/** Single choice: only the row at pos is checked. */
	public void setChosedPos(int pos) {
		for (int i = 0; i < colleges.size(); i++) {
			colleges.get(i).setChecked(i == pos);
		}
		notifyDataSetChanged();
	}

	/** Several choices (type 5, societies): the row at pos is checked or unchecked. */
	public void setChosedMorePos(int pos, int type) {
		College college = colleges.get(pos);
		college.setChecked(!college.isChecked());
		notifyDataSetChanged();
	}
}
