/*
 * Drives the login screen, which offers a username and password form plus QQ, WeChat and Weibo
 * sign-in buttons; the password, QQ and Weibo flows each end in a LoginRequest sent through
 * HttpNetwork. When the response code is zero, the returned user's fields are written into Config
 * and MainActivity is opened with fragId 1. For QQ and Weibo, a non-zero code instead opens
 * RegisterPersonMSG with the third-party nickname, id and avatar. QQ runs through loginListener,
 * initOpenidAndToken, updateUserInfo and mHandler, all sharing the static mTencent, while Weibo
 * runs through weibologin and this class's PlatformActionListener callbacks. A single shared
 * progress dialog is managed by showRequestDialog and hideRequestDialog.
 */
package com.zentanex.dd.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.utils.baiduMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ShareSDK PlatformActionListener for Weibo, so the onComplete, onError and onCancel
 * overrides near the end receive the Weibo results.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener{
	Context context=this;
	View view;
	Button btn_login;
	EditText et_username;
	EditText et_pass;
	TextView tv_Forgetpass;
	String myuser;
	String mypwd;
	CharSequence temp1;
	CharSequence temp2;
	CheckBox cb_remember_pwd;
	/**
	 * Passed unchanged to every LoginRequest built in this class, and nothing here changes it from
	 * 1.
	 */
	int role = 1;
	/**
	 * Static, so one Tencent instance and its session are shared across instances of this
	 * activity; initView creates it only when it is still null, and the static initOpenidAndToken
	 * writes into it.
	 */
	public static Tencent mTencent;
	public static String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Read by onClickQQLogin and BaseUiListener.onCancel; every assignment in this class sets it
	 * to false.
	 */
	private static boolean isServerSideLogin = false;
	LinearLayout lin_login_weibo;
	LinearLayout lin_remember_pwd;
	LinearLayout lin_qq;
	LinearLayout lin_delete_pwd;
	LinearLayout lin_delete_user;
	LinearLayout login_user_wechat;
	IWXAPI api;
    baiduMap bm;
    
	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		setTitle();
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, this);
		}
		ShareSDK.initSDK(this);
		
		// 获取登陆按钮
		btn_login = (Button) findViewById(R.id.login_button);
		// 获取登陆用户名输入框
		et_username = (EditText) findViewById(R.id.login_uem);
		// 获取登陆用户密码输入框
		et_pass = (EditText) findViewById(R.id.login_password);
		// 获取忘记密码控件
		tv_Forgetpass = (TextView) findViewById(R.id.login_forget_password);
		// 获取QQ登陆按钮
		lin_qq = (LinearLayout) findViewById(R.id.login_user_qq);
		// 获取微信按钮
		login_user_wechat=(LinearLayout) findViewById(R.id.login_user_wechat);
		//获取微博登陆按钮
	    lin_login_weibo=(LinearLayout)findViewById(R.id.lin_login_weibo);
		// 记录输入框的当前内容
		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp1 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				temp1.length();
			}
		});
		et_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp2 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				temp2.length();
			}
		});

		// Prefills the form from the credentials that requestLogin saves after a successful
		// password login; on first run both keys are absent and the fields are set to empty
		// strings.
		SharedPreferences sp = getSharedPreferences(
				"passwordFile", MODE_PRIVATE);
		myuser = sp.getString("USER", "");
		mypwd = sp.getString("PASSWORD", "");
		et_username.setText(myuser);
		et_pass.setText(mypwd);
		// Counts how often this screen is built: a stored LOGINCOUNT of 2 becomes 3, and an absent
		// key starts from 0 and is saved as 1.
		SharedPreferences spLogin=getSharedPreferences("loginCount", MODE_PRIVATE);
		SharedPreferences.Editor editorLogin=spLogin.edit();
		int loginCount=spLogin.getInt("LOGINCOUNT",0);
		loginCount++;
		editorLogin.putInt("LOGINCOUNT", loginCount);
		editorLogin.commit();
		// 实现登陆按钮的点击事件
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLogin();
			}
		});
		// 忘记密码控件点击事件
		tv_Forgetpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
		// Loaded once here and replayed on the QQ button each time it is clicked.
		final Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
		// QQ登录按钮点击事件
		lin_qq.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) { 
				onClickQQLogin();
				v.startAnimation(shake);
	        
			}
		});
		login_user_wechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weixinlogin();
			}
		});
         //微博登陆按钮点击
		lin_login_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weibologin();
			}
		});
	}
    /*
    * QQ登陆
    **/
	private void onClickQQLogin() {
		// Without a valid session, the SDK login starts and its result reaches loginListener. With
		// a valid session, the profile is fetched directly, unless the flag marks a server-side
		// login, in which case the session is logged out and the login is redone.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
			isServerSideLogin = false;
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		}else {
			if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
				mTencent.logout(this);
				mTencent.login(this, "all", loginListener);
				isServerSideLogin = false;
				Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
			} else {
				updateUserInfo();
			}
		}
	}
	/**
	 * Copies the token, expiry and openid from an SDK login result into mTencent only when all
	 * three are non-empty; a missing key throws JSONException, which is swallowed and leaves
	 * mTencent unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!StringUtil.isNullOrEmpty(token) && !StringUtil.isNullOrEmpty(expires)
					&& !StringUtil.isNullOrEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}
	private UserInfo mInfo;
	/**
	 * Fetches the QQ profile, then asks the server to log in with the openid, an empty password
	 * and type 3. This needs a non-null mTencent with a valid session; otherwise only a toast is
	 * shown.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					hideRequestDialog();
					ToastUtil.showToast("onError: " + e.errorDetail);
				}

				@Override
				public void onComplete(final Object responseqq) {
					//判断通过QQ登陆是第一次登陆还是之前已经登陆过
					HttpRequest.LoginRequest cmd = new HttpRequest.LoginRequest(mTencent.getOpenId(),"", role,3);
					HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {  
						@Override
						public void onResponse(HttpRequestPacket request,
								HttpResponsePacket response) {
							// A zero code stores the account and opens the main screen; any other
							// code sends the QQ profile through mHandler to the registration
							// screen.
							if (response.code == 0) {
								HttpStruct.ddUser user = response.getData(HttpStruct.ddUser.class);
								Config config = new Config();
								config.MOBILE = user.mobile;
								config.ROLE = user.role+"";
								config.set("QQ", user.QQ);
								config.set("weibo", user.weibo);
								config.set("wechat", user.wechat);
								config.setInt("uid", user.uid);	
								Intent intent = new Intent(context,MainActivity.class);
								intent.putExtra("fragId",1);
								startActivity(intent);
								hideRequestDialog();
								finish();
							}else {							
								// Both messages carry the raw profile. When the profile has
								// figureurl, what 1 is chosen so the handler also forwards
								// figureurl_qq_2 as the avatar; otherwise what 0 forwards only the
								// nickname.
								Message msg = new Message();
								msg.obj = responseqq;
								msg.what = 0;
								//用户未注册是传递头像
								if (((JSONObject) responseqq).has("figureurl")) {
									Message msg1 = new Message();
									msg1.obj = responseqq;
									msg1.what = 1;
									mHandler.sendMessage(msg1);
								} else {
									mHandler.sendMessage(msg);
								}
							}
						}
					});

				}

				@Override
				public void onCancel() {
					
				}

			};
			// The result of getUserInfo is delivered to the listener built above.
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		} else {
			ToastUtil.showToast("待处理");
		}
	}
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity; it opens the registration screen from there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject responseqq=(JSONObject) msg.obj;
			if (msg.what ==0 ) {
				// When what is 0 and there is no nickname key, no screen is opened and the
				// progress dialog stays up.
				if (responseqq.has("nickname")) {
					try {
						Intent intent = new Intent(context,RegisterPersonMSG.class);
						intent.putExtra("nickname",responseqq.getString("nickname"));
						intent.putExtra("qqid",mTencent.getOpenId());
						intent.putExtra("type","3");
						startActivity(intent);
						hideRequestDialog();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}else if(msg.what==1) {
				// getString throws JSONException if nickname or figureurl_qq_2 is absent, and in
				// that case nothing is opened.
				try {
					Intent intent = new Intent(context,RegisterPersonMSG.class);
					intent.putExtra("nickname",responseqq.getString("nickname"));
					intent.putExtra("head",responseqq.getString("figureurl_qq_2"));
					intent.putExtra("qqid",mTencent.getOpenId());
					intent.putExtra("type","3");
					startActivity(intent);
					hideRequestDialog();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Receives QQ login results both directly from the SDK and through onActivityResult; it stores
	 * the token first so that updateUserInfo finds a valid session.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};
	/**
	 * Rejects a null or empty response with a toast; otherwise it shows the progress dialog and
	 * hands the response to doComplete, which subclasses override and which does nothing in the
	 * base class.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				ToastUtil.showToast( "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				ToastUtil.showToast("登录失败");
				return;
			}
			showRequestDialog();
			doComplete((JSONObject) response);
		}
      
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			ToastUtil.showToast("onError: " + e.errorDetail);
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast("onCancel: ");
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}
	//点击微信登陆
	public void weixinlogin(){
		// Registers the app with the WeChat SDK and sends an authorization request for the
		// snsapi_userinfo scope. No dialog is shown for this flow.
		api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req =new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
		ToastUtil.showToast("已发送登录请求!");
	}
    //设置标题
	@TargetApi(16)
	private void setTitle() {
		String text1="登录";
		String text2="注册";
		setTitleBackgroundColor(0);
		setbackTitle(text1);
		// 注册按钮点击事件
		setupRightBtn(text2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent regintent = new Intent(LoginActivity.this,RegistActivity.class);
				startActivity(regintent);
			}
		});	

	}
    //微博登陆
	private void weibologin(){
		// SSOSetting(false) turns off single sign-on through the client app. showUser(null) asks
		// for the signed-in user's profile, which arrives in onComplete.
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.SSOSetting(false);
		weibo.setPlatformActionListener(this);
		weibo.showUser(null);
		showRequestDialog();
	}

	/**
	 * Checks the username first, so an empty username is the only error reported even when the
	 * password is also empty. When both fields are filled, it sends a type 1 LoginRequest.
	 */
	public void requestLogin() {
		final String username = et_username.getText().toString();
		final String pass = et_pass.getText().toString();
		// 输入内容为空时给出提示
		if (username.length() <= 0) {
			ToastUtil.showToast("请输入用户名!");
		}else if(pass.length() <= 0){
			ToastUtil.showToast("请输入密码!");
		}else {
			et_username.clearFocus();
			et_pass.clearFocus();
			int type=1;
			HttpRequest.LoginRequest cmd = new HttpRequest.LoginRequest(username, pass, role,type);
			
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
				@Override
				public void onResponse(HttpRequestPacket request,HttpResponsePacket response){
					// The server message is shown for every response, whether or not the login
					// succeeded.
					ToastUtil.showToast(response.message);
					if(response.code == 0){
						try {
							HttpStruct.ddUser user = response.getData(HttpStruct.ddUser.class);
							Config config = new Config();
							config.MOBILE = user.mobile;
							config.ROLE = user.role+"";
							config.set("QQ", user.QQ);
							config.set("weibo", user.weibo);
							config.set("wechat", user.wechat);
							config.setInt("uid", user.uid);	
							// Only a successful login saves the entered username and password;
							// initView reads them back the next time this screen is built.
							SharedPreferences rem_pwd=getApplication().getSharedPreferences("passwordFile", MODE_PRIVATE);
							SharedPreferences.Editor rem_pwd_editor=rem_pwd.edit();
							rem_pwd_editor.putString("USER",username);
							rem_pwd_editor.putString("PASSWORD", pass);
							rem_pwd_editor.putBoolean("ISREMEMBER", true);
							rem_pwd_editor.commit();
							
							// finish() only schedules teardown, so the code after it still runs
							// and issues the follow-up request for followed platforms.
							Intent intent=new Intent(LoginActivity.this,MainActivity.class);
							intent.putExtra("fragId",1);
							startActivity(intent);
							finish();						
							int uid=user.uid;
							//请求用户关注的平台
							HttpRequest.GetPingTaiByUserGZ cmd = new HttpRequest.GetPingTaiByUserGZ(uid, 0, 1000);
							HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
								@Override
								public void onResponse(HttpRequestPacket request,
										HttpResponsePacket response) {
									if (response.code == 0) {
										
										// The list is parsed from response.data with Gson, and a
										// null or empty list writes nothing to UserPlatforms.
										Gson gson = new Gson();
										List<HttpStruct.PlatformGuanZhu> listAttentionState = gson
										.fromJson(
												response.data,
												new TypeToken<ArrayList<HttpStruct.PlatformGuanZhu>>() {
												}.getType());
									if (listAttentionState!=null&&listAttentionState.size()>0) {
										//声明sharedpreferences
										SharedPreferences useplatforms=getApplication().getSharedPreferences("UserPlatforms", MODE_PRIVATE);
										//声明Editor
										SharedPreferences.Editor editor=useplatforms.edit();
										//遍历写入平台PID
										int len = listAttentionState.size();
										for (int i = 0; i < len; i++) {
											editor.putInt("pid",listAttentionState.get(i).pid);
										}
										editor.commit();
									}
									}
								}
							});
							
						} catch (Exception e) {
							// Any exception in the success branch is printed and otherwise
							// ignored; if it occurs before startActivity, the user stays on this
							// screen.
							e.printStackTrace();
						}
						
					}
				}
			});			

	}
	
  }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("dd", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
		// The request and result codes are compared as raw numbers. For 10100 with result 10101,
		// the SDK parses the data and calls loginListener; for 10102 with result 10101, the
		// profile is refreshed directly.
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, loginListener);
				Log.d("dd", "-->onActivityResult handle logindata");
			}
		} else if (requestCode == 10102) {
			if (resultCode == 10101) {
				updateUserInfo();
				ToastUtil.showToast("登录成功");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private Dialog mDialog = null;
	/**
	 * Dismisses any dialog still showing before creating a new one, so mDialog refers to at most
	 * one dialog.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在登陆");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	private void hideRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	//微博回调
	@Override
	public void onCancel(Platform platform, int action) {
		hideRequestDialog();
		ToastUtil.showToast("操作已取消");
	}
	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		// 8: 获取用户信息
		if (action == 8) {
			// The id, name and avatar come from the platform's stored account data. The id is sent
			// as a type 4 login, and on a non-zero code all three prefill RegisterPersonMSG with
			// type 4.
			final PlatformDb platDB = platform.getDb();
			final String id=platDB.getUserId();
			final String name=platDB.getUserName();
			final String profile_image_url=platDB.getUserIcon();
			HttpRequest.LoginRequest cmd = new HttpRequest.LoginRequest(id, "", role,4);
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
				
				@Override
				public void onResponse(HttpRequestPacket request,
						HttpResponsePacket response) {
					if (response.code == 0) {
						HttpStruct.ddUser user = response.getData(HttpStruct.ddUser.class);
						Config config = new Config();
						config.MOBILE = user.mobile;
						config.ROLE = user.role+"";
						config.set("QQ", user.QQ);
						config.set("weibo", user.weibo);
						config.set("wechat", user.wechat);
						config.setInt("uid", user.uid);	
						Intent intent = new Intent(context,MainActivity.class);
						intent.putExtra("fragId",1);
						startActivity(intent);
						hideRequestDialog();
						finish();
					}else {
						Intent intent = new Intent(context,RegisterPersonMSG.class);
						intent.putExtra("nickname", name);
						intent.putExtra("qqid",id);
						intent.putExtra("head",profile_image_url);
						intent.putExtra("type","4");
						startActivity(intent);
						hideRequestDialog();
						finish();
					}
					
				}
			});
						

		}
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Hides the dialog that weibologin showed, so a failed Weibo request does not leave the
		// screen blocked.
		hideRequestDialog();
		ToastUtil.showToast("操作失败");	
	}

}
