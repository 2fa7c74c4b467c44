package com.zentanex.dd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * GridView placed inside lists and scroll views: it takes the full height of all its rows. A tap
 * on the grid where there is no item (padding, the empty end of the last row) goes to the
 * OnNoItemClickListener, so the row holding the grid can still react to it.
 */
public class MyGridView extends GridView {

	private OnNoItemClickListener onNoItemClickListener;
	private float downX, downY;
	private final int touchSlop;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnNoItemClickListener(OnNoItemClickListener onNoItemClickListener) {
		this.onNoItemClickListener = onNoItemClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 点击（没有拖动）落在没有item的地方
			if (onNoItemClickListener != null
					&& Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop
					&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
				onNoItemClickListener.onNoItemClick();
				return true;
			}
			break;
		}
		return handled;
	}

	public interface OnNoItemClickListener {
		void onNoItemClick();
	}
}
