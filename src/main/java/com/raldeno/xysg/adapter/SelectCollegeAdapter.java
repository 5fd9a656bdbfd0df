/*
 * Binds a list of College entries to checkbox rows and keeps each College's checked flag in step
 * with taps, as single or multiple choice depending on keytype. getView reuses rows through a
 * ViewHolder, and setDate puts the College on its checkbox before wiring the listener.
 * onCheckedChanged updates the model and redraws the list, so each box's state is reread from
 * College.isChecked() on the next bind.
 */
package com.raldeno.xysg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.hemaapp.hm_FrameWork.HemaAdapter;
import com.raldeno.xysg.R;
import com.raldeno.xysg.model.College;

import java.util.ArrayList;

/**
 * @Description: 选择学校列表适配
 */
public class SelectCollegeAdapter extends HemaAdapter implements
        CompoundButton.OnCheckedChangeListener {
    private ArrayList<College> colleges;
    private Context context;
    /**
     * Any value other than the two handled in onCheckedChanged leaves the model untouched, though
     * the list is still redrawn.
     */
    private String keytype;

    public SelectCollegeAdapter(Context context, ArrayList<College> colleges,
                                String keytype) {
        super(context);
        this.colleges = colleges;
        this.keytype = keytype;
    }

    @Override
    public int getCount() {
        // 列表为空时仍返回1，用于显示空视图
        return (colleges == null ? 0 : colleges.size()) == 0 ? 1
                : colleges.size();
    }

    @Override
    public Object getItem(int position) {
        return colleges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        return (colleges == null ? 0 : colleges.size()) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) { // 列表为空
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_select_college, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
        }
        College college = colleges.get(position);
        setDate(position, holder, college);
        return convertView;
    }

    private void setDate(int position, ViewHolder holder, College college) {
        // Tag and listener are set before setChecked, so if setChecked fires the callback on a
        // recycled box, it sees this row's College and only writes back its own value.
        holder.checkBox.setText(college.getName());
        holder.checkBox.setTag(college);
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setChecked(college.isChecked());
    }

    private void findView(View view, ViewHolder holder) {
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
    }

    private static class ViewHolder {
        CheckBox checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        College college = (College) buttonView.getTag();
        // "1": 单选，"2": 多选
        if ("1".equals(keytype)) {
            // Example: A checked, tap B sets B true and A false. Unchecking in single mode changes
            // nothing in the model, so the redraw shows the box checked again.
            if (isChecked) {
                college.setChecked(true);
                for (College coll : colleges) {
                    if (!coll.equals(college)) {
                        coll.setChecked(false);
                    }
                }
            }
        } else if ("2".equals(keytype)) {
            college.setChecked(isChecked);
        }
        // Redraws every row so the boxes cleared in single mode also update on screen.
        notifyDataSetChanged();
    }

}
