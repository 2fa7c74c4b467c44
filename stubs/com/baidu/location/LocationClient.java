/*
 * Stand-in for the Baidu location SDK: there is no location device. Once started, the client reports to its
 * listeners, on the main thread, the place the app's settings give (strings location_latitude, location_longitude,
 * location_province, location_city, location_district, location_street, location_address).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private boolean reportPending;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			reportPending = false;
			if (!started) {
				return;
			}
			BDLocation location = settingsLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		postReport();
	}

	/** Asks for one more report; 0 when asked, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postReport();
		return 0;
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(report);
		reportPending = false;
	}

	private void postReport() {
		if (!reportPending) {
			reportPending = true;
			mainHandler.post(report);
		}
	}

	private BDLocation settingsLocation() {
		return new BDLocation(Double.parseDouble(setting("location_latitude")),
				Double.parseDouble(setting("location_longitude")), setting("location_province"),
				setting("location_city"), setting("location_district"), setting("location_street"),
				setting("location_address"));
	}

	private String setting(String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}
}
