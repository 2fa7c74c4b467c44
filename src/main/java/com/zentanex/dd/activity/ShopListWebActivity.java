/*
 * Shows a web page in a WebView picked by the "which_kind" extra, with a matching title. Kinds 1
 * and 2 use fixed URLs, while kinds 5 to 8 build theirs on a host read from web_page.txt, or on
 * the default host when the file gives nothing. Links open inside the same WebView. The back
 * button and the back key step back through page history before closing the screen, and
 * progress_container is visible while a page loads.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.utils.wlwUtil;

@InjectLayer(R.layout.activity_webview_shop_kind)
public class ShopListWebActivity extends Activity {

	@InjectView
	private WebView web_shop_kind;
	@InjectView
	private TextView tv_shop_kind;
	/**
	 * Both this view and progress_container send clicks to click, but click only acts on
	 * lin_navi_back.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	private LinearLayout lin_navi_back;
	
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    private LinearLayout progress_container;
	
	private String web_page;

	public void click(View v) {
		try {
			switch (v.getId()) {
			case R.id.lin_navi_back:
				backWhich();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Goes back in web history while there is any; otherwise closes with a fade.
	 */
	private void backWhich(){
		if (web_shop_kind.canGoBack()) {
			web_shop_kind.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
	        // Only the first back press is handled and consumed; repeats from a held key go to the
	        // default handling.
	        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
	        	backWhich();
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Default host, replaced when web_page.txt yields a non-empty value.
	 */
	private String page = "www.shop-portal.example";
	private int which_kind;
	private String uri;

	@InjectInit
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		try {
			// Registers this screen in BaseActivity's activity list.
			BaseActivity.addActivity(this);
			// With no extra, kind 5 is used.
			which_kind = getIntent().getIntExtra("which_kind", 5);
			web_page = wlwUtil.read(this, "web_page.txt");
			if (!StringUtil.isNull(web_page)) {
				page = web_page;
			}
			// Kinds other than 1, 2 and 5 to 8 leave uri null, so nothing is loaded and the title
			// keeps its layout text.
			switch (which_kind) {
			case 1:
				tv_shop_kind.setText("商家推荐");
				uri = "http://jj.shop-portal.example/wap.php?m=art&id=3895";
				break;
			case 2:
				tv_shop_kind.setText("艺师推荐");
				uri = "http://jj.shop-portal.example/wap.php?m=art&id=3894";
				break;
			case 5:
				tv_shop_kind.setText("招聘");
				uri = "http://" + page + "/wap.php?m=job_list&a=new&from=app";
				break;
			case 6:
				tv_shop_kind.setText("房产");
				uri = "http://" + page + "/wap.php?m=rent_list&a=new&from=app";
				break;
			case 7:
				tv_shop_kind.setText("爆料");
				uri = "http://" + page + "/wap.php?m=baoliao&from=app";
				break;
			case 8:
				tv_shop_kind.setText("同城活动");
				uri = "http://" + page + "/wap.php?m=huodong&a=hudong&from=app";
				break;
			}
			// JavaScript is enabled before the page is loaded.
			web_shop_kind.getSettings().setJavaScriptEnabled(true);
			if (!StringUtil.isNull(uri)) {
				web_shop_kind.loadUrl(uri);
			}
			web_shop_kind.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every navigation is loaded in this WebView, and returning true stops the
					// system from handling the URL itself.
					view.loadUrl(url);
					return true;
				}

				@Override
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			        super.onPageStarted(view, url, favicon);
			        progress_container.setVisibility(View.VISIBLE);
			    }

				@Override
			    public void onPageFinished(WebView view, String url) {
			        super.onPageFinished(view, url);
			        progress_container.setVisibility(View.GONE);
			    }
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
