// Plain stand-in for the location SDK's client, written from this app's calls: a device that reports the position given by the system properties standin.latitude / standin.longitude.
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * start()之后在主线程把位置报告给已注册的监听者，直到stop()。
 * 位置取自系统属性standin.latitude、standin.longitude，缺省为一处校园附近
 */
public class LocationClient {
	private static final double DEFAULT_LATITUDE = 36.0671;
	private static final double DEFAULT_LONGITUDE = 120.3826;

	private ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					property("standin.latitude", DEFAULT_LATITUDE),
					property("standin.longitude", DEFAULT_LONGITUDE));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (!started)
					break;
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The option is ignored here, unlike the SDK client, which applies the given mode, coordinate
	 * type and GPS setting.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static double property(String name, double fallback) {
		String value = System.getProperty(name);
		if (value == null)
			return fallback;
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
