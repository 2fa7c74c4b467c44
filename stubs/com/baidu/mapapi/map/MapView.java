/*
 * Stand-in for the Baidu map SDK: the map view, a plain area (no map tiles) holding the zoom buttons the app hides,
 * usable from layout XML and from code. Its BaiduMap keeps the map state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDC));
		addView(new ZoomControls(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Map rendering resumes with the activity; the stand-in draws nothing. */
	public void onResume() {
	}

	/** Map rendering pauses with the activity; the stand-in draws nothing. */
	public void onPause() {
	}

	/** The map is released with the activity; the stand-in holds nothing to release. */
	public void onDestroy() {
	}
}
