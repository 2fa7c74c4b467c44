/*
 * Shows an age as white text with a gender icon on a gender-specific background. Gender and age
 * come from styled attributes, defaulting to 1 and 20, and setValue can replace them later. Both
 * paths end in init, which redraws the icon, the background and the text.
 */
package com.zentanex.dd.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

public class genderage extends LinearLayout {

	int gender;
	int age;

	TextView tv;

	public genderage(Context context) {
		super(context);
	}

	public genderage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.genderAge);

		// Attributes are read by index, so the order of the genderAge attributes must match 0 and
		// 1.
		gender = attrArray.getInteger(0, 1);
		age = attrArray.getInteger(1, 20);

		attrArray.recycle();

		tv = new TextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		tv.setMinimumWidth(StringUtil.dp2Px(getContext(), 20));
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_IN_SP);
		int padding = StringUtil.dp2Px(context, 5);
		// Vertical padding is a quarter of the horizontal: 5 dp at density 2 gives 10 px across
		// and 2 px vertically.
		tv.setPadding(padding, padding >>2, padding, padding >>2);
		tv.setCompoundDrawablePadding(StringUtil.dp2Px(context, 2));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.WHITE);
		addView(tv);

		if(!isInEditMode())
			init();
	}

	final static private int FONT_SIZE_IN_SP = 10;

	void init() {
		
		// Any gender other than Config.MALE gets the second icon and background.
		if (gender == Config.MALE) {
			Drawable boy = getResources().getDrawable(R.drawable.boy2);
			int dp = StringUtil.dp2Px(getContext(), 12);
			// Scales the icon to 12 dp tall and keeps its aspect ratio: a 24 by 32 icon with dp at
			// 24 px becomes 18 px wide.
			boy.setBounds(0, 0, (int) (boy.getMinimumWidth() * dp * 1.0 / boy
					.getMinimumHeight()), dp);
			tv.setCompoundDrawables(boy, null, null, null);

			setBackgroundResource(R.drawable.boy_bg);

		} else {
			Drawable girl = getResources().getDrawable(R.drawable.gril2);
			int dp = StringUtil.dp2Px(getContext(), 12);
			girl.setBounds(0, 0, (int) (girl.getMinimumWidth() * dp * 1.0 / girl
					.getMinimumHeight()), dp);
			tv.setCompoundDrawables(girl, null, null, null);
			
			setBackgroundResource(R.drawable.layout_border_sex_g);
		}
		tv.setText(age + "");
	}
	
	/**
	 * Needs the attribute constructor, because only that constructor creates tv.
	 */
	public void setValue(int gender,int age) {
		this.gender = gender;
		this.age = age;
		init();
	}
}
