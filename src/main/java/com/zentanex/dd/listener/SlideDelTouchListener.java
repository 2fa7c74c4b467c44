/*
 * Turns a ListView into a swipe-to-reveal list. Dragging a row left slides its front view and its
 * hidden button view together, up to the hidden view's width, and lifting the finger snaps the row
 * fully open or closed. Touch state lives in fields shared across events: ACTION_DOWN picks the
 * row under the finger and caches its views, ACTION_MOVE translates them, and ACTION_UP either
 * fires an item click or animates the snap. When a snap animation ends, the revealed delete and
 * top buttons get click handlers, and each click goes to the EventListener with an event constant
 * and the row position.
 */
package com.zentanex.dd.listener;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 滑动删除
 *
 */

public class SlideDelTouchListener implements View.OnTouchListener {
	public static final int HANDLER_ITEM_CLICK = 0;              //item被点击，除去两个删除按钮
	public static final int HANDLER_DEL_BTN_CLICK = 1;           //删除按钮被点击
	public static final int HANDLER_TOP_CLICK = 2;           //标记为置顶
	
	private ListView slideListView = null;
	private View itemView = null;
	private View showView = null;
	private View hideView = null;
	private int downPosition = -1;
	private float screenWidth = 1;
	private float lastMotionX = 0;
	private float lastMotionY = 0;
	/**
	 * The open row's resting translation, either 0 or minus the hidden view's width. Each new drag
	 * is added to it so the drag starts from where the row rests.
	 */
	private float moveX = 0;
	private long animationTime = 200;
	private Rect rect = new Rect();
	private int touchSlop = 0;
	private boolean clickFlag = false;
	private EventListener eventListener = null;
	private boolean isScrollInY = false;
	private Context context;

	public SlideDelTouchListener(Context c,ListView slideListView, int touchSlop, EventListener listener) {
		super();
		this.slideListView = slideListView;
		this.touchSlop = touchSlop;
		this.eventListener = listener;
		this.context =c;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int itemPosition = -1;
		if(screenWidth < 2) screenWidth = slideListView.getWidth();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionX = event.getRawX();
				lastMotionY = event.getRawY();
				itemPosition = getPosition(lastMotionX, lastMotionY);
				clickFlag = false;
				isScrollInY = false;
				// Touching a different row first snaps the previously open row closed, then caches
				// the new row's front and hidden views by their ids.
				if(itemPosition >= 0 && downPosition != itemPosition) {
					if(downPosition >= 0) {
						resetViewPosition();
					}
					
					downPosition = itemPosition;
					itemView = slideListView.getChildAt(downPosition - slideListView.getFirstVisiblePosition());
					showView = itemView.findViewById(R.id.slide_list_item_view);
					hideView = itemView.findViewById(R.id.slide_del_view);
					moveX = 0;

				}
							// This runs on every down, so a touch outside any row leaves
							// downPosition at -1 and the later MOVE and UP cases do nothing.
							downPosition = itemPosition;				
				if(showView != null) {
					showView.setBackgroundColor(0);
				}
				
				break;
			case MotionEvent.ACTION_UP:
				if(showView != null) {
					showView.setBackgroundColor(0);
				}

				if(downPosition < 0 || isScrollInY) break;
				
				// A tap needs under 10 px of raw horizontal travel, a closed row (moveX under 10
				// in size) and no drag.
				if (Math.abs(event.getRawX() - lastMotionX) < 10 && Math.abs(moveX) < 10 && !clickFlag) {
					fireEvent(HANDLER_ITEM_CLICK, downPosition);
					//当前位置重置
					resetViewPosition();
					break;
				}
				float endX = 0;
				int width = hideView.getWidth();
				float currentX = ViewHelper.getTranslationX(showView);
				if(currentX == -width) {
					animationTime = 0;
				} else {
					// Duration scales with the distance already travelled. For example, width 200
					// and translation -50 gives 50 ms, and because -50 has not passed the halfway
					// mark of -100 the row closes.
					animationTime = (long) Math.abs(((200 * currentX) / width));
				}
				if (currentX <= -width / 2) {
					endX = -width;
				} else if (currentX > -width / 2) {
					endX = 0;
				}

				moveX = moveX + endX;
				if (moveX >= 0 || endX == 0) {
					moveX = 0;
				} else if (moveX <= -width) {
					moveX = -width;
				}

				ViewPropertyAnimator.animate(showView).translationX(endX).setDuration(animationTime);
				ViewPropertyAnimator.animate(hideView).translationX(endX).setDuration(animationTime).setListener(
					new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							setBtnOnClickListener();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});

				break;
			case MotionEvent.ACTION_MOVE:
				if(downPosition < 0) break;

