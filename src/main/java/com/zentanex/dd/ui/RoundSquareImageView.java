/*
 * Shapes an image view into a square with rounded corners. onMeasure sets the square size: either
 * the fixed size from setSize, or the measured width used for both sides. onDraw clips the canvas
 * to a rounded rectangle over the whole view before the normal image drawing runs.
 */
package com.zentanex.dd.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square ImageView with rounded corners. Its height follows its width unless setSize fixes both
 * sides; setBorderRadius(0) gives plain square corners.
 */
public class RoundSquareImageView extends ImageView {

	// 默认圆角 5dp
	private static final int DEFAULT_RADIUS_DP = 5;

	/**
	 * -1 means no fixed size; any value above 0 overrides the layout's measure specs.
	 */
	private int size = -1;
	private int borderRadius;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundSquareImageView(Context context) {
		this(context, null);
	}

	public RoundSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 5dp is converted to pixels and rounded to the nearest: density 3 gives 15, and density
		// 2.75 gives 14.
		borderRadius = (int) (DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Fixes the width and height in pixels.
	 */
	public void setSize(int size) {
		this.size = size;
		// A new size changes the measured dimensions, so a layout pass is requested, not just a
		// redraw.
		requestLayout();
	}

	/**
	 * Corner radius in pixels.
	 */
	public void setBorderRadius(int borderRadius) {
		this.borderRadius = borderRadius;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (size > 0) {
			setMeasuredDimension(size, size);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (borderRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
		// Restoring to this count removes the clip again once the image is drawn.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
