package com.zentanex.dd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener whether a scroll left it at the top, somewhere in the middle
 * or at the bottom. onBottom fires once each time the bottom is reached, which the screens use to
 * load their next page.
 */
public class LinScrollView extends ScrollView {

	// 滚动视图里的内容（唯一的子view）
	private View contentView;
	private OnScrollListener onScrollListener;

	public LinScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the scrolled content, the only child. Call it after the layout is inflated and before
	 * scrolling is reported.
	 */
	public void getView() {
		contentView = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null || contentView == null) {
			return;
		}
		// Largest scroll offset: content height minus the visible height inside the padding.
		int range = contentView.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
		if (t <= 0) {
			onScrollListener.onTop();
		} else if (t >= range) {
			if (oldt < range) {
				onScrollListener.onBottom();
			}
		} else {
			onScrollListener.onScroll();
		}
	}

	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();
	}
}
