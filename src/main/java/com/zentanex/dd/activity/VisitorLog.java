/*
 * Shows a paged list of users who viewed the current user, fetched with GetViewListByUser for the
 * uid stored in Config. update(false) loads page 0 and replaces the adapter's rows; update(true)
 * loads the next page and appends them. mLoading keeps requests from overlapping, and an empty
 * page clears mHasMore, so later loads of more pages only show the "已加载完毕" toast. Tapping a row
 * opens DDMycenterFourOptions for that visitor.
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
import com.zentanex.dd.adapter.MyVisitorLogAdapter;
import com.zentanex.dd.ui.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

//我的访客
public class VisitorLog extends BaseActivity {
	/**
	 * Lists the user's visitors. Pulling down reloads the first page; pulling up runs GetDataTask,
	 * which calls update(true) after a one-second wait.
	 */
	MyVisitorLogAdapter adapter;
	Context context = this;
	/**
	 * Read once when the activity is built, with 0 when no uid is stored.
	 */
	int usrid = new Config().getInt("uid", 0);
	private LinearLayout progress_container;// 数据加载进度
	private MyListView mlv_know_people;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_known_people);
		setbackTitleNei("我的访客");
		progress_container = (LinearLayout) findViewById(R.id.progress_container);
		progress_container.setVisibility(View.VISIBLE);
		mlv_know_people = (MyListView) findViewById(R.id.mlv_know_people);
		adapter = new MyVisitorLogAdapter(context, mlv_know_people);
		mlv_know_people.setAdapter(adapter);
		mlv_know_people.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				update(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		mlv_know_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, DDMycenterFourOptions.class);
				intent.putExtra("FOUR", 1);
				intent.putExtra("TYPE", 2);
				// List positions run one ahead of adapter.list, so the row at position 1 maps to
				// index 0.
				intent.putExtra("uid", adapter.list.get(position - 1).uid + "");
				startActivity(intent);
			}
		});
		// The first load hides progress_container in either the response or the error callback.
		update(false);

	}

	// 刷新数据显示
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPostExecute(String[] result) {
			update(true); // 更新数据
			mlv_know_people.onRefreshComplete(); // 结束刷新状态
			super.onPostExecute(result);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1 * 1000);
			} catch (Exception e) {
			}
			return null;
		}
	}

	// 数据加载
	boolean mHasMore = true;
	boolean mLoading = false;
	/**
	 * Static, so the page number is shared by every instance; update(false) resets it to 0. mNum
	 * is the page size of 10.
	 */
	static int mPage = 1;
	static int mNum = 10;
	List<HttpStruct.UserView> List = new ArrayList<HttpStruct.UserView>();

	public void update(final boolean more) {
		// 正在加载，或者没有另一页可以更新
		if (mLoading || (!mHasMore && more)) {

			// 延迟发送消息，提示加载完毕
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					ToastUtil.showToast("已加载完毕");
					mlv_know_people.onRefreshComplete();
					return false;
				}
			});

			return;
		}
		// 否则更新当前页数，并且获取访客列表
		if (more) {
			mPage++;
		} else {
			mPage = 0;
			mHasMore = true;
		}
		HttpRequest.GetViewListByUser cmd = new HttpRequest.GetViewListByUser(usrid, mPage, mNum);
		// Set before the request goes out; both callbacks clear it, so a new load can start only
		// after one of them runs.
		mLoading = true;
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				mLoading = false;
				progress_container.setVisibility(View.GONE);
				mlv_know_people.onRefreshComplete();// 加载完毕，取消更新效果
				if (response.code == 0) {
					Gson gson = new Gson();
					List = gson.fromJson(response.data, new TypeToken<List<HttpStruct.UserView>>() {
					}.getType());

					// A null or empty page clears mHasMore, so the next load of more pages takes
					// the early return above.
					if (List != null && List.size() > 0) {
						if (!more) {
							adapter.setMoving(List);
						} else {
							adapter.addMoving(List);
						}
					} else
						mHasMore = false;
				} else {
					ToastUtil.showToast(response.message);
				}
			}
		}, new HttpNetwork.NetErrorCallback() {
			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				ToastUtil.showToast("加载失败,请检查网络");
				// Undoes the page increment so the next pull requests the same page again: if page
				// 2 fails, mPage drops back to 1 and the next pull asks for 2.
				if (more) {
					mPage--;
				}
				mLoading = false;
				progress_container.setVisibility(View.GONE);
				mlv_know_people.onRefreshComplete();
			}
		});
	}

}
