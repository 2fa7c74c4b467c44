/*
 * Zooms and drags a picture in an ImageView by building its image matrix from two parts: a base
 * matrix that fits the drawable into the padded view, and a user matrix that gesture callbacks
 * scale and translate. Each change goes through applyMatrix, which shifts the user matrix so the
 * picture stays on screen, then sets base followed by user as the view's matrix. The attacher
 * switches the view to matrix scaling and takes its touch listener. update must run after the
 * drawable or the size changes, or the base fit is stale.
 */
package com.evbevia.base.gallery;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch or double tap to zoom (1x to 3x), drag to move a zoomed
 * picture, single tap reported to the OnViewTapListener. The picture is fitted to the view and
 * centred when not zoomed.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		/**
		 * A single tap on the view at (x, y), in view coordinates.
		 */
		public void onViewTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	/**
	 * Fits the drawable to the view; it stays the identity while the drawable or the view has no
	 * size.
	 */
	private final Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan, applied after the base fit; its x scale is what getScale reports.
	 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * values and rect are reused on every gesture event instead of being allocated each time.
	 */
	private final float[] values = new float[9];
	private final RectF rect = new RectF();
	private OnViewTapListener onViewTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles between 1x and 2x around the tap point: at scale 1 the factor is 2/1 =
				// 2; at 2.5 the target is 1 and the factor is 1/2.5 = 0.4.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				float factor = target / getScale();
				suppMatrix.postScale(factor, factor, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The detector's distances are the previous position minus the new one, so they
				// are negated to move the picture with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// Clamps the step so the scale stays in 1x to 3x: at 2.8 with factor 1.2 the
				// result 3.36 is too large, so the factor becomes 3/2.8, about 1.07.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < MIN_SCALE) {
					factor = MIN_SCALE / scale;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		onViewTapListener = listener;
	}

	/**
	 * Call when the picture or the view size changes: fits the picture again, unzoomed.
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a picture, false lets the touch go on to other handlers.
		if (imageView.getDrawable() == null) {
			return false;
		}
		// Both detectors see every event, so a pinch and a drag or tap can be tracked from the
		// same stream.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed in, a parent pager must not take the drag.
		if (v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Reads only the x scale of the user matrix, which is relative to the fitted size; the
		// matrix holds only scales and translations, so this is the zoom.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Keeps the picture on screen (centred when smaller than the view) and shows it.
	 */
	private void applyMatrix() {
		Drawable d = imageView.getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
			int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
			// The correction goes into the user matrix, so it stays in place for later gestures
			// rather than only for this frame.
			suppMatrix.postTranslate(correction(rect.left, rect.right, viewWidth),
					correction(rect.top, rect.bottom, viewHeight));
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/**
	 * Returns the shift for one axis, with start and end in view pixels. A picture of 800 in a
	 * view of 1080 starting at 0 moves by (1080-800)/2 - 0 = 140, which centres it. A larger
	 * picture with start 50 moves by -50 to close the gap on the left. One of 2000 whose end is at
	 * 1000 moves by 80.
	 */
	private static float correction(float start, float end, int size) {
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
