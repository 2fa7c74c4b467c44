/*
 * Shows a pull-to-refresh list of suggested users fetched from the server, lets the user follow
 * all of them from a header button, and opens a profile screen when a row is tapped. initView
 * builds the views and starts the first loadData(true). loadData uses mLoading and mHasMore to
 * refuse overlapping or exhausted loads, then issues the request; both network callbacks hide the
 * progress panel and end the refresh. Each parsed user is wrapped in a MyInfo row, kept in moving
 * and pushed to the adapter, and the row's uid is collected in t_uids. The item-click handler
 * reads moving, so it depends on loadData having filled it.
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
import com.zentanex.dd.adapter.XguanzhuAdapter;
import com.zentanex.dd.ui.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class XguanzhuActivity extends BaseActivity {
	 private MyListView mlv_know_people;
     private Context context=this;
     private XguanzhuAdapter adapter;
     private LinearLayout progress_container;
     /** 页码. */
     int mPage = 0; // 0开始
     /** 更多数据. */
     boolean mHasMore = true;
     /** 是否正在加载. */
     boolean mLoading = false;
     /**
      * Collects the uid of each entry in moving after a successful response.
      */
     private ArrayList<Integer> t_uids = new ArrayList<Integer>();
     private View rootView;
     /**
      * Row models shared by loadData, which appends to them, and the item-click listener, which
      * reads them by position.
      */
     private List<MyInfo> moving = new ArrayList<XguanzhuActivity.MyInfo>();
	@Override
	protected void initView() {
		rootView=getLayoutInflater().inflate(R.layout.activity_known_people, null);
		setContentView(rootView);
		setbackTitle("可能认识的人");
		setupRightBtnNei("全部关注", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.FocusAll();
			}
		});
		
		progress_container=(LinearLayout)rootView.findViewById(R.id.progress_container);
		// The progress panel stays visible until one of the two network callbacks hides it.
		progress_container.setVisibility(View.VISIBLE);
		mlv_know_people=(MyListView)rootView.findViewById(R.id.mlv_know_people);
		adapter=new XguanzhuAdapter(context,mlv_know_people);
		mlv_know_people.setAdapter(adapter);
	
		// The first load passes more=true, so mPage goes from 0 to 1 before the request is made.
		loadData(true);
		mlv_know_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context,DDMycenterFourOptions.class);
				intent.putExtra("FOUR", 1);
				intent.putExtra("TYPE", 2);
				// The position is shifted by one, so list row 1 maps to moving index 0 and row 2
				// to index 1; row 0 maps to no entry.
				HttpStruct.UserNear type = moving.get(position-1).myInfo;
				intent.putExtra("uid", type.uid+"");

				startActivity(intent);
			}
		});
		
       }


//获取可能认识的人
public void loadData(final boolean more) {
	
		// Returns early when a request is in flight, or when more data was asked for after a
		// response that produced none. Even then, the refresh spinner is stopped after a 1000 ms
		// delay, with a toast saying loading is finished.
		if (mLoading || (mHasMore == false && more == true)) {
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

	// A more load advances the page, for example from 1 to 2; any other load resets it to 0.
	if (more) {
		mPage++;
	} else {
		mPage = 0;
	}
	Config config = new Config();

	// Set before the request so that any further call is rejected until onResponse or onError
	// clears it.
	mLoading = true;
	// The request is keyed by the uid stored in Config, or 0 when none is saved.
	HttpRequest.GetGXQUserList cmd = new HttpRequest.GetGXQUserList(config.getInt("uid", 0));
	HttpNetwork.getInstance().request(cmd,
			new HttpNetwork.NetResponseCallback() {
		@Override
		public void onResponse(HttpRequestPacket request,
				HttpResponsePacket response) {
			mLoading = false;
			progress_container.setVisibility(View.GONE);
			mlv_know_people.onRefreshComplete();
			// Only code 0 is parsed; any other code just shows the server's message in a toast.
			if (response.code == 0) {
				Gson gson=new Gson();//用Gson直接转换成List
				// response.data is read as a JSON array of UserNear; the TypeToken keeps the
				// generic element type for Gson.
				List<HttpStruct.UserNear> MyActionList=gson.fromJson(response.data,
						new TypeToken<List<HttpStruct.UserNear>>() {}.getType());
				
				int userSize = MyActionList.size();
				for (int i = 0; i < userSize; i++) {
					MyInfo item=new MyInfo();
					item.myInfo = MyActionList.get(i);
				
					// Each new row starts in the not-yet-followed state, with the follow label,
					// the main-colour circle background and flag set to true.
					item.attention="+ 关注";
					item.background=R.drawable.shape_circle_maincolor_whitetext_little;
	
					 item.flag=true;
					 moving.add(item);
				}
				
				if (moving != null && moving.size() > 0) {
					// A non-more load replaces the adapter's data, and a more load passes the list
					// to addMoving.
					if (!more) {
						adapter.setMoving(moving);                
					} else {
						adapter.addMoving(moving);
					}
				} else {
					// Set only when moving is still empty after appending; once false, later
					// loadData(true) calls return early.
					mHasMore = false;
				}
		
                for (int i=0;i<moving.size();i++) {
                	t_uids.add(moving.get(i).myInfo.uid);
                	
        		}
			} else {
				ToastUtil.showToast(response.message);
			}
		}
	}, new HttpNetwork.NetErrorCallback() {
		@Override
		public void onError(HttpRequestPacket request, String errorMsg) {
			// A network failure clears the same state as onResponse, so the next load is allowed.
			ToastUtil.showToast("加载失败,请检查网络");
			mLoading = false;
			progress_container.setVisibility(View.GONE);
			mlv_know_people.onRefreshComplete();
		}
	});
}

/**
 * Per-row view state for the adapter: the follow label, a background drawable id, a flag and the
 * user record.
 */
public class MyInfo {
        public  String attention;
        public  Integer background;
        public  boolean flag;
        public  HttpStruct.UserNear myInfo;
	}

//下拉刷新数据
public class GetDataTask extends AsyncTask<Void, Void, String[]> {

	/**
	 * Runs on the UI thread after the 1500 ms background wait, then requests the next page and
	 * stops the refresh spinner.
	 */
	@Override
	protected void onPostExecute(String[] result) {
		loadData(true);
		mlv_know_people.onRefreshComplete();
		super.onPostExecute(result);
	}

	@Override
	protected String[] doInBackground(Void... arg0) {
		// Simulates a background job.
		try {
			// Only waits; any exception from the sleep is swallowed, and null is returned.
			Thread.sleep(1500);
		} catch (Exception e) {
		}
		return null;
	}
}

}
