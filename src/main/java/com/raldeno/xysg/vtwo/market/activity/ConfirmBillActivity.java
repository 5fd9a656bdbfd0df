/*
 * Sets up the order confirmation screen around one ListView. A header holds the address areas, the
 * shop name and a chat icon, and a footer holds the payment choice, a message field and the count,
 * total and shipping texts. The view is set before super.onCreate, so the views are in place if
 * the base class runs its setup hooks from there. Listeners show toasts for the address areas and
 * payment options, and the chat icon opens the private chat screen. The list adapter is filled
 * with two string entries.
 */
package com.raldeno.xysg.vtwo.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldeno.two.ToastUtil;
import com.raldeno.two.BaseActivity;
import com.raldeno.xysg.R;
import com.raldeno.xysg.chat.ChatPrivateActivity;
import com.raldeno.xysg.vtwo.market.adapter.MarketGoodsListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认帐单
 *
 */
public class ConfirmBillActivity extends BaseActivity{

	/** 标题 */
	private TextView mTitleTxt;
	/** 返回 */
	private ImageButton mBackBtn;
	/** 选择地址布局 */
	private LinearLayout mAddrLayout;
	/** 无地址时显示 */
	private LinearLayout mNoAddrLayout;
	/** 收货人 */
	private TextView mAddresseeTxt;
	/** 电话 */
	private TextView mTelTxt;
	/** 地址 */
	private TextView mAddrTxt;
	/** 商店名称 */
	private TextView mShopNameTxt;
	/** 聊天图标 */
	private ImageView mChatImg;
	/** 付款方式 */
	private RadioGroup mRadioGroup;
	/** 留言 */
	private EditText mMsgEdt;
	/** 共？件商品 */
	private TextView mCountTxt;
	/** 合计 */
	private TextView mPriceTxt;
	/** 运费 */
	private TextView mExpressTxt;
	/** 商品列表 */
	private ListView mListView;
	/** 头布局 */
	private LinearLayout headerView;
	/** 尾布局 */
	private LinearLayout footerView;
	
	/**
	 * Backs the goods adapter; rows come from these strings.
	 */
	private List<String> list;
	private MarketGoodsListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must exist before findViewById in initView can find the title, back
		// button and list.
		setContentView(R.layout.activity_market_confirmbill);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		mTitleTxt = (TextView) findViewById(R.id.text_title);
		mTitleTxt.setText("确认订单");
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);
		// Header and footer are inflated first because they must exist before they are added to
		// the list.
		initHeaderView();
		initFooterView();
		mListView = (ListView) findViewById(R.id.list_goods);
		// On older Android versions, header and footer views had to be added before setAdapter, so
		// this order should be kept.
		mListView.addHeaderView(headerView);
		mListView.addFooterView(footerView);
		list = new ArrayList<String>();
		list.add("a");
		list.add("b");
		adapter = new MarketGoodsListAdapter(mContext, list);
		mListView.setAdapter(adapter);
	}

	private void initHeaderView() {
		// Inflating with a null parent means the root's layout params from XML are not applied
		// until the ListView wraps it as a header.
		headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_market_confirmbill_header, null);
		mAddrLayout = (LinearLayout) headerView.findViewById(R.id.layout_addr);
		mNoAddrLayout = (LinearLayout) headerView.findViewById(R.id.layout_addr_no);
		mAddresseeTxt = (TextView) headerView.findViewById(R.id.txt_addressee);
		mTelTxt = (TextView) headerView.findViewById(R.id.txt_tel);
		mAddrTxt = (TextView) headerView.findViewById(R.id.txt_addr);
		mShopNameTxt = (TextView) headerView.findViewById(R.id.txt_shop_name);
		mChatImg = (ImageView) headerView.findViewById(R.id.img_chat);
		mChatImg.setVisibility(View.VISIBLE);
	}
	
	private void initFooterView() {
		footerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_market_confirmbill_footer, null);
		mRadioGroup = (RadioGroup) footerView.findViewById(R.id.rg_pay);
		mMsgEdt = (EditText) footerView.findViewById(R.id.edt_msg);
		mCountTxt = (TextView) footerView.findViewById(R.id.txt_count);
		mPriceTxt = (TextView) footerView.findViewById(R.id.txt_price);
		mExpressTxt = (TextView) footerView.findViewById(R.id.txt_express);
	}
	
	@Override
	protected void initInstance() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		// Both address areas, with and without an address, respond in the same way.
		mNoAddrLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// TODO 跳转到地址管理界面
				ToastUtil.showToast(mContext, "跳转到地址管理");
			}
		});
		
		mAddrLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// TODO 跳转到地址管理界面
				ToastUtil.showToast(mContext, "跳转到地址管理");
			}
		});
		
		mChatImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到聊天界面
				Intent intent = new Intent();
				intent.setClass(mContext, ChatPrivateActivity.class);
				// The chat screen is started with empty recipient id, nickname and avatar.
				intent.putExtra("to_client_id", "");
				intent.putExtra("to_nickname", "");
				intent.putExtra("to_avatar", "");
				ConfirmBillActivity.this.startActivity(intent);
			}
		});
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Only the two known radio ids react; any other checked id does nothing.
				switch(id){
				case R.id.rb_online:
					ToastUtil.showToast(mContext, " zaixianzhifu");
				    break;
				case R.id.rb_outline:
					ToastUtil.showToast(mContext, "线下支付");
					break;
				}
			}
		});
	}
	
}
