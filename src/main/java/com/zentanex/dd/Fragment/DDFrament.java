/*
 * Runs a three-tab feed screen: a two-column "show" feed built by hand inside a scroll view, plus
 * a nearby list and a followed list, both pull-to-refresh lists backed by adapters. Each feed
 * keeps its own page counter, has-more flag and loading flag, and requests pages through
 * HttpNetwork, parsing the JSON array in response.data with Gson. qjrole records the visible tab
 * and flag records whether the next GetDataTask asks for the next page or a reload; the task
 * waits, then calls the loader of whichever tab is current. The nearby and followed lists are
 * built only on their first tab click, counted by fjclick and gzclick. Publishing opens a video or
 * image screen, whose result switches tabs and reloads the matching feed.
 */
package com.zentanex.dd.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.util.Handler_Inject;
import com.android.volley.toolbox.NetworkImageView;
import com.evbevia.base.CXZApplication;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.activity.BaseFragment;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.ZentaNexListXqActivity;
import com.zentanex.dd.activity.ZentaNexShowXqActivity;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MyImageFabuActivity;
import com.zentanex.dd.activity.VideoActivity;
import com.zentanex.dd.adapter.ZentaNexAdapter;
import com.zentanex.dd.adapter.ZentaNexGzAdapter;
import com.zentanex.dd.ui.LinScrollView;
import com.zentanex.dd.ui.MyListView;
import com.zentanex.dd.utils.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LinScrollView.OnScrollListener so that reaching the bottom of the show scroll view
 * can request the next show page.
 */
