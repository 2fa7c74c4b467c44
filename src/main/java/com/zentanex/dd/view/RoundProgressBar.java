package com.zentanex.dd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar: a grey ring, the done part of it drawn over in blue clockwise from the top,
 * and the percentage in the middle. setMax and setProgress may be called from any thread (the
 * upload reports progress from its worker).
 */
public class RoundProgressBar extends View {

	private static final int ROUND_COLOR = 0xffdddddd;
	private static final int PROGRESS_COLOR = 0xff2d9fe8;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float roundWidth;
	private final float textSize;

	private volatile long max = 100;
	private volatile long progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		roundWidth = 4 * density;
		textSize = 14 * density;
	}

	public void setMax(long max) {
		this.max = max;
		postInvalidate();
	}

	public void setProgress(long progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - roundWidth / 2;
		if (radius <= 0) {
			return;
		}
		// 进度 0~100，max 未知（<=0）时按 0 算
		long m = max, p = progress;
		int percent = m > 0 ? (int) (Math.min(Math.max(p, 0), m) * 100 / m) : 0;

		// 圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(ROUND_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度弧
		paint.setColor(PROGRESS_COLOR);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);

		// 百分比
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(textSize);
		String text = percent + "%";
		float textWidth = paint.measureText(text);
		canvas.drawText(text, cx - textWidth / 2, cy + textSize / 3, paint);
	}
}
