/*
 * Shows a paged, filterable list of notices with a scrolling ad header and shortcut tiles that
 * open other screens. onCreateView builds the views, and onCreate schedules a delayed step that
 * wires the listeners and makes the first request. loadtonggao sends each page request and fills
 * TongGaoListAdapter from the Gson-parsed response. The region, category and time filters update
 * the shared fields cityCode, classtype and time, then start a fresh load through GetDataTask. The
 * filter bar exists twice, once in the list header and once as a floating copy that is shown when
 * the header scrolls away, and both copies are always updated together.
 */
package com.zentanex.dd.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.util.Handler_Inject;
import com.android.volley.toolbox.NetworkImageView;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.activity.BaseFragment;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct.TongGaoList;
import com.evbevia.base.packet.HttpStruct.TongGaoType;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.jalvitra.db.AddressModel;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.AudioActivity;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MovingActivity;
import com.zentanex.dd.activity.MyTongGaoFabuActivity;
import com.zentanex.dd.activity.ProjectInvestmentActivity;
import com.zentanex.dd.activity.PublicFlatActivity;
import com.zentanex.dd.activity.SelectAddressActivity;
import com.zentanex.dd.activity.TongGaoListXqActivity;
import com.zentanex.dd.adapter.SexAdapter;
import com.zentanex.dd.adapter.TongGaoListAdapter;
import com.zentanex.dd.adapter.TongGaoTypeAdapter;
import com.zentanex.dd.transforms.AccordionTransformer;
import com.zentanex.dd.ui.MyListView;
import com.zentanex.dd.view.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;

public class TGaoFrament extends BaseFragment {
	private MyListView mListView;
	private TongGaoListAdapter tonggaoListAdapter;
	List<TongGaoList> tongGaos = new ArrayList<TongGaoList>();
	/**
	 * Zero-based index of the last page requested. A fresh load resets it to 0 and each next-page
	 * request increments it first.
	 */
	int mPage = 0;
	/**
	 * Cleared when a response brings fewer than 10 rows, no rows or an empty array. It is only set
	 * back to true by a fresh load.
	 */
	boolean mHasMore = true;
	/**
	 * True from the moment a request is sent until its matching response arrives. While it is
	 * true, next-page requests are refused.
	 */
	boolean mLoading = false;
	/**
	 * Incremented for every request. A callback whose captured number no longer equals it belongs
	 * to a superseded request and is dropped.
	 */
	int mLoadSeq = 0;

	private NetworkImageView iv_tonggao_gftt;
	private NetworkImageView iv_tonggao_ysyx;
	private NetworkImageView iv_tonggao_yscm;
	private NetworkImageView iv_tonggao_xmzs;

	private LinearLayout lin_tonggao_xz_quyu;
	private LinearLayout lin_tonggao_xz_class;
	private LinearLayout lin_tonggao_xz_time;

	private LinearLayout LinearLayout_zentanex_fabu;

	private TextView tv_tonggao_xz_quyu;
	private TextView tv_tonggao_xz_class;
	private TextView tv_tonggao_xz_time;

	private ImageView iv_tonggao_xz_quyu;
	private ImageView iv_tonggao_xz_class;
	private ImageView iv_tonggao_xz_time;

	private MarqueeImage marquee_image_all_info;

	/**
	 * Filled in onCreateView from comma-separated config values and handed to the carousel
	 * together with url_list.
	 */
	private List<String> lbt_list = new ArrayList<String>();
	private List<String> url_list = new ArrayList<String>();

	private LinearLayout progress_container;
	View rootView;
	private LinearLayout lin_tonggao_ycyyh;
	/**
	 * Region code sent with every list request. It is 0 until the delayed setup sets its start
	 * value, and afterwards it is replaced by the code the region picker returns.
	 */
	private int cityCode;
	/**
	 * Lower time bound in seconds, kept as text and parsed with Integer.parseInt for each request.
	 * The value must therefore fit in an int.
	 */
	private String time;
	/**
	 * Category id as text. It is parsed with Integer.parseInt for each request, so it must always
	 * hold digits.
	 */
	private String classtype = "1";
	private List<String> timeList;
	private SexAdapter timeAdaprter;

