/*
 * Stand-in for the Baidu map search SDK: there is no map database. A reverse geocoding answers, on the main thread,
 * with the address the app's settings give (string location_address, looked up by name).
 */
package com.baidu.mapapi.search.geocode;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Answers the listener later on the main thread; false when there is no point, listener or coder. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || listener == null || option.location == null) {
			return false;
		}
		final OnGetGeoCoderResultListener target = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					target.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(setting("location_address")));
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		mainHandler.removeCallbacksAndMessages(null);
	}

	private static String setting(String name) {
		Application app = currentApplication();
		int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
		return app.getString(id);
	}

	/** The running application; newInstance() is given no context. */
	private static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
					.invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no running application", e);
		}
	}
}
