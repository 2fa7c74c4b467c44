/*
 * Fragment counterpart of the base activity's loading overlay. onAttach stores the host activity,
 * which setProgress uses as the context for the wrapping frame. startProgress shows the overlay,
 * and hideProgress clears it about a second later through a handler on the calling thread.
 */
package com.evbevia.base.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evbevia.base.R;

public class BaseFragment extends Fragment {
	
	protected Activity activity;
	
    protected View progress;
    protected LinearLayout progress_container;
	protected LayoutInflater inflater;
	protected Button mBackButton;// 返回按钮
	protected Button mNextButton;
	
	public void onAttach(Activity activity) {
		try {
			super.onAttach(activity);
			// setProgress builds its frame with this context, so it has to run after attach.
			this.activity = activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onFragmentShow(){};
	
	/**
	 * Here the frame takes the view's place in its parent, with the view's layout params, and the
	 * view is moved into the frame.
	 */
	protected void setProgress(View view){
		try {
			// Unlike the activity version, a view without a parent is still wrapped; the frame is
			// simply left detached. Inside the frame the view gets match-parent params.
			if(progress == null){
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				ViewGroup parent = (ViewGroup) view.getParent();
				FrameLayout fl = new FrameLayout(activity);
				if(parent != null){
					int index = parent.indexOfChild(view);
					parent.removeView(view);
					parent.addView(fl, index, lp);
				}
				
				fl.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				
				if(inflater != null){
					progress = inflater.inflate(R.layout.fragment_progress, null);
					progress_container = (LinearLayout) progress.findViewById(R.id.progress_container);
					fl.addView(progress);
					progress_container.setTag(view);
					view.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the overlay; the matching endProgress runs about 1000 ms later through hideProgress.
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
	 * The Handler binds to the calling thread's looper, so endProgress runs on that thread. The
	 * worker thread only sleeps and then posts message 0.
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
}
