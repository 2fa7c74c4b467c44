/*
 * Lists nearby users page by page, using the stored uid and the last saved coordinates, and lets
 * the user follow every loaded user at once. loadData keeps a page number, an in-flight flag and
 * an end-of-data flag. Both pull gestures run GetDataTask, which waits and then asks for the next
 * page. Each successful page is wrapped into MyInfo rows, appended to moving and the adapter, and
 * its uids are added to t_uids for the follow-all request.
 */
package com.zentanex.dd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.zentanex.dd.adapter.NearAdapter;
import com.zentanex.dd.ui.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class AddNearActivity extends BaseActivity {
	private Context context = this;
	private MyListView mlv_know_people;
	private View rootView;
	private NearAdapter adapter;
	/**
	 * loadData(true) increments this before requesting, so the first load from initView asks for
	 * page 0.
	 */
	int mPage = -1;
	/**
	 * Cleared once a page comes back empty; after that, further page requests only show the
	 * finished toast.
	 */
	boolean mHasMore = true;
	/**
	 * True while a request is in flight, so overlapping pulls do not fetch the same page twice.
	 */
	boolean mLoading = false;
	private LinearLayout progress_container;
	/**
	 * Uids of every user loaded so far, in load order; the follow-all button sends the whole list.
	 */
	private ArrayList<Integer> t_uids = new ArrayList<Integer>();

	@Override
	protected void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_known_people, null);
		setContentView(rootView);
		setbackTitleNei("附近的人");
		setupRightBtnNei("全部关注", new View.OnClickListener() {

			public void onClick(View v) {
				// The stored uid, or 0 when absent, is sent as the follower for every target uid.
				int s_uid = new Config().getInt("uid", 0);
				HttpRequest.AddguanzhuList cmd = new HttpRequest.AddguanzhuList(s_uid, t_uids);
				HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
					public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
						if (response.code == 0) {
							ToastUtil.showToast(response.message);
							// On success every loaded row is marked as followed, and a copy of
							// moving is handed to the adapter so it redraws with the new labels.
							for (int i = 0; i < moving.size(); i++) {
								moving.get(i).attention = "已关注";
							}
							adapter.setMoving(new ArrayList<MyInfo>(moving));
						}

					}
				});
			}
		});
		progress_container = (LinearLayout) rootView.findViewById(R.id.progress_container);
		progress_container.setVisibility(View.VISIBLE);
		mlv_know_people = (MyListView) rootView.findViewById(R.id.mlv_know_people);
		adapter = new NearAdapter(context, mlv_know_people);
		mlv_know_people.setAdapter(adapter);
		mlv_know_people.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				new GetDataTask().execute();
			}

		});
		loadData(true);

		mlv_know_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(context, DDMycenterFourOptions.class);
				intent.putExtra("FOUR", 1);
				intent.putExtra("TYPE", 2);
				// List positions are one ahead of moving (the pull header); the uid is turned into
				// a String extra.
				intent.putExtra("uid", moving.get(arg2 - 1).myInfo.uid + "");
				startActivity(intent);
			}
		});
	}

	/**
	 * Rows backing the list; item clicks index into it, so it must stay aligned with the adapter's
	 * contents.
	 */
	private List<MyInfo> moving = new ArrayList<MyInfo>();

	public class MyInfo {
		public HttpStruct.UserNear myInfo;
		public String attention;
	}

	public void loadData(final boolean more) {
		// Example: after a page returns empty, mHasMore is false. A pull-up then lands here and,
		// one second later, shows the finished toast and closes the refresh header.
		if (mLoading || (!mHasMore && more)) {
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback() {

				public boolean handleMessage(Message arg0) {
					ToastUtil.showToast("已加载完毕");
					mlv_know_people.onRefreshComplete();
					return false;
				}
			});
			return;
		} else {
			if (more)
				mPage++;
			else
				mPage = 0;
			Config config = new Config();
			final int uid = config.getInt("uid", 0);
			// Without a stored uid the user is sent to login and no request is made.
			if (uid == 0) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);// 未登录的话跳转登录
			} else {
				// 坐标
				double lat = Double.parseDouble(config.get("Latitude", "0"));
				// Missing coordinates default to the string 0, which parses to 0.0.
				double lon = Double.parseDouble(config.get("Longitude", "0"));
				// Requests 10 users for the page number just computed.
				final HttpRequest.GetUserByNear cmd = new HttpRequest.GetUserByNear(uid, lon, lat, mPage, 10);
				mLoading = true;
				HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
					@Override
					public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
						// Cleared first so that a later pull can proceed whatever this response
						// contains.
						mLoading = false;
						progress_container.setVisibility(View.GONE);
						mlv_know_people.onRefreshComplete();
						if (response.code == 0) {
							Gson gson = new Gson();
							List<HttpStruct.UserNear> list = gson.fromJson(response.data,
									new TypeToken<List<HttpStruct.UserNear>>() {
									}.getType());
							int listSize = list.size();
							// A restart clears moving; each page is then appended to it, so moving
							// holds every loaded page.
							if (!more)
								moving = new ArrayList<MyInfo>();
							List<MyInfo> page = new ArrayList<MyInfo>();
							for (int i = 0; i < listSize; i++) {
								MyInfo item = new MyInfo();
								item.myInfo = list.get(i);
								item.attention = "+ 关注";
								page.add(item);
							}
							// An empty page ends paging. A non-empty page first feeds t_uids, then
							// replaces the adapter data on a restart or extends it otherwise.
							if (page.size() <= 0) {
								mHasMore = false;
							} else {
								for (int i = 0; i < page.size(); i++) {
									t_uids.add(page.get(i).myInfo.uid);
								}
								if (!more)
									adapter.setMoving(page);
								else
									adapter.addMoving(page);

							}
							moving.addAll(page);
						} else {
							ToastUtil.showToast(response.message);
							// Undoes the earlier increment so the same page is requested again
							// next time. Example: page 1 failing returns mPage to 0, and the retry
							// asks for page 1.
							if (more)
								mPage--;
						}
					}

				}, new HttpNetwork.NetErrorCallback() {
					@Override
					public void onError(HttpRequestPacket request, String errorMsg) {
						ToastUtil.showToast("加载失败,请检查网络");
						mLoading = false;
						progress_container.setVisibility(View.GONE);
						if (more)
							mPage--;
						mlv_know_people.onRefreshComplete();
					}
				});
			}
		}
	}

	public class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Delays 1.5 seconds on a background thread; onPostExecute, on the UI thread, then
				// requests the next page.
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			loadData(true);
			mlv_know_people.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
