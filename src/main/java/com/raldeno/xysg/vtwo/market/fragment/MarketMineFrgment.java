/*
 * Shows the market's personal menu: four rows, each opening its own screen. One shared click
 * listener maps the tapped view to a target activity by comparing view identity. The fragment
 * loads no data and keeps no state besides the four views.
 */
package com.raldeno.xysg.vtwo.market.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeno.two.BaseFragment;
import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwo.market.activity.MarketMineAddressActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketMineCommodityActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketMineStoreActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketOrderActivity;

/**
 * 商城-我的：我的订单、店铺收藏、商品收藏、地址管理
 */
public class MarketMineFrgment extends BaseFragment {

	private View v;
	/**
	 * Looked up in initView; setListener needs them to be set before it runs.
	 */
	private View mOrderLayout, mStoreLayout, mCommodityLayout, mAddressLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_market_mine, container, false);
		return v;
	}

	@Override
	protected void initView() {
		mOrderLayout = v.findViewById(R.id.layout_mine_order);
		mStoreLayout = v.findViewById(R.id.layout_mine_store);
		mCommodityLayout = v.findViewById(R.id.layout_mine_commodity);
		mAddressLayout = v.findViewById(R.id.layout_mine_address);
	}

	@Override
	protected void initInstance() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Class<?> target;
				// Views are compared by identity. Any view that isn't orders, stores or goods
				// falls through to the address screen, which is safe because only these four views
				// are registered.
				if (view == mOrderLayout) {
					target = MarketOrderActivity.class;
				} else if (view == mStoreLayout) {
					target = MarketMineStoreActivity.class;
				} else if (view == mCommodityLayout) {
					target = MarketMineCommodityActivity.class;
				} else {
					target = MarketMineAddressActivity.class;
				}
				// Only the target class is set, with no extras, so each screen starts with its own
				// defaults.
				startActivity(new Intent(getActivity(), target));
			}
		};
		mOrderLayout.setOnClickListener(listener);
		mStoreLayout.setOnClickListener(listener);
		mCommodityLayout.setOnClickListener(listener);
		mAddressLayout.setOnClickListener(listener);
	}
}
