/*
 * A CheckBox that passes each checked change to its own listener with a flag telling user taps
 * from programmatic changes. On touch-down it flips the state itself, calling the listener with
 * fromUser true before setChecked applies it. The standard change listener forwards only changes
 * made while mFromUser is false, so a tap reaches the listener once as a user change.
 */
package com.raldeno.xysg.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class MarketCarCheckBox extends CheckBox {

	private OnMarketCarCheckBoxCheckedChangeListener mListener;
	private boolean mFromUser;

	public MarketCarCheckBox(Context context) {
		this(context, null);
	}

	public MarketCarCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MarketCarCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MarketCarCheckBox(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Changes made inside onTouchEvent are skipped here because mFromUser is true
				// during that setChecked call.
				if (mListener != null && !mFromUser) {
					mListener.onCheckedChanged(buttonView, isChecked, false);
				}
			}
		});
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only with a listener set does touch-down flip the box; super.onTouchEvent still runs
		// either way.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mListener != null) {
				mFromUser = true;
				boolean checked = isChecked();
				mListener.onCheckedChanged(this, !checked, mFromUser);
				setChecked(!checked);
				mFromUser = false;
			}
		}
		return super.onTouchEvent(event);
	}
	
	public void setOnMarketCarCheckBoxCheckedChangeListener(
			OnMarketCarCheckBoxCheckedChangeListener listener) {
		mListener = listener;
	}

	public interface OnMarketCarCheckBoxCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked, boolean fromUser);
	}
}
