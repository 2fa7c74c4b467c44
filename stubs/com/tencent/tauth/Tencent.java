/*
 * Stand-in for the QQ SDK: there is no QQ app or QQ server here, so a login never signs in: it reports an error to
 * its listener on the main thread. The session holds only what the app itself sets.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	static final String NOT_AVAILABLE = "QQ is not available";

	private String accessToken;
	private String openId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null;
	}

	/** Reports an error to the listener; nothing is started, so the result is -1. */
	public int login(Activity activity, String scope, IUiListener listener) {
		reportError(listener);
		return -1;
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public QQToken getQQToken() {
		return new QQToken(accessToken, openId);
	}

	/** No QQ login is ever started, so no result holds a QQ answer: reports an error. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		reportError(listener);
		return false;
	}

	static void reportError(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(NOT_AVAILABLE));
			}
		});
	}
}
