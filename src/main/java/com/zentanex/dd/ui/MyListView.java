/*
 * Extends a pull-to-refresh list so that an outside OnTouchListener can veto its touch handling.
 * On each intercepted event the listener's answer is stored in listViewEventConsumed. While that
 * flag is true, both onInterceptTouchEvent and onTouchEvent report false, even though the parent
 * still runs its own handling first.
 */
package com.zentanex.dd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyListView extends PullToRefreshListView {

	/**
	 * Written only in onInterceptTouchEvent and read by both overrides; with no listener set it
	 * stays at its last value.
	 */
	private boolean listViewEventConsumed = false;   
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private OnTouchListener listener = null;
	
	public void setListener(OnTouchListener l) {
		listener = l;
	}
	
	
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
    	// The parent's interception always runs first, and only its return value is overridden.
    	boolean s = super.onInterceptTouchEvent(ev);
    	
    	if (listener != null) {
    		listViewEventConsumed = listener.onTouch(this, ev);	
    	}
    	
    	if (listViewEventConsumed) {
    		s = false;
    	}  
        
        return s;  
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
    	boolean s = super.onTouchEvent(ev);
    	if (listViewEventConsumed) {
    		s = false;
    	}
        return s;  
    }
	
}
