package com.zentanex.dd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evbevia.base.gallery.PhotoViewAttacher;

/**
 * One picture of the photo preview pager. A single tap (not a swipe) is reported to the
 * OnViewTapListener with the tap position, which the preview uses to show or hide its title bar.
 */
public class PhotoWallView extends ImageView {

	private PhotoViewAttacher.OnViewTapListener onViewTapListener;
	private final GestureDetector gestureDetector;

	public PhotoWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(PhotoWallView.this, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	/**
	 * A null listener turns tap reporting off.
	 */
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		onViewTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