				float cutX = event.getRawX() - lastMotionX;
				
				isScrollInY = IsMovingInY(event.getRawX(), event.getRawY());
				// Returning false leaves a vertical move unconsumed so the ListView can scroll,
				// and isScrollInY then makes ACTION_UP skip the snap.
				if(isScrollInY) return false;
				
				if (Math.abs(cutX) < StringUtil.dp2Px(context, 10)) {
					break;
				}
				clickFlag = true;// 标记拖动只在移动之后才有可能存在，如果出现了移动才标记为true
				width = hideView.getWidth();
				// The drag is applied on top of the resting offset and clamped to [-width, 0]. For
				// example, with width 160, an open row (moveX -160) dragged 50 px right lands at
				// -110.
				cutX = cutX + moveX;
				if (cutX >= 0) {
					cutX = 0;
				}
				if (cutX <= -width) {
					cutX = -width;
				}
				ViewHelper.setTranslationX(showView, cutX);
				ViewHelper.setTranslationX(hideView, cutX);
				break;
		}
		return true;
	}
	
	void resetViewPosition() {
		if(itemView == null || showView == null || hideView == null) return;
		moveX = 0;
		ViewHelper.setTranslationX(showView, 0);
		ViewHelper.setTranslationX(hideView, 0);
	}
	
	/**
	 * Besides closing the row, clearing the cached views and setting downPosition to -1 makes the
	 * next down on any row, even the same one, fetch its views again.
	 */
	public void reset() {
		resetViewPosition();
		itemView = null;
		showView = null;
		hideView = null;
		downPosition = -1;
	}
	
	/**
	 * 当上下滑动时，返回true
	 * @param moveX
	 * @param moveY
	 * @return
	 */
	private boolean IsMovingInY(float moveX, float moveY) {
		int x = (int) Math.abs(moveX - lastMotionX);
		int y = (int) Math.abs(moveY - lastMotionY);
		int slop = touchSlop;
		// Integer division makes y / x >= 1 mean y >= x. For example, x 5 and y 12 counts as
		// vertical once 12 exceeds touchSlop, and a move with no horizontal travel also counts
		// once y passes the slop.
		return (x == 0 || (y / x) >= 1) && y > slop;
	}
	/**
	 * 判定滑动在那个item上
	 * @param x 触碰基准区域
	 * @param y
	 * @return
	 */
	private int getPosition(float x, float y) {
		int childCount = slideListView.getChildCount();
		int[] listViewCoords = new int[2];
		slideListView.getLocationOnScreen(listViewCoords);

		int tmpx = (int) x - listViewCoords[0];
		int tmpy = (int) y - listViewCoords[1];
		int itemPosition = -1;
		
		for (int i = 0; i < childCount; i++) {

			View child = slideListView.getChildAt(i);
			child.getHitRect(rect);
			
			// Hit rects are in the list's coordinates, hence the list's screen offset subtracted
			// above. Each rect is narrowed by 10 dp on both sides, so touches near a row's edge
			// match no row.
			rect.left = rect.left + StringUtil.dp2Px(context, 10);
			rect.right = rect.right - StringUtil.dp2Px(context, 10);
			if (rect.contains(tmpx, tmpy)) {
				itemPosition = slideListView.getPositionForView(child);
				break;
			}
		}
		return itemPosition;
	}
	
	
	/**
	 * 为滑动list添加delBtn和置顶按钮的响应
	 */
	private void setBtnOnClickListener() {
		try {
			int firstVisiblePosition = slideListView.getFirstVisiblePosition();
			// 根据按下时的position重新获取当前的itemView
			itemView = slideListView.getChildAt(downPosition - firstVisiblePosition);
			// The top button is looked up only when the delete view exists. Any failure, such as
			// no child at that index, is printed and dropped.
			View v = itemView.findViewById(R.id.slide_del_view_image);
			if (v != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						resetViewPosition();
						moveX = 0;
						fireEvent(HANDLER_DEL_BTN_CLICK, downPosition);
					}
				});

				Button topBtn = (Button) itemView.findViewById(R.id.slide_top_view_image);
				if (topBtn != null) {
					topBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							resetViewPosition();
							moveX = 0;
							fireEvent(HANDLER_TOP_CLICK, downPosition);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 需要预处理滑动view事件写在此处
	 * @param listener
	 */
	public void setEventListener(EventListener listener) {
		this.eventListener = listener;
	}

	private void fireEvent(int eventType, int position) {
		if (eventListener != null) {
			eventListener.onEvent(slideListView, eventType, position);
		}
	}


	public static interface EventListener {
		public void onEvent(ListView listView, int eventType, int position);
	}
}
