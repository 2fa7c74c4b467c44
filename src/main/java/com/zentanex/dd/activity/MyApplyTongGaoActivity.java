/*
 * Lists, page by page, the notices the current user has applied for, using the uid stored in
 * Config. Pull-down reloads from page 0 and replaces the adapter contents, while pull-up requests
 * the next page and appends it. The listener and the network callbacks share the loading, hasmore
 * and page fields.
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

public class MyApplyTongGaoActivity extends BaseActivity {

	private LinearLayout progress_container;
	private MyListView project_list;
	private TongGaoListAdapter adapter;
	List<HttpStruct.TongGaoList> tongGaos = new ArrayList<HttpStruct.TongGaoList>();
	private Context context = this;
	private int sz = 10;
	/**
	 * -1 before the first load; a refresh sets it to 0 and each pull-up adds one.
	 */
	private int page = -1;
	private Boolean loading = false;
	private Boolean hasmore = true;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_project_investment);
		setbackTitle("我申请的通告");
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
		getData(false);
	}

	private void getData(boolean loadMore) {
		// A rejected call sends no request. The toast and onRefreshComplete run from a message
		// posted 500 ms later.
		if (loading || (loadMore && !hasmore)) {
			UIHandlerUtil.sendEmptyMessageDelayed(0, 500, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					ToastUtil.showToast("加载完毕");
					project_list.onRefreshComplete();
					return false;
				}
			});
			return;
		}

		loading = true;
		if (loadMore)
			page++;
		else {
			// A refresh leaves hasmore untouched here, because it is recomputed from every
			// successful response.
			page = 0;
		}
		Config config = new Config();
		// A missing uid is sent as 0.
		HttpRequest.GetTongGaoApplyByUser cmd = new HttpRequest.GetTongGaoApplyByUser(config.getInt("uid", 0), page, sz);

		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				progress_container.setVisibility(View.GONE);
				project_list.onRefreshComplete();
				loading = false;

				if (response.code == 0) {
					Gson gson = new Gson();
					List<HttpStruct.TongGaoList> tongGaoLists = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoList>>() {
					}.getType());

					// With sz 10, a full page of 10 keeps pull-up loading enabled, while a page of
					// 7 or a null list stops it.
					if (tongGaoLists != null && tongGaoLists.size() >= sz)
						hasmore = true;
					else
						hasmore = false;

					if (loadMore) {
						adapter.addTongGaos(tongGaoLists);
					} else {
						adapter.setTongGaos(tongGaoLists);
					}
				} else {
					ToastUtil.showToast(response.message);
				}

			}

		}, new HttpNetwork.NetErrorCallback() {
			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				progress_container.setVisibility(View.GONE);
				project_list.onRefreshComplete();
				loading = false;
				// Stepping back makes a retried pull-up ask for the same page. No toast is shown
				// on this path.
				if (loadMore)
					page--;
			}
		});
	}

}
