/*
 * Shows a platform's profile page: a header image sized from the screen width, the name, fan
 * count, introduction, avatar and a follow toggle. Without a "plat" intent extra it loads the
 * current user's own platform by uid and hides the follow button. Otherwise it renders the passed
 * platform at once. putData fills the views, stores the pid in Config.PID for the dynamics button,
 * and asks the server for the follow state, which sets isFous and hides the progress overlay.
 * onClick then uses isFous and isLoading to send follow or unfollow requests, one at a time.
 */
package com.zentanex.dd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.utils.ImageUtil;
import com.zentanex.dd.view.RotateAnimation;
import com.zentanex.dd.view.myscrollview;

public class MyFlatActivity extends BaseActivity implements myscrollview.onTurnListener, View.OnClickListener {
	View view;
	private Context context = this;
	private ImageView background;
	private myscrollview my_scrollview;
	private View watch_moving;
	private CircleNetworkImageView head;
	private TextView name;
	private TextView fan_num;
	private TextView introduce;
	private TextView fabu_text;
	private HttpStruct.Platform plat;
	/**
	 * Copied from plat.name in putData and passed as the "name" extra to MovingActivity; it stays
	 * empty until putData runs.
	 */
	private String platName = "";
	private ImageView focus;
	LinearLayout progress_container;
	/**
	 * Mirrors the follow icon: the state request in putData sets it, and onClick flips it before
	 * each request is sent.
	 */
	private Boolean isFous = false;//默认没有关注
	/**
	 * Read once in initView from Config, defaulting to 0; used for the own-platform lookup and for
	 * both follow requests.
	 */
	private int uid = 0;
	/**
	 * True while a follow or unfollow request is outstanding; every callback of either request
	 * clears it, and clicks on the follow icon are ignored until then.
	 */
	private Boolean isLoading = false;

