/*
 * Feeds an expandable list with followed platforms and followed people. Group titles come from a
 * string array, and every child row is read from the first element of the merged list that
 * setMoving supplies. Group 0 shows that element's platformGuanzhu entries and any other group
 * shows its guanzhu entries. Child rows reuse a ViewHolder kept in the view tag, and their click
 * listeners start different activities depending on the group and the entry's style.
 */
package com.zentanex.dd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.AudioUserInfoActivity;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.MyFlatActivity;

import java.util.ArrayList;
import java.util.List;

public class ExAdapter extends BaseExpandableListAdapter {

	/**
	 * Group titles, and the group count is their number. It stays null until setMoving runs, so
	 * the list reports zero groups before then.
	 */
	private String[] groupData;

	/**
	 * Only index 0 is ever read, so both child lists live in one Merge object.
	 */
	private List<HttpStruct.Merge> childrenData = new ArrayList<HttpStruct.Merge>();

	private Context context;

	private ExpandableListView listView;

	private LayoutInflater inflater;

	public ExAdapter(Context context,ExpandableListView  listView) {
		super();
		this.context = context;
		this.listView=listView;
		// Built once and used for group rows; child rows inflate through a fresh LayoutInflater
		// instead.
		inflater= LayoutInflater.from(this.context);
	}

	/**
	 * Holds the three views of a child row so a recycled row skips findViewById. Both round images
	 * get a zero-width white border.
	 */
	public class ViewHolder {
		
		private CircleNetworkImageView iv_attention_pt;
		private CircleNetworkImageView iv_attention_person;
		private TextView tv_attention_name;
		
		public ViewHolder(View v)
		{
			iv_attention_pt = (CircleNetworkImageView) v.findViewById(R.id.iv_attention_pt);
			iv_attention_pt.setBorderWidth(0);
			iv_attention_pt.setBorderColor(Color.WHITE);
			
			iv_attention_person = (CircleNetworkImageView) v.findViewById(R.id.iv_attention_person);
			iv_attention_person.setBorderWidth(0);
			iv_attention_person.setBorderColor(Color.WHITE);
			
			tv_attention_name = (TextView) v.findViewById(R.id.tv_attention_name);
		}
		
	}

	@Override
	public int getGroupCount() {
		// With no titles there are no groups, so getChildrenCount is never asked to read
		// childrenData.
		return groupData == null ? 0 : groupData.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any group past 0 maps to guanzhu. With three titles, groups 1 and 2 both list the same
		// guanzhu entries.
		return groupPosition == 0 ? childrenData.get(0).platformGuanzhu.size()
				: childrenData.get(0).guanzhu.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition == 0 ? childrenData.get(0).platformGuanzhu
				.get(childPosition) : childrenData.get(0).guanzhu
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids equal positions, which is what hasStableIds promises below.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = createGroupView();
		}
		TextView text = (TextView) view.findViewById(R.id.tv_attention_type);
		text.setText(groupData[groupPosition]);
		return view;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		
		// A new row is inflated and its holder stored as the tag; a recycled row returns its
		// holder from the tag.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.dd_mycenter_attention_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.d("hello", "groupPosition="+groupPosition);
		// Both visibilities are set every time because a recycled row may last have shown the
		// other group's image.
		if (groupPosition == 0) {
			viewHolder.iv_attention_pt.setVisibility(View.VISIBLE);
			viewHolder.iv_attention_person.setVisibility(View.GONE);
			final HttpStruct.PlatformGuanZhu item = childrenData.get(0).platformGuanzhu.get(childPosition);
			// The same placeholder drawable is passed for both fallback slots, with 400 by 400 as
			// the requested size.
			HttpNetwork.getInstance().loadImage(item.pic, viewHolder.iv_attention_pt,
				R.drawable.user_head_not_login,
				R.drawable.user_head_not_login,
				400, 
				400);
			viewHolder.iv_attention_pt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Style 3 opens the audio user page with type 1 and the uid. Any other style
					// copies eight fields into a Platform and passes it serialized under "plat".
					if(item.style==3)
					{
						Intent intent = new Intent(context,AudioUserInfoActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("uid", item.uid);
						context.startActivity(intent);
					}
					else
					{	
						HttpStruct.Platform plat = new HttpStruct.Platform();
						plat.fan_num = item.fan_num;
						plat.create_time = item.create_time;
						plat.introduce = item.introduce;
						plat.name = item.name;
						plat.pass_time = item.pass_time;
						plat.pid = item.pid;
						plat.pic = item.pic;
						plat.style = item.style;
						
						Intent intent = new Intent(context,MyFlatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("plat", plat);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
					
				}
			});
			viewHolder.tv_attention_name.setText(item.name);
			// The name label repeats the image's routing, so both targets lead to the same screen.
			viewHolder.tv_attention_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.style==3)
					{
						Intent intent = new Intent(context,AudioUserInfoActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("uid", item.uid);
						context.startActivity(intent);
					}
					else
					{	
						HttpStruct.Platform plat = new HttpStruct.Platform();
						plat.fan_num = item.fan_num;
						plat.create_time = item.create_time;
						plat.introduce = item.introduce;
						plat.name = item.name;
						plat.pass_time = item.pass_time;
						plat.pid = item.pid;
						plat.pic = item.pic;
						plat.style = item.style;
						
						Intent intent = new Intent(context,MyFlatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("plat", plat);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		} else {
			viewHolder.iv_attention_person.setVisibility(View.VISIBLE);
			viewHolder.iv_attention_pt.setVisibility(View.GONE);
			final HttpStruct.GuanZhu item = childrenData.get(0).guanzhu.get(childPosition);
			// The default resource is set before the URL so the placeholder shows while loading,
			// and on any rebind that gives no image.
			viewHolder.iv_attention_person.setDefaultImageResId(R.drawable.user_head_not_login);
			viewHolder.iv_attention_person.setImageUrl(StringUtil.imgUrlHead(item.head), ImageCacheManager.getInstance().getImageLoader());
			
			// The uid travels in the view tag and the click reads it back. Each rebind overwrites
			// it, so a recycled row never opens the previous person.
			viewHolder.iv_attention_person.setTag(item.uid);
			viewHolder.iv_attention_person.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,DDMycenterFourOptions.class);
					intent.putExtra("FOUR", 1);
					intent.putExtra("TYPE", 2);
					intent.putExtra("uid", v.getTag().toString());
					// The transition call that follows casts context to Activity, so the adapter
					// must be built with an Activity.
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			});
			viewHolder.tv_attention_name.setText(item.nickname);
			viewHolder.tv_attention_name.setTag(item.uid);
			viewHolder.tv_attention_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, DDMycenterFourOptions.class);
					intent.putExtra("FOUR", 1);
					intent.putExtra("TYPE", 2);
					intent.putExtra("uid", v.getTag().toString());
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View createChildrenView() {
		return inflater.inflate(R.layout.dd_mycenter_attention_item, null);
	}

	private View createGroupView() {
		return inflater.inflate(R.layout.dd_mycenter_attention_group, null);
	}

	/**
	 * Stores both given references as they are and refreshes the list. If groupData is non-empty,
	 * childrenData needs at least one element.
	 */
	public void setMoving(List<HttpStruct.Merge> childrenData, String[] groupData) {
		this.groupData = groupData;
		this.childrenData = childrenData;
		notifyDataSetChanged();
	}
}