	/**底下几个*/
	private LinearLayout lin_tonggao_header_menu;
	/**
	 * The fields from here to the time arrow are the floating copy of the header's filter bar.
	 * They are looked up by the same ids in rootView rather than in head_view.
	 */
	private LinearLayout lin_tonggao_xz_quyu2;
	private LinearLayout lin_tonggao_xz_class2;
	private LinearLayout lin_tonggao_xz_time2;

	private TextView tv_tonggao_xz_quyu2;
	private TextView tv_tonggao_xz_class2;
	private TextView tv_tonggao_xz_time2;

	private ImageView iv_tonggao_xz_quyu2;
	private ImageView iv_tonggao_xz_class2;
	private ImageView iv_tonggao_xz_time2;

	/**
	 * Scroll-to-top button. onScroll shows and hides it together with the floating filter bar.
	 */
	private ImageView iv_uptop;

	/**通告分类弹出框*/
	private List<TongGaoType> tgtypeList;
	private TongGaoTypeAdapter tonggaoTypeAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			this.inflater = inflater;
			rootView = inflater.inflate(R.layout.activity_tonggao, container,
					false);

			progress_container = (LinearLayout) rootView
					.findViewById(R.id.progress_container);
			LinearLayout_zentanex_fabu = (LinearLayout) rootView
					.findViewById(R.id.LinearLayout_zentanex_fabu);
			// 滚动图片list
			LinearLayout head_view = (LinearLayout) activity
					.getLayoutInflater().inflate(R.layout.tonggao_header, null);
			// head_view is inflated on its own and only joins the list through addHeaderView
			// further down. The views found in it are the header copies of the filter bar and the
			// tiles.
			marquee_image_all_info = (MarqueeImage) head_view
					.findViewById(R.id.marquee_image_all_info);

			// Each config value is split on commas, so "a,b" gives two entries. Trailing empty
			// pieces are dropped by String.split. A missing or empty value leaves the list empty.
			Config config = new Config();
			String[] tempArray;
			if (!StringUtil.isNullOrEmpty(config.get("zentanex_ads2", ""))) {
				tempArray = config.get("zentanex_ads2", "").split(",");
				if (tempArray.length > 0) {
					for (int j = 0; j < tempArray.length; j++) {
						lbt_list.add(tempArray[j]);
					}
				}
			}

			if (!StringUtil.isNullOrEmpty(config.get("zentanex_adsurl2", ""))) {
				tempArray = config.get("zentanex_adsurl2", "").split(",");
				if (tempArray.length > 0) {
					for (int j = 0; j < tempArray.length; j++) {
						Log.w("Jumy", tempArray[j]);
						url_list.add(tempArray[j]);
					}
				}
			}

			// The carousel gets both lists before its animation is set and auto-scrolling starts.
			marquee_image_all_info.setData(lbt_list, url_list);

			marquee_image_all_info
					.setScrollerAnimation(new AccordionTransformer());
			marquee_image_all_info.startAutoScroller();

			iv_tonggao_gftt = (NetworkImageView) head_view
					.findViewById(R.id.iv_tonggao_gftt);
			iv_tonggao_ysyx = (NetworkImageView) head_view
					.findViewById(R.id.iv_tonggao_ysyx);
			iv_tonggao_yscm = (NetworkImageView) head_view
					.findViewById(R.id.iv_tonggao_yscm);
			iv_tonggao_xmzs = (NetworkImageView) head_view
					.findViewById(R.id.iv_tonggao_xmzs);

			lin_tonggao_xz_quyu = (LinearLayout) head_view
					.findViewById(R.id.lin_tonggao_xz_quyu);
			lin_tonggao_xz_class = (LinearLayout) head_view
					.findViewById(R.id.lin_tonggao_xz_class);
			lin_tonggao_xz_time = (LinearLayout) head_view
					.findViewById(R.id.lin_tonggao_xz_time);

			tv_tonggao_xz_quyu = (TextView) head_view
					.findViewById(R.id.tv_tonggao_xz_quyu);
			tv_tonggao_xz_class = (TextView) head_view
					.findViewById(R.id.tv_tonggao_xz_class);
			tv_tonggao_xz_time = (TextView) head_view
					.findViewById(R.id.tv_tonggao_xz_time);

