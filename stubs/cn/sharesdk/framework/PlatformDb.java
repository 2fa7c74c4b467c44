/*
 * Stand-in for ShareSDK: what a platform stored of its signed-in user. Nobody is ever signed in here, so it holds
 * nothing.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
