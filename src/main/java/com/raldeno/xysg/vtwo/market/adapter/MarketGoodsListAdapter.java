/*
 * Fills one row per item of an order being confirmed with the cart line's thumbnail, name, spec,
 * price and count. The image size is worked out once from the screen width, and each inflated row
 * keeps its looked-up views in a holder in its tag, so recycled rows skip findViewById. The list
 * is typed as List<?> and each item is checked for MallCart before it is read.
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
import com.raldeno.xysg.vtwo.market.bean.MallCart;

import java.util.List;

/**
 * Goods rows of an order being confirmed: image, name, spec, price and count of each MallCart.
 * Items of another type (the prototype's placeholders) give an empty row.
 */
public class MarketGoodsListAdapter extends BaseAdapter {

	private List<?> goodsList;
	private Context context;
	ImageUtility imageUtility;
	private int imgWidth;// 商品图片宽度

	public MarketGoodsListAdapter(Context mContext, List<?> goodsList) {
		super();
		this.goodsList = goodsList;
		this.context = mContext;
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		// 图片边长占屏幕宽度 200/1080
		imgWidth = (WindowSizeUtil.getWidth(context) * 200) / 1080;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_market_goods_item, null);
			holder.img = (ImageView) view.findViewById(R.id.img_product);
			// The square size is applied only when a row is created; recycled rows keep it.
			holder.img.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
			holder.name = (TextView) view.findViewById(R.id.txt_productname);
			holder.specification = (TextView) view.findViewById(R.id.txt_specification);
			holder.price = (TextView) view.findViewById(R.id.txt_price);
			holder.num = (TextView) view.findViewById(R.id.txt_num);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Object item = goodsList.get(position);
		if (item instanceof MallCart) {
			MallCart goods = (MallCart) item;
			imageUtility.showImage(goods.getThumbnailUrl(), holder.img);
			holder.name.setText(goods.getGoodsName());
			// A null or empty spec clears the text, so a recycled row never keeps the spec of the
			// item it showed before.
			if (goods.getSpec() != null && !"".equals(goods.getSpec())) {
				holder.specification.setText(context.getResources()
						.getString(R.string.specification, goods.getSpec()));
			} else {
				holder.specification.setText("");
			}
			holder.price.setText(context.getResources().getString(R.string.price,
					String.valueOf(goods.getPrice())));
			holder.num.setText(context.getResources().getString(R.string.amount,
					String.valueOf(goods.getCount())));
		}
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