public class DDFrament extends BaseFragment implements
		LinScrollView.OnScrollListener {
	// Activity request code
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

	public static final int MEDIA_TYPE_IMAGE = 1;

	public static final int MEDIA_TYPE_VIDEO = 2;

	private Uri fileUri;

	private MyListView find_list;

	private MyListView guanzhu_list;

	LinearLayout LinearLayout_zentanex_fabu;

	LinearLayout lin_zentanex_fjde, lin_zentanex_show, lin_zentanex_wdgz;

	TextView tv_zentanex_show, tv_zentanex_fjde, tv_zentanex_wdgz;

	ImageView iv_zentanex_show, iv_zentanex_fjde, iv_zentanex_wdgz;

	/**
	 * Visible tab: 1 for show, 2 for nearby, 3 for followed. GetDataTask and the list item click
	 * read it to choose which loader or adapter to use.
	 */
	int qjrole;

	private LinearLayout progress_container;

	private LinearLayout lin_zentanex_list, lin_zentanex_show_list;

	private LinearLayout lin_zentanex_jiazai, lin_zentanex_show_list_one,
			lin_zentanex_show_list_two;

	View rootView;

	private ZentaNexAdapter dtListAdapter;

	private ZentaNexGzAdapter dtListAdapterGuanzhu;

	private LinScrollView lin_zentanex_show_scrollview;

	private String tag = "dd";

	List<HttpStruct.Moving> listshow = new ArrayList<HttpStruct.Moving>();

	/**
	 * Each loader raises its page counter before a next-page request and lowers it again when that
	 * request fails, so after a failure the counter again names the last page that loaded.
	 */
	int mPage = 0;// 页码

	boolean mHasMore = true;// 是否有更多

	boolean mLoading = false;// 是否正在加载中

	int mPagegz = 0;// 页码

	boolean mHasMoregz = true;// 是否有更多

	boolean mLoadinggz = false;// 是否正在加载中

	int mPageshow = 0;// 页码

	boolean mHasMoreshow = true;// 是否有更多

	boolean mLoadingshow = false;// 是否正在加载中

	RoundNetworkImageView iv_zentanex_show_pic;

	/**
	 * true asks GetDataTask for the next page, false for a reload from page 0. It is set by the
	 * pull-to-refresh listeners and onBottom just before each task starts.
	 */
	boolean flag = true;

	/**
	 * Written nowhere in this class; the loop in loadShow declares its own local x.
	 */
	private int x;

	/**
	 * Column that receives the next show card: 0 for lin_zentanex_show_list_one, 1 for
	 * lin_zentanex_show_list_two. It carries over between pages and is reset to 0 on a reload.
	 */
	private int y;

	/**
	 * Times the nearby tab has been clicked. Zero means its list, adapter and refresh listeners do
	 * not exist yet.
	 */
	private int fjclick = 0;

	/**
	 * Times the followed tab has been clicked. Zero means its list and adapter have not been
	 * built.
	 */
	private int gzclick = 0;

	/**
	 * Shared settings store. A stored uid of 0, also the default, is treated as not logged in.
	 */
	Config config = new Config();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			Toast.makeText(getActivity(),
					"Image saved to:\n" + data.getData(), Toast.LENGTH_LONG)
					.show();
		}
		// performClick runs the tab listener at once, switching to the show tab before its feed is
		// reloaded from page 0.
		if (requestCode == 11 && resultCode == 18) {
			lin_zentanex_show.performClick();
			loadShow(false);
		}
		// The nearby tab's first opening builds its list and loads it, so only a list built before
		// is reloaded here.
		if (requestCode == 12 && resultCode == 19) {
			lin_zentanex_fjde.performClick();
			if (fjclick > 1) {
				loadMoving(false);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startProgress();
		UIHandlerUtil.sendEmptyMessageDelayed(0, 100, new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				// One listener instance serves all tabs, the publish button and the banner, and
				// tells them apart by view id.
				myOnClickListener myClickListener = new myOnClickListener();
				lin_zentanex_show.setOnClickListener(myClickListener);
				lin_zentanex_fjde.setOnClickListener(myClickListener);
				lin_zentanex_wdgz.setOnClickListener(myClickListener);
				LinearLayout_zentanex_fabu
						.setOnClickListener(myClickListener);

				Config config = new Config();
				// The banner is shown and made clickable only when an image path is stored under
				// zentanex_ads1. The path is appended to CXZApplication.HOST.
				if (!StringUtil.isNullOrEmpty(config.get("zentanex_ads1", ""))) {
					iv_zentanex_show_pic
							.setDefaultImageResId(R.drawable.icon);
					iv_zentanex_show_pic.setImageUrl(
							CXZApplication.HOST
									+ config.get("zentanex_ads1", ""),
							ImageCacheManager.getInstance().getImageLoader());
					iv_zentanex_show_pic.setOnClickListener(myClickListener);
				}

				// The show tab is the default (qjrole is 1), so only its feed is loaded at start;
				// the other two load when first opened.
				loadShow(false);

				lin_zentanex_show_list.setVisibility(View.VISIBLE);

				return false;
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Any exception during lookup is printed and swallowed. If inflation itself failed,
		// rootView stays null and null is returned.
		try {
			// Stored in the inherited field so that ZentaNexGzAdapter can be given the same
			// inflater when the followed tab is first opened.
			this.inflater = inflater;
			rootView = inflater.inflate(R.layout.activity_find, container,
					false);
			progress_container = (LinearLayout) rootView
					.findViewById(R.id.progress_container);
			lin_zentanex_jiazai = (LinearLayout) rootView
					.findViewById(R.id.lin_zentanex_jiazai);
			lin_zentanex_list = (LinearLayout) rootView
					.findViewById(R.id.lin_zentanex_list);
			lin_zentanex_show = (LinearLayout) rootView
					.findViewById(R.id.lin_zentanex_show);
			lin_zentanex_fjde = (LinearLayout) rootView
					.findViewById(R.id.lin_zentanex_fjdr);
			lin_zentanex_wdgz = (LinearLayout) rootView
					.findViewById(R.id.lin_zentanex_wdgz);
			LinearLayout_zentanex_fabu = (LinearLayout) rootView
					.findViewById(R.id.LinearLayout_zentanex_fabu);

			tv_zentanex_show = (TextView) rootView
					.findViewById(R.id.tv_zentanex_show);
			tv_zentanex_fjde = (TextView) rootView
					.findViewById(R.id.tv_zentanex_fjde);
			tv_zentanex_wdgz = (TextView) rootView
					.findViewById(R.id.tv_zentanex_wdgz);

			iv_zentanex_show = (ImageView) rootView
					.findViewById(R.id.iv_zentanex_show);
			iv_zentanex_fjde = (ImageView) rootView
					.findViewById(R.id.iv_zentanex_fjde);
			iv_zentanex_wdgz = (ImageView) rootView
					.findViewById(R.id.iv_zentanex_wdgz);

			iv_zentanex_show_pic = (RoundNetworkImageView) rootView
					.findViewById(R.id.iv_zentanex_show_pic);

			lin_zentanex_show_list = (LinearLayout) rootView
					.findViewById(R.id.lin_zentanex_show_list);
			lin_zentanex_show_scrollview = (LinScrollView) rootView
					.findViewById(R.id.lin_zentanex_show_scrollview);

			lin_zentanex_show_scrollview.getView();

			// With this listener set, onBottom below fires paging for the show feed.
			lin_zentanex_show_scrollview.setOnScrollListener(this);

			lin_zentanex_show_list_one = (LinearLayout) rootView
					.findViewById(R.id.lin_zentanex_show_list_one);
			lin_zentanex_show_list_two = (LinearLayout) rootView
					.findViewById(R.id.lin_zentanex_show_list_two);
			find_list = (MyListView) rootView.findViewById(R.id.find_list);
			guanzhu_list = (MyListView) rootView.findViewById(R.id.focus_list);
			// Starts on the show tab, matching the list made visible by the delayed callback in
			// onCreate.
			qjrole = 1;
			BaseActivity.addActivity(activity);
			Handler_Inject.injectFragment(this, rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Publishing requires a login. Otherwise a dialog with two choices opens, and each
				// choice cancels the dialog after starting its screen.
				case R.id.LinearLayout_zentanex_fabu:
					if (config.getInt("uid", 0) == 0) {
						ToastUtil.showToast("您还未登录，请先登录");
						Intent inten = new Intent(activity, LoginActivity.class);
						startActivity(inten);
					} else {
						final AlertDialog alertDialog = new AlertDialog.Builder(
								activity).create();
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
						Window window = alertDialog.getWindow();
						window.setContentView(R.layout.show_zentanex_fbxx);
						LinearLayout shipin_btn = (LinearLayout) window
								.findViewById(R.id.lin_zentanex_fabu_sp);
						shipin_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity,
										VideoActivity.class);
								// Result handled in onActivityResult under request code 11.
								startActivityForResult(intent, 11);
								alertDialog.cancel();
							}
						});
						LinearLayout image_btn = (LinearLayout) window
								.findViewById(R.id.lin_zentanex_fabu_tp);
						image_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity,
										MyImageFabuActivity.class);
								// Result handled in onActivityResult under request code 12.
								startActivityForResult(intent, 12);
								alertDialog.cancel();
							}
						});
					}
					break;
				// Switching back to the show tab only toggles visibility; the cards already added
				// to the two columns stay as they are.
				case R.id.lin_zentanex_show:
					qjrole = 1;
					changeTitleBarStyle(0);
					lin_zentanex_show_list.setVisibility(View.VISIBLE);
					lin_zentanex_list.setVisibility(View.GONE);
					break;
				// The first click builds the nearby list: adapter, pull-to-refresh in both
				// directions, item click and the initial page-0 load. Later clicks only change
				// which views are visible.
				case R.id.lin_zentanex_fjdr:
					find_list.setVisibility(View.VISIBLE);
					guanzhu_list.setVisibility(View.GONE);
					lin_zentanex_show_list.setVisibility(View.GONE);
					lin_zentanex_list.setVisibility(View.VISIBLE);

					if (fjclick == 0) {
						progress_container.setVisibility(View.VISIBLE);
						dtListAdapter = new ZentaNexAdapter(activity);
						find_list.setShowViewWhileRefreshing(true);
						find_list.setMode(PullToRefreshBase.Mode.BOTH);
						find_list.setAdapter(dtListAdapter);
						// Paired with unregisterReceiver in onDestroy, which is called only when
						// the adapter exists.
						dtListAdapter.registerReceiver();
						find_list.setOnItemClickListener(myListViewClick);
						find_list
								.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
									@Override
									public void onPullDownToRefresh(
											PullToRefreshBase<ListView> refreshView) {
										// A pull-down reloads from page 0. The flag is read by
										// GetDataTask only after its delay, so the last value set
										// before that point wins.
										flag = false;
										new GetDataTask().execute();
									}

									@Override
									public void onPullUpToRefresh(
											PullToRefreshBase<ListView> refreshView) {
										flag = true;
										// 上拉加载更多
										new GetDataTask().execute();
									}
								});

						loadMoving(false);
					}
					// After the first click fjclick is 1. The onActivityResult test fjclick > 1 is
					// true only if the list already existed before that result's own performClick.
					fjclick++;
					qjrole = 2;
					changeTitleBarStyle(1);
					break;
				case R.id.lin_zentanex_wdgz:
					find_list.setVisibility(View.GONE);
					guanzhu_list.setVisibility(View.VISIBLE);

					lin_zentanex_show_list.setVisibility(View.GONE);
					lin_zentanex_list.setVisibility(View.VISIBLE);
					// Same lazy setup as the nearby tab. loadMovinggz itself checks the login, so
					// an anonymous first click goes to LoginActivity without a request.
					if (gzclick == 0) {
						progress_container.setVisibility(View.VISIBLE);
						dtListAdapterGuanzhu = new ZentaNexGzAdapter(activity,
								inflater);
						guanzhu_list.setShowViewWhileRefreshing(true);
						guanzhu_list.setMode(PullToRefreshBase.Mode.BOTH);
						guanzhu_list.setAdapter(dtListAdapterGuanzhu);
						dtListAdapterGuanzhu.registerReceiver();
						guanzhu_list.setOnItemClickListener(myListViewClick);
						guanzhu_list
								.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
									@Override
									public void onPullDownToRefresh(
											PullToRefreshBase<ListView> refreshView) {
										flag = false;
										new GetDataTask().execute();
									}

									@Override
									public void onPullUpToRefresh(
											PullToRefreshBase<ListView> refreshView) {
										flag = true;
										// 上拉加载更多
										new GetDataTask().execute();
									}
								});

						// Called while qjrole still holds the previous tab. loadMovinggz does not
						// read qjrole, so the order does not matter here.
						loadMovinggz(false);
					}
					gzclick++;
					qjrole = 3;// 显示关注列表
					changeTitleBarStyle(2);
					break;
				case R.id.iv_zentanex_show_pic:
					Config config_share = new Config();
					String adsurl = config_share.get("zentanex_adsurl1", "");
					// zentanex_adsurl1 holds either a URI, opened with ACTION_VIEW, or a JSON
					// object whose mid field names the show to open. Anything that is not a valid
					// URI must parse as that JSON.
					if (StringUtil.isValidURI(adsurl)) {// 如果是有效的URI
						// The same setting is read again here, so it yields the string already
						// checked.
						Uri uri = Uri.parse(config_share.get(
								"zentanex_adsurl1", ""));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} else {
						Gson gson = new Gson();
						HttpStruct.midClass midc = gson.fromJson(adsurl,
								HttpStruct.midClass.class);
						Intent intent = new Intent(activity,
								ZentaNexShowXqActivity.class);
						intent.putExtra("mid", midc.mid);
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 销毁资源
	 */
	@Override
	public void onDestroy() {
		// The adapters exist only after their tab was first opened. One that was never created is
		// skipped.
		try {
			super.onDestroy();
			if (dtListAdapter != null) {
				dtListAdapter.unregisterReceiver();
			}
			if (dtListAdapterGuanzhu != null) {
				dtListAdapterGuanzhu.unregisterReceiver();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 列表项点击事件监听
	 */
	private AdapterView.OnItemClickListener myListViewClick = new AdapterView.OnItemClickListener() {

		// The code treats the list position as one past the adapter index, so position 1 maps to
		// adapter item 0.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// 关注列表的条目来自关注列表自己的适配器
			Object item = qjrole == 3 ? dtListAdapterGuanzhu
					.getItem(position - 1) : dtListAdapter.getItem(position - 1);
			HttpStruct.Moving moving = (HttpStruct.Moving) item;
			// A style of 1 opens ZentaNexListXqActivity; every other style opens
			// ZentaNexShowXqActivity. Both receive the item's mid.
			if (moving.style == 1) {
				Intent intent = new Intent(activity,
						ZentaNexListXqActivity.class);
				intent.putExtra("mid", moving.mid);
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity,
						ZentaNexShowXqActivity.class);
				intent.putExtra("mid", moving.mid);
				startActivity(intent);
			}
		}
	};

	/**
	 * Adds only a 500 ms pause before calling a loader. qjrole and flag are read when
	 * onPostExecute runs, not when the task starts, so a tab switch during the pause sends the
	 * request to the new tab's loader.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPostExecute(String[] result) {
			if (qjrole == 1) {
				// The loading strip is shown here and hidden by both loadShow callbacks.
				lin_zentanex_jiazai.setVisibility(View.VISIBLE);
				loadShow(flag);
			} else if (qjrole == 2) {
				// Call onRefreshComplete when the list has been refreshed.
				loadMoving(flag);
				find_list.onRefreshComplete();
			} else {
				loadMovinggz(flag);
				// Call onRefreshComplete when the list has been refreshed.
				find_list.onRefreshComplete();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt ends the pause early and is otherwise ignored.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}
	}

	/**
	 * 获取关注数据分页加载
	 *
	 * @param more
	 */
	public void loadMovinggz(final boolean more) {
		if (config.getInt("uid", 0) != 0) {
			// A load already in flight, or a next-page request after the last page, sends no
			// request. Instead, after 1 s it shows the finished toast and ends the refresh
			// indicator.
			if (mLoadinggz || (!mHasMoregz && more)) {
				UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						ToastUtil.showToast("已加载完毕");
						guanzhu_list.onRefreshComplete();
						return false;
					}
				});
			} else {
				// For example, once pages 0 and 1 have loaded, a pull-up sets mPagegz to 2; if
				// that request fails, it is lowered back to 1.
				if (more) {
					mPagegz++;
				} else {
					mPagegz = 0;
				}

				int uid = config.getInt("uid", 0);
				HttpRequest.GetGuanzhuMovingList cmd = new HttpRequest.GetGuanzhuMovingList(
						uid, mPagegz, 10);
				// Set before the request and cleared in both callbacks. While it is true, further
				// calls take the delayed-toast branch above.
				mLoadinggz = true;

				HttpNetwork.getInstance().request(cmd,
						new HttpNetwork.NetResponseCallback() {
							@Override
							public void onResponse(HttpRequestPacket request,
												   HttpResponsePacket response) {
								mLoadinggz = false;
								// Hides the spinner shown when the tab was first opened.
								progress_container.setVisibility(View.GONE);
								if (response.code == 0) {// 返回成功
									Log.e("TAG", response.data);
									Gson gson = new Gson();
									List<HttpStruct.Moving> movings = gson
											.fromJson(
													response.data,
													new TypeToken<List<HttpStruct.Moving>>() {
													}.getType());
									if (movings != null && movings.size() > 0) {
										// Pages hold 10 items, so a short or empty page marks the
										// end; a full page, also on a reload, allows more=true calls
										// again.
										mHasMoregz = movings.size() >= 10;
										if (!more) {
											dtListAdapterGuanzhu
													.setMovings(movings);
										} else {
											dtListAdapterGuanzhu
													.addMovings(movings);
										}
									} else {
										// An empty page leaves the adapter's current items in
										// place, even on a reload, and stops further next-page
										// requests until a full page arrives.
										mHasMoregz = false;
									}
									// Call onRefreshComplete when the list has
									// been refreshed.
									guanzhu_list.onRefreshComplete();
								} else {
									// A server-side failure shows the server's message and lowers
									// the page so the next pull-up asks for the same page again.
									ToastUtil.showToast(response.message);
									if (more) {
										mPagegz--;
									}
									guanzhu_list.onRefreshComplete();
								}
							}
						}, new HttpNetwork.NetErrorCallback() {
							@Override
							public void onError(HttpRequestPacket request,
												String errorMsg) {
								progress_container.setVisibility(View.GONE);
								ToastUtil.showToast("加载失败，请检查网络");
								mLoadinggz = false;
								if (more) {
									mPagegz--;
								}
								// Call onRefreshComplete when the list has been
								// refreshed.
								guanzhu_list.onRefreshComplete();
							}
						});
			}
		} else {
			// Without a login no request is sent and the page state is left untouched.
			ToastUtil.showToast("您还未登录，请先登录");
			Intent intent = new Intent(activity, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 获取附近的数据分页加载
	 *
	 * @param more
	 */
	public void loadMoving(final boolean more) {
		if (mLoading || (!mHasMore && more)) {
			// This branch waits 500 ms, half the delay used by the other two loaders.
			UIHandlerUtil.sendEmptyMessageDelayed(0, 500, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					ToastUtil.showToast("已加载完毕");
					// Call onRefreshComplete when the list has been refreshed.
					find_list.onRefreshComplete();
					return false;
				}
			});
		} else {
			if (more) {
				mPage++;
			} else {
				mPage = 0;
			}
			Config config_share = new Config();
			// 纬度
			double Latitude = 0;
			String balat = config_share.get("Latitude");
			// 经度
			double Longitude = 0;
			String balon = config_share.get("Longitude");
			// Both coordinates must be stored for either to be used. Otherwise 0, 0 is sent. A
			// stored value that is not a number makes Double.parseDouble throw
			// NumberFormatException.
			if (!StringUtil.isNullOrEmpty(balat)
					&& !StringUtil.isNullOrEmpty(balon)) {
				Latitude = Double.parseDouble(balat);
				Longitude = Double.parseDouble(balon);
			}
			HttpRequest.GetNearbyMovingList cmd = new HttpRequest.GetNearbyMovingList(
					config_share.getInt("uid", 0), Latitude, Longitude,
					mPage, 10);
			mLoading = true;

			HttpNetwork.getInstance().request(
					cmd,
					new HttpNetwork.NetResponseCallback() {
						@Override
						public void onResponse(HttpRequestPacket request,
											   HttpResponsePacket response) {
							mLoading = false;
							progress_container.setVisibility(View.GONE);
							// On success the adapter's items are replaced (more=false) or appended
							// (more=true). A page of 10 keeps mHasMore true; a shorter page sets
							// it false.
							if (response.code == 0) {// 返回成功
								Gson gson = new Gson();
								List<HttpStruct.Moving> movings = gson.fromJson(
										response.data,
										new TypeToken<List<HttpStruct.Moving>>() {
										}.getType());
								if (movings != null && movings.size() > 0) {
									mHasMore = movings.size() >= 10;
									if (!more) {
										dtListAdapter.setMovings(movings);
									} else {
										dtListAdapter.addMovings(movings);
									}
								} else {
									mHasMore = false;
								}
								// Call onRefreshComplete when the list has been
								// refreshed.
								find_list.onRefreshComplete();
							} else {
								// Lowers the page so the next pull-up requests the same page
								// again.
								ToastUtil.showToast(response.message);
								if (more) {
									mPage--;
								}
							}
						}
					}, new HttpNetwork.NetErrorCallback() {
						@Override
						public void onError(HttpRequestPacket request,
											String errorMsg) {
							progress_container.setVisibility(View.GONE);
							ToastUtil.showToast("加载失败，请检查网络");
							mLoading = false;
							if (more) {
								mPage--;
							}
							// Call onRefreshComplete when the list has been
							// refreshed.
							find_list.onRefreshComplete();
						}
					});
		}
	}

	/**
	 * Each call inflates a new zentanex_show_item card and a holder for it, fills them from
	 * showpc, and appends the card to the column chosen by j: 0 for the first column, 1 for the
	 * second. Any other j leaves the card unattached.
	 */
	public void addLinToList(HttpStruct.Moving showpc, int j, int i) {
		ViewHolder holder = null;

		View convertView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.zentanex_show_item, null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The time value is shown in its plain string form, with no date formatting.
		String time_s = "" + showpc.time;
		holder.tv_zentanex_show_item_time
				.setText(new StringBuilder().append(time_s).toString());

		holder.iv_zentanex_show_item_pic.setDefaultImageResId(R.drawable.ren);
		if (!StringUtil.isNullOrEmpty(showpc.pic)) {// 如果图片存在
			// pic holds a comma-separated list, and only the first entry is shown. For example,
			// "a.jpg,b.jpg" shows a.jpg. ",b.jpg" gives an empty first entry, so only the default
			// ren drawable appears.
			String[] str = showpc.pic.split(",");
			String tmp = null;
			if (str.length > 0) {
				tmp = str[0];
			}

			if (!StringUtil.isNullOrEmpty(tmp)) {// 如果第一张图片存在
				holder.iv_zentanex_show_item_pic.setImageUrl(
						StringUtil.imgUrl(tmp),
						ImageCacheManager.getInstance().getImageLoader());
			}
		}

		holder.iv_zentanex_show_head.setBorderColor(0x88FFFFFF);// 半透明白色边框

		if (!StringUtil.isNullOrEmpty(showpc.head)) {
			HttpNetwork.getInstance().loadImage(
					StringUtil.imgUrlHead(showpc.head),
					holder.iv_zentanex_show_head, R.drawable.user_head_not_login,
					R.drawable.user_head_not_login, 400, 400);

		}

		// The like icon shows the filled like2_h drawable when the current user has praised the
		// item, and like2 otherwise.
		if (showpc.is_praise) {
			holder.iv_zentanex_show_item_guanzhu.setImageBitmap(ImageUtil
					.readBitmap(R.drawable.like2_h));
		} else {
			holder.iv_zentanex_show_item_guanzhu.setImageBitmap(ImageUtil
					.readBitmap(R.drawable.like2));
		}

		holder.tv_username.setText(showpc.nickname);

		holder.tv_zentanex_show_item_gznum
				.setText(new StringBuilder().append(showpc.praise_num)
						.toString());
		holder.tv_zentanex_show_item_replynum
				.setText(new StringBuilder().append(showpc.reply_num)
						.toString());
		holder.tv_zentanex_show_item_zhuanfan
				.setText(new StringBuilder().append(showpc.turn_num)
						.toString());

		// Replaces the holder tag, so the click listener below reads the Moving back from the view
		// rather than capturing it.
		convertView.setTag(showpc);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						ZentaNexShowXqActivity.class);
				HttpStruct.Moving item = (HttpStruct.Moving) v.getTag();
				// mid is turned into its decimal string and parsed back to an int before being put
				// as the extra.
				intent.putExtra("mid",
						Integer.parseInt(new StringBuilder().append(item.mid)
								.toString()));
				startActivity(intent);
			}
		});
		if (j == 0) {
			lin_zentanex_show_list_one.addView(convertView);
		} else if (j == 1) {
			lin_zentanex_show_list_two.addView(convertView);
		}

	}

	/**
	 * 获取秀数据分页加载
	 *
	 * @param more
	 */
	public void loadShow(final boolean more) {
		if (mLoadingshow || (!mHasMoreshow && more)) {
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					ToastUtil.showToast("已加载完毕");
					return false;
				}
			});
		} else {
			if (more) {
				mPageshow++;
			} else {
				mPageshow = 0;
			}

			// No login is required; uid 0 is sent when none is stored.
			HttpRequest.GetShowMovingList cmd = new HttpRequest.GetShowMovingList(
					config.getInt("uid", 0), mPageshow, 5);
			mLoadingshow = true;
			HttpNetwork.getInstance().request(
					cmd,
					new HttpNetwork.NetResponseCallback() {
						@Override
						public void onResponse(HttpRequestPacket request,
											   HttpResponsePacket response) {
							lin_zentanex_jiazai.setVisibility(View.GONE);
							mLoadingshow = false;
							if (response.code == 0) {// 返回成功
								Gson gson = new Gson();
								List<HttpStruct.Moving> movings = gson
										.fromJson(
												response.data,
												new TypeToken<ArrayList<HttpStruct.Moving>>() {
												}.getType());
								if (movings != null && movings.size() > 0) {
									// Five items, a full page, keep paging open; fewer end it.
									mHasMoreshow = movings.size() >= 5;
									// listshow keeps every item from every page; a reload starts
									// it and both columns afresh. The loop below picks this page's
									// items by index, which lines up with the new items only when
									// listshow held exactly mPageshow * 5 entries before this addAll.
									if (!more) {
										listshow.clear();
										lin_zentanex_show_list_one.removeAllViews();
										lin_zentanex_show_list_two.removeAllViews();
										y = 0;
									}
									listshow.addAll(movings);
									// 两列交替添加
									for (int x = mPageshow * 5; x < (mPageshow + 1)
											* 5
											&& x < listshow.size(); x++) {
										// Column assignment continues from the last page. For
										// example, page 0 with 5 items places cards in columns 0,
										// 1, 0, 1, 0 and leaves y at 1, so the first card of page
										// 1 goes to the second column.
										addLinToList(listshow.get(x), y, x);
										y++;
										// Wraps the column index so cards alternate between the
										// two columns.
										if (y >= 2) {
											y = 0;
										}
									}

								} else {
									// An empty page leaves both columns as they are and stops
									// further next-page requests.
									mHasMoreshow = false;
								}
							} else {
								// Lowers the page so the next scroll to the bottom asks for the
								// same page again.
								ToastUtil.showToast(response.message);
								if (more) {
									mPageshow--;
								}
							}
						}
					}, new HttpNetwork.NetErrorCallback() {
						@Override
						public void onError(HttpRequestPacket request,
											String errorMsg) {
							lin_zentanex_jiazai.setVisibility(View.GONE);
							// Unlike the other two loaders, this shows the network layer's own
							// error text.
							ToastUtil.showToast(errorMsg);
							mLoadingshow = false;
							if (more) {
								mPageshow--;
							}
							// Call onRefreshComplete when the list has been
							// refreshed.
							find_list.onRefreshComplete();
						}
					});
		}
	}

	/**
	 * Caches the child views of one show card so addLinToList can fill them without repeated
	 * lookups.
	 */
	public class ViewHolder {
		CircleNetworkImageView iv_zentanex_show_head;
		// 头像

		NetworkImageView iv_zentanex_show_item_pic;
		// 图片
		TextView tv_username;
		// 用户名
		TextView tv_zentanex_show_item_time;
		// 时间
		TextView tv_zentanex_show_item_gznum;
		// 关注数
		TextView tv_zentanex_show_item_replynum;
		// 回复数
		TextView tv_zentanex_show_item_zhuanfan;
		// 转发数

		ImageView iv_zentanex_show_item_guanzhu;
		// 关注
		ImageView iv_zentanex_show_item_reply;
		// 回复
		ImageView iv_zentanex_show_item_zhuanfan;
		// 转发
		LinearLayout lin_zentanex_show_item_guanzhu;
		// 关注
		LinearLayout lin_zentanex_show_item_reply;
		// 回复
		LinearLayout lin_zentanex_show_item_zhuanfan;

		/**
		 * Each field is found by id in the inflated card. findViewById returns null for an id the
		 * layout lacks.
		 */
		ViewHolder(View v) {
			iv_zentanex_show_head = (CircleNetworkImageView) v
					.findViewById(R.id.iv_zentanex_show_head);
			iv_zentanex_show_item_pic = (NetworkImageView) v
					.findViewById(R.id.iv_zentanex_show_item_pic);
			tv_username = (TextView) v.findViewById(R.id.tv_username);
			tv_zentanex_show_item_time = (TextView) v
					.findViewById(R.id.tv_zentanex_show_item_time);
			tv_zentanex_show_item_gznum = (TextView) v
					.findViewById(R.id.tv_zentanex_show_item_gznum);
			tv_zentanex_show_item_replynum = (TextView) v
					.findViewById(R.id.tv_zentanex_show_item_replynum);
			tv_zentanex_show_item_zhuanfan = (TextView) v
					.findViewById(R.id.tv_zentanex_show_item_zhuanfan);
			iv_zentanex_show_item_guanzhu = (ImageView) v
					.findViewById(R.id.iv_zentanex_show_item_guanzhu);
			iv_zentanex_show_item_reply = (ImageView) v
					.findViewById(R.id.iv_zentanex_show_item_reply);
			iv_zentanex_show_item_zhuanfan = (ImageView) v
					.findViewById(R.id.iv_zentanex_show_item_zhuanfan);
			lin_zentanex_show_item_guanzhu = (LinearLayout) v
					.findViewById(R.id.lin_zentanex_show_item_guanzhu);
			lin_zentanex_show_item_reply = (LinearLayout) v
					.findViewById(R.id.lin_zentanex_show_item_reply);
			lin_zentanex_show_item_zhuanfan = (LinearLayout) v
					.findViewById(R.id.lin_zentanex_show_item_zhuanfan);
		}
	}

	/**
	 * 改变头部的样式
	 *
	 * @param state
	 */
	private void changeTitleBarStyle(int state) {
		if (state == 0) {
			tv_zentanex_show.setTextColor(getResources().getColor(
					R.color.zentanex_h));
			iv_zentanex_show.setBackgroundColor(getResources().getColor(
					R.color.zentanex_h));

			tv_zentanex_fjde.setTextColor(getResources().getColor(
					R.color.zentanex_n));
			iv_zentanex_fjde.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_zentanex_wdgz.setTextColor(getResources().getColor(
					R.color.zentanex_n));
			iv_zentanex_wdgz.setBackgroundColor(getResources().getColor(
					R.color.white));
		} else if (state == 1) {
			tv_zentanex_show.setTextColor(getResources().getColor(
					R.color.zentanex_n));
			iv_zentanex_show.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_zentanex_fjde.setTextColor(getResources().getColor(
					R.color.zentanex_h));
			iv_zentanex_fjde.setBackgroundColor(getResources().getColor(
					R.color.zentanex_h));
			tv_zentanex_wdgz.setTextColor(getResources().getColor(
					R.color.zentanex_n));
			iv_zentanex_wdgz.setBackgroundColor(getResources().getColor(
					R.color.white));
		} else {
			tv_zentanex_show.setTextColor(getResources().getColor(
					R.color.zentanex_n));
			iv_zentanex_show.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_zentanex_fjde.setTextColor(getResources().getColor(
					R.color.zentanex_n));
			iv_zentanex_fjde.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_zentanex_wdgz.setTextColor(getResources().getColor(
					R.color.zentanex_h));
			iv_zentanex_wdgz.setBackgroundColor(getResources().getColor(
					R.color.zentanex_h));
		}
	}

	/**
	 * Only reaching the bottom of the scroll view needs an action; this callback and onScroll do
	 * nothing.
	 */
	@Override
	public void onTop() {

	}

	@Override
	public void onScroll() {

	}

	@Override
	public void onBottom() {
		flag = true;
		new GetDataTask().execute();
	}
}
