/*
 * Renders the category names of a list of SysEnumSet entries as rows and marks the entries whose
 * isSelect flag is set. The adapter only reads that flag. Whoever changes the selection must
 * update the entries and refresh the list before the colours change.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.bean.SysEnumSet;
import com.raldeno.xysg.vtwo.market.fragment.MarketClassFragment;

import java.util.List;

/**
 * 市场--分类List
 *
 */
public class MarketClassListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private  Activity activity;
	private  List<SysEnumSet> lisBean;
	private MarketClassFragment mcf;
	public MarketClassListAdapter(List<SysEnumSet> lisBean, Activity activity,MarketClassFragment MarketClassFragment) {
		this.lisBean=lisBean;
		this.activity=activity;
		this.mcf=MarketClassFragment;
		inflater=LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		// A null list counts as empty; getView indexes the list directly and depends on this
		// count.
		return lisBean!=null?lisBean.size():0;
	}
	@Override
	public Object getItem(int position) {
		return lisBean!=null?lisBean.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.item_market_class_list, null);
			vh=new ViewHolder();
			vh.vClass=(TextView)v.findViewById(R.id.vClass);
			vh.linRight=(LinearLayout)v.findViewById(R.id.linRight);
			v.setTag(vh);
		}else{
			vh=(ViewHolder) v.getTag();
		}
		//判断状态展示
		if(lisBean.get(position).isSelect()){
			// Selected entry: orange text, and the right-side marker hidden. INVISIBLE keeps the
			// marker's space, so the name does not shift. Both branches set colour and visibility,
			// so a reused row never keeps the previous entry's look.
			vh.vClass.setTextColor(activity.getResources().getColor(R.color.common_orange));//颜色改变
			vh.linRight.setVisibility(View.INVISIBLE);//右侧标示隐藏
		}else{
			vh.vClass.setTextColor(activity.getResources().getColor(R.color.common_textcolor_grey));//颜色改变
			vh.linRight.setVisibility(View.VISIBLE);//右侧标示显示
		}
		//填值
		vh.vClass.setText(lisBean.get(position).getName());
		return v;
	}
	class ViewHolder{
		TextView vClass;
		LinearLayout linRight;
	}
}
