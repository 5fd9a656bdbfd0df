/*
 * Shows collected goods in a grid of image, price and name, with an optional delete mode. After
 * setDelStatus, each cell shows a checkbox whose state is kept in the MallGoodsStore entry through
 * setChecked, so the caller can read the checked entries from the list it passed in. Cells are
 * reused for other positions, so the checkbox finds its entry from the position stored in its tag
 * when it fires.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.vtwo.market.bean.MallGoodsStore;

import java.util.List;

/**
 * 市场--收藏商品Adapter
 * 
 */
public class MarketGridCollectAdapter extends BaseAdapter {
	ViewHolder vh = null;
	private Context activity;
	private List<MallGoodsStore> list;
	ImageUtility imageUtility;
	/**
	 * False until setDelStatus is called; nothing shown here sets it back, so delete mode stays on
	 * for this adapter.
	 */
	private boolean isDel;
	int imgHeight;
	public MarketGridCollectAdapter(Context context, List<MallGoodsStore> recommendList) {
		this.activity = context;
		list = recommendList;
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		imgHeight = WindowSizeUtil.getWidth(activity)/2;
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (null == view) {
			vh = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.item_market_gridview, null);
			vh.igPic = (ImageView) view.findViewById(R.id.igPic);
			vh.vMoney = (TextView) view.findViewById(R.id.vMoney);
			vh.vDesc = (TextView) view.findViewById(R.id.vDesc);
			vh.btnBy = (LinearLayout) view.findViewById(R.id.btnBuy);
			vh.checkBox = (CheckBox) view.findViewById(R.id.market_cb);
			//动态修改图片尺寸
			ViewGroup.LayoutParams param=vh.igPic.getLayoutParams();
			// The image is exactly half the screen width tall: 540 px on a 1080 px screen.
			param.height=imgHeight;
            
			
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
				
 
		}

        imageUtility.showImage(list.get(position).getThumbnailUrl(), vh.igPic);
        vh.vMoney.setText(String.valueOf(list.get(position).getPrice()));
        vh.vDesc.setText(list.get(position).getGoodsName());
        if(isDel){
        	vh.checkBox.setVisibility(View.VISIBLE);
        	vh.checkBox.setTag(position);
        	// The tag is set before the listener and before setChecked, so any callback that
        	// setChecked triggers stores the entry's own state for this position.
        	vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int checkPos = (Integer) buttonView.getTag();
					list.get(checkPos).setChecked(isChecked);
				}
			});
        	vh.checkBox.setChecked(list.get(position).isChecked());
        	
        }
		return view;
	}
	
	
	/**
	 * 设置删除状态
	 */
	public void setDelStatus(){
		isDel = true;
		// Rebinds the visible cells so that their checkboxes appear at once.
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView igPic;
		TextView vMoney;
		TextView vDesc;
		LinearLayout btnBy;
		CheckBox checkBox;
	}
	
}
