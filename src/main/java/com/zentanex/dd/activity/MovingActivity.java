/*
 * Shows a paged, pull-to-refresh list of articles fetched from the server, in a mode set by the
 * "type" intent extra. Type 6 loads the headline feed and adds a header holding an auto-scrolling
 * image carousel. Type 1 loads the articles of the platform given by the "pid" extra. getData
 * pages through the results, and the refresh listener and the network callbacks share the loading,
 * hasMore and mPage fields. Tapping a row opens ArticleDetailActivity with that article.
 */
package com.zentanex.dd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.MovingAdapter;
import com.zentanex.dd.transforms.AccordionTransformer;
import com.zentanex.dd.ui.MyListView;
import com.zentanex.dd.view.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MovingActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private	Context context = this;
	private Activity activity = this;
	
	private MyListView my_listview;
	private MovingAdapter adapter;
	private int pid; 
	private View progress_container;
	private int sz = 10;
	/**
	 * Page index of the last request, and -1 before the first load; a refresh resets it to 0 and
	 * each pull-up adds one.
	 */
	int mPage = -1;
	/**
	 * Cleared once a page returns fewer than sz items, and set true again only by a refresh.
	 */
	private Boolean hasMore = true;
	/**
	 * True while a request is in flight, so overlapping pulls are turned away in getData.
	 */
	private Boolean loading = false;
	private List<HttpStruct.PlatformArticles> articles;
	private String name = "";
	
	private View mListHead;
	private int type = 1;//1为平台其它动态，6为官方头条
	private MarqueeImage marquee_image_all_info;
	
	private List<String> lbt_list = new ArrayList<String>();
	private List<String> url_list = new ArrayList<String>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_moving);
		type = getIntent().getIntExtra("type", 1);
		if(type == 6){
			setbackTitle("官方头条");
		}else{
			setbackTitle("全部动态");
		}
		findView();
		afterFindView();
		getData(false);
		
	}

	private void findView() {
		my_listview = (MyListView) findViewById(R.id.my_listview);
		progress_container = findViewById(R.id.progress_container);
	}
	
	private void afterFindView() {
		adapter = new MovingAdapter(context);	
		my_listview.setShowViewWhileRefreshing(true);
		my_listview.setMode(PullToRefreshBase.Mode.BOTH);
		my_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}
		});
		if(type == 6){
			mListHead = LayoutInflater.from(context).inflate(R.layout.public_flat_list_head, null);	
			marquee_image_all_info = (MarqueeImage)mListHead.findViewById(R.id.marquee_image_all_info);	
			my_listview.getRefreshableView().addHeaderView(mListHead);
			initListHead();
		}
		
		my_listview.setAdapter(adapter);
		my_listview.setOnItemClickListener(this);
		progress_container.setVisibility(View.VISIBLE);
	}
	
	private void initListHead(){
		Config config = new Config();
		String[] strings;
		// Both config values are comma-separated lists, and the carousel pairs the Nth image entry
		// with the Nth URL. A missing or empty value leaves its list empty.
		if(!StringUtil.isNullOrEmpty(config.get("zentanex_ads6", ""))){
			strings = config.get("zentanex_ads6", "").split(",");
			if(strings.length>0){
				for(int i=0;i<strings.length;i++){
					lbt_list.add(strings[i]);
		        }
			}
		}
		if(!StringUtil.isNullOrEmpty(config.get("zentanex_adsurl6", ""))){
			strings = config.get("zentanex_adsurl6", "").split(",");
			if(strings.length>0){
				for(int i=0;i<strings.length;i++){
					url_list.add(strings[i]);
		        }
			}
		}
		marquee_image_all_info.setData(lbt_list, url_list);
		marquee_image_all_info.setScrollerAnimation(new AccordionTransformer());  
		marquee_image_all_info.startAutoScroller();
	}
	
	/**
	 * With loadMore false it reloads from page 0 and replaces the adapter contents; with loadMore
	 * true it asks for the next page and appends it.
	 */
	private void getData(boolean loadMore){
		// A call while a request is in flight, or a pull-up after the last page, sends no request.
		// It only ends the refresh animation and shows a toast, from a message posted 500 ms
		// later.
		if(loading||(loadMore&&!hasMore)){
			UIHandlerUtil.sendEmptyMessageDelayed(0, 500, new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					my_listview.onRefreshComplete();
					ToastUtil.showToast("已加载完毕");
					return false;
				}
			});
			return;
		}
		
		loading = true;
		if(loadMore){
			mPage ++;
		}else{
			mPage = 0;
			hasMore = true;
		}
		HttpRequestPacket cmd;
		/**
		 * type = 1,平台文章动态信息
		 * type = 6,官方头条
		 */
		if(type == 1){
			// pid and name are read again on each call. A pid of 0 stops the load and clears
			// loading, so a later pull can try again.
			pid = getIntent().getIntExtra("pid", 0);
			name = getIntent().getStringExtra("name");
			if(pid==0){
				ToastUtil.showToast("缺失pid，无法获得信息");
				loading = false;
				return ;
			}
			cmd = new HttpRequest.GetPingTaiArticle(pid, mPage, sz);
		}else{
			cmd = new HttpRequest.GetTongGaoToutiao(mPage, sz);
		}		
		
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				loading = false;
				my_listview.onRefreshComplete();
				progress_container.setVisibility(View.GONE);
				if(response.code==0){
					Gson gson = new Gson();
					articles = gson.fromJson(
							response.data,
							new TypeToken<List<HttpStruct.PlatformArticles>>() {
							}.getType());
					
					// Example with sz 10: page 1 returns 4 items, so hasMore turns false and the
					// next pull-up stops at the guard above. A last page of exactly 10 leaves it
					// true, so one more request is needed to find the end.
					if(articles==null || articles.size()<sz)
						hasMore = false;
					
					if(loadMore){
						adapter.add(articles);
					}else{
						adapter.set(articles);
					}
				}else{
					ToastUtil.showToast(response.message);
				}
			}
		}, new HttpNetwork.NetErrorCallback() {
			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				loading = false;
				// The increment is undone so the next pull-up asks for the same page again; a
				// failed refresh leaves mPage at 0.
				if(loadMore){
					mPage --;
				}
				my_listview.onRefreshComplete();
				progress_container.setVisibility(View.GONE);
				ToastUtil.showToast(errorMsg);
			}
		}); 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In mode 6 the carousel header sits ahead of the articles, so positions 0 and 1 are
		// ignored and position 2 maps to adapter item 0.
		if(type == 6){
			if(position<2)
				return;
			Intent intent = new Intent(context, ArticleDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("article", (HttpStruct.PlatformArticles) adapter.getItem(position-2));
			intent.putExtra("name", name);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			Intent intent = new Intent(context, ArticleDetailActivity.class);
			Bundle bundle = new Bundle();
			// Without the carousel the offset is one, so position 1 maps to adapter item 0.
			bundle.putSerializable("article", (HttpStruct.PlatformArticles) adapter.getItem(position-1));
			intent.putExtra("name", name);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

}
