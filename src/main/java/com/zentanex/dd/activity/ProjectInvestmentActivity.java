/*
 * Shows a paged list of TongGaoList entries fetched from the server, with a rotating banner header
 * built from configured image and link lists. Pull-down reloads the first page and replaces the
 * list, and pull-up requests the next page and appends it. getData uses the loading and hasmore
 * flags to turn away overlapping or exhausted requests, and keeps the page counter in step with
 * what has actually loaded.
 */
package com.zentanex.dd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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
import com.zentanex.dd.adapter.TongGaoListAdapter;
import com.zentanex.dd.transforms.AccordionTransformer;
import com.zentanex.dd.ui.MyListView;
import com.zentanex.dd.view.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ProjectInvestmentActivity extends BaseActivity {

	private MyListView project_list;
	List<HttpStruct.TongGaoList> tongGaos = new ArrayList<HttpStruct.TongGaoList>();
	private TongGaoListAdapter adapter;
	private Context context = this;

	/**
	 * Page size; a response shorter than this marks the last page.
	 */
	private int sz = 10;
	/**
	 * Index of the last page requested: -1 before the first load, 0 after a refresh, plus one for
	 * each append.
	 */
	private int page = -1;
	/**
	 * True while a request is in flight, so a second pull is turned away instead of racing the
	 * first.
	 */
	private Boolean loading = false;

	private Boolean hasmore = true;

	private LinearLayout progress_container;

	private View mListHead;

	private MarqueeImage marquee_image_all_info;

	private List<String> lbt_list = new ArrayList<String>();
	private List<String> url_list = new ArrayList<String>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_project_investment);
		setbackTitleNei("项目招商");
		setupRightBtnNei("发布需求", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyTongGaoXuQiuFabuActivity.class);
				startActivity(intent);
			}
		});

		progress_container = (LinearLayout) findViewById(R.id.progress_container);
		// The spinner stays up until the first response or error arrives.
		progress_container.setVisibility(View.VISIBLE);

		mListHead = LayoutInflater.from(context).inflate(R.layout.public_flat_list_head, null);
		marquee_image_all_info = (MarqueeImage) mListHead.findViewById(R.id.marquee_image_all_info);

		project_list = (MyListView) findViewById(R.id.project_list);
		// BOTH enables pull-down to refresh and pull-up to load more.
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

		// The header is added before the adapter is set, which ListView on older platform versions
		// requires.
		project_list.getRefreshableView().addHeaderView(mListHead);

		adapter = new TongGaoListAdapter(context);
		project_list.setAdapter(adapter);

		initListHead();
		getData(false);
	}

	private void initListHead() {
		Config mConfig = new Config();
		// The configured value is a comma-separated list for the banner images; a missing or empty
		// value leaves the list empty.
		if (!StringUtil.isNullOrEmpty(mConfig.get("zentanex_ads5", ""))) {
			String str = mConfig.get("zentanex_ads5", "");
			String[] list = str.split(",");
			if (list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					lbt_list.add(list[i]);
				}
			}
		}

		// The link list is read from its own key in the same way, and both lists go to the banner
		// together.
		if (!StringUtil.isNullOrEmpty(mConfig.get("zentanex_adsurl5", ""))) {
			String str = mConfig.get("zentanex_adsurl5", "");
			String[] list = str.split(",");
			if (list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					url_list.add(list[i]);
				}
			}
		}

		marquee_image_all_info.setData(lbt_list, url_list);
		marquee_image_all_info.setScrollerAnimation(new AccordionTransformer());
		marquee_image_all_info.startAutoScroller();
	}

	private void getData(final boolean append) {
		// A request already running, or an append after the last page, only ends the pull gesture:
		// after 500 ms a toast is shown and the refresh indicator is completed.
		if (loading || (append && !hasmore)) {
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

		if (append) {
			// The page is advanced before the request is sent, so a failed append must step it
			// back.
			page++;
		} else {
			page = 0;
		}
		HttpRequest.GetTongGaoByStyle cmd = new HttpRequest.GetTongGaoByStyle(-1, page, sz);
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {

			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {

				// Spinner, pull indicator and loading flag are reset on every response, whether
				// the code reports success or not.
				progress_container.setVisibility(View.GONE);
				project_list.onRefreshComplete();
				loading = false;
				if (response.code == 0) {
					Gson gson = new Gson();
					List<HttpStruct.TongGaoList> userList = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoList>>() {
					}.getType());

					// Fewer than sz rows means no further page: 7 rows sets hasmore false, while
					// exactly 10 keeps it true even if the next page turns out empty.
					if (userList == null || userList.size() < sz) {
						hasmore = false;
					} else {
						hasmore = true;
					}

					// show data
					if (append) {
						// An append adds the rows after the current ones; a refresh replaces the
						// whole list.
						adapter.addTongGaos(userList);
					} else {
						adapter.setTongGaos(userList);
					}
				} else {
					ToastUtil.showToast(response.message);
					// A failed append gives back its page: page 3 that fails returns to 2, so the
					// next pull-up asks for 3 again.
					if (append) {
						page--;
					}
				}
			}
		}, new HttpNetwork.NetErrorCallback() {

			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				// On error the spinner and the loading flag are reset, and a failed append gives
				// back its page. The list keeps its current rows.
				progress_container.setVisibility(View.GONE);
				project_list.onRefreshComplete();
				loading = false;
				if (append) {
					page--;
				}
			}
		});
	}

}
