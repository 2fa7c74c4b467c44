/*
 * Supplies rows for a list of creators. Each row shows a platform entry's name, a round avatar
 * loaded over the network, and an introduction trimmed to 20 characters. Callers replace the
 * backing list with setMovings or append a page with addMovings, and both notify the list so it
 * calls getView again. getView inflates a row once, keeps its child views in a ViewHolder tag, and
 * reuses them when the list recycles the row.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创作人
 *
 */
public class AudioMusicerAdapter extends BaseAdapter {
	Context context;

	
	public AudioMusicerAdapter(Context c) {
		this.context=c;
	}


	/**
	 * Backing list read by getCount, getItem and getView; setMovings and addMovings change it,
	 * each followed by notifyDataSetChanged.
	 */
	ArrayList<HttpStruct.Platform> users = new ArrayList<HttpStruct.Platform>();

	public void setMovings(List<HttpStruct.Platform> ms) {
		users.clear();
		users.addAll(ms);
		notifyDataSetChanged();
	}

	public void addMovings(List<HttpStruct.Platform> ms) {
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
		// The position doubles as the row id, so an id follows the slot rather than the entry
		// after setMovings.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.audio_music_ren_item, null);
				holder = new ViewHolder();
				
				holder.head = (CircleNetworkImageView) convertView.findViewById(R.id.headimg);
				holder.tv_username=(TextView)convertView.findViewById(R.id.tv_uName);
				holder.tv_jianji=(TextView)convertView.findViewById(R.id.tv_jianjie);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HttpStruct.Platform p = users.get(position);
			
			holder.tv_username.setText(p.name);
			holder.head.setBorderWidth(0);
			holder.head.setBorderColor(Color.WHITE);
			
			HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(p.pic),holder.head,R.drawable.user_head_not_login,R.drawable.user_head_not_login, 400, 400);
			
			// Shorten the introduction to 20 characters
			String jianjie=p.introduce;
			// Example: a 25-character introduction shows its first 20 characters followed by
			// "...", while one of 20 or fewer is shown whole.
			if(p.introduce.length()>20){
				jianjie=jianjie.substring(0, 20)+"...";
			}
			holder.tv_jianji.setText(jianjie);
			

		} catch (Exception e) {
			// Any exception while binding is printed, and the partly filled row is still returned
			// to the list.
			e.printStackTrace();
		}
		return convertView;
	}

		/**
		 * Keeps the row's child views so that a recycled row skips findViewById.
		 */
		private class ViewHolder{
			public TextView tv_username;
			public TextView tv_jianji;
			
			CircleNetworkImageView head;
		}
		

	

}
