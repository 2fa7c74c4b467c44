/*
 * Shows a splash screen for one second, then opens MainActivity with a fade and closes itself.
 * While the timer runs, it may log in automatically: if a stored login count is non-zero, it reads
 * the saved username and password and sends a login request. On success it copies user fields into
 * MyApplication and Config and saves the credentials again. It then requests the user's followed
 * platforms and writes them into the UserPlatforms preferences. Nothing ties the timer to the
 * login result, so MainActivity opens whether or not the login succeeds.
 */
package com.zentanex.dd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.application.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity  {
	SharedPreferences userinfo;
	SharedPreferences icount;
	/* 下次登录次数*/
	private int count = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
        		R.layout.splash
        		);
	        // initView only sends the login request and returns, so the navigation timer below
	        // starts right after it without waiting for a response.
	        initView();
        // 1秒后跳到主界面
        UIHandlerUtil.sendEmptyMessageDelayed(0, 1000,
                new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        // The message id 0 is not checked; any delivery of this message opens
                        // MainActivity.
                        startActivity(new Intent(SplashActivity.this,
                                MainActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        // Finishing removes the splash from the back stack, so pressing back from
                        // MainActivity does not return here.
                        finish();
                        return false;
                    }
                });
    }
    protected void initView()
    {
    	/*获取记住密码*/
    	SharedPreferences userinfo = getSharedPreferences("passwordFile", MODE_PRIVATE);
		//读取登录次数
		count = getSharedPreferences("loginCount", MODE_PRIVATE).getInt("LOGINCOUNT", 0);
		// A missing key yields the default 0, which skips auto-login; any other value, even a
		// negative one, triggers it.
		if (count != 0) {
			// Missing keys give empty strings, which requestLogin rejects without sending
			// anything.
			String user = userinfo.getString("USER", "");
			String password = userinfo.getString("PASSWORD", "");
			requestLogin(user, password);
		}
    }
    /** 请求登录
     * @param uname
     * @param upwd
     */
    public void requestLogin(String uname,String upwd)
    {
    	final String username = uname;
    	final String pass = upwd;
    	// Both values must be non-empty; otherwise no request is sent and the method does nothing.
    	if(username.length()>0&&pass.length()>0)
		{
			final int type = 1;
			
			final HttpRequest.LoginRequest cmd 
			= new HttpRequest.LoginRequest(username, pass, 1,type);
			HttpNetwork.getInstance().request(cmd, 
					new HttpNetwork.NetResponseCallback() 
			{
					
				@Override
				public void onResponse(HttpRequestPacket request,
						HttpResponsePacket response) 
				{
					
					// Only code 0 counts as success; any other code is just logged.
					if (response.code == 0) 
					{
						Log.v("login", "success");
						try
						{
							// Any exception in this block, such as from parsing or a null user, is
							// caught below, and the remaining steps are skipped.
							HttpStruct.ddUser user = response.getData(HttpStruct.ddUser.class);
							
							MyApplication.getInstance_2().onLoginIn(""+user.uid);
	                        // MOBILE and ROLE are set as static fields on Config, while the other
	                        // values go through the instance setters.
	                        Config config= new Config();
	                        Config.MOBILE=user.mobile;
	                        Config.ROLE=user.role+"";
	                        // auth_state is written only when info is present, so an earlier
	                        // stored value stays otherwise; head and nickname are instead reset to
	                        // empty below.
	                        if (null != user.info) {
	                        	config.setInt("auth_state", user.info.auth_state);
	                        }
	                        config.setInt("uid", user.uid);
	                        config.set("mobile",user.mobile);
	                        config.setInt("role", user.role);
	                        // Social account keys are written only when non-empty, so older stored
	                        // values are kept otherwise.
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
	                        if (null != user.info) {
	                        	config.set("head", user.info.head);
								config.set("nickname", user.info.nickname);
							}
	                        else {
								config.set("head", "");
								config.set("nickname", "");
							}
	                      //保存记住密码
							SharedPreferences rem_pwd = getApplication().getSharedPreferences("passwordFile", MODE_PRIVATE);
							// A successful login saves the credentials again with ISREMEMBER set
							// to true; commit writes synchronously.
							SharedPreferences.Editor rem_pwd_editor = rem_pwd.edit();
							rem_pwd_editor.putString("USER", username);
							rem_pwd_editor.putString("PASSWORD", pass);
							rem_pwd_editor.putBoolean("ISREMEMBER", true);
							rem_pwd_editor.commit();

							int uid = user.uid;
							// This request is sent only after login succeeds because it needs the
							// uid from the login response.
							final HttpRequest.GetPingTaiByUserGZ cmd
							= new HttpRequest.GetPingTaiByUserGZ(uid, 0, 1000);
							HttpNetwork.getInstance().request(cmd, 
									new HttpNetwork.NetResponseCallback() {

										@Override
										public void onResponse(HttpRequestPacket request,
												HttpResponsePacket response) {
											if (response.code == 0) {
												
												Gson gson = new Gson();
												
												// The TypeToken keeps the element type through
												// Gson's generic parsing; a null or empty list
												// leaves UserPlatforms unchanged.
												List<HttpStruct.PlatformGuanZhu> listAttentionState = gson.fromJson((response.data), new TypeToken<ArrayList<HttpStruct.PlatformGuanZhu>>(){}.getType());
												if (null != listAttentionState && listAttentionState.size() > 0) {
													SharedPreferences userPlatforms = getApplication().getSharedPreferences("UserPlatforms", MODE_PRIVATE);
													SharedPreferences.Editor editor = userPlatforms.edit();
													int len = listAttentionState.size();
													for (int i = 0; i < len; i++) {
														editor.putInt("pid", listAttentionState.get(i).pid);
													}
													editor.commit();
												}
												
												
											}
										}
								});
		                   
						}
						catch (Exception e)
						{
							// Errors are only printed; the splash still moves on to MainActivity.
							e.printStackTrace();
						}
					
					}
					else 
					{

						Log.v("login", "failed");
						
					}
					
				}
				
			});
		}
		
	}
}