			iv_tonggao_xz_quyu = (ImageView) head_view
					.findViewById(R.id.iv_tonggao_xz_quyu);
			iv_tonggao_xz_class = (ImageView) head_view
					.findViewById(R.id.iv_tonggao_xz_class);
			iv_tonggao_xz_time = (ImageView) head_view
					.findViewById(R.id.iv_tonggao_xz_time);

			// These lookups run while head_view is not yet part of rootView's tree. The ids
			// therefore resolve to rootView's own floating filter bar.
			lin_tonggao_xz_quyu2 = (LinearLayout) rootView
					.findViewById(R.id.lin_tonggao_xz_quyu);
			lin_tonggao_xz_class2 = (LinearLayout) rootView
					.findViewById(R.id.lin_tonggao_xz_class);
			lin_tonggao_xz_time2 = (LinearLayout) rootView
					.findViewById(R.id.lin_tonggao_xz_time);

			tv_tonggao_xz_quyu2 = (TextView) rootView
					.findViewById(R.id.tv_tonggao_xz_quyu);
			tv_tonggao_xz_class2 = (TextView) rootView
					.findViewById(R.id.tv_tonggao_xz_class);
			tv_tonggao_xz_time2 = (TextView) rootView
					.findViewById(R.id.tv_tonggao_xz_time);

			iv_tonggao_xz_quyu2 = (ImageView) rootView
					.findViewById(R.id.iv_tonggao_xz_quyu);
			iv_tonggao_xz_class2 = (ImageView) rootView
					.findViewById(R.id.iv_tonggao_xz_class);
			iv_tonggao_xz_time2 = (ImageView) rootView
					.findViewById(R.id.iv_tonggao_xz_time);

			lin_tonggao_header_menu = (LinearLayout) rootView
					.findViewById(R.id.lin_tonggao_header_menu);
			// The floating bar starts hidden. onScroll shows it only once the header has scrolled
			// out of view.
			lin_tonggao_header_menu.setVisibility(View.GONE);

			iv_uptop = (ImageView) rootView.findViewById(R.id.iv_uptop);

			lin_tonggao_ycyyh = (LinearLayout) head_view
					.findViewById(R.id.lin_tonggao_ycyyh);
			mListView = (MyListView) rootView.findViewById(R.id.tonggao_list);
			// Because of this header the list's row positions are shifted by one more, as handled in
			// myListViewClick.
			mListView.getRefreshableView().addHeaderView(head_view);

			// The progress view stays visible until the delayed setup in onCreate has made the
			// first request.
			progress_container.setVisibility(View.VISIBLE);
			BaseActivity.addActivity(activity);

