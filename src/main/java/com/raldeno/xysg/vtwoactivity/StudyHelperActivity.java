/*
 * Shows the study helper web page in a WebView; the URL arrives in the intent extra "studyUrl".
 * JavaScript and wide-viewport overview mode are switched on, and links keep opening inside the
 * same view. The hardware back key steps back through the page history before it closes the
 * screen, while the on-screen back image closes it at once.
 */
package com.raldeno.xysg.vtwoactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.HemaNetTask;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;
import com.raldeno.xysg.R;
import com.raldeno.xysg.XYGGActivity;

/**
 * 学习助手
 *
 */
public class StudyHelperActivity extends XYGGActivity {
	/**返回*/
	private ImageView igBack;
	/**other*/
	private Button btnOther;
	/**学习助手网址*/
	private String studyUrl;
	/**标题*/
	private TextView vTitle;
	/**加載網絡*/
	private WebView wvStudy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_study_helper);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		btnOther = (Button) findViewById(R.id.btnOther);
		btnOther.setVisibility(View.GONE);
		vTitle = (TextView) findViewById(R.id.vTitle);
		vTitle.setText("学习助手");
	}

	@Override
	protected void getExras() {
		// The WebView is looked up here and not in findView, so onKeyDown depends on getExras
		// having run first.
		wvStudy = (WebView) findViewById(R.id.wvStudy);
		studyUrl = getIntent().getStringExtra("studyUrl");
		WebView webView = this.wvStudy;
	    webView.loadUrl(studyUrl);
	    WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		wvStudy.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				view.loadUrl(url);//返回值是true的时候控制网页在WebView中去打开，如果为false调用系统浏览器或第三方浏览器
				return true;
			}
		});
	}

	/**
	 * With the back key, one page of history is popped while any remain. On the first page, the
	 * activity finishes. Every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && wvStudy.canGoBack()) { //满足条件 回到上一个网页  
				wvStudy.goBack(); // goBack()表示返回WebView的上一页面  
				return true;  
				}  
			else if ((keyCode == KeyEvent.KEYCODE_BACK) && (!wvStudy.canGoBack()))
			{
				finish();
				return true;  
			}
			return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void setListener() {
		// Unlike the hardware back key, tapping this image closes the screen even when the WebView
		// still has pages to go back to.
		igBack = (ImageView) findViewById(R.id.igBack2);
		igBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
