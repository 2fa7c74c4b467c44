/*
 * Shows the announcements published by the logged-in user as a paged list with pull-to-refresh at
 * both ends. Pulling down reloads from page 0, and pulling up asks for the next page. getData is
 * the only entry point: it refuses overlapping or pointless requests using the loading and hasmore
 * flags. It moves page forward before the request and moves it back if the request fails. Each
 * response either replaces or extends the adapter's list.
 */
package com.zentanex.dd.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.TongGaoListAdapter;
import com.zentanex.dd.ui.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MyPublishTongGaoActivity extends  BaseActivity {
	private LinearLayout   progress_container;
	List<HttpStruct.TongGaoList>  tongGaos = new ArrayList<HttpStruct.TongGaoList>();
	private MyListView project_list;
	private TongGaoListAdapter adapter;
	private Context context = this;
	/**
	 * Page size, sent with each request and used to judge whether more pages exist.
	 */
	private int  sz  = 10;
	/**
	 * Starts at -1 so that the first call, a refresh, sets it to 0.
	 */
	private int  page =-1;
	/**
	 * True while a request is in flight; it is cleared in both the response and the error
	 * callback.
	 */
	private Boolean  loading=false;
	private  Boolean  hasmore=true;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_project_investment);
		setbackTitle("我发布的通告");
		progress_container = (LinearLayout) findViewById(R.id.progress_container);
		progress_container.setVisibility(View.VISIBLE);
		project_list = (MyListView) findViewById(R.id.project_list);
		 project_list.setMode(PullToRefreshBase.Mode.BOTH);
	        
	        project_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					getData(false);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					getData(true);

				}
			});
		adapter = new TongGaoListAdapter(context);
		project_list.setAdapter(adapter);
		// The initial load is a refresh, so it fetches page 0 and the progress view hides once it
		// answers.
		getData(false);
	}
	
	
	private void getData(boolean loadMore) {
		// A busy request, or a pull-up after the last page, fetches nothing: after 500 ms it shows
		// a toast and ends the refresh spinner, which would otherwise keep spinning.
		if(loading || (loadMore && !hasmore)){
			UIHandlerUtil.sendEmptyMessageDelayed(0, 500,new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					ToastUtil.showToast("加载完毕");
					project_list.onRefreshComplete();
					return false;
				}
			});
			return;
		}
	    loading=true;
	    // The page is advanced up front. For example, page 0 becomes 1 for a pull-up, and a failed
	    // request puts it back to 0.
	    if(loadMore){
	    	page++;
	    }else{
	    	page=0;
	    }
		Config config =new Config();
		// Sends the stored uid, or 0 if none is stored.
		HttpRequest.GetTongGaoByUser cmd = new HttpRequest.GetTongGaoByUser(config.getInt("uid", 0),page,sz);
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
					@Override
					public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
						progress_container.setVisibility(View.GONE);
						project_list.onRefreshComplete();
						loading=false;
						if(response.code==0){
							  Gson gson = new Gson();  
							  List<HttpStruct.TongGaoList> list = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoList>>(){}.getType());
							  // A full page (at least 10 items) suggests more may follow. A short,
							  // empty or null list ends paging.
							  if(list!=null&&list.size()>=sz){
								  hasmore=true;
							  }else{
								  hasmore=false;
							  }
							  if(loadMore){
								 adapter.addTongGaos(list);
							  }else{
								 adapter.setTongGaos(list);
							  }
						}else{
							ToastUtil.showToast(response.message);
							if(loadMore){
								// Only a load-more advanced the page, so only a load-more rolls it
								// back.
								page--;
							}
						}
					
					}
				}, new HttpNetwork.NetErrorCallback() {
					@Override
					public void onError( HttpRequestPacket request,String errorMsg) {
						progress_container.setVisibility(View.GONE);
						project_list.onRefreshComplete();
						loading=false;
						if(loadMore){
							page--;
						}
						ToastUtil.showToast(errorMsg);
					}
				});
		
	}
	
	
}
