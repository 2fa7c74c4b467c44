/*
 * Stand-in for the WeChat SDK: there is no WeChat app here, so the link it makes registers nothing, sends nothing
 * (sendReq returns false and no answer ever comes) and finds no WeChat answer in any intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.w("WXAPI", "WeChat is not available; request not sent");
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
