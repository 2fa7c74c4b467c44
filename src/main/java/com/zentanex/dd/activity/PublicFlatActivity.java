/*
 * Shows a paged list of platform entries fetched from the server, under a header carousel built
 * from comma-separated image and link lists stored in Config. initView sets up the layout. It
 * shows an apply button when the stored auth state is 0 or 3, and adds a scroll listener that asks
 * for the next page when scrolling stops at the last row. It then loads page 0. getData shares
 * page, loading and hasMore with its network callbacks: it advances page before sending and rolls
 * it back when a load-more fails. Tapping a row opens either a user profile or a platform detail
 * screen, chosen by the entry's style.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.PublicFlatAdapter;
import com.zentanex.dd.transforms.AccordionTransformer;
import com.zentanex.dd.view.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PublicFlatActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView list_view;
	private PublicFlatAdapter mListAdapter;
	private View mListHead;// 获取头部
	private List<HttpStruct.Platform> plats;
	private MarqueeImage marquee_image_all_info;
	private int mCurrentPage = 0;
	private Boolean inited = false;

	private List<ImageView> mIndicates = new ArrayList<>();
	private Context context = this;
	private int type;
	/**
	 * Index of the last requested page: -1 before the first load, reset to 0 by a full reload and
	 * incremented by each load-more.
	 */
	private int page = -1;
	/**
	 * Set while a request is in flight so that overlapping calls to getData are refused; both
	 * callbacks clear it.
	 */
	private Boolean loading = false;
	/**
	 * Cleared when a page returns fewer than sz entries, which stops further load-more requests.
	 */
	private Boolean hasMore = true;
	/**
	 * Page size sent with each request and compared against the result count to decide hasMore.
	 */
	private int sz = 10;
	private List<String> lbt_list = new ArrayList<String>();
	private List<String> url_list = new ArrayList<String>();

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		setContentView(R.layout.activity_public_plat);
		setbackTitle("开放平台");
		Config config = Config.getInstance();
		int state = config.getInt(Config.AUTH_STATE, 0);
		// Only auth states 0 and 3 get the apply button; other states leave the title bar without
		// it.
		if (state == 0 || state == 3) {
			// 如果未认证 则 显示申请入驻 按钮
			setupRightBtn("申请入驻", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A uid of 0 in Config means no logged-in user; that path opens login and also
					// finishes this screen.
					if (new Config().getInt("uid", 0) == 0) {
						// 判断 是否登录 如果未登录跳转去登录
						Intent in = new Intent(context, LoginActivity.class);
						startActivity(in);
						finish();
					} else {
						Intent in = new Intent(context,
								RegisterFlatActivity1.class);
						startActivity(in);
					}
				}
			});
		}

		// Defaults to 3 when the caller passes no type. Type 3 maps to style 1 in the request and
		// any other value to style 2. Type also picks which Config keys feed the carousel.
		type = getIntent().getIntExtra("type", 3);

		list_view = (ListView) findViewById(R.id.list_view);
		mListHead = LayoutInflater.from(context).inflate(
				R.layout.public_flat_list_head, null);

		marquee_image_all_info = (MarqueeImage) mListHead
				.findViewById(R.id.marquee_image_all_info);

		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header view, so with the header plus 10 rows the last
				// index is 10 and the check fires only when that row is visible as scrolling
				// stops.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					getData(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		initListHead(mListHead);
		list_view.addHeaderView(mListHead);

		mListAdapter = new PublicFlatAdapter(context);
		list_view.setOnItemClickListener(this);
		list_view.setAdapter(mListAdapter);
		// The initial load replaces the adapter contents with page 0.
		getData(false);

	}

	// 获取公共平台数据
	private void getData(Boolean loadMore) {
		// Parsed as loading || (loadMore && !hasMore): a pending request blocks every call, while
		// an exhausted list blocks only load-more; both show the same toast.
		if (loading || loadMore && !hasMore) {
			ToastUtil.showToast("加载完毕");
			return;
		}

		// Example: after the initial load page is 0 and the first load-more sends page 1; if that
		// fails page returns to 0, so the next scroll retries page 1.
		if (loadMore) {
			page++;
		} else {
			page = 0;
		}
		loading = true;
		
		HttpRequestPacket cmd;
		if (type == 3) {
			cmd = new HttpRequest.GetPingTaiByStyle(1, page, sz);
		} else {
			cmd = new HttpRequest.GetPingTaiByStyle(2, page, sz);
		}
		HttpNetwork.getInstance().request(cmd,
				new HttpNetwork.NetResponseCallback() {

					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {
						loading = false;
						if (response.code == 0) {
							Gson gson = new Gson();
							plats = gson
									.fromJson(
											response.data,
											new TypeToken<List<HttpStruct.Platform>>() {
											}.getType());

							// With sz = 10, a page of 10 entries keeps hasMore true, while 7
							// entries or a null parse result clear it; a full last page costs one
							// more request that comes back short.
							if (plats != null && plats.size() >= sz) {
								hasMore = true;
							} else {
								hasMore = false;
							}

							// Load-more appends to the adapter; a fresh load replaces its list.
							if (loadMore) {
								mListAdapter.add(plats);
							} else {
								mListAdapter.set(plats);
							}

						} else {
							// Undo the increment so the same page is requested again next time.
							if (loadMore) {
								page--;
							}
							ToastUtil.showToast(response.message);
						}
					}
				}, new HttpNetwork.NetErrorCallback() {

					@Override
					public void onError(HttpRequestPacket request,
							String errorMsg) {
						// Network errors only clear loading and roll back page, with no toast.
						loading = false;
						if (loadMore) {
							page--;
						}
					}

				});
	}

	/**
	 * Reads comma-separated image and link lists from the Config keys suffixed with type, appends
	 * them to lbt_list and url_list, and hands both to the marquee before starting its auto
	 * scroll.
	 */
	private void initListHead(View view) {

		Config config = new Config();

		// 轮播图
		if (!StringUtil
				.isNullOrEmpty(config.get("zentanex_ads" + type, ""))) {
			String[] as2 = config.get("zentanex_ads" + type, "").split(",");
			if (as2.length > 0) {
				for (int i = 0; i < as2.length; i++) {
					lbt_list.add(as2[i]);
				}
			}
		}

		if (!StringUtil.isNullOrEmpty(config.get("zentanex_adsurl" + type, ""))) {
			String[] as2 = config.get("zentanex_adsurl" + type, "").split(",");
			if (as2.length > 0) {
				for (int i = 0; i < as2.length; i++) {
					url_list.add(as2[i]);
				}
			}
		}

		marquee_image_all_info.setData(lbt_list, url_list);
		marquee_image_all_info.setScrollerAnimation(new AccordionTransformer());
		marquee_image_all_info.startAutoScroller();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {

		// The header occupies position 0, so subtracting 1 maps the tapped row to the adapter's
		// entry index.
		HttpStruct.Platform plat = mListAdapter.getPlat(positon - 1);
		// Style 3 opens the profile screen, with type 0 when the entry's uid matches the logged-in
		// uid, or type 1 plus that uid otherwise. Other styles pass the whole entry, as a
		// Serializable, to the detail screen.
		if (plat.style == 3) {
			Intent intent = new Intent(context, AudioUserInfoActivity.class);

			Config config = new Config();
			if (plat.uid == config.getInt("uid", 0)) {
				intent.putExtra("type", 0);
			} else {
				intent.putExtra("type", 1);
				intent.putExtra("uid", plat.uid);
			}
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, MyFlatActivity.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("plat", plat);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

}
