/*
 * Shows short messages as a full-width custom toast near the top of the screen, reusing one static
 * toast across calls. The public showToast either replaces the text of the existing toast or
 * builds a new one through makeText, shows it, and then schedules a cancel on a Handler created on
 * first use. The toast, the handler and the flag are static and shared by all callers. The
 * scheduled task clears the toast reference, so the next call after it runs builds a fresh toast.
 */
package com.raldeno.xysg.view;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeno.xysg.R;

public class ChoiceToast extends Toast {
	public ChoiceToast(Context context) {
		super(context);
	}

	private static Toast mToast;
	private static Handler mHandler;
	private static boolean isdelay = false;

	/**
	 * 显示Toast,在屏幕顶部
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            要显示的消息
	 * @param delayMillis
	 *            延迟时间,毫秒
	 */
	public static void showToast(Context context, String msg, long delayMillis) {
		// Showing comes first, so the cancel scheduled next always applies to the toast just shown
		// or updated.
		showToast(context, msg);
		cancel(delayMillis, context);
	}

	private static synchronized void showToast(Context context, String msg) {
		if (msg == null)
			msg = "提示信息不能为空";
		if (!isdelay) {
			// A message that arrives while the toast exists replaces its text instead of queuing
			// another toast.
			if (mToast != null) {
				// 自定义布局的Toast不能用setText,直接设置消息控件
				TextView tv = (TextView) mToast.getView().findViewById(
						R.id.choice_toast_message);
				tv.setText(msg);
			} else {
				mToast = makeText(context, msg);
			}
			mToast.show();
		}
	}

	/**
	 * 取消显示吐司
	 */
	private static void cancel(long delayMillis, final Context context) {
		if (mHandler == null)
			mHandler = new Handler();
		isdelay = true;
		// Dropping pending callbacks means only the latest delay counts. A 2000 ms call made one
		// second after another 2000 ms call ends the toast about three seconds after the first
		// call, not two.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mToast != null) {
					Animation animation = AnimationUtils.loadAnimation(context,
							R.anim.toast_out);
					mToast.getView().setAnimation(animation);
					mToast.cancel();
					// Clearing the reference makes the next showToast build a new toast through
					// makeText rather than reuse the cancelled one.
					mToast = null;
				}
			}
		}, delayMillis);
		isdelay = false;
	}

	public static ChoiceToast makeText(Context context, CharSequence text) {
		ChoiceToast result = new ChoiceToast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(R.layout.choice_toast, null);
		// A minimum width equal to the screen width makes the toast span the whole display.
		v.setMinimumWidth(dm.widthPixels);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.toast_enter);
		v.setAnimation(animation);
		TextView tv = (TextView) v.findViewById(R.id.choice_toast_message);
		tv.setText(text);
		result.setView(v);
		result.setDuration(Toast.LENGTH_SHORT);
		// The toast is offset 55 density-independent pixels from the top. At a density of 3.0 that
		// is 165 pixels, and the cast drops any fraction.
		result.setGravity(Gravity.TOP, 0, (int) (55 * dm.density));
		return result;
	}

}
