/*
 * Hosts the market's four tabs (main, class, cart, mine) as fragments in one container, switched
 * by a radio group. Start-up first logs in with the stored user's username and password. The token
 * from the reply is saved under mall_token, which the other market screens send with their
 * requests, and only then is a tab shown. Each fragment is created on its first selection and
 * afterwards only hidden and shown again. Preference flags toShoppingCar and toMarketMain, set by
 * other screens, are checked on every resume to jump to the cart or the main tab.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.fragment.MarketCarFragment;
import com.raldeno.xysg.vtwo.market.fragment.MarketClassFragment;
import com.raldeno.xysg.vtwo.market.fragment.MarketMainFragment;
import com.raldeno.xysg.vtwo.market.fragment.MarketMineFrgment;

import java.util.HashMap;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MarketActivity extends BaseActivity {

	private TextView mTitleTxt;
	private ImageButton mBackBtn;
	private RadioGroup mRadioGroup;
	
	private android.support.v4.app.FragmentManager mFragmentManager;
	private  MarketMainFragment mainFragment;
	private  MarketClassFragment classFragment;
	private  MarketCarFragment carFragment;
	private MarketMineFrgment mineFragment;
	/**
	 * True only during an onResume that jumped to the cart, so re-showing an existing cart
	 * fragment then skips its refresh; reset at the start of every onResume.
	 */
	private boolean cartOnResume;
	User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market_main);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("商城");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mRadioGroup = (RadioGroup) findViewById(R.id.group_market);
	}

	@Override
	protected void initInstance() {
		// No tab is shown until the login reply arrives; the success callback selects the first
		// one.
		login();
		mFragmentManager = getSupportFragmentManager();
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio button ids map to tab indexes 0 to 3. onResume relies on the same order
				// when it clicks children 0 and 2 by position.
				switch (checkedId) {
				case R.id.btn_main:
					setTabSelection(0);
					break;
				case R.id.btn_class:
					setTabSelection(1);
					break;
				case R.id.btn_car:
					setTabSelection(2);
					break;
				case R.id.btn_mine:
					setTabSelection(3);
					break;
				default:
					break;
				}
			}
			
		});
		
	}
	
	/**
	 * Every existing fragment is hidden first, so after the commit only the selected one is
	 * visible. A first selection adds a new fragment to the inPut container. Later selections show
	 * the kept instance, refreshing main every time and cart unless cartOnResume is set.
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (mainFragment == null) {
				mainFragment = new MarketMainFragment();
				transaction.add(R.id.inPut, mainFragment);
			} else {
				transaction.show(mainFragment);
				mainFragment.refresh();
			}
			break;
		case 1:
			if (classFragment == null) {
				classFragment = new MarketClassFragment();
				transaction.add(R.id.inPut, classFragment);
			} else {
				transaction.show(classFragment);
			}
			break;
		case 2:
			if (carFragment == null) {
				carFragment = new MarketCarFragment();
				transaction.add(R.id.inPut, carFragment);
			} else {
				transaction.show(carFragment);
				if(!cartOnResume){
					carFragment.refresh();
				}
			}
			break;
		case 3:
			if (mineFragment == null) {
				mineFragment = new MarketMineFrgment();
				transaction.add(R.id.inPut, mineFragment);
			} else {
				transaction.show(mineFragment);
			}
			break;
		default:
			break;
		}
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); 
		// commitAllowingStateLoss lets the commit run even after the activity state has been
		// saved, as can happen when the login reply arrives late; the change may then be lost on
		// restore.
		transaction.commitAllowingStateLoss();
	}
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (mainFragment != null) {
			transaction.hide(mainFragment);
		}
		if (classFragment != null) {
			transaction.hide(classFragment);
		}
		if (carFragment != null) {
			transaction.hide(carFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}
	
	public void login(){
		user = XYGGApplication.getInstance_2().getUser_2();
		// A fresh params map per request, so no token or id from other calls is sent with the
		// login.
		params = new HashMap<String, String>();
		params.put("username", user.getUsername());
		params.put("password", user.getPassword());
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.LOGIN.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				if (MarketActivity.this == null || MarketActivity.this.isFinishing()) {
					return;
				}
				JSONObject jsonObj = JSONObject.parseObject(result);
				JSONObject inforObj = jsonObj.getJSONObject("infor");
				// With no infor object nothing is saved and no tab is selected, so the container
				// stays empty.
				if (inforObj != null) {
					String token = inforObj.getString("token");
					XtomSharedPreferencesUtil.save(mContext, "mall_token", token);
					// A tab is selected only after the token is saved: the checked button's (the
					// cart, when a goods page asked for it), else the main tab.
					setTabSelection(Math.max(0, mRadioGroup.indexOfChild(findViewById(mRadioGroup.getCheckedRadioButtonId()))));
				} 
			}
			
			@Override
			public void callBackForServerFailed(String result) {
				if (MarketActivity.this == null || MarketActivity.this.isFinishing()) {
					return;
				}
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				if (MarketActivity.this == null || MarketActivity.this.isFinishing()) {
					return;
				}
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Reset first so that only a resume triggered by the cart flag suppresses the cart
		// refresh.
		cartOnResume=false;
		//点击购物车
		if("true".equals(XtomSharedPreferencesUtil.get(mContext, "toShoppingCar"))){
			cartOnResume=true;
			View btn = mRadioGroup.getChildAt(2);
			// performClick checks the cart button, which fires the checked-change listener and
			// selects tab 2. The flag is then set back to false so it acts only once.
			btn.performClick();
			XtomSharedPreferencesUtil.save(mContext, "toShoppingCar", "false");
		}
		//点击返回首页
		if("true".equals(XtomSharedPreferencesUtil.get(mContext, "toMarketMain"))){
			View btn = mRadioGroup.getChildAt(0);
			// Checked after the cart flag, so if both flags are set the main tab ends up selected.
			btn.performClick();
			XtomSharedPreferencesUtil.save(mContext, "toMarketMain", "false");
		}
		
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Destroying this screen also calls the application's exit before the normal destroy.
		XYGGApplication.getInstance_2().exit();
		super.onDestroy();
	}

}
