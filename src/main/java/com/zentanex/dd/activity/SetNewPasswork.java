/*
 * Sets a new password for the mobile number passed in the "mobile" extra. The save button checks
 * that both fields match, then sends a ResetPassword request; on server code 0 it opens
 * MainActivity and closes. requestLogin logs in with the stored pwd, saves the returned user data
 * in Config and in the "passwordFile" preferences, then opens MainActivity with fragId 1. Layout,
 * views and the click handler are injected through annotations.
 */
package com.zentanex.dd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.application.MyApplication;

@InjectLayer(R.layout.activity_forgetpwd_setpwd)
public class SetNewPasswork extends Activity {

	@InjectView(R.id.et_setnew_pwd)
	EditText pwdnew;
	@InjectView(R.id.et_verify_newpwd)
	EditText identpwd;
	/**
	 * Latest text seen by the two watchers; click reads the EditTexts directly rather than these.
	 */
	CharSequence temp1, temp2;
	String pwd, identPwd;
	Context context = this;

	/**
	 * Runs after injection, so pwdnew and identpwd are already bound here.
	 */
	@InjectInit
	void init() {

		pwdnew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				temp1 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		identpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				temp2 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Bound to the save button.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.bt_setnew_save }, listeners = { OnClick.class }))
	void click(View v) {

		pwd = pwdnew.getText().toString();
		identPwd = identpwd.getText().toString();
		// Plain string equality, so two empty fields count as matching and go on to the request.
		if (!pwd.equals(identPwd)) {
			ToastUtil.showToast("两次输入的密码不一致");
		} else {
			// The mobile number comes only from the launching intent's "mobile" extra.
			HttpRequest.ResetPassword cmd = new HttpRequest.ResetPassword(getIntent().getStringExtra("mobile"), pwd);
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {

				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {

					// The server message is shown for every response; only code 0 moves on to
					// MainActivity.
					ToastUtil.showToast(response.message);
					if (response.code == 0) {
						Intent nextIntent = new Intent(context, MainActivity.class);
						startActivity(nextIntent);
						finish();
					}
				}
			});
		}
	}

	/**
	 * Uses the pwd field, so it sends a meaningful password only after click has filled it in.
	 */
	public void requestLogin() {

		final String username = getIntent().getStringExtra("mobile");
		final String pass = pwd;
		final int type = 1;
		HttpRequest.LoginRequest cmd = new HttpRequest.LoginRequest(username, pass, 1, type);
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {

			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				ToastUtil.showToast(response.message);
				int code = response.code;
				// Any exception while parsing or storing the user is printed and swallowed,
				// leaving the screen open.
				try {
					if (code == 0) {
						HttpStruct.ddUser user = response.getData(HttpStruct.ddUser.class);
						MyApplication.getInstance_2().onLoginIn(user.uid + "");
						Config config = new Config();

						// Mobile and role go both into static Config fields and into the persisted
						// config.
						Config.MOBILE = user.mobile;
						Config.ROLE = user.role + "";
						// info may be null; meilizhi and auth_state are written only when it is
						// present, while head and nickname fall back to empty strings.
						if (user.info != null) {
							config.setInt("meilizhi", user.info.user_meilizhi);
							config.setInt("auth_state", user.info.auth_state);
						}
						config.setInt("uid", user.uid);
						config.set("mobile", user.mobile);
						config.setInt("role", user.role);
						// Each social account is stored only when it is non-null and non-empty.
						if (user.wechat != null && user.wechat.length() > 0) {
							config.set("wechat", user.wechat);
						}
						if (user.QQ != null && user.QQ.length() > 0) {
							config.set("QQ", user.QQ);
						}
						if (user.weibo != null && user.weibo.length() > 0) {
							config.set("weibo", user.weibo);
						}
						config.setInt("state", user.state);
						if (user.info != null) {
							config.set("head", StringUtil.imgUrlHead(user.info.head));
							config.set("nickname", user.info.nickname);
						} else {
							config.set("head", "");
							config.set("nickname", "");
						}

						// The username and the new password are saved in private preferences with
						// ISREMEMBER true; commit writes synchronously.
						SharedPreferences rem_pwd = getApplication().getSharedPreferences(
								"passwordFile", MODE_PRIVATE);
						SharedPreferences.Editor rem_pwd_editor = rem_pwd.edit();
						rem_pwd_editor.putString("USER", username);
						rem_pwd_editor.putString("PASSWORD", pass);
						rem_pwd_editor.putBoolean("ISREMEMBER", true);
						rem_pwd_editor.commit();

						Intent intent = new Intent(SetNewPasswork.this, MainActivity.class);
						intent.putExtra("fragId", 1);
						startActivity(intent);
						finish();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