	@Override
	protected void initView() {
		view = View.inflate(this, R.layout.activity_my_flat, null);
		setContentView(view);
		// A null plat marks own-page mode, both here and in the watch_moving click handler.
		plat = (HttpStruct.Platform)getIntent().getSerializableExtra("plat");
		setbackTitle("平台主页");
		uid = Config.getInstance().getInt("uid", 0);
		//plat为空时是查看自己的平台，显示发布文章按钮
		if(plat==null){
			setupRightBtnNei("发布文章",new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,MyArticleFabuActivity.class);
					startActivity(intent);
					
				}});
		}
		progress_container = (LinearLayout)view.findViewById(R.id.progress_container);
		progress_container.setVisibility(View.VISIBLE);
		background = (ImageView)view.findViewById(R.id.background);
		my_scrollview = (myscrollview)view.findViewById(R.id.my_scrollview);
		my_scrollview.setTurnListener(this);
		my_scrollview.setImageView(background);

		// Example with a 1080 px wide screen: the header is 1080 x 1234 px (1080*8/7 in int math),
		// and its top margin is about -231 px plus the title height minus 7.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyApplication.dm.widthPixels, MyApplication.dm.widthPixels*8/7);
		params.setMargins(0, (int)(- MyApplication.dm.widthPixels*1.5/7 + getResources().getDimension(R.dimen.title_height) - 7.0) , 0, 0);
		// For 1080 px the site_bg content starts 771 px down (1080*5/7), so it sits below the
		// visible part of the header.
		findViewById(R.id.site_bg).setPadding(0, MyApplication.dm.widthPixels*5/7, 0, StringUtil.dp2Px(context, 20));

		background.setLayoutParams(params);

		my_scrollview.setTurnListener(this);
		my_scrollview.setImageView(background);

		watch_moving = view.findViewById(R.id.watch_moving);
		head = (CircleNetworkImageView)view.findViewById(R.id.head);
		name = (TextView)view.findViewById(R.id.name);
		fan_num = (TextView)view.findViewById(R.id.fan_num);
		introduce = (TextView)view.findViewById(R.id.introduce);
		fabu_text = (TextView)view.findViewById(R.id.fabu_text);
		focus = (ImageView)view.findViewById(R.id.focus);
		
		watch_moving.setOnClickListener(this);
		focus.setOnClickListener(this);

		
		//从我的平台页面传过来的plat空，表示是用户直接看自己的动态，隐藏关注按钮
		if(plat == null){
			focus.setVisibility(View.GONE);
			getData();
		}else {
		
		// The passed platform is drawn at once; the progress overlay stays up until putData's
		// follow-state callback hides it.
		putData(plat);
		
		isFocus(plat);
		}
	}
	/**
	 * Sets the followed icon when the "UserPlatforms" shared preferences hold a non-zero "pid",
	 * and otherwise leaves the icon unchanged; the state request started by putData also sets the
	 * icon when it answers.
	 */
	private void isFocus(HttpStruct.Platform plat) {
		SharedPreferences preferences = getApplication().getSharedPreferences("UserPlatforms", MODE_PRIVATE);
		int i = preferences.getInt("pid", 0);
		if(i != 0){
			focus.setImageResource(R.drawable.audio_focus_ready);
		}	
		
	}

	/**
	 * Loads the current user's platform by uid. On a non-zero code or null data a toast
	 * appears and the progress overlay is hidden.
	 */
	private void getData() {
        HttpRequest.GetPingTaiByUID cmd = new HttpRequest.GetPingTaiByUID(uid);
        HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			
			@Override
			public void onResponse(HttpRequestPacket request,
					HttpResponsePacket response) {
				if(response.code ==0){
					plat = response.getData(HttpStruct.Platform.class);
					if(plat != null){
						putData(plat);
					}else {
						ToastUtil.showToast("获取我的平台数据出错");
						progress_container.setVisibility(View.GONE);
					}
				}else {
					ToastUtil.showToast(response.message);
					progress_container.setVisibility(View.GONE);
				}
				
			}
		});
		
	}

	private void putData(HttpStruct.Platform plat) {
		// Config.PID is what the watch_moving click checks; for the own platform it is also parsed
		// there as the pid extra.
		Config.PID = plat.pid+"";
		// Styles 1, 2 and 3 pick a background drawable; any other value keeps the layout's
		// default.
		switch(plat.style){
		case 1:
			background.setBackgroundResource(R.drawable.schoolbg);
			break ;
		case 2:
			background.setBackgroundResource(R.drawable.filmbg);
			break;
		case 3:
			background.setBackgroundResource(R.drawable.musicbg);
			break;
		}
		
		Config config = new Config();
        HttpRequest.GetPingTaiGZState cmd = new HttpRequest.GetPingTaiGZState(config.getInt("uid", 0),plat.pid);
        HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			
			@Override
			public void onResponse(HttpRequestPacket request,
					HttpResponsePacket response) {
				if(response.code  == 0){
					// A data value of "0" means not followed; any other value counts as followed.
					if(response.data.equals("0")){
						isFous = false;
		            	focus.setImageBitmap(ImageUtil.readBitmap(R.drawable.audio_focus));
		            	
					}else {//如果已经关注了这个平台，设置成备选的图片
		            	isFous = true;
						focus.setImageBitmap(ImageUtil.readBitmap(R.drawable.audio_focus_ready));
					}
					
				}else {
					ToastUtil.showToast("加载失败");
				}

            	// Runs on both branches; for a loaded platform this callback is the place that
            	// hides the overlay.
            	progress_container.setVisibility(View.GONE);
			}
		});
		
		platName = plat.name;
		name.setText(plat.name);
		String fanNum = "";
		// Counts above 10000 are shown in units of 万 using integer division: 25300 becomes "2万",
		// while exactly 10000 stays "10000".
		if(plat.fan_num>10000){
			fanNum = plat.fan_num/10000+"万";
		}else{
			fanNum = plat.fan_num+"";
		}
		fan_num.setText("粉丝： " + fanNum);
		introduce.setText(plat.introduce);
		this.setbackTitle(plat.name);
		
		head.setBorderWidth(0);
		head.setBorderColor(Color.WHITE);
		// A null or empty pic keeps the head view's default image; otherwise the picture is loaded
		// at 400x400, with user_head_not_login as its fallback drawable.
		if(!StringUtil.isNullOrEmpty(plat.pic)) {
			HttpNetwork.getInstance().loadImage(plat.pic, head, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);
		}
		fabu_text.setText("查看" + plat.name+"的所有动态");
	}

	@Override
	public void onTurn() {
		RotateAnimation rotateAction = new RotateAnimation();
		rotateAction.setFillAfter(true);
	}

	//实现关注平台
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.focus:
			// While a request is pending, further taps do nothing, so follow and unfollow requests
			// cannot overlap.
			if(isLoading) return ;
			isLoading = true;
			//如果没有关注则执行关注方法
			if(!isFous){
				// Icon and isFous flip before the request is sent; the callbacks adjust the
				// count, show messages and flip them back on failure.
				isFous = true;
				focus.setImageResource(R.drawable.audio_focus_ready);
				
				HttpRequest.GuanZhuPingTai cmd = new HttpRequest.GuanZhuPingTai(uid, plat.pid);
		        HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
					
					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {
						isLoading = false;
						if(response.code ==0){
							// The local count changes by one and is reformatted by the same rule;
							// for example, following at 10000 gives 10001, which shows "1万".
							plat.fan_num++;
							String fanNum = "";
							if(plat.fan_num>10000){
								fanNum = plat.fan_num/10000+"万";
							}else{
								fanNum = plat.fan_num+"";
							}
							fan_num.setText("粉丝： " + fanNum);
							ToastUtil.showToast(response.message);
						}else {
							ToastUtil.showToast(response.message);
							isFous = false;
							focus.setImageResource(R.drawable.audio_focus);
						}
						
						
						
					}
				}, new HttpNetwork.NetErrorCallback() {
					@Override
					public void onError(HttpRequestPacket request, String errorMsg) {
						isLoading = false;
						ToastUtil.showToast(errorMsg);
						isFous = false;
						focus.setImageResource(R.drawable.audio_focus);
					}
				});
				
			}else{//如果已经关注了某个平台，点击之后取消关注
				// Same optimistic flip in reverse: the icon shows unfollowed at once, and a failed
				// response or network error restores the followed state.
				isFous = false;
				focus.setImageResource(R.drawable.audio_focus);
				HttpRequest.UnGuanZhuPingTai cmd = new HttpRequest.UnGuanZhuPingTai(uid, plat.pid);
		        HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
					
					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {
						isLoading = false;
						if(response.code ==0){
							
							plat.fan_num--;
							String fanNum = "";
							if(plat.fan_num>10000){
								fanNum = plat.fan_num/10000+"万";
							}else{
								fanNum = plat.fan_num+"";
							}
							fan_num.setText("粉丝： " + fanNum);
							
							
							ToastUtil.showToast(response.message);
						}else {
							ToastUtil.showToast(response.message);
							isFous = true;
							focus.setImageResource(R.drawable.audio_focus_ready);
						}
						
						
					}
				}, new HttpNetwork.NetErrorCallback() {
					@Override
					public void onError(HttpRequestPacket request, String errorMsg) {
						isLoading = false;
						ToastUtil.showToast(errorMsg);
						isFous = true;
						focus.setImageResource(R.drawable.audio_focus_ready);
					}
				});
			}
		
			break;
		case R.id.watch_moving:
			// Config.PID is filled by putData; while it is null or empty the button only shows a
			// toast.
			if(StringUtil.isNullOrEmpty(Config.PID)){
				ToastUtil.showToast("缺失pid，请尝试重新登录");
			}else {
				Intent intent = new Intent(context, MovingActivity.class);
				if(plat == null){//我的主页进入我的平台的动态页面
					// Config.PID holds plat.pid converted to text by putData, so it parses back to
					// the same number.
					intent.putExtra("pid", Integer.parseInt(Config.PID));
				}else{
					intent.putExtra("pid", plat.pid);
				}
				intent.putExtra("name", platName);
				startActivity(intent);
			}
			break;
		}
		
	}
	/**
	 * Records the raw Y of each ACTION_DOWN in my_scrollview through setDown; returning false lets
	 * the touched view still handle the event.
	 */
	class OnTouch implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				my_scrollview.setDown(event.getRawY());
			}
			return false;
		}

	}

}
