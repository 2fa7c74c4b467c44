/*
 * Stand-in for the QQ SDK: why a QQ call failed.
 */
package com.tencent.tauth;

public class UiError {

	public final String errorDetail;

	public UiError(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}
