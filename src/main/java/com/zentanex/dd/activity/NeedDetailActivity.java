/*
 * Shows the detail screen for one announcement passed as the "tonggaoinfo" serializable extra and
 * loads its replies page by page into a comment list. getData(false) restarts at page 0 and
 * replaces the adapter contents; getData(true) asks for the next page and appends it. The loading
 * flag allows one request at a time, and hasMore turns false once a page comes back shorter than
 * sz, after which only a refresh still sends requests.
 */
package com.zentanex.dd.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.MovingCommentAdapter;
import com.zentanex.dd.ui.MyGridView;
import com.zentanex.dd.view.nestedExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NeedDetailActivity extends BaseActivity {

	private Context context = this;
	private TextView title, uname, distance, time, tv_zentanex_show_list_gznum,
			tv_zentanex_show_list_replynum, tv_zentanex_show_list_zhuanfannum,
			comment_zan, comment_pinglun, comment_zhuanfa, mytext;
	private MyGridView gv_dt_zpq;
	private RoundNetworkImageView headimg;
	private ImageView iv_zentanex_show_list_zhuanfan, iv_zentanex_show_list_guanzhu,
			iv_zentanex_show_list_reply;
	private nestedExpandableListView comment_List;
	/**
	 * Page size; a page with fewer items than this ends paging.
	 */
	private int sz = 10;
	private Boolean loading = false;
	private Boolean hasMore = true;
	/**
	 * -1 until the first load; a bottom load increments first, so it fetches the page after the
	 * last one requested.
	 */
	private int mPage = -1;
	private HttpStruct.TongGao mTongGao;
	private MovingCommentAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_need_detail);
		setbackTitle("需求详情");
		// The extra must be present, since getData reads mTongGao.tid directly.
		mTongGao = (HttpStruct.TongGao) getIntent().getSerializableExtra("tonggaoinfo");
		findView();
		afterView();
	}

	private void findView() {
		headimg = (RoundNetworkImageView) findViewById(R.id.headimg);
		uname = (TextView) findViewById(R.id.uname);
		distance = (TextView) findViewById(R.id.distance);
		time = (TextView) findViewById(R.id.time);
		title = (TextView) findViewById(R.id.title);
		gv_dt_zpq = (MyGridView) findViewById(R.id.gv_dt_zpq);
		mytext = (TextView) findViewById(R.id.mytext);
		iv_zentanex_show_list_guanzhu = (ImageView) findViewById(R.id.iv_zentanex_show_list_guanzhu);
		tv_zentanex_show_list_gznum = (TextView) findViewById(R.id.tv_zentanex_show_list_gznum);
		iv_zentanex_show_list_reply = (ImageView) findViewById(R.id.iv_zentanex_show_list_reply);
		tv_zentanex_show_list_replynum = (TextView) findViewById(R.id.tv_zentanex_show_list_replynum);
		iv_zentanex_show_list_zhuanfan = (ImageView) findViewById(R.id.iv_zentanex_show_list_zhuanfan);
		tv_zentanex_show_list_zhuanfannum = (TextView) findViewById(R.id.tv_zentanex_show_list_zhuanfannum);
		comment_zan = (TextView) findViewById(R.id.comment_zan);
		comment_pinglun = (TextView) findViewById(R.id.comment_pinglun);
		comment_zhuanfa = (TextView) findViewById(R.id.comment_zhuanfa);
		comment_List = (nestedExpandableListView) findViewById(R.id.comment_List);
	}

	private void afterView() {
		adapter = new MovingCommentAdapter(context);
		comment_List.setAdapter(adapter);
		getData(false);
	}

	private void getData(final boolean bottom) {
		// Example: after page 0 returned 10 of 10 items, getData(true) requests mPage=1; if that
		// returns 4, hasMore becomes false and later bottom calls do nothing, while getData(false)
		// still reloads page 0.
		if (!loading && (!bottom || hasMore)) {
			loading = true;
			if (bottom)
				mPage++;
			else
				mPage = 0;
			HttpRequest.GetTongGaoApply cmd = new HttpRequest.GetTongGaoApply(mTongGao.tid, mPage, sz);
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
				@Override
				public void onResponse(HttpRequestPacket request,HttpResponsePacket response) {
					// Cleared in both callbacks so a rejected or failed request still allows the
					// next load; after an error mPage keeps its increment.
					loading = false;
					if (response.code == 0) {
						Gson gson = new Gson();
						List<HttpStruct.TongGaoReply> list = gson.fromJson(response.data,new TypeToken<List<HttpStruct.TongGaoReply>>() {}.getType());
						// A null list also ends paging and is still passed to the adapter.
						if (list == null || list.size() < sz)
							hasMore = false;
						if (bottom)
							adapter.add(list);
						else
							adapter.set(list);

					} else {
						ToastUtil.showToast(response.message);
					}

				}
			}, new HttpNetwork.NetErrorCallback() {
				@Override
				public void onError(HttpRequestPacket request, String errorMsg) {
					loading = false;
					ToastUtil.showToast(errorMsg);
				}

			});
		}

	}

}
