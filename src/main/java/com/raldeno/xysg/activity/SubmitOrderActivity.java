/*
 * Shows the goods' brief and its price per unit, checks the form on submit and sends billAdd with
 * the user's token, the extra keytype and the goods id. Every request on this screen uses the same
 * progress dialog. A server refusal shows the server's message and a network failure shows a fixed
 * text; in both cases the form stays open.
 */
package com.raldeno.xysg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.Good;
import com.raldeno.xysg.model.User;

import xtom.frame.util.XtomToastUtil;

/**
 * The order form for one goods (GoodsInforActivity's 立即购买). Extras: keytype ("1": a goods) and
 * good. Takes the amount and the buyer's name, phone and address, and places the order (BILL_ADD);
 * success closes the form.
 */
public class SubmitOrderActivity extends XYGGActivity {

	private ImageButton titleLeft;
	private TextView brief;
	private TextView price;
	private EditText count;
	private EditText name;
	private EditText tel;
	private EditText address;
	private Button submit;

	private String keytype;
	private Good good;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_submit_order);
		user = XYGGApplication.getInstance_2().getUser_2();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		// findView reads good to fill the brief and price, so this extra has to be present.
		good = (Good) mIntent.getSerializableExtra("good");
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		brief = (TextView) findViewById(R.id.brief);
		price = (TextView) findViewById(R.id.price);
		count = (EditText) findViewById(R.id.count);
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		address = (EditText) findViewById(R.id.address);
		submit = (Button) findViewById(R.id.submit);
		brief.setText(good.getBrief());
		// A price of "12" with danwei "斤" shows as "12元/斤".
		price.setText(good.getPrice() + "元/" + good.getDanwei());
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int amount;
				try {
					// Empty or non-numeric input becomes 0 through the catch, and anything below
					// 1, negatives included, stops with the same prompt. For example, "3" passes,
					// while "abc" and "-2" do not.
					amount = Integer.parseInt(count.getText().toString().trim());
				} catch (NumberFormatException e) {
					amount = 0;
				}
				if (amount < 1) {
					showTextDialog("请输入购买数量");
					return;
				}
				String n = name.getText().toString().trim();
				String t = tel.getText().toString().trim();
				String a = address.getText().toString().trim();
				// The name, phone and address must all be non-empty after trimming; one dialog
				// covers any of them that is missing.
				if (isNull(n) || isNull(t) || isNull(a)) {
					showTextDialog("请填写联系人、电话和地址");
					return;
				}
				// The amount is sent in its parsed form, so "007" is sent as "7".
				getNetWorker().billAdd(user.getToken(), keytype, good.getId(),
						String.valueOf(amount), n, t, a);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在提交");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XYGGHttpInformation infor = (XYGGHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case BILL_ADD:
			XtomToastUtil.showShortToast(mContext, "下单成功");
			// Only a successful order closes the form.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		// A refusal shows the server's message and keeps the form and its input.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("下单失败");
	}
}
