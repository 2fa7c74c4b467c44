/*
 * Shows a list of profile visitors with an avatar, a nickname, a fixed greeting, a relative visit
 * time and a badge for a high user_meilizhi. The list can be given at construction or swapped by
 * setList; setMoving refills it and addMoving extends it, and both trigger a redraw. getView
 * reuses a ViewHolder from the row tag and formats view_time, in seconds, with year/day rules like
 * those of the comment adapter.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.packet.HttpStruct.UserView;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.ui.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyVisitorLogAdapter extends BaseAdapter{

	/**
	 * Starts as an empty ArrayList. The second constructor and setList replace it with the
	 * caller's list, which setMoving's clear and addAll then modify in place.
	 */
	public List<UserView> list = new ArrayList<UserView>();

	private Context context;
	/**
	 * Overwritten on every getView call; it holds only the row currently being bound.
	 */
	private ViewHolder holder;

	private MyListView listView;
	public MyVisitorLogAdapter(Context context,MyListView listView) {
		this.context = context;
		this.listView = listView;
	}

	public MyVisitorLogAdapter(Context context,List<UserView> list) {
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
		// The visitor's uid serves as the row id.
		return list.get(position).uid;
	}

	public void setList(List<UserView> list) {
		// Swaps the reference without calling notifyDataSetChanged.
		this.list = list;
	}

	public void setMoving(List<UserView> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public void addMoving(List<UserView> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.visitorlog_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserView item = list.get(position);
		holder.mImageView.setBorderWidth(0);
		holder.mImageView.setBorderColor(Color.WHITE);
		HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(item.head), holder.mImageView, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);
		holder.mNickName.setText(item.nickname);
		holder.mText.setText("welcome");
		// view_time is in seconds; the long literal keeps the millisecond product from overflowing
		// int.
		Date date = new Date(item.view_time * 1000L);
		Date nowDate = new Date();
		boolean isYesterday = StringUtil.isYesterday(date);
		// Example with today being the 10th of a month: a visit from an earlier year gets
		// "yyyy-MM-dd". The 5th of the same month gives 5 < 9 and so "MM-dd". The 9th, when
		// isYesterday reports it, gets the 昨天 form, and the 10th gets the 今天 form.
		if(date.getYear() < nowDate.getYear()){
			holder.mTime.setText(StringUtil.formatDate(item.view_time, "yyyy-MM-dd"));
		}else if(!isYesterday && (date.getMonth() < nowDate.getMonth() || date.getDate() < nowDate.getDate()-1)){
			holder.mTime.setText(StringUtil.formatDate(item.view_time, "MM-dd"));
		}else if(isYesterday){
			holder.mTime.setText(StringUtil.formatDate(item.view_time, "昨天: HH:mm"));
		}else{
			holder.mTime.setText(StringUtil.formatDate(item.view_time, "今天: HH:mm"));
		}
		// The test is strictly greater: 2001 shows the badge and 2000 hides it. Both branches run
		// because rows are recycled.
		if(item.user_meilizhi>2000){
			holder.vip.setVisibility(View.VISIBLE);
		}else{
			holder.vip.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {

		public CircleNetworkImageView mImageView;
		public TextView mNickName;
		public TextView mTime;
		public TextView mText;
		public ImageView vip;

		public ViewHolder(View v) {
			mImageView = (CircleNetworkImageView) v.findViewById(R.id.visitor_head);
			mNickName = (TextView) v.findViewById(R.id.visitor_nickname);
			mTime = (TextView) v.findViewById(R.id.visitor_time);
			mText = (TextView) v.findViewById(R.id.visitor_text);
			vip = (ImageView)v.findViewById(R.id.iv_isvip);
		}
	}

}
