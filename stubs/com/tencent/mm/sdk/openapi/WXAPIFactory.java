/*
 * Stand-in for the WeChat SDK: there is no WeChat app here, so no sign-in is ever granted. A sign-in request is
 * answered at once as WeChat answers one the user cancels: by starting the app's <package>.wxapi.WXEntryActivity
 * with the answer, which handleIntent hands to the activity's IWXAPIEventHandler. Nothing else is sent or registered.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) {
					Log.w("WXAPI", "WeChat is not available; request not sent");
					return false;
				}
				Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				context.startActivity(answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
