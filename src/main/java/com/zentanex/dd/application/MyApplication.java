/*
 * Sets up the app at process start. It stores itself and the display metrics in statics, derives
 * the API, upload and music addresses from the server_host string resource, opens the local
 * database through the base class init, and starts the chat SDK. It registers a callback that runs
 * layout injection for each activity as it is created, and fetches ads once, storing them in
 * Config by ad type for screens to read later. onLoginIn and exit pair chat login and logout with
 * the app's own login and shutdown.
 */
package com.zentanex.dd.application;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.android.pc.util.Handler_Inject;
import com.easemob.chat.EMChat;
import com.evbevia.base.CXZApplication;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.im.easemob.EaseMobHelper;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.SplashActivity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 应用入口：服务器地址、本地库、聊天、注入
 */
public class MyApplication extends CXZApplication {

	private static MyApplication instance_2;

	/** 屏幕尺寸 */
	public static DisplayMetrics dm;

	/** 发布通告成功的返回码 */
	public static int Start_Result_TG_fabu = 20;

	public static MyApplication getInstance_2() {
		return instance_2;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance_2 = this;
		dm = getResources().getDisplayMetrics();
		// 服务器地址来自 res/values/settings.xml 的 server_host
		String server = getString(R.string.server_host);
		HOST = server;
		// Addresses are joined with no separator, so server_host must end in a slash; a base S/
		// gives S/Musics/, S/index.php/Mobile/ and S/Uploads/.
		Music_HOST = server + "Musics/";
		init(server + "index.php/Mobile/", server + "Uploads/", "zentanex.db", SplashActivity.class, "zentanex");
		EMChat.getInstance().init(this);
		// 启动页的一秒内取回广告，首页横幅即可显示
		loadAds();
		// 带 @InjectLayer 的界面在 super.onCreate 中注入
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Handler_Inject.injectActivity(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {}

			@Override
			public void onActivityResumed(Activity activity) {}

			@Override
			public void onActivityPaused(Activity activity) {}

			@Override
			public void onActivityStopped(Activity activity) {}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			@Override
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/** 登录成功后登录聊天服务器 */
	public void onLoginIn(String uid) {
		EaseMobHelper.login(uid, null);
	}

	/** 退出：登出聊天，关闭所有界面 */
	public void exit() {
		EaseMobHelper.logout();
		BaseActivity.finishAll();
	}

	public static long getCurrentTimeMillis() {
		return currentTimeMillis();
	}

	/** 广告：按类型存入 zentanex_adsN（图片）和 zentanex_adsurlN（链接），以逗号分隔 */
	private void loadAds() {
		HttpNetwork.getInstance().request(new HttpRequest.GetAds(), new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				// On a failed response, ads stored earlier stay in Config unchanged.
				if (response.code != 0) {
					return;
				}
				List<HttpStruct.Ads> ads = new Gson().fromJson(response.data,
						new TypeToken<List<HttpStruct.Ads>>() {}.getType());
				Map<Integer, String> imgs = new TreeMap<Integer, String>();
				Map<Integer, String> urls = new TreeMap<Integer, String>();
				for (HttpStruct.Ads ad : ads) {
					// Each ad adds one piece to both strings, so images and links of a type stay
					// index-aligned. For example, two type 1 ads (a.jpg, u1) and (b.jpg, u2) give
					// zentanex_ads1 "a.jpg,b.jpg" and zentanex_adsurl1 "u1,u2".
					imgs.put(ad.type, imgs.containsKey(ad.type) ? imgs.get(ad.type) + "," + ad.img : ad.img);
					urls.put(ad.type, urls.containsKey(ad.type) ? urls.get(ad.type) + "," + ad.url : ad.url);
				}
				Config config = new Config();
				// Only the types present in this response are written; keys for other types keep
				// their earlier values.
				for (int type : imgs.keySet()) {
					config.set("zentanex_ads" + type, imgs.get(type));
					config.set("zentanex_adsurl" + type, urls.get(type));
				}
			}
		});
	}
}
