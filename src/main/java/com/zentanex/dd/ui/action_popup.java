/*
 * Builds and shows a two-button popup above an anchor view. Callers set the button texts and
 * listeners on the Builder, then call create, which inflates the layout, wires whatever was set
 * and shows the window. close dismisses the window made by the last create, so create must run
 * first.
 */
package com.zentanex.dd.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zentanex.dd.R;

public class action_popup extends PopupWindow {

	public action_popup(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		String lefttext;
		String righttext;
		View.OnClickListener leftlistener;
		View.OnClickListener rightlistener;
		Button btnleft;
		Button btnright;
		PopupWindow window;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setText(String left, String right) {
			lefttext = left;
			righttext = right;
			return this;
		}

		public Builder setLeftOnClick(View.OnClickListener listener) {
			leftlistener = listener;
			return this;
		}

		public Builder setRightOnClick(View.OnClickListener listener) {
			rightlistener = listener;
			return this;
		}
		
		public void close()
		{
			// window is only assigned in create, so calling close before it throws a
			// NullPointerException.
			window.dismiss();
		}

		public void create(View v) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加载弹出框的布局
			View menuView = inflater.inflate(R.layout.action_popup, null, true);
			// 创建一个PopupWindow
			// 参数2,3：指明popupwindow的宽度和高度
			window = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// 设置popupwindow的背景
			window.setBackgroundDrawable(new ColorDrawable(0));
			// 设置可以获得点击事件
			window.setOutsideTouchable(true);
			// 使其聚集,点击之外的地方会消失
			window.setFocusable(true);

			btnleft = (Button) menuView.findViewById(R.id.btnleft);
			btnright = (Button) menuView.findViewById(R.id.btnright);

			// Texts or listeners left unset keep whatever the layout defines, and set texts get a
			// trailing newline.
			if(lefttext!=null)
				btnleft.setText(lefttext+"\n");
			if(righttext!=null)
				btnright.setText(righttext+"\n");
			
			if(leftlistener!=null)
				btnleft.setOnClickListener(leftlistener);
			if(rightlistener!=null)
				btnright.setOnClickListener(rightlistener);
			
			// With a null anchor the window is built but never shown. Otherwise y is the anchor's
			// screen top minus its height: an anchor at y 800 that is 100 px tall puts the popup
			// top at 700.
			if(v!=null){
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				window.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
						0, location[1] - v.getHeight());
			}
		}
	}
}
