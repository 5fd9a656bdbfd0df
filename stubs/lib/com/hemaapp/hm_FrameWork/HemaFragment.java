// Replacement for the app framework's base fragment, written from this app's calls.
package com.hemaapp.hm_FrameWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hemaapp.hm_FrameWork.dialog.HemaProgressDialog;
import com.hemaapp.hm_FrameWork.dialog.HemaTextDialog;
import com.hemaapp.hm_FrameWork.result.HemaBaseResult;

/**
 * Fragment基类。子类在super.onCreate之前setContentView；onCreate中（此时已依附于Activity）
 * 创建网络请求者，再调用findView、setListener；onCreateView返回该布局
 */
public abstract class HemaFragment extends Fragment {
	private View rootView;
	private HemaNetWorker netWorker;
	private HemaProgressDialog progressDialog;
	private HemaTextDialog textDialog;

	/** 在super.onCreate之前调用 */
	public void setContentView(int layoutResID) {
		// 借一个临时父布局，保留布局文件根节点的宽高
		rootView = LayoutInflater.from(getActivity()).inflate(layoutResID,
				new FrameLayout(getActivity()), false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netWorker = initNetWorker();
		if (netWorker != null)
			netWorker.setOnTaskExecuteListener(new HemaNetTaskExecuteListener(getActivity()) {
				@Override
				public void onPreExecute(HemaNetWorker worker, HemaNetTask task) {
					callBeforeDataBack(task);
				}

				@Override
				public void onPostExecute(HemaNetWorker worker, HemaNetTask task) {
					if (getActivity() != null)
						callAfterDataBack(task);
				}

				@Override
				public void onServerSuccess(HemaNetWorker worker,
						HemaNetTask task, HemaBaseResult result) {
					if (getActivity() != null)
						callBackForServerSuccess(task, result);
				}

				@Override
				public void onServerFailed(HemaNetWorker worker,
						HemaNetTask task, HemaBaseResult result) {
					if (getActivity() != null)
						callBackForServerFailed(task, result);
				}

				@Override
				public void onExecuteFailed(HemaNetWorker worker,
						HemaNetTask task, int failedType) {
					if (getActivity() != null)
						callBackForGetDataFailed(task, failedType);
				}
			});
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null && rootView.getParent() instanceof ViewGroup)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		cancelProgressDialog();
		if (textDialog != null)
			textDialog.dismiss();
		super.onDestroy();
	}

	/** 在setContentView设置的布局中查找 */
	public View findViewById(int id) {
		return rootView == null ? null : rootView.findViewById(id);
	}

	/** 创建本界面的网络请求者（已依附于Activity时调用） */
	protected abstract HemaNetWorker initNetWorker();

	public HemaNetWorker getNetWorker() {
		return netWorker;
	}

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	/** 请求结束，无论成功或失败 */
	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType);

	public void showProgressDialog(String text) {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (progressDialog == null)
			progressDialog = new HemaProgressDialog(getActivity());
		progressDialog.setText(text);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		if (progressDialog != null)
			progressDialog.cancel();
	}

	public void showTextDialog(String text) {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (textDialog == null)
			textDialog = new HemaTextDialog(getActivity());
		textDialog.setText(text);
		textDialog.show();
	}

	public boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	public void log_i(String msg) {
		Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}

	public void log_w(String msg) {
		Log.w(getClass().getSimpleName(), String.valueOf(msg));
	}
}