			Handler_Inject.injectFragment(this, rootView);

		} catch (Exception e) {
			// Any exception is only printed. rootView is returned as far as it was built, and it
			// is null if the inflation itself failed.
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cityCode is replaced inside the delayed callback below, just before the first request
		// reads it.
		cityCode = 0;
		// 延时加载
		UIHandlerUtil.sendEmptyMessageDelayed(0, 500, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 设置监听
				myOnClickListener myClickListener = new myOnClickListener();
				LinearLayout_zentanex_fabu
						.setOnClickListener(myClickListener);
				iv_tonggao_gftt.setOnClickListener(myClickListener);
				iv_tonggao_ysyx.setOnClickListener(myClickListener);
				iv_tonggao_yscm.setOnClickListener(myClickListener);
				iv_tonggao_xmzs.setOnClickListener(myClickListener);
				lin_tonggao_xz_quyu.setOnClickListener(myClickListener);
				lin_tonggao_xz_class.setOnClickListener(myClickListener);
				lin_tonggao_xz_time.setOnClickListener(myClickListener);
				lin_tonggao_xz_quyu2.setOnClickListener(myClickListener);
				lin_tonggao_xz_class2.setOnClickListener(myClickListener);
				lin_tonggao_xz_time2.setOnClickListener(myClickListener);

				lin_tonggao_ycyyh.setOnClickListener(myClickListener);
				iv_uptop.setOnClickListener(myClickListener);

				Config config = new Config();
				// The first list request and the region picker both start from this code.
				cityCode = 1101;
				// The tile image settings below only apply when the matching config value is
				// non-empty.
				if (!StringUtil.isNullOrEmpty(config.get("zentanex_ads6", ""))) {
					iv_tonggao_gftt.setScaleType(ScaleType.CENTER_CROP);
					iv_tonggao_gftt.setDefaultImageResId(R.drawable.tonggao_gftt);
				}

				if (!StringUtil.isNullOrEmpty(config.get("zentanex_ads3", ""))) {
					iv_tonggao_ysyx.setScaleType(ScaleType.CENTER_CROP);
					iv_tonggao_ysyx.setDefaultImageResId(R.drawable.tonggao_ysyx);
				}
				if (!StringUtil.isNullOrEmpty(config.get("zentanex_ads4", ""))) {
					iv_tonggao_yscm.setScaleType(ScaleType.CENTER_CROP);
					iv_tonggao_yscm.setDefaultImageResId(R.drawable.tonggao_yscm);
				}
				if (!StringUtil.isNullOrEmpty(config.get("zentanex_ads5", ""))) {
					iv_tonggao_xmzs.setScaleType(ScaleType.CENTER_CROP);
					iv_tonggao_xmzs.setDefaultImageResId(R.drawable.tonggao_xmzs);
				}

				// Only pulling up from the end is enabled, so the pull-down callback below never
				// has work to do.
				mListView.setMode(Mode.PULL_FROM_END);
				mListView.setOnScrollListener(onScrollListener);
				// The initial time bound is the same fixed start second that gettime returns for
				// "all". With it, the first load is not narrowed by time.
				time = StringUtil.getSecond("2014-01-01 00:00") + "";
				tonggaoListAdapter = new TongGaoListAdapter(activity);
				mListView.setAdapter(tonggaoListAdapter);
				mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// flag is read in GetDataTask.onPostExecute, so it must be set before
						// execute. true asks for the next page.
						flag = true;
						new GetDataTask().execute();
					}
				});

				mListView.setOnItemClickListener(myListViewClick);
				// The first page is requested without waiting, then the progress view is hidden
				// without waiting for the response.
				loadtonggao(false);
				progress_container.setVisibility(View.GONE);
				// Returning false leaves the message unhandled by this callback.
				return false;
			}
		});
	}

	private void loadtonggao(final boolean more) {
		// A next-page request is not sent while a request is in flight and also needs mHasMore.
		// A fresh load from page 0 is always allowed, and any earlier response is then ignored.
		if (!more || (!mLoading && mHasMore)) {
			// A next-page call advances the page before the request is built. A fresh call resets
			// both the page and the more-pages flag.
			if (more)
				mPage++;
			else {
				mPage = 0;
				mHasMore = true;
			}
			// The last argument is the page size, 10. It is the same number the response check
			// below compares against to detect the last page.
			HttpRequest.GetTongGaoByshaixuan cmd = new HttpRequest.GetTongGaoByshaixuan(
					cityCode, Integer.parseInt(classtype), Integer
							.parseInt(time), mPage, 10);
			// mLoading is cleared only inside the response callback, so no next page can be
			// requested until this one answers.
			mLoading = true;
			// The callback captures this value. A fresh load started later increments mLoadSeq, so
			// this callback then returns early without touching the list or mLoading.
			final int seq = ++mLoadSeq;
			HttpNetwork
					.getInstance()
					.request(cmd, new HttpNetwork.NetResponseCallback() {
						@Override
						public void onResponse(HttpRequestPacket request,
								HttpResponsePacket response) {
							// A dropped response leaves mLoading and the refresh indicator to the
							// newer request's callback.
							if (seq != mLoadSeq)
								return;
							mLoading = false;
							// The pull-up spinner is stopped for success and for failure alike.
							mListView.onRefreshComplete();
							if (response.code == 0) {
								// A body that starts with "[]" ends paging. On a fresh load it
								// means no notices match, so the list is emptied rather than left
								// showing results for the previous filters.
								if (!response.data.startsWith("[]")) {
									Gson gson = new Gson();
									List<TongGaoList> artists = gson
											.fromJson(
													response.data,
													new TypeToken<List<TongGaoList>>() {
													}.getType());
									if (artists != null && artists.size() > 0) {
										// With page size 10, a short page is the last one. For
										// example, a response of 4 rows on page 1 is appended,
										// mHasMore becomes false, and the next pull-up only gets
										// the "loaded" toast.
										if (artists.size() < 10)
											mHasMore = false;
										// A fresh load replaces the adapter's rows, while a next
										// page appends to them.
										if (!more)
											tonggaoListAdapter
													.setTongGaos(artists);
										else
											tonggaoListAdapter
													.addTongGaos(artists);
									} else {
										mHasMore = false;
									}
								} else {
									mHasMore = false;
									if (!more) {
										List<TongGaoList> list = new ArrayList<TongGaoList>();
										tonggaoListAdapter.setTongGaos(list);
									}
								}
							} else {
								// On a server error the page index is put back. For example, a
								// failed request for page 2 leaves mPage at 1, so the next pull-up
								// asks for page 2 again.
								if (more)
									mPage--;
								ToastUtil.showToast(response.message);
							}
						}
					});
			
		}else {
			// A refused next-page call only shows a toast and stops the spinner, after one second.
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					ToastUtil.showToast("已加载完毕");
					mListView.onRefreshComplete();
					return false;
				}
			});
		}
	}

	class myOnClickListener implements OnClickListener {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			// The empty intent is a default. Each case below builds the intent it needs.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.LinearLayout_zentanex_fabu:
				// 调调发布
				Config config = new Config();
				// A stored uid of 0 is treated as not logged in, so the login screen opens instead
				// of the publish screen.
				if (config.getInt("uid", 0) == 0) {
					ToastUtil.showToast("您还未登录，请先登录");
					intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(activity, MyTongGaoFabuActivity.class);
					startActivity(intent);
				}

				break;

			case R.id.iv_uptop:
				ListView listView2 = mListView.getRefreshableView();
				// This scrolls the inner ListView to its first row, above the header.
				listView2.setSelection(0);
				break;
			case R.id.iv_tonggao_gftt:
				intent = new Intent(activity, MovingActivity.class);
				intent.putExtra("type", 6);
				startActivity(intent);
				break;
			case R.id.iv_tonggao_ysyx:
				intent = new Intent(activity, PublicFlatActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				break;
			case R.id.iv_tonggao_yscm:
				intent = new Intent(activity, PublicFlatActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);

				break;
			case R.id.iv_tonggao_xmzs:
				intent = new Intent(activity, ProjectInvestmentActivity.class);
				startActivity(intent);
				break;
			case R.id.lin_tonggao_ycyyh:
				intent = new Intent(activity, AudioActivity.class);
				startActivity(intent);
				break;
			case R.id.lin_tonggao_xz_quyu:
				// SetStyle highlights the chosen filter in both bars. Index 0 is region, 1 is
				// category and 2 is time.
				SetStyle(0);
				Intent it = new Intent(activity, SelectAddressActivity.class);

				it.putExtra("code", cityCode);
				it.putExtra("min_level", 2);
				// Request code 4 must match the case in onActivityResult, which reads the chosen
				// "code" extra.
				startActivityForResult(it, 4);
				break;
			case R.id.lin_tonggao_xz_class:
				SetStyle(1);
				// The dialog is shown before its content view is set, and a new dialog and adapter
				// are created on every tap.
				final AlertDialog alertDialogclass = new AlertDialog.Builder(
						activity, R.style.OrangeAlertDialogTheme).create();
				alertDialogclass.setCanceledOnTouchOutside(true);
				alertDialogclass.show();
				Window windowclass = alertDialogclass.getWindow();
				LayoutInflater inflaterclass = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogclass = inflaterclass.inflate(
						R.layout.show_tonggao_sx_class, null);
				windowclass.setContentView(dialogclass);
				GridView class_list = (GridView) (windowclass
						.findViewById(R.id.show_type_grid));
				tonggaoTypeAdapter = new TongGaoTypeAdapter(inflaterclass);
				class_list.setAdapter(tonggaoTypeAdapter);
				// The category list is fetched only while tgtypeList is null. After a successful
				// fetch it is cached for the life of the fragment and reused by later dialogs.
				if(tgtypeList == null){
					HttpRequest.GetTongGaoStyle cmd = new HttpRequest.GetTongGaoStyle();
					HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
						@Override
						public void onResponse(HttpRequestPacket request,HttpResponsePacket response) {
							// The server message is toasted for every response. On failure, a
							// second, fixed message follows it.
							ToastUtil.showToast(response.message);
							if (response.code == 0) {
								Gson gson = new Gson();
								tgtypeList = gson.fromJson(response.data, new TypeToken<List<TongGaoType>>() {}.getType());
								tonggaoTypeAdapter.setList(tgtypeList);
								tonggaoTypeAdapter.notifyDataSetChanged();
							}else {
								ToastUtil.showToast("加载失败");
							}
						}
					});
				}else {
					tonggaoTypeAdapter.setList(tgtypeList);
					tonggaoTypeAdapter.notifyDataSetChanged();
				}
				// 选中分类后重新加载并关闭对话框
				class_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> paret,
													View v, int position, long id) {
								// The tapped position indexes tgtypeList directly, so the grid's
								// adapter must show that same list in the same order.
								tv_tonggao_xz_class
										.setText(tgtypeList.get(position).name);
								tv_tonggao_xz_class2
								.setText(tgtypeList.get(position).name);
								classtype = tgtypeList.get(position).id + "";
								// flag false makes GetDataTask run a fresh load from page 0 with
								// the new classtype.
								flag = false;
								new GetDataTask().execute();
								alertDialogclass.cancel();
							}
						});
				break;
			case R.id.lin_tonggao_xz_time:
				SetStyle(2);
				final AlertDialog alertDialogtime = new AlertDialog.Builder(
						activity, R.style.OrangeAlertDialogTheme).create();
				alertDialogtime.setCanceledOnTouchOutside(true);
				alertDialogtime.show();
				Window windowtime = alertDialogtime.getWindow();
				LayoutInflater inflatertime = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogtime = inflatertime.inflate(
						R.layout.show_tonggao_sx_quyu, null);
				windowtime.setContentView(dialogtime);
				// The four labels are indexed 0 to 3, the same positions gettime switches on.
				timeList = new ArrayList<String>();
				timeList.add("全部");
				timeList.add("三天内");
				timeList.add("一周内");
				timeList.add("一月内");
				ListView time_list = (ListView) (windowtime
						.findViewById(R.id.show_tonggao_list));
				timeAdaprter = new SexAdapter(inflatertime, timeList);
				time_list.setAdapter(timeAdaprter);
				timeAdaprter.notifyDataSetChanged();
				// 选中时间范围后重新加载并关闭对话框
				time_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> paret,
													View v, int position, long id) {
								tv_tonggao_xz_time
										.setText(timeList.get(position));
								tv_tonggao_xz_time2
								.setText(timeList.get(position));
								// gettime turns the row position into a start second. The new
								// bound applies from the fresh load triggered next.
								time = gettime(position);
								flag = false;
								new GetDataTask().execute();
								alertDialogtime.cancel();
							}

						});
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. The catch stops that from escaping onDestroy.
			activity.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				StringUtil.isNull(intent.getAction());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private OnItemClickListener myListViewClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// Position 0 is the list's own row and 1 the header view, so adapter item n is at list
			// position n + 2.
			if (position >= 2) {
				TongGaoList temp = (TongGaoList) tonggaoListAdapter
						.getItem(position - 2);

				Intent intent = new Intent(activity, TongGaoListXqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tonggaoinfo", temp);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	boolean flag;

	/**
	 * Waits 500 ms on a background thread, then calls loadtonggao on the main thread with the
	 * value flag holds at that moment. Every filter change and pull-up goes through it.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt only cuts the wait short, and the load still runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// onRefreshComplete is called here as well as in the response callback, so the spinner
			// stops even when no request is sent.
			loadtonggao(flag);
			mListView.onRefreshComplete();
		}
	}

	OnScrollListener onScrollListener = new OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				// Row 0 is the list's own row and row 1 the header. Once the first visible row is
				// past both, the header's filter bar is off screen and the floating copy with the
				// up button is shown.
				if (firstVisibleItem > 1) {
					lin_tonggao_header_menu.setVisibility(View.VISIBLE);
					iv_uptop.setVisibility(View.VISIBLE);
				} else {
					lin_tonggao_header_menu.setVisibility(View.GONE);
					iv_uptop.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Gives the chosen filter the highlight colour and an up arrow, and gives the other two the
	 * normal colour and a down arrow. Each state updates both the header and the floating bar. Any
	 * other value changes nothing.
	 */
	private void SetStyle(int state) {
		switch (state) {
		case 0:
			tv_tonggao_xz_quyu.setTextColor(this.getResources().getColor(
					R.color.zentanex_h));
			iv_tonggao_xz_quyu.setBackgroundResource(R.drawable.tonggao_up);

			tv_tonggao_xz_class.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_class.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_time.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_time.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_quyu2.setTextColor(this.getResources().getColor(
					R.color.zentanex_h));
			iv_tonggao_xz_quyu2.setBackgroundResource(R.drawable.tonggao_up);

			tv_tonggao_xz_class2.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_class2.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_time2.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_time2.setBackgroundResource(R.drawable.tonggao_down);
			break;

		case 1:
			tv_tonggao_xz_quyu.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_quyu.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_class.setTextColor(this.getResources().getColor(
					R.color.zentanex_h));
			iv_tonggao_xz_class.setBackgroundResource(R.drawable.tonggao_up);

			tv_tonggao_xz_time.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_time.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_quyu2.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_quyu2.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_class2.setTextColor(this.getResources().getColor(
					R.color.zentanex_h));
			iv_tonggao_xz_class2.setBackgroundResource(R.drawable.tonggao_up);

			tv_tonggao_xz_time2.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_time2.setBackgroundResource(R.drawable.tonggao_down);
			break;

		case 2:
			tv_tonggao_xz_quyu.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_quyu.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_class.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_class.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_time.setTextColor(this.getResources().getColor(
					R.color.zentanex_h));
			iv_tonggao_xz_time.setBackgroundResource(R.drawable.tonggao_up);

			tv_tonggao_xz_quyu2.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_quyu2.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_class2.setTextColor(this.getResources().getColor(
					R.color.zentanex_xq_n));
			iv_tonggao_xz_class2.setBackgroundResource(R.drawable.tonggao_down);

			tv_tonggao_xz_time2.setTextColor(this.getResources().getColor(
					R.color.zentanex_h));
			iv_tonggao_xz_time2.setBackgroundResource(R.drawable.tonggao_up);
			break;
		default:
			break;
		}
	}
	/**
	 * Returns the lower time bound in seconds as text. Position 0 keeps the fixed start second,
	 * and positions 1 to 3 count back from the current second. Any other position also falls back
	 * to the fixed start.
	 */
	private String gettime(int position){
		long time0 = StringUtil.getSecond("2014-01-01 00:00");
		long time = 86400;
		switch (position) {
		case 0:
			
			break;
		case 1:
			// 86400 seconds is one day. For three days, 86400 * 3 = 259200, and the bound becomes
			// now minus 259200.
			time = time*3;
			long now = System.currentTimeMillis()/1000;
			time0 = now-time;
			break;
		case 2:
			time = time*7;
			long now2 = System.currentTimeMillis()/1000;
			time0 = now2-time;
			break;
		case 3:
			time = time*30;
			long now3 = System.currentTimeMillis()/1000;
			time0 = now3-time;
			break;
		}
		// The long is turned into text here. loadtonggao later parses it back with
		// Integer.parseInt.
		return time0+"";
		
	}
	
/**
 * Only request code 4, the region picker, is handled. Other codes are ignored.
 */
public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch(requestCode){
		case 4:
			if(data != null){
				int code = data.getIntExtra("code", 0);
				// A missing result or a code of 0 leaves the current region and list unchanged.
				// Any other code updates both region labels and starts a fresh load.
				if(code!=0){
					tv_tonggao_xz_quyu.setText(AddressModel.getInstance().getAddressStrByCode(code));
					tv_tonggao_xz_quyu2.setText(AddressModel.getInstance().getAddressStrByCode(code));
					cityCode = code;
					flag = false;
					new GetDataTask().execute();
				}
			}
			break;
		}
	}
}
