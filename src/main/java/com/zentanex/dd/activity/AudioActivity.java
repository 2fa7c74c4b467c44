/*
 * Shows an ad carousel above one paged, pull-to-refresh list that switches between two tabs:
 * musicians (listtype 1) and music items (listtype 2). Both tabs share one set of paging fields
 * (mPage, mHasMore, mLoading), so each tab switch resets them through a page-0 load. Pulling down
 * reloads page 0 of the current tab directly. Pulling up goes through GetDataTask and then loads
 * the next page. Each network callback ignores the response unless its own tab is still selected,
 * so a late reply never fills the wrong adapter.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.zentanex.dd.adapter.AudioMusicerAdapter;
import com.zentanex.dd.adapter.AudioMusictjAdapter;
import com.zentanex.dd.transforms.AccordionTransformer;
import com.zentanex.dd.ui.MyListView;
import com.zentanex.dd.view.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class AudioActivity extends BaseActivity {
	Context context=this;
	LinearLayout lin_audio_show,lin_audio_fjdr;
	TextView tv_audio_show,tv_audio_fjde;
	ImageView iv_audio_show,iv_audio_fjde;
	View view;
	
	//轮播图片
	private MarqueeImage marquee_image_all_info;
	/**
	 * Carousel image entries and their link entries, both passed together to the marquee; they
	 * stay empty when the config keys are missing.
	 */
	private List<String> lbt_list=new ArrayList<String>();
	private List<String> url_list=new ArrayList<String>();
	
	private MyListView mListView;
	AudioMusicerAdapter renAdapter;
	AudioMusictjAdapter musicAdapter;
	/**
	 * 1 selects loadren/renAdapter, 2 selects loadmusic/musicAdapter; the response callbacks also
	 * check it to drop stale replies.
	 */
	private int listtype=1;
	/**
	 * Zero-based page index, shared by both tabs and reset to 0 on every non-"more" load.
	 */
	int mPage = 0;
	boolean mHasMore = true;
	boolean mLoading = false;
	
	@Override
	protected void initView() {
		view = View.inflate(this, R.layout.activity_audio, null); 
		setContentView(view);
		setbackTitleNei("原创音乐");
		Config config = new Config();
		// Only platform_style 3 together with auth_state 2 gets the "我的主页" button (own page, type
		// 0); any other combination gets the "申请入驻" button opening RegisterFlatActivity1 with type
		// 3.
		if (config.getInt("platform_style", 0) == 3 && config.getInt("auth_state", 1) == 2) {
			setupRightBtnNei("我的主页", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AudioActivity.this, AudioUserInfoActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				}
			});
		} else {
			setupRightBtnNei("申请入驻", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AudioActivity.this, RegisterFlatActivity1.class);
					intent.putExtra("type", 3);
					startActivity(intent);
				}
			});
		}
		progress_container=(LinearLayout)view.findViewById(R.id.progress_container);
		// The callbacks hide it again.
		progress_container.setVisibility(View.VISIBLE);
		// 轮播
		marquee_image_all_info = (MarqueeImage) view.findViewById(R.id.marquee_image_all_info);
		// The config value is a comma-separated list, e.g. "a.jpg,b.jpg" adds two entries; an
		// empty value adds none.
		if(!StringUtil.isNullOrEmpty(config.get("zentanex_ads7", ""))){
			String[] urls=config.get("zentanex_ads7", "").split(",");
			if(urls.length>0){
				for(int i=0;i<urls.length;i++){
					lbt_list.add(urls[i]);
				}
			}
		}
		if(!StringUtil.isNullOrEmpty(config.get("zentanex_adsurl7", ""))){
			String[] url=config.get("zentanex_adsurl7", "").split(",");
			if(url.length>0){
				for(int i=0;i<url.length;i++){
					url_list.add(url[i]);
				}
			}
		}
		marquee_image_all_info.setData(lbt_list,url_list);
		marquee_image_all_info.setScrollerAnimation(new AccordionTransformer());
		marquee_image_all_info.startAutoScroller();
		
		lin_audio_show=(LinearLayout)view.findViewById(R.id.lin_audio_show);
		lin_audio_fjdr=(LinearLayout)view.findViewById(R.id.lin_audio_fjdr);
		tv_audio_show=(TextView)view.findViewById(R.id.tv_audio_show);
		tv_audio_fjde=(TextView)view.findViewById(R.id.tv_audio_fjde);
		iv_audio_show=(ImageView)view.findViewById(R.id.iv_audio_show);
		iv_audio_fjde=(ImageView)view.findViewById(R.id.iv_audio_fjde);
		
		mListView= (MyListView) view.findViewById(R.id.audio_list);
		renAdapter = new AudioMusicerAdapter(context);
		mListView.setAdapter(renAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts the current tab from page 0 instead of appending.
				if(listtype==1) loadren(false); else loadmusic(false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		mListView.setOnItemClickListener(myListViewClickren);

		// listtype starts at 1, so the musician tab is loaded first.
		loadren(false);
		
		myOnClickListener myClickListener = new myOnClickListener();
		lin_audio_show.setOnClickListener(myClickListener);
		lin_audio_fjdr.setOnClickListener(myClickListener);
	}
	
	
	/**
	 * 加载音乐人
	 */
	private void loadren(final boolean more) {
		// Reads as mLoading || (!mHasMore && more): a load already in flight blocks both refresh
		// and paging, while running out of pages blocks only paging. Either way the spinner is
		// stopped after 1000 ms.
		if(mLoading || !mHasMore && more){
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					ToastUtil.showToast("已加载完毕");
					mListView.onRefreshComplete();
					return false;
				}
			});
		}else{
			// Paging advances one page; a refresh goes back to page 0 and re-enables paging, e.g.
			// mPage 3 becomes 0 and mHasMore becomes true.
			if(more){
				mPage ++;
			}else{
				mPage = 0;
				mHasMore = true;
			}
			
			// Page size 10; the callback's "< 10" end test depends on this matching.
			HttpRequest.GetInterestedMusicers cmd = new HttpRequest.GetInterestedMusicers(mPage, 10);
			// Set before the request, and cleared in the callback of the shown tab even when the
			// server returns an error code, so later loads are not blocked.
			mLoading = true;
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
					if(listtype != 1) return;
					mLoading = false;
					// A failed page request rolls the index back, e.g. 2 -> 3 -> 2, so the next
					// pull-up retries the same page.
					if(response.code != 0 && more) mPage--;
					mListView.onRefreshComplete();
					progress_container.setVisibility(View.GONE);
					if(response.code == 0){
						Gson gson = new Gson();
						List<HttpStruct.Platform> artists =  gson.fromJson(response.data, new TypeToken<List<HttpStruct.Platform>>(){}.getType());
						if(artists != null && artists.size() > 0){
							// A short page marks the end: 7 items sets mHasMore false. Exactly 10
							// keeps it true, so the next request comes back empty and clears it at
							// the else branch.
							if(artists.size() < 10) mHasMore = false;
							if(!more){
								// A refresh replaces the adapter's items; a "more" load appends to
								// them.
								renAdapter.setMovings(artists);
							}else{
								renAdapter.addMovings(artists);
							}
						}else{
							mHasMore = false;
						}						
					}else{
						ToastUtil.showToast(response.message);
					}
				}
			});
		}
	}
	
	/**
	 * 加载音乐
	 */
	private void loadmusic(final boolean more) {
		if(mLoading || !mHasMore && more){
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					ToastUtil.showToast("已加载完毕");
					mListView.onRefreshComplete();
					return false;
				}
			});
		}else{
			if(more){
				mPage ++;
			}else{
				mPage = 0;
				mHasMore = true;
			}
			// The current user's uid from config, 0 when absent, sent with the page request.
			int uid = new Config().getInt("uid", 0);
			HttpRequest.GetInterestedMusics cmd = new HttpRequest.GetInterestedMusics(uid,mPage, 10);
			mLoading = true;
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
					// Same stale-tab check as loadren; here only listtype 2 responses are used.
					if(listtype != 2) return;
					mLoading = false;
					if(response.code != 0 && more) mPage--;
					mListView.onRefreshComplete();
					progress_container.setVisibility(View.GONE);
					if(response.code == 0){
						Gson gson = new Gson();
						List<HttpStruct.MusicMoving> list =  gson.fromJson(response.data, new TypeToken<List<HttpStruct.MusicMoving>>(){}.getType());
						if(list != null && list.size() > 0){
							if(list.size() < 10) mHasMore = false;
							if(!more){
								// musicAdapter is created when the music tab is clicked, which
								// happens before listtype can become 2 and reach this callback.
								musicAdapter.setMovings(list);
							}else{
								musicAdapter.addMovings(list);
							}
						}else{
							mHasMore = false;
						}						
					}else{
						ToastUtil.showToast(response.message);
					}
				}
			});
		}
	}
	
	/**
	 * This waits 500 ms off the UI thread, then loads the next page of whichever tab is current.
	 * Pulling up uses it; pulling down reloads from page 0 directly.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if(listtype==1){
				loadren(true);
			}else{
				loadmusic(true);
			}
			// Ends the pull-up spinner immediately; the load's own callback calls
			// onRefreshComplete again when it finishes.
			mListView.onRefreshComplete();
		}
	}
	
	
	private AdapterView.OnItemClickListener myListViewClickmusic = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// List positions are one ahead of adapter items, so position 1 maps to item 0.
			HttpStruct.MusicMoving music = (HttpStruct.MusicMoving) musicAdapter.getItem(position - 1);
			Intent intent = new Intent(context, AudioMusicbfActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("MusicMoving", music);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	private AdapterView.OnItemClickListener myListViewClickren = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			HttpStruct.Platform platform = (HttpStruct.Platform) renAdapter.getItem(position - 1);
			Intent intent = new Intent(context, AudioUserInfoActivity.class);
			int uid = new Config().getInt("uid", 0);
			// Tapping your own entry opens your page with type 0 and no uid; any other musician
			// opens with type 1 plus that uid.
			if (uid == platform.uid) {
				intent.putExtra("type", 0);
			} else {
				intent.putExtra("type", 1);
				intent.putExtra("uid", platform.uid);
			} 
			startActivity(intent);
		}
	};
	
	class myOnClickListener implements View.OnClickListener{
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_audio_show:
				// Switching to musicians reuses renAdapter, so its old items stay visible until
				// the page-0 response replaces them.
				progress_container.setVisibility(View.VISIBLE);
				SetStyle(0);
				listtype = 1;
				// Cleared because a pending request from the other tab returns early without
				// clearing it, which would otherwise block this load.
				mLoading = false;
				mListView.setAdapter(renAdapter);
				mListView.setOnItemClickListener(myListViewClickren);
				loadren(false);
				break;
			case R.id.lin_audio_fjdr:
				progress_container.setVisibility(View.VISIBLE);
				SetStyle(1);
				listtype = 2;
				mLoading = false;
				// A fresh music adapter on every switch, so the list starts empty rather than
				// showing earlier music items.
				musicAdapter = new AudioMusictjAdapter(context);
				mListView.setAdapter(musicAdapter);
				mListView.setOnItemClickListener(myListViewClickmusic);
				loadmusic(false);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 0 highlights the musician tab and 1 highlights the music tab; each case sets the other tab's
	 * text and underline back to normal.
	 */
	private void SetStyle(int type){
		switch (type) {
		case 0:
			tv_audio_show.setTextColor(getResources().getColor(R.color.zentanex_h));
			iv_audio_show.setBackgroundColor(getResources().getColor(R.color.zentanex_h));
			tv_audio_fjde.setTextColor(getResources().getColor(R.color.zentanex_n));
			iv_audio_fjde.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 1:
			tv_audio_show.setTextColor(getResources().getColor(R.color.zentanex_n));
			iv_audio_show.setBackgroundColor(getResources().getColor(R.color.white));
			tv_audio_fjde.setTextColor(getResources().getColor(R.color.zentanex_h));
			iv_audio_fjde.setBackgroundColor(getResources().getColor(R.color.zentanex_h));
			break;
		default:
			break;
		}
	}
   
	@Override
	protected void onResume() {
		// Only the music tab reloads page 0 on resume; the musician tab keeps its current items.
		if(listtype == 2) loadmusic(false);
		super.onResume();
	}
}
