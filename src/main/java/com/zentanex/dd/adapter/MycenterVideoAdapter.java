/*
 * Shows a user's video posts as rows with a rounded cover image, counts for favourites, comments
 * and forwards, and a duration. Items arrive through setMoving, which replaces the contents, and
 * addMoving, which appends; both are followed by notifyDataSetChanged. getView picks the cover as
 * the first entry of the comma-separated pic field and turns each count into text.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct.Moving;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

public class MycenterVideoAdapter extends BaseAdapter {
	private Context context;
	private List<Moving> list = new ArrayList<Moving>();

	public MycenterVideoAdapter(Context context) {
		this.context = context;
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
		// The post's mid serves as the row id.
		return list.get(position).mid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.dd_mycenter_video_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Moving item = list.get(position);
		viewHolder.iv_video_head.setRectRadius(6);
		viewHolder.iv_video_head.setDefaultImageResId(R.drawable.ren);
		// Every path ends with a setImageUrl call, passing null when there is no usable first
		// entry. The earlier URL of a recycled row is therefore replaced in every case.
		if (!StringUtil.isNullOrEmpty(item.pic)) {
			String[] pics = item.pic.split(",");
			String tmp = null;
			// For example, ",x" splits to ["", "x"]; its empty first entry leads to the null
			// branch below.
			if(pics.length > 0)tmp = pics[0];
			if (!StringUtil.isNullOrEmpty(tmp)) {
				viewHolder.iv_video_head.setImageUrl(StringUtil.imgUrl(tmp), ImageCacheManager.getInstance().getImageLoader());
			} else {
				viewHolder.iv_video_head.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
			}
		} else {
			viewHolder.iv_video_head.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
		}
		// Appending "" turns the number into a String. If the field is an int, passing it bare to
		// setText would make setText read it as a string resource id.
		viewHolder.tv_video_collect.setText(item.praise_num+"");//收藏
		viewHolder.tv_video_comment.setText(item.reply_num+"");//评论
		viewHolder.tv_video_zhuanfa.setText(item.turn_num+"");//转发
		// time is shown as stored, with no formatting.
		viewHolder.tv_video_duration.setText(item.time+"");//duration
		return convertView;
	}
	
	public void setMoving(List<Moving> list) {
		// Clears and refills the adapter-owned ArrayList, so the caller's list is copied rather
		// than kept.
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public void addMoving(List<Moving> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	static class ViewHolder{
		RoundNetworkImageView iv_video_head;
		ImageView iv_video_colloct,iv_video_comment,iv_video_zhuanfa;
		TextView tv_video_collect,tv_video_comment,tv_video_zhuanfa,tv_video_duration;
		public ViewHolder(View views) {
			iv_video_head = (RoundNetworkImageView) views.findViewById(R.id.iv_video_head);
			iv_video_colloct = (ImageView) views.findViewById(R.id.iv_video_colloct);
			iv_video_comment = (ImageView) views.findViewById(R.id.iv_video_comment);
			iv_video_zhuanfa = (ImageView) views.findViewById(R.id.iv_video_zhuanfa);
			tv_video_collect = (TextView) views.findViewById(R.id.tv_video_collect);
			tv_video_comment = (TextView) views.findViewById(R.id.tv_video_comment);
			tv_video_zhuanfa = (TextView) views.findViewById(R.id.tv_video_zhuanfa);
			tv_video_duration = (TextView) views.findViewById(R.id.tv_video_duration);
		}
	}
}
