/*
 * Feeds a list view with one row per photo folder, built entirely in code: a 64dp cropped
 * thumbnail, a name label that takes the leftover width, and a gray image count in parentheses.
 * getView builds a row and its ViewHolder only when no recycled view is offered, and stores the
 * holder as the row's tag. On every call it rebinds the three views from the PhotoEntity at that
 * position. The list is kept by reference, not copied, so the owner's changes to it show up on the
 * next refresh.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.entity.PhotoEntity;

import java.util.List;

/**
 * 相册文件夹列表：每行一个文件夹的封面缩略图、文件夹名和图片张数
 */
public class PhotoListAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoEntity> list;

	public PhotoListAdapter(Context context, List<PhotoEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView, which indexes list without a null check, is
		// never reached in that case.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			int pad = StringUtil.dp2Px(context, 8);
			int size = StringUtil.dp2Px(context, 64);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

			holder = new ViewHolder();
			holder.image = new ImageView(context);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.image, new LinearLayout.LayoutParams(size, size));

			holder.name = new TextView(context);
			holder.name.setTextColor(Color.BLACK);
			holder.name.setTextSize(16);
			holder.name.setPadding(pad * 2, 0, pad, 0);
			// Width 0 with weight 1 gives the name whatever the thumbnail and count leave over, so
			// a long folder name cannot push the count off the row.
			row.addView(holder.name, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			holder.count = new TextView(context);
			holder.count.setTextColor(Color.GRAY);
			holder.count.setTextSize(14);
			row.addView(holder.count);

			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoEntity item = list.get(position);
		// Set on every bind, even when the bitmap is null, so a recycled row never keeps the
		// previous folder's thumbnail.
		holder.image.setImageBitmap(item.bitmap);
		// 只显示文件夹名，例如 /sdcard/DCIM/Camera 显示 Camera
		String folder = item.folderString == null ? "" : item.folderString;
		// lastIndexOf gives -1 when there is no slash, so the +1 makes the substring start at 0
		// and the whole string is shown. A path ending in a slash gives an empty name.
		holder.name.setText(folder.substring(folder.lastIndexOf("/") + 1));
		holder.count.setText("(" + item.count + ")");
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
		TextView count;
	}
}
