/*
 * Builds, but does not show, a dialog with no title that has a spinner above one line of tip text,
 * on a rounded, translucent black panel.
 */
package com.zentanex.dd.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbevia.base.util.StringUtil;

/**
 * 对话框工厂
 */
public class DialogFactory {

	/**
	 * 请求网络时的等待框：转圈加一行提示文字，由调用方 show/dismiss
	 */
	public static Dialog creatRequestDialog(Context context, String tip) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// With pad at 16 dp, the panel gets 32 dp of side padding, 16 dp top and bottom, and 8 dp
		// corners.
		int pad = StringUtil.dp2Px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		// The colour is ARGB, and the 0xCC alpha leaves the black about 80% opaque.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(pad / 2);
		layout.setBackgroundDrawable(bg);

		ProgressBar progress = new ProgressBar(context);
		layout.addView(progress);

		TextView text = new TextView(context);
		text.setText(tip);
		text.setTextColor(Color.WHITE);
		text.setPadding(0, pad / 2, 0, 0);
		layout.addView(text);

		dialog.setContentView(layout);
		if (dialog.getWindow() != null) {
			// Clears the window's default background so that only the rounded panel shows.
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		return dialog;
	}
}
