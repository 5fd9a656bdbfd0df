/*
 * Pays one submitted order online. initInstance reads the order and caller flags from the intent
 * and shows the name and price, the radio group picks the channel, and the pay button calls
 * OnlinePayment.pay. On success, paid() sets result 267 or 270, or opens the success screen, and
 * then finishes. On failure, the message is shown and the button is enabled again.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldeno.two.BaseActivity;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;

import payment.OnlinePayment;

/**
 * 选择支付方式：在线支付一个已提交的订单。
 * Started with orderId, totalAmount, orderName; fromMyOrder (order list, answered 267 once paid)
 * or fromMyOrderDetail (order detail, answered 270 once paid). Unpaid, it returns no result.
 */
public class MarketChosePayTypeActivity extends BaseActivity {

	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private TextView mOrderNameTxt;
	private TextView mAmountTxt;
	private TextView mPayResultTxt;
	private RadioGroup mPayTypeGroup;
	private Button mPayBtn;

	private String orderId;
	private String totalAmount;
	private String orderName;
	private boolean fromMyOrder;
	private boolean fromMyOrderDetail;

	// 支付渠道(1:支付宝;2:银联)
	private int channel = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, because initView's findViewById calls need
		// these ids in place.
		setContentView(R.layout.activity_market_chose_paytype);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("选择支付方式");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mOrderNameTxt = (TextView) findViewById(R.id.txt_order_name);
		mAmountTxt = (TextView) findViewById(R.id.txt_total_amount);
		mPayResultTxt = (TextView) findViewById(R.id.txt_pay_result);
		mPayTypeGroup = (RadioGroup) findViewById(R.id.rg_paytype);
		mPayBtn = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	protected void initInstance() {
		orderId = getIntent().getStringExtra("orderId");
		totalAmount = getIntent().getStringExtra("totalAmount");
		orderName = getIntent().getStringExtra("orderName");
		fromMyOrder = getIntent().getBooleanExtra("fromMyOrder", false);
		fromMyOrderDetail = getIntent().getBooleanExtra("fromMyOrderDetail", false);
		mOrderNameTxt.setText(orderName);
		mAmountTxt.setText(getResources().getString(R.string.price, totalAmount));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		mPayTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking rb_unionpay gives 2; any other checked id gives 1.
				channel = checkedId == R.id.rb_unionpay ? 2 : 1;
			}
		});
		mPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled while payment runs, so a second tap cannot start another
				// pay call; the listener enables it again.
				mPayBtn.setEnabled(false);
				OnlinePayment.pay(orderId, totalAmount, orderName, channel,
						new OnlinePayment.Listener() {
							@Override
							public void onPayResult(boolean paid, String msg) {
								// The result can arrive after the screen has closed; returning
								// here keeps the code from touching its views.
								if (isFinishing()) {
									return;
								}
								mPayBtn.setEnabled(true);
								if (paid) {
									paid();
								} else {
									mPayResultTxt.setVisibility(View.VISIBLE);
									mPayResultTxt.setText(msg);
									ToastUtil.showToast(mContext, msg);
								}
							}
						});
			}
		});
	}

	/**
	 * 支付成功：the order list reloads (267), the order detail reloads (270), a new order shows
	 * the success screen.
	 */
	private void paid() {
		ToastUtil.showToast(mContext, "支付成功");
		// fromMyOrder is checked first, so if both flags are set the result is 267.
		if (fromMyOrder) {
			setResult(267);
		} else if (fromMyOrderDetail) {
			setResult(270);
		} else {
			Intent intent = new Intent(mContext, MarketConfirmBillSuccessActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}
		// Every branch finishes this screen; in the new-order case the success screen takes its
		// place.
		finish();
	}
}
