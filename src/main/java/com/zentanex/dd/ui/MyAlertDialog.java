/*
 * Shows a three-button dialog pinned to the bottom of the screen, using a layout and view ids
 * given by the caller. The constructor only stores the ids. onCreate sets the content, makes the
 * window full width, then finds the three views and tags them 1, 2 and 3. onClick routes by tag: 3
 * cancels the dialog, and 1 or 2 go to the subclass's onclickCallback. Each id must name a
 * LinearLayout inside layoutRes, or the lookup and cast in onCreate fail.
 */
package com.zentanex.dd.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class MyAlertDialog extends AlertDialog implements View.OnClickListener {

	Integer layoutRes;
	Integer takePhotoId;
	
	Integer selectLocationId;
	
	Integer cancelId;

	private TextView txt;
	private LinearLayout btnTakePhoto, btnSelectLocation, btnCancel;
	private Context context;

	/**
	 * Views are not looked up here; that waits until onCreate, when the content view exists.
	 */
	public MyAlertDialog(Context context, Integer layoutRes, Integer takePhotoId, Integer selectLocationId , Integer cancelId) {
		super(context);
		
		this.takePhotoId = takePhotoId;
		this.selectLocationId  = selectLocationId ;
		this.cancelId  = cancelId;
		this.layoutRes = layoutRes;
		
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Full width and content height; together with bottom gravity this makes the dialog a
		// bottom sheet.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		win.setGravity(Gravity.BOTTOM);
		btnTakePhoto = (LinearLayout) win.findViewById(takePhotoId);
		// The tags 1, 2 and 3 are the values onClick switches on.
		btnTakePhoto.setTag(1);
		btnSelectLocation = (LinearLayout) win.findViewById(selectLocationId);
		btnSelectLocation.setTag(2);
		btnCancel = (LinearLayout) win.findViewById(cancelId);
		btnCancel.setTag(3);
		btnSelectLocation.setOnClickListener(this);
		btnTakePhoto.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	/**
	 * onCreate sets full width and wrap height when the dialog is first shown, so a size set
	 * before then is overwritten.
	 */
	public void setDialogSize(int width , int height){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	
	public interface OnClickCallBack{
		public void onClick(int which);
	}
	
	OnClickCallBack callback = null;

	public void setCallBack(OnClickCallBack iback) {
		callback = iback;
	}

	/**
	 * Subclasses receive 1 for the takePhotoId view and 2 for the selectLocationId view; cancel
	 * never reaches this method.
	 */
	protected abstract void onclickCallback(int which);

	@Override
	public void onClick(View v) {
		int which = (Integer) v.getTag();
		if (which == 3) {
			 cancel();
		}else if(which == 1){
			onclickCallback(1);
		}else if(which == 2){
			onclickCallback(2);
		}
	}

}
