/*
 * Lists the shops the signed-in user has favourited in a pull-to-refresh list and lets the user
 * remove checked shops in one batch. initView binds the adapter to storeList and requests page 0.
 * Pull-down reloads page 0, pull-up asks for the next page until the last page index is reached,
 * and isMore tells the response handler whether to replace or append. The delete button gathers
 * checked ids into delIds, confirms with a dialog, and delShopsAsyncTask posts them and reloads
 * the list from page 0.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.adapter.MarketMineStoreListAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MarketMineStoreActivity extends BaseActivity{

	private TextView mTitleTxt;
	private TextView mDelTxt;
	private ImageButton mBackBtn;
	private Button mDelBtn;
	private PullToRefreshListView mStoreListView;
	/**
	 * Same instance the adapter holds; responses clear or extend it in place and then notify the
	 * adapter.
	 */
	private List<MallGoods> storeList;
	private MarketMineStoreListAdapter storeAdapter;
	/**
	 * Zero-based page last requested; incremented by pull-up and decremented again when that
	 * request fails.
	 */
	private int page = 0;
	/**
	 * Last valid page index derived from the server total: 21 items at pageSize 10 give (21-1)/10
	 * = 2.
	 */
	private int totalCount;
	/**
	 * Marks the pending request as an append, which keeps current rows and lets failures roll back
	 * page.
	 */
	private boolean isMore = false;
	User user;
	/**
	 * Checked shop ids joined with commas plus a trailing comma; trimmed before sending.
	 */
	String delIds = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views looked up in initView come from this layout, so it must be set first.
		setContentView(R.layout.activity_market_mine_store);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initInstance() {


	}

	@Override
	protected void initView() {

		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("店铺收藏");
		mDelTxt = (TextView) findViewById(R.id.title_right);
		mDelTxt.setVisibility(View.VISIBLE);
		mDelTxt.setText("删除");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mDelBtn = (Button) findViewById(R.id.btn_del);
		mStoreListView = (PullToRefreshListView) findViewById(R.id.listview_mine_store);
        // BOTH allows pull-down reload and pull-up paging.
        mStoreListView.setMode(PullToRefreshBase.Mode.BOTH);
        storeList = new ArrayList<MallGoods>();
        storeAdapter = new MarketMineStoreListAdapter(mContext, storeList);
        mStoreListView.setAdapter(storeAdapter);
		// page is 0 and isMore false at this point, so the first response fills the empty list.
		getShopStoreListAsyncTask();
	}
	@Override
	protected void initData() {

		
	}

	@Override
	protected void initListener() {
		
		mStoreListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restores both pull directions before reloading from the first page.
				mStoreListView.setMode(PullToRefreshBase.Mode.BOTH);
				isMore = false;
				page = 0;
				getShopStoreListAsyncTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// On the last page the end-of-list notice and closing of the indicator are delayed
				// by 1000 ms; no request is made.
				if(page >= totalCount){
					mStoreListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(mContext, "已经到最后了");
							mStoreListView.onRefreshComplete();
						}
					}, 1000);
				}else{
					// Raising page before the request lets the failure handlers restore it with
					// page--.
					isMore = true;
					page++;
					getShopStoreListAsyncTask();
				}
			}
		});
		
		mDelTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to selection mode: the title action hides, the batch delete button
				// shows and the adapter enters its selection state.
				mDelTxt.setVisibility(View.GONE);
				mDelBtn.setVisibility(View.VISIBLE);
				storeAdapter.setDelStatus();
			}
		});
		
		mDelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delIds = "";
				for(int i = 0; i < storeList.size(); i++){
					if(storeList.get(i).isChecked()){
						delIds += storeList.get(i).getId() + ",";
					}
				}
				// An empty string means nothing was checked; a leading comma means the first
				// checked shop had an empty id. Either case only shows a prompt.
				if(!"".equals(delIds) && !delIds.startsWith(",")){
					final HemaButtonDialog alert = new HemaButtonDialog(mContext);
					alert.setText("确认要删除吗");
					alert.setLeftButtonText("取消");
					alert.setRightButtonText("确认");
					alert.setButtonListener(new HemaButtonDialog.OnButtonListener() {
						
						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							// Deletion is asynchronous; the dialog is dismissed without waiting
							// for the result.
							delShopsAsyncTask();
							alert.dismiss();
						}
						
						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							alert.dismiss();
						}
					});
					alert.show();
				}else{
					ToastUtil.showToast(mContext, "请勾选要删除的店铺");
				}
			}
		});
		
		mStoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the pull-to-refresh header reports a negative row id
				if((int)id >= 0){
					Intent intent = new Intent(mContext, MarketStoreActivity.class);
					// The row id indexes storeList; the shop id is sent to the shop screen as a
					// string.
					intent.putExtra("shopId", String.valueOf(storeList.get((int)id).getShopId()));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fetches the page in page for the current user; callers must set page and isMore beforehand
	 * because the handler reads them when the response arrives. params and raldenoAsyncTask are
	 * inherited from BaseActivity.
	 */
	private void getShopStoreListAsyncTask() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("page", page + "");
		// Sent empty; the page size used for paging is read back from the response.
		params.put("pageSize", "");
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.STORE_LISTSHOPSTORE.getMethod(),
				params,new RaldenoAsyncTask.ResultHandler(){
					@Override
					public void callBackForServerSuccess(String result) {
						// A response may arrive while the screen is finishing; nothing is updated
						// then.
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mStoreListView.onRefreshComplete();
						JSONObject object = JSONObject.parseObject(result);
						JSONObject inforObject = object.getJSONObject("infor");
						int pageSize=inforObject.getIntValue("pageSize");
						// Refreshed on each response so the pull-up limit follows the server's
						// current total.
						totalCount = (inforObject.getIntValue("totalCount") - 1) / pageSize;
						JSONArray jsonArray = inforObject.getJSONArray("listItems");
						if (jsonArray != null) {
							// Only a pull-up keeps the existing rows; every other load replaces
							// them.
							if (!isMore) {
								storeList.clear();
							}
							for (int i = 0; i < jsonArray.size(); i++) {
								MallGoods recommend = JSONObject.toJavaObject(jsonArray.getJSONObject(i), MallGoods.class);
								storeList.add(recommend);
							}
							storeAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mStoreListView.onRefreshComplete();
						// A failed pull-up gives back its page so a retry requests the same page.
						if (isMore) {
							page--;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_server));
					}
					@Override
					protected void callBackForGetDataFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mStoreListView.onRefreshComplete();
						if (isMore) {
							page--;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
					}
				});
	}
	
	/**
	 * Posts the checked ids as one request; the trailing comma is removed first, turning "4,9,"
	 * into "4,9".
	 */
	private void delShopsAsyncTask() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		if(delIds.length() > 1){
			delIds = delIds.substring(0, delIds.length() - 1);
		}
		params.put("ids",delIds);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.STORE_BATCHDELSHOPSTORE.getMethod(),
				params,new RaldenoAsyncTask.ResultHandler(){
					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						JSONObject object = JSONObject.parseObject(result);
						ToastUtil.showToast(mContext, object.getString("msg"));
						// Resets paging and reloads from page 0 so removed shops disappear; the
						// toast shows the server's msg text.
						isMore = false;
						page = 0;
						getShopStoreListAsyncTask();
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						// The delete path does not touch the refresh indicator or page, so only
						// the error is reported.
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
