/*
 * Provides a screen for adding a new delivery address or editing and deleting an existing one. The
 * base activity's initView, initInstance and initListener hooks are used in that order: views and
 * the picker dialog are built first, then intent extras fill the form, and only then are listeners
 * attached to those views. Province, city and county are chosen through one shared dialog list,
 * and the type field records which level a fetch is for. The picked ids, plus id (empty for a new
 * address), are posted to save or delete requests, and the activity finishes when the server
 * reports success.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.adapter.CityListAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallReceiver;
import com.raldeno.xysg.vtwo.market.bean.SysCascadeDistrict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 功能：添加,修改收件人地址
 */
public class MarketMineAddressEditActivity extends
		BaseActivity {

	private ImageButton mBackBtn;
	private TextView mTitleTxt;
	private TextView mDelTxt;
	private EditText etName, etPhonenum, etAddress;
	private CheckBox mDefaultBtn;
	private RelativeLayout mDefaultLayout;
	private TextView mProvinceTxt, mCityTxt, mCountyTxt;
	private Button mSaveBtn;

	/**
	 * Holds the districts of whichever level was fetched last. It is refilled in place by each
	 * lookup, so list positions in the picker only make sense for the current type.
	 */
	private List<SysCascadeDistrict> list;

	private Dialog dia;
	private ListView mListView;

	CityListAdapter adapter;

	/**
	 * id stays "" unless an existing address is loaded, so saveAddr sends an empty id when adding
	 * and the stored id when editing.
	 */
	private String title, id = "";
	/**
	 * Records which picker is open: 1 province, 2 city, 3 county, and 0 after a pick.
	 */
	private int type;
	private boolean showDel;
	/**
	 * An empty string means "not chosen yet", and every validation check tests for exactly that
	 * value.
	 */
	private String provinceId = "", cityId = "", districtId = "";

	private User user;
	private MallReceiver data;
	
	@Override
	protected void onCreate(Bundle arg0) {
		// The layout is set before the superclass's onCreate runs, so any view lookups started
		// from there can find this layout's views.
		setContentView(R.layout.activity_market_mine_address_edit);
		super.onCreate(arg0);
	}

	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mDelTxt = (TextView) findViewById(R.id.title_right);
		mDelTxt.setTextColor(this.getResources().getColor(R.color.white));

		etName = (EditText) findViewById(R.id.mine_address_edit_name);
		etPhonenum = (EditText) findViewById(R.id.mine_address_edit_phonenum);
		etAddress = (EditText) findViewById(R.id.mine_address_edit_adress);
		mDefaultBtn = (CheckBox) findViewById(R.id.btn_default);
		mDefaultLayout = (RelativeLayout) findViewById(R.id.layout_default);

		mProvinceTxt = (TextView) findViewById(R.id.txt_province);
		mCityTxt = (TextView) findViewById(R.id.txt_city);
		mCountyTxt = (TextView) findViewById(R.id.txt_county);
		mSaveBtn = (Button) findViewById(R.id.txt_save);

		list = new ArrayList<SysCascadeDistrict>();

		// One dialog and one ListView serve all three levels; only the list contents and type
		// change between uses.
		dia = new Dialog(mContext, R.style.dialog);
		dia.setContentView(R.layout.dialog_market_address);
		mListView = (ListView) dia.findViewById(R.id.list);

		adapter = new CityListAdapter(mContext, list);
		mListView.setAdapter(adapter);
		
		WindowManager m = getWindowManager();  
	    Display d = m.getDefaultDisplay(); 
		android.view.WindowManager.LayoutParams p = dia.getWindow().getAttributes();  
		// On a 1080x1920 screen this makes the dialog 1344 px tall and 702 px wide, because the
		// int cast drops any fraction.
		p.height = (int) (d.getHeight() * 0.7);   //高度设置为屏幕的0.7
		p.width = (int) (d.getWidth() * 0.65);    //宽度设置为屏幕的0.65
		dia.getWindow().setAttributes(p);     //设置生效
	}

	@Override
	protected void initInstance() {
		// A null title extra just leaves the title blank.
		title = getIntent().getStringExtra("title");
		mTitleTxt.setText(title);

		showDel = getIntent().getBooleanExtra("showDel", false);

		// showDel is true only in edit mode, and in that case an "addr" extra is expected.
		// Otherwise data stays null and setData is never called.
		if (showDel) {
			mDelTxt.setVisibility(View.VISIBLE);
			mDelTxt.setText("删除");
			
			data = (MallReceiver)getIntent().getSerializableExtra("addr");
			setData();
		}
	}

	
	private void setData(){
		etName.setText(data.getName());
		etPhonenum.setText(data.getPhone());
		etAddress.setText(data.getAddress());
		provinceId = data.getProvinceId();
		mProvinceTxt.setText(data.getProvinceName());
		cityId = data.getCityId();
		mCityTxt.setText(data.getCityName());
		districtId = data.getDistrictId();
		mCountyTxt.setText(data.getDistrictName());
		// An address that is not the default keeps the default toggle visible and unchecked. The
		// current default gets a checked box and a hidden row, so it cannot be unset here.
		if (data.getIsDefault() == 0) {
			mDefaultBtn.setChecked(false);
			mDefaultLayout.setVisibility(View.VISIBLE);
		} else {
			mDefaultLayout.setVisibility(View.GONE);
			mDefaultBtn.setChecked(true);
		}
		id = String.valueOf(data.getId());
	}
	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		mProvinceTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Fetching with parent "0" asks for the top-level list, that is, the provinces.
				type = 1;
				getProvinceAyncTask("0");
			}
		});

		mCityTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The city list can only be fetched once a province id exists, because the
				// province id is the parent key for the request.
				if ("".equals(provinceId)) {
					ToastUtil.showToast(mContext, "请先选择省份");
				} else {
					type = 2;
					getProvinceAyncTask(String.valueOf(provinceId));
				}
			}
		});

		mCountyTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// County lookup uses cityId as its parent, so both higher levels must be set
				// first.
				if ("".equals(provinceId)) {
					ToastUtil.showToast(mContext, "请先选择省份");
				} else if ("".equals(cityId)) {
					ToastUtil.showToast(mContext, "请选择地市");
				} else {
					type = 3;
					getProvinceAyncTask(String.valueOf(cityId));
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes the list loaded for the current type. Picking a new province clears
				// the city and county, and picking a new city clears the county, so a lower level
				// can never belong to a different parent.
				if (type == 1) {
					mProvinceTxt.setText(list.get(arg2).getName());
					provinceId = String.valueOf(list.get(arg2).getId());
					mCityTxt.setText("选择地市");
					mCountyTxt.setText("选择区县");
					cityId = "";
					districtId = "";
				} else if (type == 2) {
					mCityTxt.setText(list.get(arg2).getName());
					cityId = String.valueOf(list.get(arg2).getId());
					mCountyTxt.setText("选择区县");
					districtId = "";
				} else if (type == 3) {
					mCountyTxt.setText(list.get(arg2).getName());
					districtId = String.valueOf(list.get(arg2).getId());
				}
				dia.dismiss();
				// Resetting type means a stray click after dismissal matches none of the branches.
				type = 0;
			}
		});

		mDelTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletion only happens after the right-hand confirm button is pressed; the left
				// button just closes the prompt.
				final HemaButtonDialog alert = new HemaButtonDialog(mContext);
				alert.setText("确认要删除吗");
				alert.setLeftButtonText("取消");
				alert.setRightButtonText("确认");
				alert.setButtonListener(new HemaButtonDialog.OnButtonListener() {
					@Override
					public void onRightButtonClick(HemaButtonDialog dialog) {
						delAddr();
						alert.dismiss();
					}

					@Override
					public void onLeftButtonClick(HemaButtonDialog dialog) {
						alert.dismiss();
					}
				});
				alert.show();
			}
		});

		mSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 手机号，或带可选区号的固定电话
				String mobile = "(^0?1[3-9]\\d{9}$)|(^(0(10|2\\d|[3-9]\\d{2}))?[1-9]\\d{6,7}$)";

				// Checks run in order and stop at the first failure: blank fields first, then
				// missing districts, and only then the phone format. For example, "13812345678"
				// passes as a mobile number, and "01012345678" passes as a three-digit area code
				// followed by eight digits.
				if ("".equals(etName.getText().toString().trim())) {
					etName.setError("请输入收件人姓名");
				} else if ("".equals(etPhonenum.getText().toString().trim())) {
					etPhonenum.setError("请输入收件人电话");
				} else if ("".equals(etAddress.getText().toString().trim())) {
					etAddress.setError("请输入详细地址");
				} else if ("".equals(provinceId)) {
					ToastUtil.showToast(mContext, "请选择省份");
				} else if ("".equals(cityId)) {
					ToastUtil.showToast(mContext, "请选择地市");
				} else if ("".equals(districtId)) {
					ToastUtil.showToast(mContext, "请选择区县");
				} else if (!etPhonenum.getText().toString().trim()
						.matches(mobile)) {
					etPhonenum.setError("您输入的手机号不正确");
				} else {
					saveAddr();
				}
			}
		});
	}

	/**
	 * Requests the children of parentId, using the stored mall token and the current user's id.
	 * The params map is replaced on every call, so earlier values never carry over.
	 */
	protected void getProvinceAyncTask(String parentId) {
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("parentId", parentId);
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.DISTRICT_LISTSUBDISTRICT.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// If the activity has finished by the time the response arrives, the
						// response is dropped so no dialog or toast is shown on a dead window.
						if (MarketMineAddressEditActivity.this.mContext == null
								|| MarketMineAddressEditActivity.this.mContext.isFinishing()) {
							return;
						}

						// Expects the response to be an object whose "infor" array holds one
						// district per element. Each element is mapped onto SysCascadeDistrict
						// before the adapter is notified.
						JSONArray inforArray = JSONObject.parseObject(result)
								.getJSONArray("infor");
						list.clear();
						for (int i = 0; i < inforArray.size(); i++) {
							SysCascadeDistrict data = JSONObject.toJavaObject(
									inforArray.getJSONObject(i),
									SysCascadeDistrict.class);
							list.add(data);
						}
						adapter.notifyDataSetChanged();
						// An empty result leaves the dialog closed and shows a toast, and the
						// earlier picks and ids stay as they were.
						if (list.size() > 0) {
							if (dia != null)
								dia.show();
						} else {
							ToastUtil.showToast(mContext, "暂无区县");
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (MarketMineAddressEditActivity.this.mContext == null
								|| MarketMineAddressEditActivity.this.mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext,
								getResources().getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						if (MarketMineAddressEditActivity.this.mContext == null
								|| MarketMineAddressEditActivity.this.mContext.isFinishing()) {
							return;
						}
						ToastUtil.showToast(mContext,
								getResources().getString(R.string.err_data));
					}
				});
	}

	/**
	 * Sends every form field, plus the three district ids, to the save endpoint. The same call
	 * both creates and updates, and an empty id means create.
	 */
	private void saveAddr() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("id", id);
		params.put("name", etName.getText().toString().trim());
		params.put("phone", etPhonenum.getText().toString().trim());
		params.put("address", etAddress.getText().toString().trim());
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("districtId", districtId);
		// The checkbox state becomes "1" or "0", the same encoding setData reads from
		// getIsDefault.
		if (mDefaultBtn.isChecked()) {
			params.put("isDefault", "1");
		} else {
			params.put("isDefault", "0");
		}
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.RECEIVER_SAVERECEIVER.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// The server's "msg" text is shown as it is, and the screen closes so the
						// caller sees the change.
						String msg = JSONObject.parseObject(result).getString("msg");
						ToastUtil.showToast(mContext, msg);
						finish();
					}

					// On a failed request the form stays open with its values kept, so the user
					// can try again.
					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(mContext,
								getResources().getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						ToastUtil.showToast(mContext,
								getResources().getString(R.string.err_data));
					}
				});
	}

	/**
	 * Posts the loaded address id under the key "ids". This path is only reachable in edit mode,
	 * because the delete button is only shown there.
	 */
	private void delAddr() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("ids", id);
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.RECEIVER_DELETERECEIVER.getMethod(), params,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// As with saving, a successful delete shows the server message and closes
						// the screen.
						String msg = JSONObject.parseObject(result).getString("msg");
						ToastUtil.showToast(mContext, msg);
						finish();
					}

					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(mContext,
								getResources().getString(R.string.err_server));
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						ToastUtil.showToast(mContext,
								getResources().getString(R.string.err_data));
					}
				});
	}

	
}
