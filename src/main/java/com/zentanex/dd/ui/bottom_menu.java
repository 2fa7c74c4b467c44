/*
 * Inflates a bottom tab bar into itself and marks one tab as chosen. Only the constructor taking
 * attributes inflates the layout and looks up the children, and it skips this in the layout
 * editor. Views built any other way leave btns null, so setDefault would fail.
 */
package com.zentanex.dd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zentanex.dd.R;

import java.util.HashMap;
import java.util.Map;

public class bottom_menu extends LinearLayout {

	Context mContext;
	LinearLayout btns;
	LinearLayout btn1;
	LinearLayout btn2;
	LinearLayout btn3;
	LinearLayout btn4;
	LinearLayout btn5;

	public int selected = 0;

	public bottom_menu(Context context) {
		super(context);
		mContext = context;
	}

	public bottom_menu(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (isInEditMode())
			return;
		View v = LayoutInflater.from(mContext).inflate(R.layout.bottom_menu,
				this, true);
		
		btns = (LinearLayout) v.findViewById(R.id.bottom);
		btn1 = (LinearLayout) v.findViewById(R.id.lin_main_bottom_dd);
		btn2 = (LinearLayout) v.findViewById(R.id.lin_main_bottom_tonggao);
		btn3 = (LinearLayout) v.findViewById(R.id.lin_main_bottom_message);
		btn4 = (LinearLayout) v.findViewById(R.id.lin_main_bottom_my);
	}

	Map<Integer, Context> map = new HashMap<Integer, Context>();

	/**
	 * Greys the first five children, then checks the one at index no and gives it a lighter grey.
	 * btns needs at least five RadioButton children, and no must be from 0 to 4.
	 */
	public void setDefault(int no) {
		for (int i = 0; i < 5; i++) {
			RadioButton tmp = (RadioButton) btns.getChildAt(i);
			tmp.setTextColor(0xffa0a0a0);

		}
		RadioButton tmp = (RadioButton) btns.getChildAt(no);
		tmp.setChecked(true);
		tmp.setTextColor(0xffd0d0d0);
	}
}
