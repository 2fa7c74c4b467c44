/*
 * Stand-in for ShareSDK's one-key share panel. There is no platform to share to here, so show() offers none and
 * nothing is shared: neither the customize callback nor the result callback is ever called.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private String text;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	public void setText(String text) {
		this.text = text;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Log.w("OnekeyShare", "no share platform is available; nothing shared");
	}
}
