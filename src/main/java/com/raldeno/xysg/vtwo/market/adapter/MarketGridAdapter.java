/*
 * Fills a grid of hot goods with one cell per MallGoods, showing its thumbnail, price and name.
 * The image height is set once for each inflated cell from half the screen width. Every getView
 * call rebinds the cell from the list.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;

import java.util.List;

/**
 * 市场--热门商品首页Adapter
 * 
 */
public class MarketGridAdapter extends BaseAdapter {
	/**
	 * Holder of the cell being bound; it is overwritten on each getView call.
	 */
	ViewHolder vh = null;
	private Context activity;
	private List<MallGoods> list;
	ImageUtility imageUtility;
	int imgHeight;
	public MarketGridAdapter(Context context, List<MallGoods> recommendList) {
		this.activity = context;
		list = recommendList;
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		// Half the screen width: a 1080 px screen gives 540.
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
			//动态修改图片尺寸
			ViewGroup.LayoutParams param=vh.igPic.getLayoutParams();
			// The image is 45 px shorter than half the width: 540 - 45 = 495 px on a 1080 px
			// screen.
			param.height=imgHeight-45;
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
        try {
        	imageUtility.showImage(list.get(position).getThumbnailUrl(), vh.igPic);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError, request a collection and retry the load once; a second failure
			// propagates to the caller.
			System.gc();
			imageUtility.showImage(list.get(position).getThumbnailUrl(), vh.igPic);
		}
        // The price is shown as String.valueOf renders it, with no price format resource.
        vh.vMoney.setText(String.valueOf(list.get(position).getPrice()));
        vh.vDesc.setText(list.get(position).getName());
		return view;
	}

	private static class ViewHolder {
		ImageView igPic;
		TextView vMoney;
		TextView vDesc;
	}
}
