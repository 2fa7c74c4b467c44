package com.zentanex.dd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crop view for the head picture. It shows the picture behind a dark mask with a clear square in
 * the middle (the full width less a margin on each side). The picture can be dragged with one
 * finger and zoomed with two, always covering the whole square. clip() returns what lies inside
 * the square, cut from the picture at its own resolution.
 */
public class ClipImageLayout extends View {

	// 正方形离左右两边的距离 dp
	private static final int HORIZONTAL_PADDING_DP = 20;
	private static final float MAX_ZOOM = 4f;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final RectF clipRect = new RectF();
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int horizontalPadding;
	// 刚好盖住正方形的缩放比例
	private float minScale = 1f;
	private float lastX, lastY;
	private final ScaleGestureDetector scaleDetector;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		horizontalPadding = (int) (HORIZONTAL_PADDING_DP * density);
		maskPaint.setColor(0xaa000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(Math.max(1, density));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				float factor = detector.getScaleFactor();
				// 不小于盖住正方形的比例，不大于它的 MAX_ZOOM 倍
				float target = Math.max(minScale, Math.min(scale * factor, minScale * MAX_ZOOM));
				factor = target / scale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepCovered();
				invalidate();
				return true;
			}
		});
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		fit();
		invalidate();
	}

	/**
	 * The part of the picture inside the square, or null before a picture is set.
	 */
	public Bitmap clip() {
		if (bitmap == null) {
			return null;
		}
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		RectF src = new RectF(clipRect);
		inverse.mapRect(src);
		int x = Math.max(0, Math.round(src.left));
		int y = Math.max(0, Math.round(src.top));
		int side = Math.round(Math.min(src.width(), src.height()));
		side = Math.min(side, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
		side = Math.max(side, 1);
		return Bitmap.createBitmap(bitmap, x, y, side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * Places the square in the middle and the picture centred over it, just covering it.
	 */
	private void fit() {
		int w = getWidth(), h = getHeight();
		float side = Math.min(w - 2 * horizontalPadding, h);
		clipRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		matrix.reset();
		if (bitmap == null || side <= 0) {
			return;
		}
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		minScale = Math.max(side / bw, side / bh);
		matrix.postScale(minScale, minScale);
		matrix.postTranslate((w - bw * minScale) / 2, (h - bh * minScale) / 2);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Moves the picture back so that it covers the whole square.
	 */
	private void keepCovered() {
		if (bitmap == null) {
			return;
		}
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(r);
		float dx = 0, dy = 0;
		if (r.left > clipRect.left) {
			dx = clipRect.left - r.left;
		} else if (r.right < clipRect.right) {
			dx = clipRect.right - r.right;
		}
		if (r.top > clipRect.top) {
			dy = clipRect.top - r.top;
		} else if (r.bottom < clipRect.bottom) {
			dy = clipRect.bottom - r.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// 拖动用所有手指的中点，手指数变化时重新取起点
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress()) {
				matrix.postTranslate(x - lastX, y - lastY);
				keepCovered();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起的手指不算在中点里
			int up = event.getActionIndex();
			x = 0;
			y = 0;
			for (int i = 0; i < count; i++) {
				if (i != up) {
					x += event.getX(i);
					y += event.getY(i);
				}
			}
			x /= count - 1;
			y /= count - 1;
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
		int w = getWidth(), h = getHeight();
		// 正方形外面的四块遮罩
		canvas.drawRect(0, 0, w, clipRect.top, maskPaint);
		canvas.drawRect(0, clipRect.bottom, w, h, maskPaint);
		canvas.drawRect(0, clipRect.top, clipRect.left, clipRect.bottom, maskPaint);
		canvas.drawRect(clipRect.right, clipRect.top, w, clipRect.bottom, maskPaint);
		canvas.drawRect(clipRect, borderPaint);
	}
}
