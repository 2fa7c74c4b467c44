/*
 * Shows the first picture of each post as a rounded thumbnail. Moving items come in through
 * setMoving, which replaces the contents, and through addMoving, which appends. For each row,
 * getView takes the first entry of the comma-separated pic field and loads it into the row's image
 * view.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct.Moving;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

public class MycenterPictureAdapter extends BaseAdapter {
	private Context context;
	private List<Moving> list = new ArrayList<Moving>();

	public MycenterPictureAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dd_mycenter_picture_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Moving item = list.get(position);
		viewHolder.iv_picture.setRectRadius(6);
		viewHolder.iv_picture.setDefaultImageResId(R.drawable.ren);
		String picList[] = new String[]{};
		// pic holds comma-separated paths, so "a.jpg,b.jpg" yields "a.jpg" as the thumbnail. An
		// empty pic splits to one empty string, so picList has length 1 and url stays empty.
		if(item.pic!=null)picList = item.pic.split(",");
		String url="";
		if(picList.length>0){
			url = picList[0];
			HttpNetwork.getInstance().loadImage(url, viewHolder.iv_picture, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);
		}
		// Loads the same path again through the shared image cache loader, this time prefixed with
		// CXZApplication.HOST. This step is skipped when the first path is empty or pic is null.
		if(!StringUtil.isNullOrEmpty(url))viewHolder.iv_picture.setImageUrl(CXZApplication.HOST+url, ImageCacheManager.getInstance().getImageLoader());
		return convertView;
	}
	
	public void setMoving(List<Moving> list) {
		this.list.clear();
		// Copies the items into the adapter's own list, so later changes to the argument do not
		// reach the adapter.
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public void addMoving(List<Moving> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	static class ViewHolder{
		public RoundNetworkImageView iv_picture;
		public ViewHolder(View v) {
			iv_picture = (RoundNetworkImageView) v.findViewById(R.id.iv_picture);
		}
	}
}
