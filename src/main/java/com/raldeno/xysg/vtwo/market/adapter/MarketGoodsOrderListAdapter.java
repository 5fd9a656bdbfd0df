/*
 * Lists the items of an order as read-only rows showing the thumbnail, name, spec, price and
 * quantity of each MallOrderItem. Rows are inflated once, with a square thumbnail that scales with
 * screen width. Each getView call rebinds the row from the item at that position.
 */
package com.raldeno.xysg.vtwo.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.WindowSizeUtil;
import com.raldeno.xysg.vtwo.market.bean.MallOrderItem;

import java.util.List;

public class MarketGoodsOrderListAdapter extends BaseAdapter {

	private List<MallOrderItem> goodsList;
	private Context context;
	/**
	 * Holder of the last row bound; it is reassigned on each getView call and used only within
	 * that call.
	 */
	private ViewHolder holder;
	ImageUtility imageUtility;
	
	private int width;//屏幕宽度
	private int imgWidth;//商品图片宽度

	public MarketGoodsOrderListAdapter(Context mContext,
			List<MallOrderItem> goodsList) {
		super();
		this.goodsList = goodsList;
		this.context = mContext;
		
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		// Integer arithmetic: a 1440 px wide screen gives 1440*200/1080 = 266 px (266.67
		// truncated).
		width = WindowSizeUtil.getWidth(context);
		//图片边长占屏幕宽度 200/1080
		imgWidth = (width * 200) / 1080;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int item) {
		return goodsList.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_market_goods_item, null);
			holder.img = (ImageView) view.findViewById(R.id.img_product);
			// The size is fixed at inflation; every reused row keeps it, since imgWidth does not
			// change.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imgWidth, imgWidth);
			holder.img.setLayoutParams(param);
			holder.name = (TextView) view.findViewById(R.id.txt_productname);
			holder.specification = (TextView) view.findViewById(R.id.txt_specification);
			holder.price = (TextView) view.findViewById(R.id.txt_price);
			holder.num = (TextView) view.findViewById(R.id.txt_num);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		imageUtility.showImage(goodsList.get(position).getThumbnailUrl(), holder.img);
		holder.name.setText(goodsList.get(position).getGoodsName());
		// 判断商品规格是否为空
		if (!"".equals(goodsList.get(position).getSpec())) {
			// A non-empty spec goes through the R.string.specification format; an empty spec
			// blanks the field instead of formatting an empty value.
			holder.specification.setText(context.getResources()
					.getString(R.string.specification, goodsList.get(position).getSpec()));
		} else {
			// a recycled row must not keep the previous item's spec
			holder.specification.setText("");
		}
		// The price is passed to the format as it is, while the quantity is first turned into a
		// string with String.valueOf.
		holder.price.setText(context.getResources()
				.getString(R.string.price, goodsList.get(position).getPrice()));
		holder.num.setText(context.getResources()
				.getString(R.string.amount, String.valueOf(goodsList.get(position).getQuantity())));
		
		return view;
	}

	private static class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView specification;
		private TextView price;
		private TextView num;
	}

}
