package com.zentanex.dd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List nested in a scroll view: it expands to the full height of all its rows instead of
 * scrolling by itself. It is a plain ListView because its caller gives it a ListAdapter (the
 * comment list of NeedDetailActivity), which ExpandableListView would refuse.
 */
public class nestedExpandableListView extends ListView {

	public nestedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
