/*
 * Reports whether the device has a connected network, using the application context and the
 * connectivity service. A missing context or service counts as offline.
 */
package com.zentanex.dd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evbevia.base.CXZApplication;

/**
 * 网络连接状态
 */
public class NetworkConnectionState {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable() {
		Context context = CXZApplication.getInstance();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null.
		return info != null && info.isConnected();
	}
}
