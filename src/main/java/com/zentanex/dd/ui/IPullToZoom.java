package com.zentanex.dd.ui;

import android.content.res.TypedArray;
import android.view.View;

/**
 * PullToZoom的接口
 * 
 * @param <T>
 *            ListView或者ScrollView
 */
public interface IPullToZoom<T extends View>
{

	/**
	 * 获取头部视图
	 */
	View getHeaderView();

	/**
	 * 获取Root的PullView
	 */
	public T getPullRootView();

	/**
	 * 获取放大的View
	 */
	View getZoomView();

	/**
	 * 处理属性
	 * 
	 * @param a
	 */
	void handleStyledAttributes(TypedArray a);

	/**
	 * 获取隐藏头部标记
	 * 
	 * @return the isHideHeader
	 */
	boolean isHideHeader();

	/**
	 * 获取是否拉伸从属性，如果有配置
	 * 
	 * @return the isParallax
	 */
	boolean isParallax();

	/**
	 * 获取是否可拉伸标记，如果有配置
	 * 
	 * @return the isPullToZoomEnabled
	 */
	boolean isPullToZoomEnabled();

	/**
	 * 获取是否正在放大标记
	 */
	boolean isZooming();

}
