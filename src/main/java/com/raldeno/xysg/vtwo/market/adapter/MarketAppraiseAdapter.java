/*
 * Supplies one item_market_appraise row per string in the list, or none when the list is null. A
 * row is inflated only when no view is offered for reuse, then tagged with a new ViewHolder and
 * returned. No string value and no holder field is written into it, so every row shows the layout
 * as inflated.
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

import java.util.List;

/**
 * 市场--商品评论
 *
 */
public class MarketAppraiseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private  Activity activity;
	private  List<String> lisBean;
	public MarketAppraiseAdapter(List<String> lisBean, Activity activity) {
		this.lisBean=lisBean;
		this.activity=activity;
		inflater=LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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
		ViewHolder vh=null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_market_appraise, null);
			vh=new ViewHolder();
		
			v.setTag(vh);
		}else{
			vh=(ViewHolder) v.getTag();
		}
		return v;
	}
	class ViewHolder{
		TextView vClass;
		LinearLayout linRight;
	}
}
