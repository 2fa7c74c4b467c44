package com.evbevia.base.uiextention;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image shown in a circle (e.g. a user's head), with a ring of borderWidth px in
 * borderColor around it. The ring is 2 dp white unless set.
 */
public class CircleNetworkImageView extends NetworkImageView {

	private int borderWidth;
	private int borderColor = Color.WHITE;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();

	public CircleNetworkImageView(Context context) {
		this(context, null);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderWidth = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The picture fills the circle unless the layout asks for another scale type.
		if (getScaleType() == ScaleType.FIT_CENTER) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
