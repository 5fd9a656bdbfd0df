/*
 * Fragment for a market home page with four tappable entries under a title bar. Two entries check
 * a flag on the current user and either open a screen or show a toast. One entry sends a
 * token-based request for an education URL, whose progress dialog and result are handled by the
 * network callbacks. The last entry opens the feedback screen. setListener uses the views that
 * findView assigns, so findView must run first.
 */
package com.raldeno.xysg.vtwofragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaArrayResult;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.two.ToastUtil;
import com.raldeno.xysg.ImageUtility;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGApplication;
import com.raldeno.xysg.XYGGFragment;
import com.raldeno.xysg.XYGGHttpInformation;
import com.raldeno.xysg.model.User;
import com.raldeno.xysg.vtwo.market.activity.MarketActivity;
import com.raldeno.xysg.vtwo.market.activity.MarketStoreActivity;
import com.raldeno.xysg.vtwoactivity.PersonalSetFeedBackActivity;
import com.raldeno.xysg.vtwoactivity.StudyHelperActivity;
import com.raldeno.xysg.vtwonettask.EducationUrl;

public class MarketFragment extends XYGGFragment {
	private LinearLayout linMarket, linWash, linClass, linReview;
	private ImageButton btnBack;
	private TextView vTitle;
	ImageUtility imageUtility;
	private String imgUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_market_homepage);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		// Only the education URL request is reacted to, and every other request type falls through
		// to default.
		switch (information) {
		case GET_EDUCATION_URL:
			// The dialog shown here is dismissed in callAfterDataBack for the same request type.
			showProgressDialog("正在与学校对接");
			break;

		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_EDUCATION_URL:
			cancelProgressDialog();
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		XYGGHttpInformation information = (XYGGHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_EDUCATION_URL:
			// The cast assumes this request always returns an array result of EducationUrl.
			HemaArrayResult<EducationUrl> data = (HemaArrayResult<EducationUrl>) baseResult;
			// Only the first URL is used; an empty list or a null or empty URL makes the tap do
			// nothing visible.
			if (data.getObjects().size() > 0
					&& data.getObjects().get(0).getUrl() != null
					&& data.getObjects().get(0).getUrl().length() > 0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), StudyHelperActivity.class);
				// StudyHelperActivity reads the URL from the "studyUrl" extra.
				intent.putExtra("studyUrl", data.getObjects().get(0).getUrl());
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Server-reported failures and failed fetches take no action in this fragment.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		imageUtility = new ImageUtility(R.drawable.pic_mr2);
		btnBack = (ImageButton) findViewById(R.id.button_title_left);
		vTitle = (TextView) findViewById(R.id.text_title);
		linMarket = (LinearLayout) findViewById(R.id.linMarket);
		linWash = (LinearLayout) findViewById(R.id.linWash);
		linClass = (LinearLayout) findViewById(R.id.linClass);
		linReview = (LinearLayout) findViewById(R.id.linReview);
		vTitle.setText("商城");
		// INVISIBLE hides the back button but keeps its space, so the title stays where it is.
		btnBack.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void setListener() {
		linMarket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Calling equals on the literal means a null flag shows the toast instead of
				// throwing; any value other than "1" also shows the toast.
				if("1".equals(XYGGApplication.getInstance_2().getUser_2().getMallflag())){
					Intent intent = new Intent(getActivity(), MarketActivity.class);
					// The "fromTab" extra tells MarketActivity it was opened from this tab.
					intent.putExtra("fromTab", true);
					startActivity(intent);					
				}else{
					ToastUtil.showToast(getActivity(), "火热招募中，敬请期待");
				}
			}
		});
		linWash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("1".equals(XYGGApplication.getInstance_2().getUser_2().getWashflag())){
					Intent intent = new Intent(getActivity(), MarketStoreActivity.class);
					// The store to open is the wash shop id stored on the user.
					intent.putExtra("shopId", XYGGApplication.getInstance_2().getUser_2().getWash_shop_id());
					startActivity(intent);
				}else{
					ToastUtil.showToast(getActivity(), "火热招募中，敬请期待");
				}
				
			}
		});
		linClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = XYGGApplication.getInstance_2().getUser_2();
				// Nothing opens here; the reply reaches callBackForServerSuccess, which launches
				// the study screen.
				getNetWorker().getEducationUrl(user.getToken());
			}
		});

		linReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PersonalSetFeedBackActivity.class);
				startActivity(intent);
			}
		});
	}

}
