/*
 * Shows a list of platform entries with a picture, name, introduction and creation date. The data
 * arrives through add, which appends, or set, which replaces or clears. Rows reuse their views
 * through a Holder kept in the view's tag. getPlat gives callers the entry at a position, since
 * getItem returns null.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

public class PublicFlatAdapter extends BaseAdapter{
	
	private List<HttpStruct.Platform> plats;
	private Context context;
	
	
	public PublicFlatAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return plats == null ? 0 : plats.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public HttpStruct.Platform getPlat(int positon){
		return plats.get(positon);
	}

	@Override
	public View getView(int positon, View view, ViewGroup parent) {
		Holder holder = null;
		// Views are recycled, so every field below is set in both branches to avoid showing a
		// previous row's data.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.public_flat_item, null);
			holder = new Holder(view);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		// An empty picture value falls back to the default head drawable and is not loaded from
		// the network.
		if(!StringUtil.isNullOrEmpty(plats.get(positon).pic)){
			holder.head.setImageUrl(StringUtil.imgUrlHead(plats.get(positon).pic),
					ImageCacheManager.getInstance().getImageLoader());
		}else{
			holder.head.setImageResource(R.drawable.user_head_not_login);
		}
		if(!StringUtil.isNullOrEmpty(plats.get(positon).name)){
			holder.name.setText(plats.get(positon).name);
		}else{
			holder.name.setText("");
		}
		if(!StringUtil.isNullOrEmpty(plats.get(positon).introduce)){
			holder.content.setText(plats.get(positon).introduce);
		}else{
			holder.content.setText("");
		}
		// The date is always formatted as year-month-day, for example 2015-03-07.
		holder.time.setText(StringUtil.formatDate(plats.get(positon).create_time, "yyyy-MM-dd"));
		return view;
	}
	
	/**
	 * Null or empty input is ignored. Otherwise the entries are appended to the held list, which
	 * is created on first use.
	 */
	public void add(List<HttpStruct.Platform> plats){
		if(plats != null && plats.size() != 0){
			if(this.plats == null){
				this.plats = new ArrayList<HttpStruct.Platform>();
			}
			this.plats.addAll(plats);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A non-empty list is stored as given, not copied. A null or empty one empties the held list
	 * in place, and no refresh is sent if none is held.
	 */
	public void set(List<HttpStruct.Platform> plats){
		if(plats != null && plats.size() != 0){
			this.plats = plats;
			notifyDataSetChanged();
		}else{
			if(this.plats != null){
				this.plats.clear();
				notifyDataSetChanged();
			}
		}
	}
	class Holder{
		RoundNetworkImageView head;
		TextView name,content,time;
		public Holder(View view) {
			head = (RoundNetworkImageView) view.findViewById(R.id.head);
			name = (TextView) view.findViewById(R.id.name);
			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);
			
		}

	}
}
