/*
 * Builds a bottom dialog that stacks caller-supplied views, each followed by a divider, under an
 * optional title and a button that dismisses it. Callers add views and a title to the Builder,
 * then create returns the dialog without showing it and keeps it so that close can dismiss it
 * later.
 */
package com.zentanex.dd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

public class alert_2 extends Dialog {

	public alert_2(Context context) {
		super(context);
	}

	public alert_2(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String titleString = "";
		private alert_2 alt;// 自定义的Dialog样式
		private List<View> contentView = new ArrayList<View>();// 根据传递过来的view来添加到Dialog中

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each view gets a divider inflated after it, and the cast means the context must be an
		 * Activity.
		 */
		public Builder setContentView(View v) {
			contentView.add(v);
			View m1 = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_line, null);
			contentView.add(m1);
			return this;
		}
		
		public Builder setTitle(String title){
			titleString = title;
			return this;
		}
		
		public void close(){
			alt.dismiss();
		}

		public alert_2 create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
			final alert_2 dialog = new alert_2(context, R.style.alert_1);
			View layout = inflater.inflate(R.layout.alert_2, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Full width at the bottom of the screen, and a touch outside cancels the dialog.
			Window mWindow = dialog.getWindow();
			mWindow.setWindowAnimations(R.style.alert_2);
			mWindow.setGravity(Gravity.BOTTOM);
			mWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setCanceledOnTouchOutside(true);

			// 设置标题
			TextView tv = (TextView)layout.findViewById(R.id.title);
			// An empty title, which is the default, hides the title view entirely.
			if(titleString.length()>0){
				tv.setText(titleString);
				tv.setVisibility(View.VISIBLE);
			}
			else {
				tv.setVisibility(View.GONE);
			}
			
			Button btn = (Button)layout.findViewById(R.id.button3);
			btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}});
			
			// 逐个添加到Dialog中
			for (View v : contentView) {
				LinearLayout lin = (LinearLayout) layout
						.findViewById(R.id.layout);
				lin.addView(v);
			}

			dialog.setContentView(layout);

			// Remembered for close, which throws if it is called before create.
			alt = dialog;
			return dialog;

		}
	}
}
