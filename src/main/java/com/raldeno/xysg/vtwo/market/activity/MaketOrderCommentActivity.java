/*
 * Shows the goods of one order for review and submits the reviews. On start it reads the order id
 * from the launching intent. It then posts a prepare-review request with the stored mall token and
 * the current user's id, and fills the item list that backs the list adapter. The submit button
 * posts that same list, turned into a JSON array, as one review request. On success a dialog
 * either returns a result code to the caller or jumps back to the market home through a saved
 * preference flag.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.raldeno.xysg.vtwo.market.adapter.CenterOrderCommentAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallOrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MaketOrderCommentActivity extends BaseActivity {

	private ImageButton mBackBtn;
	private Button mOkBtn;
	private ListView mListView;
	private TextView mTitleTxt;
	
	private User user;
	private String orderId;
	private boolean fromOrderDetail;
	
	/**
	 * Items of the order, filled by the prepare-review reply and read back in full on submit, so
	 * the adapter and the submit request share this one list.
	 */
	private List<MallOrderItem> list;
	private CenterOrderCommentAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views can be found by anything the base
		// class's onCreate triggers.
		setContentView(R.layout.activity_market_confirmbill);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("评价");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mOkBtn = (Button) findViewById(R.id.btn_ok);
		mOkBtn.setVisibility(View.VISIBLE);
		mOkBtn.setText("提交评价");
		
		mListView = (ListView) findViewById(R.id.list_goods);
		
		// The adapter holds this same list instance, so later appends need only
		// notifyDataSetChanged to appear.
		list = new ArrayList<MallOrderItem>();
		adapter = new CenterOrderCommentAdapter(mContext, list);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initInstance() {
		orderId = getIntent().getStringExtra("orderId");
		// A missing extra defaults to false; the flag only decides which result code is set after
		// a successful submit.
		fromOrderDetail = getIntent().getBooleanExtra("fromOrderDetail", false);
	}

	@Override
	protected void initData() {
		prepareOrderReviewAsyncTask();
	}

	@Override
	protected void initListener() {
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveOrderCommentAsyncTask();
			}
		});
	}
	
	private void prepareOrderReviewAsyncTask(){
		user = XYGGApplication.getInstance_2().getUser_2();
		// The inherited params map is replaced by a fresh one for each request, so keys from an
		// earlier call are not carried over.
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,"mall_token"));
		params.put("clientId", user.getId());
		params.put("orderId", orderId);
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_PREPAREORDERREVIEW.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				if (MaketOrderCommentActivity.this == null || MaketOrderCommentActivity.this.isFinishing()) {
					return;
				}
				JSONObject jsonObj = JSONObject.parseObject(result);
				JSONArray allArray = jsonObj.getJSONArray("infor");
				// Items are appended without clearing; this runs once from initData, so the list
				// holds just this order's items. A missing infor array leaves the list empty and
				// shows no message.
				if (allArray != null) {
					for (int i = 0; i < allArray.size(); i++) {
						MallOrderItem data = JSONObject.toJavaObject(allArray.getJSONObject(i), MallOrderItem.class);
						list.add(data);
					}
					adapter.notifyDataSetChanged();
				} 
			}
			
			@Override
			public void callBackForServerFailed(String result) {
				if (MaketOrderCommentActivity.this == null || MaketOrderCommentActivity.this.isFinishing()) {
					return;
				}
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				if (MaketOrderCommentActivity.this == null || MaketOrderCommentActivity.this.isFinishing()) {
					return;
				}
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
			}
		});
	}
	
	private void saveOrderCommentAsyncTask(){
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext,"mall_token"));
		params.put("clientId", user.getId());
		params.put("orderId", orderId);
		// Every item in the list is sent, with whatever score and content it holds at the moment
		// of submit.
		params.put("reviewList", setJsonArray(list).toString());
		
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_SAVEORDERREVIEW.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				if (MaketOrderCommentActivity.this == null || MaketOrderCommentActivity.this.isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("您已评价成功");
				builder.setTitle("提示");
				// Not cancelable, so the user must pick one of the two buttons, and each of them
				// finishes this screen.
				builder.setCancelable(false);
				builder.setPositiveButton("我的订单", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Two distinct result codes let the caller tell whether the review was
						// opened from the order detail screen.
						if(fromOrderDetail){
							setResult(0x10d);
						} else {
							setResult(0x10b);
						}
						finish();
					}
				});
				builder.setNegativeButton("首页逛逛", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//首页
						XYGGApplication.getInstance_2().exitOther();
						// MarketActivity.onResume reads this flag, clicks its first tab and sets
						// the flag back to false.
						XtomSharedPreferencesUtil.save(mContext, "toMarketMain", "true");
						Intent intent = new Intent(mContext,MarketActivity.class);
						startActivity(intent);
						finish();
						
					}
				});
				builder.create().show();
			}
			
			@Override
			public void callBackForServerFailed(String result) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
			}
			
			@Override
			protected void callBackForGetDataFailed(String result) {
				ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
			}
		});
	}
	
	/**
	 * Builds one JSON object per item with shopId, goodsId, spec, score and content, in list
	 * order. An empty list gives an empty array, and any exception while building makes the method
	 * return null.
	 */
	private org.json.JSONArray setJsonArray(List<MallOrderItem> goodsList){
		org.json.JSONObject object ;
		org.json.JSONArray array =null;
		try {
			array = new org.json.JSONArray();
			for (int i = 0; i < goodsList.size(); i++) {
				object = new org.json.JSONObject();
				object.put("shopId", goodsList.get(i).getShopId());
				object.put("goodsId",goodsList.get(i).getGoodsId());
				object.put("spec", goodsList.get(i).getSpec());
				object.put("score", goodsList.get(i).getScore());
				object.put("content", goodsList.get(i).getContent());
				array.put(object);
			}
		} catch (Exception e) {
			array=null;
		}
		return array;
	}
}
