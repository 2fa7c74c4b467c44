/*
 * Shows a dialog with a view button and a delete button. Each closes the dialog and reports the
 * caller-set position, plus viewid for delete, through mCallBackListener.
 */
package com.zentanex.dd.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentanex.dd.R;

public class SetPhotodialog {

	/**
	 * Read when a button is clicked, not when show runs, so the caller sets these and the listener
	 * beforehand.
	 */
	public  int position=0;
	public String viewid=null;

	Context context;
	public SetPhotodialog(Context context) {
		this.context = context;
	}

	public void show() {
		final alert_2.Builder h_photodialog = new alert_2.Builder(context);
		// The context is cast to Activity to reach its layout inflater, so it must be one.
		Button btn1 = (Button) ((Activity) context).getLayoutInflater ().inflate(R.layout.btn_4, null );
		btn1.setText("查看");

		Button btn2 = (Button) ((Activity) context).getLayoutInflater ().inflate(R.layout.btn_4, null );
		btn2.setText("删除");

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 22 above and below; one params object is shared by both buttons.
		lp.setMargins(0, 22, 0, 22);
		btn1.setLayoutParams(lp);
		btn2.setLayoutParams(lp);

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the callback runs.
				h_photodialog.close();
				mCallBackListener.deleteBack(position,viewid);
			}
		});

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				h_photodialog.close();
				mCallBackListener.lookBack(position);
			}
		});

		h_photodialog.setContentView(btn1);
		h_photodialog.setContentView(btn2);
		h_photodialog.create().show();
	}

	public OnCallBackListener mCallBackListener = null;
	public interface OnCallBackListener {

		public void deleteBack(int position,String viewid);

		public void lookBack(int position);

	}

}
