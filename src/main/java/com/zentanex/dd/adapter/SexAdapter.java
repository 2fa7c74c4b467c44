/*
 * Shows a list of strings as centered single-line rows, using the platform simple_list_item_1
 * layout. Each row's text view is looked up once when the row is inflated, kept in a ViewHolder
 * tag, and reused whenever the list recycles that row.
 */
package com.zentanex.dd.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 单行文字选项列表（性别、时间范围、举报理由等）
 */
public class SexAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public SexAdapter(LayoutInflater inflater, List<String> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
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
			// Passing parent with attachToRoot false resolves the row's layout params against the
			// list without adding the row to it; the list attaches the row itself.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(android.R.id.text1);
			holder.text.setGravity(Gravity.CENTER);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position));
		return convertView;
	}

	private static class ViewHolder {
		TextView text;
	}
}
