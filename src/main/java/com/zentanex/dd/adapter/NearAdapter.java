/*
 * Lists people with an avatar, a nickname and a follow button whose label comes from each entry's
 * attention string. Tapping the button of an entry not yet marked "已关注" marks it at once,
 * refreshes the list and sends an Addguanzhu request from the stored uid to the entry's uid. A
 * failed response or a network error puts the previous label back. Entries come in through either
 * constructor, setList, setMoving or addMoving.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.AddNearActivity.MyInfo;
import com.zentanex.dd.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知道的人
 */
public class NearAdapter extends BaseAdapter {

	/**
	 * The second constructor and setList replace this with the caller's list; setMoving's clear
	 * then empties that caller list too.
	 */
	private List<MyInfo> list = new ArrayList<MyInfo>();
	private Context context;
	/**
	 * A shared field that each getView call rewrites; it only holds the row being bound.
	 */
	private ViewHolder viewHolder;
	private MyListView listView;

	public NearAdapter(Context context, MyListView listView) {
		this.context = context;
		this.listView = listView;
	}

	public NearAdapter(Context context, List<MyInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The wrapped user's uid serves as the row id.
		return list.get(position).myInfo.uid;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_known_people_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.d("hello", "list.size()=" + list.size() + " " + position);
		MyInfo item = list.get(position);
		viewHolder.civ_head.setBorderWidth(0);
		viewHolder.civ_head.setBorderColor(Color.WHITE);
		viewHolder.civ_head.setDefaultImageResId(R.drawable.user_head_not_login);
		viewHolder.civ_head.setImageUrl(StringUtil.imgUrlHead(item.myInfo.head), ImageCacheManager.getInstance().getImageLoader());
		viewHolder.tv_attention_yes.setText(item.attention);
		// The label decides the background: "已关注" gets attention_no and anything else gets
		// attention_yes. Both branches set it because rows are recycled.
		if (item.attention.equals("已关注")) {
			viewHolder.ly_attention_yes.setBackgroundResource(R.drawable.attention_no);
			viewHolder.ly_attention_yes.setClickable(false);
		} else {
			viewHolder.ly_attention_yes.setBackgroundResource(R.drawable.attention_yes);
		}
		viewHolder.tv_nickname.setText(item.myInfo.nickname);
		// A fresh listener is attached on each bind and replaces the one a recycled row carried,
		// so the captured position matches the row being shown.
		viewHolder.ly_attention_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv_attention_yes = (TextView) v.findViewById(R.id.tv_attention_yes);
				LinearLayout ly_attention_yes = (LinearLayout) v.findViewById(R.id.ly_attention_yes);
				// The entry is read from the list at click time rather than at bind time.
				final MyInfo entry = list.get(position);
				// Repeat taps on an entry already marked stop here, so no second request is sent
				// for it.
				if ("已关注".equals(entry.attention)) {
					return;
				}
				final String previous = entry.attention;
				// The entry is marked and the list refreshed before the request is sent. The
				// callback restores the previous mark when the request does not succeed.
				entry.attention = "已关注";
				notifyDataSetChanged();
				// The sender's uid comes from Config under "uid", with 0 when it is unset.
				int s_uid = new Config().getInt("uid", 0);
				int t_uid = list.get(position).myInfo.uid;
				Log.d("hello", "current pos=" + list.get(position).myInfo.uid + " pos=" + position);
				HttpRequest.Addguanzhu cmd = new HttpRequest.Addguanzhu(s_uid, t_uid);
				HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {

					@Override
					public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
						// Code 0 counts as success: the server's message is shown as a toast and
						// the optimistic label stays.
						if (response.code == 0) {
							ToastUtil.showToast(response.message);
						} else {
							// entry is the object captured at click time, so the rollback reaches
							// it even if the adapter's list was replaced meanwhile.
							entry.attention = previous;
							notifyDataSetChanged();
						}
					}

				}, new HttpNetwork.NetErrorCallback() {

					@Override
					public void onError(HttpRequestPacket request, String errorMsg) {
						// The same rollback applies when the request fails at the network level.
						entry.attention = previous;
						notifyDataSetChanged();
					}
				});
			}
		});
		return convertView;
	}

	public void setList(List<MyInfo> usrlist) {
		// Swaps the reference without calling notifyDataSetChanged.
		this.list = usrlist;

	}

	public void setMoving(List<MyInfo> list) {
		this.list.clear();
		// Copies the new items into whatever list object is current, then redraws.
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public void addMoving(List<MyInfo> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public class ViewHolder {
		public LinearLayout ly_attention_yes;
		public CircleNetworkImageView civ_head;
		public TextView tv_nickname;
		public TextView tv_attention_yes;

		public ViewHolder(View v) {
			ly_attention_yes = (LinearLayout) v.findViewById(R.id.ly_attention_yes);
			civ_head = (CircleNetworkImageView) v.findViewById(R.id.civ_head);
			tv_nickname = (TextView) v.findViewById(R.id.tv_nickname);
			tv_attention_yes = (TextView) v.findViewById(R.id.tv_attention_yes);
		}
	}
}
