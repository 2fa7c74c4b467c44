/*
 * Pages through views that the caller builds in advance; the adapter only attaches them to the
 * pager and detaches them again. setViews copies the given views into its own list, so later
 * changes to the caller's list have no effect. Both setViews and removeAll notify the pager.
 * Because getItemPosition always answers POSITION_NONE, every notify makes the pager drop and
 * rebuild all of its pages.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的分页适配器，每页是一个已建好的 View
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views = new ArrayList<View>();

	public ViewPagerAdapter(Context context) {
	}

	/**
	 * 换成新的页面列表并刷新
	 */
	public void setViews(List<View> views) {
		this.views.clear();
		if (views != null) {
			this.views.addAll(views);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空所有页面
	 */
	public void removeAll() {
		views.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 页面整体更换后全部重建
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A page view can have only one parent, so any leftover parent is detached first; addView
		// would throw otherwise.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
