/*
 * Base activity that keeps a static list of live activities, wires a shared title bar, and can lay
 * a loading view over any content view. onCreate registers the instance and calls the subclass's
 * initView, onResume calls updateView, and onDestroy unregisters it, so topActivity reports the
 * newest one still registered. The title helpers look up fixed ids in the layout that initView
 * installed. setProgress must run before startProgress. startProgress shows the overlay, and
 * hideProgress clears it about a second later on the calling thread.
 */
package com.evbevia.base.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.R;
import com.evbevia.base.util.SizeUtil;
import com.evbevia.base.util.StringUtil;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity {

	protected Button mBackButton;// 返回按钮
	protected Button mNextButton;
	/**
	 * Shared by every instance and by callers of addActivity/removeActivity; it keeps insertion
	 * order, so the last element is the newest entry.
	 */
	private static ArrayList<Activity> activities = new ArrayList<Activity>();
	
    protected View progress;
    protected LinearLayout progress_container;
	protected LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before initView, so topActivity already returns this instance while its views
		// are being built.
		activities.add(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Subclasses set their content view here; the title and progress helpers search that layout.
	 */
	protected abstract void initView();
	protected void updateView(){};
	
	/**
	 * Wraps view in a new FrameLayout that takes its slot and layout params in the parent, then
	 * stacks the inflated progress layout on top and hides view. view must already have a parent,
	 * or the index step throws and the error is only printed. progress is set only when inflater
	 * is non-null, so without an inflater a later call wraps view again.
	 */
	protected void setProgress(View view, Activity activity){
		try {
			if(progress == null){
				LayoutParams rlp = view.getLayoutParams();
				ViewParent parent = view.getParent();
				FrameLayout fl = new FrameLayout(activity);
				
				ViewGroup vg = (ViewGroup)parent;
				int cur_index = vg.indexOfChild(view);
				vg.removeView(view);
				vg.addView(fl, cur_index, rlp);
				
				fl.addView(view);
				
				if(inflater != null){
					progress = inflater.inflate(R.layout.fragment_progress, null);
					progress_container = (LinearLayout) progress.findViewById(R.id.progress_container);
					fl.addView(progress);
					// The tag lets endProgress find the content view it must show again.
					progress_container.setTag(view);
					view.setVisibility(View.GONE);
				}
				vg.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the overlay and schedules its removal: a call at t=0 makes the content visible again
	 * at about t=1s.
	 */
	protected void startProgress(){
		try {
			if(progress_container != null){
				progress_container.setVisibility(View.VISIBLE);
			}
			hideProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If setProgress never ran, progress_container is null and nothing happens.
	 */
	protected void endProgress(){
		try {
			if(progress_container != null){
				((View)progress_container.getTag()).setVisibility(View.VISIBLE);
				progress_container.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	Handler handler;
	/**
	 * new Handler() binds to the calling thread's looper, so endProgress runs there; a thread
	 * without a looper throws, and the error is only printed. Each call replaces handler, and a
	 * sleeping worker reads the field only when it wakes, so it posts to whichever handler is
	 * current then.
	 */
	protected void hideProgress(){
		try {
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					endProgress();
				}
			};
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
				
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置标题
	 * */
	public void setupTitle(String title) {
		setupTitle(title, null);
	}
	
	/**
	 * Overloads Activity.setTitle for String arguments and writes into the title bar's text view,
	 * not the window title; if the layout lacks that view, nothing happens.
	 */
	public void setTitle(String title){
		TextView t_title = (TextView) this.findViewById(R.id.title_title);
		if(t_title != null){
			t_title.setText(title);
		}
	}
	
	public void setTitleBackgroundColor(int col){
		View titleView = this.findViewById(R.id.title_root);
		if(titleView != null){
			titleView.setBackgroundColor(col);
		}
	}

	/**
	 * The title view is required here because there is no null check, but the back button is
	 * optional.
	 */
	public void setupTitle(String title, View rightItem) {
		TextView t_title = (TextView) this.findViewById(R.id.title_title);
		t_title.setText(title);
		mBackButton = (Button) this.findViewById(R.id.title_back_btn);
		if (mBackButton != null) {
			mBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick();
				}
			});
		}
		setupRightView(rightItem);
	}

	/**
	 * 设置标头
	 * */
	public void setbackTitle(String title) {
		TextView t_title = (TextView) this.findViewById(R.id.title_title);
		t_title.setText(title);
		mBackButton = (Button) this.findViewById(R.id.title_back_btn);
		if (mBackButton != null) {
			mBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick();
				}
			});
		}

	}

	/**
	 * 设置右按钮
	 * */
	public void setupRightView(View rightItem) {
		if (rightItem != null) {
			FrameLayout layout_title_right = (FrameLayout) this
					.findViewById(R.id.title_right_rootView);
			layout_title_right.addView(rightItem);
		}
	}
	/**
	 * 设置右按钮
	 * */
	public void setupRightBtn(String rightBtnTitle, OnClickListener listener) {

		// A new button is appended on every call and the container is not cleared, so repeated
		// calls leave several buttons.
		mNextButton = new Button(this);
		mNextButton.setTextColor(Color.WHITE);
		// getDimension already returns pixels, so the size is set in px to avoid scaling it twice.
		mNextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_24px));
		mNextButton.setBackgroundColor(Color.TRANSPARENT);
		mNextButton.setPadding(SizeUtil.dip2px(15), SizeUtil.dip2px(15), SizeUtil.dip2px(10), SizeUtil.dip2px(15));
		mNextButton.setText(rightBtnTitle);
		mNextButton.setOnClickListener(listener);

		FrameLayout layout_title_right = (FrameLayout) this
				.findViewById(R.id.title_right_rootView);
		layout_title_right.addView(mNextButton);

	}
	/**
	 * 设置标题
	 * */
	public void setupTitleNei(String title) {
		setupTitleNei(title, null);
	}
	
	public void setTitleNei(String title){
		TextView t_title = (TextView) this.findViewById(R.id.title_title);
		if(t_title != null){
			t_title.setText(title);
		}
	}
	
	public void setTitleBackgroundColorNei(int col){
		View titleView = this.findViewById(R.id.title_root_nei);
		if(titleView != null){
			titleView.setBackgroundColor(col);
		}
	}

	public void setupTitleNei(String title, View rightItem) {
		TextView t_title = (TextView) this.findViewById(R.id.title_title);
		t_title.setText(title);
		mBackButton = (Button) this.findViewById(R.id.title_back_btn);
		if (mBackButton != null) {
			mBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick();
				}
			});
		}
		setupRightView(rightItem);
	}

	/**
	 * 设置标头
	 * */
	public void setbackTitleNei(String title) {
		TextView t_title = (TextView) this.findViewById(R.id.title_title);
		t_title.setText(title);
		mBackButton = (Button) this.findViewById(R.id.title_back_btn);
		if (mBackButton != null) {
			mBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick();
				}
			});
		}

	}

	/**
	 * 设置右按钮
	 * */
	public void setupRightViewNei(View rightItem) {
		if (rightItem != null) {
			FrameLayout layout_title_right = (FrameLayout) this
					.findViewById(R.id.title_right_rootView);
			layout_title_right.addView(rightItem);
		}
	}
	/**
	 * 设置右按钮
	 * */
	public void setupRightBtnNei(String rightBtnTitle, OnClickListener listener) {

		mNextButton = new Button(this);
		mNextButton.setTextColor(Color.rgb(0xee, 0x30, 0x34));
		mNextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_24px));
		mNextButton.setBackgroundColor(Color.TRANSPARENT);
		mNextButton.setPadding(SizeUtil.dip2px(15), SizeUtil.dip2px(15), SizeUtil.dip2px(10), SizeUtil.dip2px(15));
		mNextButton.setText("");
		mNextButton.setText(rightBtnTitle);
		mNextButton.setOnClickListener(listener);

		FrameLayout layout_title_right = (FrameLayout) this
				.findViewById(R.id.title_right_rootView);
		// The container is cleared only for a non-empty title; an empty or null title adds the
		// button beside the existing views.
		if(!StringUtil.isNullOrEmpty(rightBtnTitle)){
			layout_title_right.removeAllViews();
		}
		layout_title_right.addView(mNextButton);
	}

	/**
	 * When the back button exists but is GONE, back is ignored. onBackPressed routes here, so the
	 * system back key is blocked too.
	 */
	public void onBackClick() {
		if (mBackButton != null && mBackButton.getVisibility() == View.GONE) {
			return;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	public void onButtonClick(View btn) {
	}
	
	public static Activity topActivity() {
		return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}
	
	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}
	
	/**
	 * Finishes each registered activity, then empties the list at once instead of waiting for each
	 * onDestroy.
	 */
	public static void finishAll() {
		for (Activity activity : activities) {
		  if (activity != null) {
		    activity.finish();
		  }
		}
		activities.clear();
	}
	
}
