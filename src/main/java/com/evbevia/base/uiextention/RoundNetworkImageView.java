package com.evbevia.base.uiextention;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image with rounded corners (rectRadius px, 10 unless set). setLocalBitmap shows a
 * local bitmap instead of a url.
 */
public class RoundNetworkImageView extends NetworkImageView {

	private int rectRadius = 10;
	private boolean local = false;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundNetworkImageView(Context context) {
		this(context, null);
	}

	public RoundNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getScaleType() == ScaleType.FIT_CENTER) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	public void setRectRadius(int rectRadius) {
		this.rectRadius = rectRadius;
		invalidate();
	}

	/**
	 * Shows the bitmap (e.g. a gallery thumbnail); a url set earlier is dropped.
	 */
	public void setLocalBitmap(Bitmap bitmap) {
		super.setImageUrl(null, null);
		local = true;
		setImageBitmap(bitmap);
	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		local = false;
		super.setImageUrl(url, imageLoader);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// NetworkImageView loads its url on layout and, having none, would clear a local bitmap.
		if (!local) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, rectRadius, rectRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
