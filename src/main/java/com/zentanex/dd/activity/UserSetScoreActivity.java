/*
 * Message-reminder settings screen with three independent on/off switches. Each switch is a
 * TextView whose right-hand icon shows its state. click(View) flips the matching 0/1 field and
 * calls change() to redraw the icon. Turning the first switch on shows the shezhi group and
 * turning it off hides it. The state lives only in these fields, so every switch starts at 0
 * whenever the screen is created.
 */
package com.zentanex.dd.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnLongClick;
import com.evbevia.base.activity.BaseActivity;
import com.zentanex.dd.R;

@InjectLayer(R.layout.user_set_2)
public class UserSetScoreActivity extends BaseActivity{

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private TextView jieshouxiaoxi;
	/**
	 * Not bound to click. Only the jieshouxiaoxi switch shows or hides it.
	 */
	@InjectView
	private View shezhi;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private TextView shengyin;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private TextView zhendong;

	
	/**
	 * Each field is 0 for off and 1 for on, and the three toggle independently of each other.
	 */
	private int mIsOpen = 0;
	private int mSound = 0;
	private int mVibrate = 0;
	
	@InjectInit
	void init() {
		setbackTitle("消息提醒");
	}

	void click(View view) {
		// This cast holds because only the three TextView fields are bound to click.
		TextView view1 = (TextView) view;
		switch (view.getId()) {
		case R.id.jieshouxiaoxi:
			if (mIsOpen == 0) {
				mIsOpen = 1;
				shezhi.setVisibility(View.VISIBLE);
				change((TextView) view, 1);
			} else {
				mIsOpen = 0;
				shezhi.setVisibility(View.GONE);
				change((TextView) view, 0);
			}
			break;
		case R.id.shengyin:
			if (mSound == 0) {
				mSound = 1;
				change((TextView) view, 1);
			} else {
				mSound = 0;
				change((TextView) view, 0);
			}
			break;
		case R.id.zhendong:
			if (mVibrate == 0) {
				mVibrate = 1;
				change((TextView) view, 1);
			} else {
				mVibrate = 0;
				change((TextView) view, 0);
			}
			break;
		}
	}

	/**
	 * Sets the switch drawable on the right of the view: off for 0, on otherwise.
	 */
	private void change(TextView tv, int k) {
		if (k == 0) {
			Drawable dr = getResources().getDrawable(R.drawable.check_slide);

			// Explicit bounds are required here for the same reason as the off branch.
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			tv.setCompoundDrawables(null, null, dr, null);
		} else {
			Drawable dr = getResources()
					.getDrawable(R.drawable.check_slide_ed);

			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			tv.setCompoundDrawables(null, null, dr, null);
		}
	}

	@Override
	protected void initView() {}

}
