/*
 * Displays the signed-in user's resume. initView redirects to login when no uid is stored;
 * otherwise it builds the views and calls setData. setData fetches the resume and, when it parses
 * to a non-null object, posts message 0 to mHandler, whose handleMessage runs loadResume to fill
 * the text fields and load the background and up to two work images. The title-bar edit button
 * opens the editor for a result, and onActivityResult calls setData again when the editor returns
 * code 1.
 */
package com.zentanex.dd.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evbevia.base.CXZApplication;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.SizeUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.google.gson.Gson;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class  ResumeActivity extends BaseActivity{

	TextView person_name,person_height,person_weight,person_school,person_pro,person_contact,person_zongjian;
	ImageView resume_bg;
	ScrollView resume_scroll;
	/**
	 * Last fetched resume, written in setData's reply and read by loadResume.
	 */
	HttpStruct.UserResume mResume;
	View rootView;
	/**
	 * Signed-in user's uid; 0 means none is stored.
	 */
	int UID;
	/**
	 * Bound to the thread that runs initView, and created before setData so the reply has a
	 * handler to post to.
	 */
	Handler mHandler;
	
	@Override
	protected void initView() {

		// Inflated into rootView first so its views can be looked up before setContentView.
		rootView = View.inflate(this, R.layout.activity_resume, null);
		UID = Config.getInstance().getInt("uid", 0);
		// 0 is the default when no uid is stored and is treated as not logged in; the activity
		// closes and returns before any views or requests are set up.
		if(UID == 0)
		{
			ToastUtil.showToast("请登录");
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			this.finish();
			return;
		}
		
		person_name = (TextView)rootView.findViewById(R.id.person_name);
		person_height = (TextView)rootView.findViewById(R.id.person_height);
		person_weight = (TextView)rootView.findViewById(R.id.person_wight);
		person_school = (TextView)rootView.findViewById(R.id.person_school);
		person_pro = (TextView)rootView.findViewById(R.id.person_pro);
		person_contact = (TextView)rootView.findViewById(R.id.person_contact);
		person_zongjian = (TextView)rootView.findViewById(R.id.person_zongjian);

		resume_scroll = (ScrollView)rootView.findViewById(R.id.scrollview);

		resume_bg = (ImageView)rootView.findViewById(R.id.resume_bg);

		
		setContentView(rootView);
		
		setbackTitleNei("个性简历");

		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.edit);

		// The edit icon is 22dp square, pinned top-left with a 12dp top margin, and placed in the
		// title bar's right slot.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(StringUtil.dp2Px(this, 22), StringUtil.dp2Px(this, 22));
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = StringUtil.dp2Px(this, 12) ;
		image.setLayoutParams(layoutParams);
		
		setupRightViewNei(image);
		// Tapping the right title button opens the resume editor with request code 1, which
		// onActivityResult matches.
		setupRightBtnNei("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResumeActivity.this, MyResumeEditActivity.class);
				startActivityForResult(intent, 1);			
			}
		});


		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 0 is the only case handled; it means mResume now holds a parsed resume.
				switch(msg.what)
				{
				case 0:
					loadResume();
					break;
				}
			}
			
		};
		
		setData();
	}
	
	/**
	 * Fetches the resume for UID. On code 0 it parses response.data and hands off through
	 * mHandler; other codes and network errors show a retry toast and leave the fields as they
	 * are.
	 */
	public void setData(){
		HttpRequest.GetUserResume cmd = new HttpRequest.GetUserResume(UID);
		HttpNetwork.getInstance().request(cmd,
				new HttpNetwork.NetResponseCallback() {
					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {
						if (response.code == 0) {
							
							Gson gson = new Gson();
						    mResume = gson.fromJson(response.data, HttpStruct.UserResume.class);
						    // A null parse skips loadResume, which reads mResume's fields.
						    if(mResume!=null)
						          mHandler.sendEmptyMessage(0);			
							
						}else{
							ToastUtil.showToast("您的网络貌似出了点问题，请重试1");
						}
					}
				}, new HttpNetwork.NetErrorCallback() {
					@Override
					public void onError(HttpRequestPacket request,
							String errorMsg) {
						ToastUtil.showToast("您的网络貌似出了点问题，请重试2");
					}
				});
	
	}
	    
	   
		
	/**
	 * Fills each text view with a label plus the resume field, then loads images; image paths are
	 * relative, and CXZApplication.HOST is prepended to each.
	 */
	void loadResume()
	{
		person_name.setText(mResume.uname);
		person_height.setText("身高： " + mResume.height);
		person_weight.setText("体重：  " + mResume.weight);
		person_school.setText("学校： " + mResume.school);
		person_pro.setText("代表作：\n" + mResume.pro);
		person_contact.setText("联系人：  " + mResume.contact);
		person_zongjian.setText("总监：  " + mResume.zongjian);
		
		
		// The background loads only when bg_image is set; the default drawable shows while loading
		// and on error.
		if(!StringUtil.isNullOrEmpty(mResume.bg_image)) {
			ImageLoader imgLoader = ImageCacheManager.getInstance().getImageLoader();
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(resume_bg, R.drawable.resume_bg_default, R.drawable.resume_bg_default);
			imgLoader.get(CXZApplication.HOST + mResume.bg_image,listener);  
		}
		
		//加载图片。
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();	
		//代表作不为空
		if(!StringUtil.isNullOrEmpty(mResume.pro_image)){
			
			//调整代表图区域控件大小
			ImageView iv1 = (ImageView)rootView.findViewById(R.id.person_wall_1);
			ViewGroup.LayoutParams params = iv1.getLayoutParams();
			// Two images share one row: each is half of the screen width minus 60dp, with height
			// 0.6 of that width; on a 1080px screen where dip2px(60) gives 180, the width is 450
			// and the height 270.
			params.width = (width- SizeUtil.dip2px(60) )/2;
			params.height = (int)(params.width*0.6);	
			iv1.setLayoutParams(params);
			
			ImageView iv2 = (ImageView)rootView.findViewById(R.id.person_wall_2);
			// iv2 takes the same params object, so both slots have the same size.
			iv2.setLayoutParams(params);

			
			// String.split drops trailing empty entries, so "a.jpg," gives one element and the
			// second slot is hidden, while ",b.jpg" leaves the first entry empty and hides the
			// first slot.
			String[] pro_imgs = mResume.pro_image.split(",");
			

			ImageLoader imgLoader = ImageCacheManager.getInstance().getImageLoader();	
			if(!StringUtil.isNullOrEmpty(pro_imgs[0])){
				iv1.setVisibility(View.VISIBLE);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv1, R.drawable.add, R.drawable.add);
				imgLoader.get(CXZApplication.HOST + pro_imgs[0],listener);  
				}
			else{
				iv1.setVisibility(View.GONE);
			}
			
			// 只有一张代表作时没有第二项
			if(pro_imgs.length > 1 && !StringUtil.isNullOrEmpty(pro_imgs[1])){
				iv2.setVisibility(View.VISIBLE);
				imgLoader = ImageCacheManager.getInstance().getImageLoader();	
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv2, R.drawable.add, R.drawable.add);
				imgLoader.get(CXZApplication.HOST + pro_imgs[1],listener);  
				}
			else{
				iv2.setVisibility(View.GONE);
			}
			
		}
		else//代表作为空 ，只有一个iv1
		{					
			ImageView iv1 = (ImageView)rootView.findViewById(R.id.person_wall_1);
			ViewGroup.LayoutParams params = iv1.getLayoutParams();
			// A single slot spans the screen width minus 50dp, with height 0.6 of that width.
			params.width = (width- SizeUtil.dip2px(50) );
			params.height = (int)(params.width*0.6);	
			iv1.setLayoutParams(params);
			ImageLoader imgLoader = ImageCacheManager.getInstance().getImageLoader();	
			
			if(!StringUtil.isNullOrEmpty(mResume.pro_image)){
				imgLoader = ImageCacheManager.getInstance().getImageLoader();	
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv1, R.drawable.add, R.drawable.add);
				imgLoader.get(CXZApplication.HOST + mResume.pro_image,listener);  
				}
			else{
				iv1.setVisibility(View.GONE);
			}
		}
	}
	
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        // Only a return from the editor (request 1) that carries a code extra of 1 reloads the
	        // resume; other results, or no data, leave the screen as shown.
	        if(requestCode == 1 && data!=null) {
	        	int result = data.getIntExtra("code",0);
	        	if(result==1)
	        		setData();
		}

	  }
}
