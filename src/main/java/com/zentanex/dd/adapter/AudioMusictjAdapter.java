/*
 * Supplies rows for a recommended-music list. Each row shows a track's title, uploader nickname,
 * duration, like, reply and share counts, and a like icon that reflects whether the track has been
 * liked. It also shows the first of the track's pictures as a round avatar and a relative upload
 * time. setMovings replaces the backing list and addMovings appends to it, each notifying the list
 * to redraw. getView reuses recycled rows through a ViewHolder tag and formats the upload time
 * with gettime, which compares a timestamp in seconds against the device clock.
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
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐推荐的adapter
 *
 */
public class AudioMusictjAdapter extends BaseAdapter {
	Context context;
	
	public AudioMusictjAdapter(Context c) {
		this.context=c;
	}

	/**
	 * Backing list that getView reads by position; it is changed only through setMovings and
	 * addMovings, which notify the list.
	 */
	ArrayList<HttpStruct.MusicMoving> users = new ArrayList<HttpStruct.MusicMoving>();

	public void setMovings(List<HttpStruct.MusicMoving> ms) {
		users.clear();
		users.addAll(ms);
		notifyDataSetChanged();
	}

	public void addMovings(List<HttpStruct.MusicMoving> ms) {
		users.addAll(ms);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.audio_music_tj_item, null);
				holder = new ViewHolder();
				
				holder.head = (CircleNetworkImageView) convertView.findViewById(R.id.headimg);
				holder.tv_username=(TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_musicName=(TextView)convertView.findViewById(R.id.tv_musicName);
				holder.tv_howlong=(TextView)convertView.findViewById(R.id.tv_howlong);
				holder.tv_like=(TextView)convertView.findViewById(R.id.tv_like);
				holder.tv_message=(TextView)convertView.findViewById(R.id.tv_message);
				holder.tv_share=(TextView)convertView.findViewById(R.id.tv_share);
				holder.tv_uploadtime=(TextView)convertView.findViewById(R.id.tv_uploadtime);
				holder.iv_like=(ImageView)convertView.findViewById(R.id.iv_like);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HttpStruct.MusicMoving m = users.get(position);
			
			holder.tv_musicName.setText(m.music_title);
			holder.tv_username.setText("by "+m.nickname);
			holder.tv_howlong.setText(""+m.music_time);
			holder.tv_like.setText(""+m.praise_num);
			// Both branches set the icon, so a recycled row never keeps the previous track's like
			// state.
			if(m.is_praise){
				holder.iv_like.setBackgroundResource(R.drawable.like2_h);
			}else{
				holder.iv_like.setBackgroundResource(R.drawable.audio_like);
			}
			holder.tv_message.setText(""+m.reply_num);
			holder.tv_share.setText(""+m.turn_num);
			holder.head.setBorderWidth(0);
			holder.head.setBorderColor(Color.WHITE);
			// With no picture, a null URL is passed along with the placeholder drawables, so the
			// recycled avatar is still rebound on every call.
			if(!StringUtil.isNullOrEmpty(m.pic)){
				// Only the first of the comma-separated pictures is shown
				String[] strpic=m.pic.split(",");
				HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(strpic[0]),holder.head,R.drawable.user_head_not_login,R.drawable.user_head_not_login, 400, 400);
			}else{
				HttpNetwork.getInstance().loadImage(null,holder.head,R.drawable.user_head_not_login,R.drawable.user_head_not_login, 400, 400);
			}
			
			holder.tv_uploadtime.setText(""+gettime(m.create_time));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	/**
	 * Formats an upload time given in seconds relative to now.
	 */
	private String gettime(int time) {
		// Current time in whole seconds, the same unit as create_time.
		int datenow=(int) (System.currentTimeMillis()/1000);
		int datesub=datenow-time;
		// Whole days and whole 365-day years elapsed, both truncated. Example: 200000 seconds ago
		// gives 2 days and shows "2前", while 864000 seconds ago gives 10 days and 0 years and
		// shows month-day.
		int datetime=datesub/86400;
		int dateyear=datesub/(86400*365);
		String strtime="";
		// Zero days covers any gap under 86400 seconds, which is shown as 今天 plus hours and
		// minutes.
		if(datetime==0){
			strtime=StringUtil.formatDate(time, "今天 HH:mm");
		}else if(datetime<=5){
			strtime=datetime+"前";
		}else if(dateyear==0&&datetime>5){
			strtime=StringUtil.formatDate(time, "MM-dd");
		}else{
			// Reached once at least 365 days have passed, so the year is included.
			strtime=StringUtil.formatDate(time, "yyyy-MM-dd");
		}
		return strtime;
	}
	
	private class ViewHolder{
		public TextView tv_musicName;
		public TextView tv_username;
		public TextView tv_howlong;
		public TextView tv_uploadtime;
		public TextView tv_like;
		public TextView tv_message;
		public TextView tv_share;

		CircleNetworkImageView head;
		ImageView iv_like;
	}
	

	

}
