package com.zentanex.dd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A-Z index at the side of the contact list, with "#" last as the list sorts it. Touching or
 * sliding over a letter reports it to the listener (once per letter change) and draws it
 * highlighted while the finger is down.
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前按下的字母下标，-1 表示没有
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(itemHeight * 0.8f, 14 * density));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
			float y = itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		default:
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
