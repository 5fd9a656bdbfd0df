/*
 * Shows the user's saved receiving addresses. When the screen is opened with the "needChose"
 * extra, tapping one returns it to the caller. getAddrList reloads the whole list from the server
 * on every onResume, so an address added through MarketMineAddressEditActivity (opened by the add
 * button) appears on return. The success callback refills addressList in place and shows or hides
 * the empty-list notice. In choose mode, a tap returns result code 264 with the chosen
 * MallReceiver in "chosedAddr", and the title-bar back button returns 265 with no data.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.adapter.MarketMineAddressListAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 我的地址管理
 */
public class MarketMineAddressActivity extends BaseActivity {
	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private TextView mListNullTxt;
	private ListView mAddressListView;
	private MarketMineAddressListAdapter addressAdapter;
	private List<MallReceiver> addressList;
	
	private Button mAddBtn;//添加新的地址
	
	private boolean needChose = false; //选择收货地址时，需要带回地址信息
	
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_market_mine_address);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * This runs on first display and again each time the screen comes back to the front, which is
	 * why initData loads nothing.
	 */
	@Override 
	protected void onResume() {
		//从服务器获取address list
		getAddrList();
		super.onResume();
	}
	
	@Override
	protected void initView() {
		mTitleTxt=(TextView)findViewById(R.id.text_title);
		mTitleTxt.setText("地址管理");
		mListNullTxt = (TextView)findViewById(R.id.txt_list_null);
		mBackBtn = (ImageButton)findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		
		mAddBtn = (Button)findViewById(R.id.mine_adress_btn);
		
		mAddressListView = (ListView)findViewById(R.id.listview_mine_address);
		
		addressList = new ArrayList<MallReceiver>();
		// The adapter shares addressList, so the callback must refill that same list.
		addressAdapter = new MarketMineAddressListAdapter(mContext, addressList);
		mAddressListView.setAdapter(addressAdapter);
	}

	@Override
	protected void initInstance() {
		needChose = getIntent().getBooleanExtra("needChose", false);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MarketMineAddressActivity.this, MarketMineAddressEditActivity.class);
				//传递添加地址
				intent.putExtra("title", "新增地址");
				// A new address has nothing to delete, so the edit screen is told to hide its
				// delete button.
				intent.putExtra("showDel", false);//不显示删除按钮
				startActivity(intent);
			}
		});
		mAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Outside choose mode, tapping an address does nothing.
				if (needChose) {
					// The launching intent is reused as the result, so the caller gets its own
					// extras back along with "chosedAddr".
					Intent intent = getIntent();
					MallReceiver data = addressList.get(position);
					// Putting MallReceiver into an extra requires it to be Serializable or
					// Parcelable.
					intent.putExtra("chosedAddr", data);
					setResult(264, intent);
					finish();
				}
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without needChose no result is set, so the caller sees the default
				// RESULT_CANCELED.
				if (needChose) {
					setResult(265);
				}
				finish();
			}
		});
	}
	
	private void getAddrList() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params=new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.RECEIVER_LISTRECEIVER.getMethod() , params, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				// Responses that arrive once the activity is finishing are ignored.
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				// The list is emptied first, so each successful reload replaces the old entries
				// instead of adding to them.
				addressList.clear();
				JSONObject obj = JSONObject.parseObject(result);
				JSONArray jArray = obj.getJSONArray("infor");
				for (int i = 0; i < jArray.size(); i++) {
					JSONObject addressObj = jArray.getJSONObject(i);
					MallReceiver data = JSONObject.toJavaObject(addressObj , MallReceiver.class);
					addressList.add(data);
				}
				addressAdapter.notifyDataSetChanged();
				// The notice is updated after every successful load, so deleting the last address
				// elsewhere shows it on return.
				if (addressList.size() > 0) {
					mListNullTxt.setVisibility(View.GONE);
				} else {
					mListNullTxt.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void callBackForServerFailed(String result) {
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				// On failure the list and the empty notice keep whatever the previous load left.
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
			}
			@Override
			protected void callBackForGetDataFailed(String result) {
				if (mContext == null || mContext.isFinishing()) {
					return;
				}
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
			}
		});
	}
	
	
}
