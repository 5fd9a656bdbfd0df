/*
 * Shows the order-placed screen with two ways out: back to the market home, or on to the detail of
 * the order whose id arrives in the "orderId" intent extra. initInstance stores that id, and the
 * detail button passes it on.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeno.two.BaseActivity;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 购买商品已成功
 */
public class MarketConfirmBillSuccessActivity extends BaseActivity {
	private Button mGoMarketMainBtn;//返回商城首页
	private Button mGoOrderDetailBtn;//跳转到订单详情
	private TextView mTitleTxt;
	private ImageButton mBackBtn;
	
	/**
	 * initInstance replaces this with the intent extra, which is null rather than empty when the
	 * extra is absent.
	 */
	private String orderId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market_confirmbill_suc);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		mTitleTxt=(TextView)findViewById(R.id.text_title);
		mTitleTxt.setText("下单成功");
		mBackBtn = (ImageButton)findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		
		mGoMarketMainBtn = (Button)findViewById(R.id.btn_gomarket_main);
		mGoOrderDetailBtn = (Button)findViewById(R.id.btn_goorder_detail);
	}

	@Override
	protected void initInstance() {
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		mGoMarketMainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//在shareperference中保存 需要处理的事情
				XYGGApplication.getInstance_2().exitOther();
				// The flag is stored as the string "true", not a boolean, and is written before
				// MarketActivity is started.
				XtomSharedPreferencesUtil.save(mContext, "toMarketMain", "true");
				Intent intent = new Intent(mContext, MarketActivity.class);
				startActivity(intent);
				// Finishing here takes this screen off the back stack, so pressing back from the
				// next screen does not return to it.
				finish();
			}
		});
		mGoOrderDetailBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MarketOrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				// The detail screen gets the same id this screen received, unchanged.
				finish();
			}
		});
	}

}
