/*
 * Stand-in for ShareSDK: a sharing/sign-in platform (Weibo, QZone, ...). There is no platform service here, so it
 * is never signed in: authorize() and showUser() report an error to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	/** What the platform was asked to do, as handed to the listener. */
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;

	/** What a share sends to a platform. */
	public static class ShareParams {
		String title;
		String titleUrl;
		String site;
		String siteUrl;
		String text;
		String imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean sso;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disabled) {
		sso = !disabled;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** True when signed in: never, here. */
	public boolean isValid() {
		return false;
	}

	/** Drops the stored sign-in; nothing is stored here. */
	public void removeAccount(boolean removeCookie) {
	}

	public void authorize() {
		reportError(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		reportError(ACTION_USER_INFOR);
	}

	private void reportError(final int action) {
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onError(Platform.this, action, new IllegalStateException(name + " is not available"));
			}
		});
	}
}
