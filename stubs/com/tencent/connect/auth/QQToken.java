/*
 * Stand-in for the QQ SDK: the QQ session (access token and open id) that Tencent holds.
 */
package com.tencent.connect.auth;

public class QQToken {

	public final String accessToken;
	public final String openId;

	public QQToken(String accessToken, String openId) {
		this.accessToken = accessToken;
		this.openId = openId;
	}
}
