/*
 * Stand-in for ShareSDK: gives the platform objects by name. Nothing needs setting up here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
