/*
 * Lists contacts in the order given and shows a header with the item's getFirst() value above the
 * first item of each run of equal values. Each row is bound through a ViewHolder kept in the
 * view's tag. The avatar is loaded by URL, and a badge appears when getmeilizhi() is at least
 * 100000.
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
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.zentanex.dd.R;
import com.zentanex.dd.entity.ContactItem;

import java.util.List;

public class LianXiRenAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactItem> mList;

	public LianXiRenAdapter(Context mContext, List<ContactItem> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// mList must not be null, since it is read without a check.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ContactItem contactItem = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contact_item, null);
			holder.tv_first = (TextView) convertView.findViewById(R.id.tv_first);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.head = (RoundNetworkImageView) convertView
				.findViewById(R.id.head);
			holder.iv_isvip = (ImageView) convertView.findViewById(
					R.id.iv_isvip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isFirst(position)) {
			holder.tv_first.setVisibility(View.VISIBLE);
			// Concatenating with "" passes text, so setText does not take the value as a resource
			// id.
			holder.tv_first.setText(contactItem.getFirst() + "");
			holder.tv_name.setText(contactItem.getName());
		} else {
			holder.tv_first.setVisibility(View.GONE);
			holder.tv_name.setText(contactItem.getName());
		}
		// Placeholder and radius are set on every bind because a recycled view may come from any
		// row.
		holder.head.setDefaultImageResId(R.drawable.user_head_not_login);
		holder.head.setRectRadius(10);
		holder.head.setImageUrl(contactItem.getHead(),
				ImageCacheManager.getInstance().getImageLoader());
		if (contactItem.getmeilizhi()>=100000) {
			holder.iv_isvip.setVisibility(View.VISIBLE);
		}else {
			holder.iv_isvip.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView tv_first;
		TextView tv_name;
		RoundNetworkImageView head;
		ImageView iv_isvip;
	}

	/**
	 * Position 0 always opens a group; otherwise a header is due when the previous item's
	 * getFirst() differs, e.g. values 1, 1, 2 give headers at positions 0 and 2.
	 */
	public boolean isFirst(int position) {
		boolean bool = true;
		if (position == 0)
			return true;
		int front = mList.get(position - 1).getFirst();
		int current = mList.get(position).getFirst();
		bool = front != current ? true : false;
		return bool;
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Scans from the top for the first item whose first equals sectionIndex and returns 0 when
	 * none matches, so a missing section maps to the top.
	 */
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			if (mList.get(i).first == sectionIndex) {
				return i;
			}
		}
		return 0;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

}
