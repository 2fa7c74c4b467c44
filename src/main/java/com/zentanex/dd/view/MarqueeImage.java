package com.zentanex.dd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zentanex.dd.adapter.MarqueeAdapter;
import com.zentanex.dd.transforms.AccordionTransformer;

import java.util.List;

/**
 * Banner carousel: a pager of the banner pictures built by MarqueeAdapter (tapping a picture
 * opens its link). Once startAutoScroller has been called it moves on one page every few
 * seconds, from the last page back to the first, while it is attached to a window.
 */
public class MarqueeImage extends ViewPager {

	// 自动翻页间隔
	private static final long SCROLL_INTERVAL = 3000;

	private MarqueeAdapter adapter;
	private AccordionTransformer transformer;
	private boolean autoScroll = false;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public MarqueeImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the pictures at albums, page i opening the link at urls[i]. The lists are kept by the
	 * adapter, which needs ArrayLists of equal length.
	 */
	public void setData(List<String> albums, List<String> urls) {
		if (adapter == null) {
			adapter = new MarqueeAdapter(getContext());
			adapter.setData(albums, urls);
			setAdapter(adapter);
		} else {
			adapter.setData(albums, urls);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Page change effect applied while the pages move.
	 */
	public void setScrollerAnimation(AccordionTransformer transformer) {
		this.transformer = transformer;
	}

	public void startAutoScroller() {
		autoScroll = true;
		removeCallbacks(nextPage);
		postDelayed(nextPage, SCROLL_INTERVAL);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (transformer == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		int scrollX = getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			float pagePosition = (float) (page.getLeft() - getPaddingLeft() - scrollX) / width;
			transformer.transformPage(page, pagePosition);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			removeCallbacks(nextPage);
			postDelayed(nextPage, SCROLL_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}
}
