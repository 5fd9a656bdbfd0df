/*
 * Shows the signed-in user's favourited goods in a pull-to-refresh grid, loaded page by page, and
 * lets the user remove checked entries in one batch. initView builds the grid over the shared list
 * and requests page 0. Pull-down reloads page 0 and pull-up fetches the next page, with isMore
 * telling the response handler whether to replace or append rows. The delete button collects
 * checked ids into delIds and asks for confirmation; delGoodsAsyncTask then sends them and reloads
 * from page 0.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hemaapp.hm_FrameWork.dialog.HemaButtonDialog;
import com.raldeno.two.BaseActivity;
import com.raldeno.two.ServerUrlConstant;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.adapter.MarketGridCollectAdapter;
import com.raldeno.xysg.vtwo.market.asynctask.RaldenoAsyncTask;
import com.raldeno.xysg.vtwo.market.bean.MallGoodsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MarketMineCommodityActivity extends BaseActivity{

	private TextView mTitleTxt;
	private TextView mDelTxt;
	private ImageButton mBackBtn;
	private Button mDelBtn;
	private PullToRefreshGridView mPullGridView;
	private GridView mGridView;
	/**
	 * Backing list shared with the grid adapter; it is only cleared or appended to in place, so
	 * the adapter always sees the same instance.
	 */
	private List<MallGoodsStore> list;
	private MarketGridCollectAdapter gridAdapter;
	/**
	 * Zero-based index of the page last requested; pull-up raises it before the request and the
	 * failure handlers lower it again.
	 */
	private int page = 0;
	/**
	 * Index of the last page, not an item count: with 25 items and pageSize 10 it is (25-1)/10 =
	 * 2, so pages 0 to 2 exist.
	 */
	private int totalCount;
	/**
	 * True for an append request (pull-up); the handlers then keep existing rows and undo the page
	 * increment on failure.
	 */
	private boolean isMore = false;
	User user;
	/**
	 * Comma-separated ids of checked entries, ending in a comma; built by the delete button and
	 * trimmed by delGoodsAsyncTask.
	 */
	String delIds = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById in initView needs this layout in place.
		setContentView(R.layout.activity_market_mine_grid);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initInstance() {


	}

	@Override
	protected void initView() {

		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("商品收藏");
		mDelTxt = (TextView) findViewById(R.id.title_right);
		mDelTxt.setVisibility(View.VISIBLE);
		mDelTxt.setText("删除");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mDelBtn = (Button) findViewById(R.id.btn_del);
		mPullGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods);
        mGridView = mPullGridView.getRefreshableView();
        // BOTH enables pull-down reload and pull-up loading of the next page.
        mPullGridView.setMode(PullToRefreshBase.Mode.BOTH);
        list = new ArrayList<MallGoodsStore>();
        gridAdapter = new MarketGridCollectAdapter(mContext, list);
        mGridView.setAdapter(gridAdapter);
		// First load: page is 0 and isMore is false, so the response fills the empty list.
		getGoodsListAsyncTask();
	}
	@Override
	protected void initData() {

		
	}

	@Override
	protected void initListener() {
		
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				isMore = false;
				page = 0;
				getGoodsListAsyncTask();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Stops at the last page; the indicator must be closed here because no request
				// will complete it.
				if(page >= totalCount){
					ToastUtil.showToast(mContext, "已经到最后了");
					mPullGridView.onRefreshComplete();
				}else{
					isMore = true;
					page++;
					getGoodsListAsyncTask();
				}
			}
		});
		
		mDelTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enters selection mode: the title action hides, the batch delete button appears
				// and the adapter switches to its selection state.
				mDelTxt.setVisibility(View.GONE);
				mDelBtn.setVisibility(View.VISIBLE);
				gridAdapter.setDelStatus();
			}
		});
		
		mDelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delIds = "";
				for(int i = 0; i < list.size(); i++){
					if(list.get(i).isChecked()){
						delIds += list.get(i).getId() + ",";
					}
				}
				// Rejects an empty selection and one whose first id is empty; checked ids 3 and 7
				// give "3,7," and pass.
				if(!"".equals(delIds) && !delIds.startsWith(",")){
					final HemaButtonDialog alert = new HemaButtonDialog(mContext);
					alert.setText("确认要删除吗");
					alert.setLeftButtonText("取消");
					alert.setRightButtonText("确认");
					alert.setButtonListener(new HemaButtonDialog.OnButtonListener() {
						
						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							// The request runs asynchronously, so the dialog closes right away.
							delGoodsAsyncTask();
							alert.dismiss();
						}
						
						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							alert.dismiss();
						}
					});
					alert.show();
				}else{
					ToastUtil.showToast(mContext, "请勾选要删除的商品");
				}
			}
		});
		
		mPullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext,MarketGoodsDetailActivity.class);
				// The row id is used as the index into list to pick the goods id passed to the
				// detail screen.
				intent.putExtra("goodsId", list.get((int)id).getGoodsId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests page number page for the current user; the handler chooses append or replace from
	 * isMore, so callers set page and isMore first. params and raldenoAsyncTask are inherited from
	 * BaseActivity.
	 */
	private void getGoodsListAsyncTask() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		params.put("page", page + "");
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.STORE_LISTGOODSSTORE.getMethod(),
				params,new RaldenoAsyncTask.ResultHandler(){
					@Override
					public void callBackForServerSuccess(String result) {
						// Responses can arrive after the screen is finishing; all UI work is
						// skipped then.
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mPullGridView.onRefreshComplete();
						JSONObject object = JSONObject.parseObject(result);
						JSONObject inforObject = object.getJSONObject("infor");
						int pageSize=inforObject.getIntValue("pageSize");
						// Recomputed on every response, so the pull-up check uses the server's
						// latest total.
						totalCount = (inforObject.getIntValue("totalCount") - 1) / pageSize;
						JSONArray jsonArray = inforObject.getJSONArray("listItems");
						if (jsonArray != null) {
							// Initial load, pull-down and post-delete reload replace the rows; a
							// pull-up keeps them and appends.
							if (!isMore) {
								list.clear();
							}
							for (int i = 0; i < jsonArray.size(); i++) {
								MallGoodsStore recommend = JSONObject.toJavaObject(jsonArray.getJSONObject(i), MallGoodsStore.class);
								list.add(recommend);
							}
							mGridView.scrollTo(0, 10);
							gridAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						mPullGridView.onRefreshComplete();
						// Undoes the page++ from pull-up so the next pull-up asks for the same
						// page again.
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
						mPullGridView.onRefreshComplete();
						if (isMore) {
							page--;
						}
						ToastUtil.showToast(mContext, getResources().getString(R.string.err_data));
					}
				});
	}
	
	/**
	 * Sends all checked ids in one request; the trailing comma is cut first, so "3,7," becomes
	 * "3,7".
	 */
	private void delGoodsAsyncTask() {
		user = XYGGApplication.getInstance_2().getUser_2();
		params = new HashMap<String, String>();
		params.put("token", XtomSharedPreferencesUtil.get(mContext, "mall_token"));
		params.put("clientId", user.getId());
		if(delIds.length() > 1){
			delIds = delIds.substring(0, delIds.length() - 1);
		}
		params.put("ids",delIds);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.STORE_BATCHDELGOODSSTORE.getMethod(),
				params,new RaldenoAsyncTask.ResultHandler(){
					@Override
					public void callBackForServerSuccess(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						JSONObject object = JSONObject.parseObject(result);
						ToastUtil.showToast(mContext, object.getString("msg"));
						// Reloads from page 0 so the grid matches the server after the removal;
						// the toast shows the server's msg text.
						isMore = false;
						page = 0;
						getGoodsListAsyncTask();
					}

					@Override
					public void callBackForServerFailed(String result) {
						if (mContext == null || mContext.isFinishing()) {
							return;
						}
						// Delete never opened the refresh indicator or changed page, so only the
						// error is shown.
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
