/*
 * Feeds a fixed list of page views to ViewPagerAdapter through setViews, and passes null to its
 * constructor.
 */
package com.zentanex.dd.activity;

import android.view.View;

import com.zentanex.dd.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 本地图片预览的分页适配器，每页一个 ImageView
 */
public class ImageAdapter extends ViewPagerAdapter {

	public ImageAdapter(List<View> views) {
		super(null);
		setViews(views);
	}
}
