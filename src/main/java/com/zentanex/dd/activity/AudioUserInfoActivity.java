/*
 * Shows a user's audio home page: the signed-in user's own page (type 0) or another user's page
 * (type 1, with the uid taken from the intent). initView builds the layout and a first
 * MediaPlayer, then getplatform fetches the platform record. On success, Bding fills the header,
 * and for another user's page it loads the follow state and wires the follow toggle. Bding then
 * installs the song adapter and pull listeners and loads page 0. Tapping a song fills the player
 * bar and calls play(), which runs runnablebf on a new thread to replace the player, prepare it,
 * start it and launch a once-a-second progress loop. The player, url, isPaused and isstart are
 * shared between the UI thread and these worker threads.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.AudioMusictjAdapter;
import com.zentanex.dd.ui.MyListView;
import com.zentanex.dd.utils.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.IOException;
import java.util.List;

public class AudioUserInfoActivity extends BaseActivity implements MediaPlayer.OnPreparedListener{

	Context context = this;
	MyListView myList;
	AudioMusictjAdapter musictjAdapter;
	/**
	 * Zero-based page index for the song list, advanced or reset by loadTongGaoReply.
	 */
	int mPage = 0; 
	/**
	 * mHasMore is cleared when a page returns fewer than 10 songs or none, and mLoading blocks a
	 * second request while one is in flight.
	 */
	boolean mHasMore = true;
	boolean mLoading = false;
	Config config=new Config();
	TextView tv_username;//昵称
	TextView iv_audio_music_jieshao;//个人介绍
	TextView tv_audio_funnum;//粉丝数量
	TextView tv_audio_music_num;//原创歌曲数
	ImageView iv_audio_guanzhu;//关注
	private HttpStruct.Platform platform=new HttpStruct.Platform();
	/**
	 * Read by the follow button's listener: true makes guanzhu send an unfollow request, false a
	 * follow request, and each successful response flips it.
	 */
	private boolean isprarse=false;
	private int type;//0：自己的主页，1：他人的主页
	/**
	 * Static so other classes can reach the player bar; onDestroy clears it only if it still
	 * belongs to this activity.
	 */
	public static LinearLayout lin_bofang;
	CircleNetworkImageView iv_tongtao_my_head;
	MediaPlayer mediaPlayer;
	String url;
	ProgressBar pb_bofang;	
	LinearLayout progress_container;
    View view;
    /**
     * Offset added to the tapped song's index by the previous/next buttons; it accumulates across
     * taps.
     */
    int musicnum=0;
    /**
     * True after start() and false after pause, release, completion or error; the progress loop
     * touches the player only while it is true.
     */
    private volatile boolean isPaused=false;
    /**
     * Keeps every progress loop running until onDestroy sets it false.
     */
    private volatile boolean isstart=true;
	@SuppressLint("NewApi") @Override
	protected void initView() {
		view= View.inflate(this, R.layout.audio_userinfo, null);
		setContentView(view);
		type=getIntent().getIntExtra("type", 0);
			// Both branches fetch the platform; only the own page gets the upload button, whose
			// result comes back to onActivityResult with request code 11.
			if(type==0){
			  setbackTitleNei("我的主页");
			  setupRightBtnNei("上传音乐", new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(context, AudioMusicUploadActivity.class);
						startActivityForResult(intent, 11);
					}});
			  getplatform();
			}else {
				getplatform();
			}
			
		    // The spinner stays up until the platform response for an own page, or the
		    // follow-state response for another user's page.
		    progress_container = (LinearLayout) view.findViewById(R.id.progress_container);
			progress_container.setVisibility(View.VISIBLE);
		    
			LinearLayout head_view = (LinearLayout)getLayoutInflater().inflate(R.layout.audio_scroll_view, null);
			iv_tongtao_my_head = (CircleNetworkImageView)head_view.findViewById(R.id.iv_tongtao_my_head);
			tv_username=(TextView) head_view.findViewById(R.id.tv_username);
			iv_audio_music_jieshao=(TextView) head_view.findViewById(R.id.iv_audio_music_jieshao);
			tv_audio_funnum=(TextView) head_view.findViewById(R.id.tv_audio_funnum);
			tv_audio_music_num=(TextView) head_view.findViewById(R.id.tv_audio_music_num);
			iv_audio_guanzhu=(ImageView) head_view.findViewById(R.id.iv_audio_guanzhu);
			myList = (MyListView)view.findViewById(R.id.tonggao_xq_list);	
			lin_bofang=(LinearLayout) view.findViewById(R.id.lin_bofang);
			pb_bofang=(ProgressBar) lin_bofang.findViewById(R.id.pb_bofang);
			
			// Because of the header, item click positions are offset, and onItemClick subtracts 2
			// to reach the adapter index.
			myList.getRefreshableView().addHeaderView(head_view);
			// This first player only registers the prepared listener; runnablebf replaces it with
			// a new player each time a song plays.
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnBufferingUpdateListener((MediaPlayer.OnBufferingUpdateListener) this);
				mediaPlayer.setOnPreparedListener(this);
		    } catch (Exception e) {
		        Log.e("mediaPlayer", "error", e);
		    }
			// On completion or error the player is released and isPaused cleared, so the progress
			// loop stops reading it.
			mediaPlayer
			.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					try {

						mediaPlayer.release();
						isPaused=false;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	            
	            @Override
	            public boolean onError(MediaPlayer mp, int what, int extra) {
	                try {
						mediaPlayer.release();
						isPaused=false;
					} catch (Exception e) {
						e.printStackTrace();
					}
	                // Returning false from onError makes MediaPlayer also call the completion
	                // listener.
	                return false;
	            }
	        });
	}

	/**
	 * 回主页或从别人的主页 进入当前主页
	 */
	private void getplatform() {
		// Own page uses the stored uid; another user's page overwrites it with the intent's uid
		// extra.
		int uid=config.getInt("uid", 0);
		if(type==1){
			uid=getIntent().getIntExtra("uid", 0);
		}
		HttpRequest.GetPingTaiByUID cmd=new HttpRequest.GetPingTaiByUID(uid);
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request,
					HttpResponsePacket response) {
			// Only the own page hides the spinner here; another user's page hides it after the
			// follow-state response in Bding.
			if(type==0){
			 progress_container.setVisibility(View.GONE);}
			 if(response.code==0){
				 // Bding is called only here, so after a failed load the list gets no adapter,
				 // listeners or songs.
				 platform=response.getData(HttpStruct.Platform.class);
				 Bding();
			 }else {ToastUtil.showToast("加载失败");}
		  }
		});
	}
	/**
	 * Fills the header from platform, sets up following for another user's page, then attaches the
	 * adapter and refresh listeners and loads the first page; it relies on platform being set by
	 * getplatform.
	 */
	private void  Bding() {
		iv_tongtao_my_head.setBorderWidth(0);
		iv_tongtao_my_head.setBorderColor(0xFFFFFFFF);
		HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(platform.pic), iv_tongtao_my_head, R.drawable.ren, R.drawable.ren, 400, 400);
		iv_tongtao_my_head.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View arg0) {
							}
		});
		tv_username.setText(platform.name);
		if(type==1){
			setbackTitleNei(platform.name);
			iv_audio_guanzhu.setVisibility(View.VISIBLE);
			// The icon is set from the stored pid before the server answers; the GetPingTaiGZState
			// response below then overrides both the icon and isprarse.
			int pid=getApplication().getSharedPreferences("UserPlatforms", MODE_PRIVATE).getInt("pid", 0);
			if(pid!=0){
				isprarse=false;
				iv_audio_guanzhu.setImageBitmap(ImageUtil.readBitmap( R.drawable.audio_focus_ready) );
			}else{
				isprarse=true;
				iv_audio_guanzhu.setImageBitmap(ImageUtil.readBitmap( R.drawable.audio_focus) );
			}
			Config config=new Config();
			HttpRequest.GetPingTaiGZState cmd=new HttpRequest.GetPingTaiGZState(config.getInt("uid",0), platform.pid);
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback(){
				@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {
					    	if(response.code==0){
					    		String ishas=response.data;
									// A response of "0" is treated as not followed: isprarse is
									// false and the plain focus icon is shown.
									if(ishas.equals("0")){
								    isprarse=false;
								    iv_audio_guanzhu.setImageBitmap(ImageUtil.readBitmap( R.drawable.audio_focus) );
									}else{
									 isprarse=true;
									 iv_audio_guanzhu.setImageBitmap(ImageUtil.readBitmap( R.drawable.audio_focus_ready) );
									}
									}else{
										 ToastUtil.showToast("加载失败");
									}
							progress_container.setVisibility(View.GONE);}
					});
				iv_audio_guanzhu.setOnClickListener(new View.OnClickListener(){
					@Override
						public void onClick(View arg0) {
							guanzhu(isprarse);
						}
				});
		}
		if(StringUtil.isNullOrEmpty(platform.introduce)){
		    iv_audio_music_jieshao.setText("");
		  }else{
		 iv_audio_music_jieshao.setText(platform.introduce);}
		 // Counts above 10000 are shown in units of 万 with integer division, e.g. 25300 becomes
		 // "2万", while exactly 10000 still shows "10000".
		 String s=platform.fan_num>10000?(platform.fan_num/10000)+"万":platform.fan_num+"";
		 tv_audio_funnum.setText("粉丝： "+s);
	     tv_audio_music_num.setText("原创歌曲单("+platform.music_num+")");
	     musictjAdapter = new AudioMusictjAdapter(context);//设定适配器
	     myList.setAdapter(musictjAdapter);
	     myList.setOnItemClickListener(onItemClickListener);
	     // Both pull directions request the next page; neither resets to page 0.
	     myList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadTongGaoReply(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadTongGaoReply(true);
			}
		
		});
		// First load: page 0, replacing the adapter contents.
		loadTongGaoReply(false);
	}
	/**
	 * 关注
	 */
	public void guanzhu(boolean ispra) {
		// The fan count is adjusted locally by one on success rather than refetched, and
		// re-formatted with the same 万 rule as Bding.
		if(ispra){
			int uid=config.getInt("uid",0);
			HttpRequest.UnGuanZhuPingTai cmd=new HttpRequest.UnGuanZhuPingTai(uid, platform.pid);
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback(){
				@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {
				  if(response.code==0){
					isprarse=false;
					platform.fan_num--;
					String s=platform.fan_num>10000?(platform.fan_num/10000)+"万":platform.fan_num+"";
				    tv_audio_funnum.setText("粉丝： "+s);
					iv_audio_guanzhu.setImageBitmap(ImageUtil.readBitmap( R.drawable.audio_focus) );
				  }else{
					 ToastUtil.showToast("操作失败");
				  }
			   }
		   });
		}else{
			int uid=config.getInt("uid",0);
			HttpRequest.GuanZhuPingTai cmd=new HttpRequest.GuanZhuPingTai(uid, platform.pid);
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback(){
			@Override
				public void onResponse(HttpRequestPacket request,
						HttpResponsePacket response) {
				 if(response.code==0){
					 isprarse=true;
					 platform.fan_num++;
					 String s=platform.fan_num>10000?(platform.fan_num/10000)+"万":platform.fan_num+"";
					 tv_audio_funnum.setText("粉丝： "+s);
					 iv_audio_guanzhu.setImageBitmap(ImageUtil.readBitmap( R.drawable.audio_focus_ready) );
				 }else{
							 ToastUtil.showToast("操作失败");
						  }
					}
				});
			}
	}
	/**
	 * 分页加载歌曲列表
	 */
	public void loadTongGaoReply(final boolean more){
		// Skip if a request is in flight, or if a next page is asked for when none is left; after
		// one second a toast is shown and the pull indicator released. A reset (more false) passes
		// unless a request is in flight.
		if (mLoading || (!mHasMore && more)) {
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					ToastUtil.showToast("已加载完毕");
					myList.onRefreshComplete();
					return false;
				}
			});
			return;
		}
		// The page moves before the request; a failed response or network error decrements it
		// again, so a retry asks for the same page.
		if (more) {
			mPage++;
		} else {
			mPage = 0;
			mHasMore = true;
		}
		// Page size 10 must match the "fewer than 10" check below.
		HttpRequest.GetSomeOneMusics cmd = new HttpRequest.GetSomeOneMusics(config.getInt("uid", 0), platform.uid, mPage, 10);
		mLoading = true;
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				mLoading = false;
				myList.onRefreshComplete();
				if (response.code == 0) {
					Gson gson = new Gson();
					List<HttpStruct.MusicMoving> movings = gson.fromJson(response.data, new TypeToken<List<HttpStruct.MusicMoving>>(){}.getType());
					if (movings != null && movings.size() > 0) {
						// A short page, e.g. 7 songs, marks the list as finished.
						if (movings.size() < 10) {
							mHasMore = false;//判断是否有更多
						}
						// A reset replaces the adapter's list; a next page appends to it.
						if (!more) {
							musictjAdapter.setMovings(movings);
						} else {
							musictjAdapter.addMovings(movings);
						}
					} else {
						mHasMore = false;
					}
				} else {
					           ToastUtil.showToast("加载失败");
					if (more) {
						mPage--;
					}
				}
			}}, new HttpNetwork.NetErrorCallback() {
				@Override
				public void onError(HttpRequestPacket request, String errorMsg) {
					ToastUtil.showToast("加载失败，请检查网络");
					mLoading = false;
					if (more) {
						mPage--;
					}
					myList.onRefreshComplete();
				}
			}
		);
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressLint("NewApi") @Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Positions 0 and 1 are not songs; e.g. position 5 maps to adapter item 3.
			if(position>=2){			
				final HttpStruct.MusicMoving datas = (HttpStruct.MusicMoving) musictjAdapter.getItem(position-2);
				final CircleNetworkImageView iv_bf_head=(CircleNetworkImageView) lin_bofang.findViewById(R.id.iv_bf_head);
				final TextView tv_bf_musicname=(TextView) lin_bofang.findViewById(R.id.tv_bf_musicname);
				final TextView tv_bf_name=(TextView) lin_bofang.findViewById(R.id.tv_bf_name);
				final ImageView iv_music_previous=(ImageView) lin_bofang.findViewById(R.id.iv_music_previous);
				final ImageView iv_music_start=(ImageView) lin_bofang.findViewById(R.id.iv_music_start);
				final ImageView iv_music_stop=(ImageView) lin_bofang.findViewById(R.id.iv_music_stop);
				final ImageView iv_music_nextsong=(ImageView) lin_bofang.findViewById(R.id.iv_music_nextsong);
				iv_bf_head.setDefaultImageResId(R.drawable.ren);
				if(!StringUtil.isNullOrEmpty(datas.pic)){
				    // pic may hold several comma-separated paths; only the first is loaded,
				    // prefixed with HOST. The previous/next buttons instead use IMG_HOST plus the
				    // whole pic value.
				    String[] strpic=datas.pic.split(",");
				    iv_bf_head.setImageUrl(CXZApplication.HOST+strpic[0], ImageCacheManager.getInstance().getImageLoader());	
				}
				tv_bf_musicname.setText(datas.music_title);
				tv_bf_name.setText("by "+datas.nickname);
				// url must be set before play(), because runnablebf reads it on its worker thread.
				url=CXZApplication.HOST+datas.music_name;
				play();
				iv_music_start.setVisibility(View.GONE);
				iv_music_stop.setVisibility(View.VISIBLE);
				lin_bofang.setVisibility(View.VISIBLE);
				iv_music_previous.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
					  // Target index = tapped index + musicnum; e.g. tapping position 5 (index 3)
					  // and pressing previous once gives index 2. An index out of range falls back
					  // to the first song.
					  musicnum--;
					  HttpStruct.MusicMoving data;
					  int bj=(position-2)+musicnum;
					  if(bj>=0&&bj<musictjAdapter.getCount()){
						  data=(HttpStruct.MusicMoving) musictjAdapter.getItem((bj));
					  }else{
						  data=(HttpStruct.MusicMoving) musictjAdapter.getItem((0));
					                  }
						iv_bf_head.setDefaultImageResId(R.drawable.ren);
						if(data!=null){
							iv_bf_head.setImageUrl(CXZApplication.IMG_HOST+data.pic, ImageCacheManager.getInstance().getImageLoader());
							tv_bf_musicname.setText(data.music_title);
							tv_bf_name.setText("by "+data.nickname);
							url=CXZApplication.HOST+data.music_name;
							play();
							iv_music_start.setVisibility(View.GONE);
							iv_music_stop.setVisibility(View.VISIBLE);
						   }
					}
				});
				iv_music_start.setOnClickListener(new View.OnClickListener(){
					@Override
					        public void onClick(View arg0) {
						// If a player exists and is not playing, it resumes; if it is marked as
						// playing, the current url is played again from the start.
						if(mediaPlayer!=null&&!isPaused){
							 mediaPlayer.start();
						     isPaused=true;
						}else {
							play();
						 }
							iv_music_start.setVisibility(View.GONE);
							iv_music_stop.setVisibility(View.VISIBLE);
					              }
				});
				iv_music_stop.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Pause acts only while playing; otherwise the buttons are left unchanged.
						if(mediaPlayer!=null&&isPaused){
							mediaPlayer.pause();
							isPaused=false;
							iv_music_start.setVisibility(View.VISIBLE);
							iv_music_stop.setVisibility(View.GONE);
						}
					
					}});
		      iv_music_nextsong.setOnClickListener(new View.OnClickListener(){
		    	  @Override
		      	public void onClick(View arg0) {
		    		musicnum++;
		    		HttpStruct.MusicMoving data;
		    		  int bj=(position-2)+musicnum;
		    		 if(bj>=0&&bj<musictjAdapter.getCount()){
		    			 data=(HttpStruct.MusicMoving) musictjAdapter.getItem((bj));
		    		 }else{
		    			 // Moving past the end stays on the last song.
		    			 data=(HttpStruct.MusicMoving) musictjAdapter.getItem((musictjAdapter.getCount()-1));
		    	                }
		      	    	iv_bf_head.setDefaultImageResId(R.drawable.ren);
				if(data!=null){
					iv_bf_head.setImageUrl(CXZApplication.IMG_HOST+data.pic, ImageCacheManager.getInstance().getImageLoader());
					tv_bf_musicname.setText(data.music_title);
					tv_bf_name.setText("by "+data.nickname);
					url=CXZApplication.HOST+data.music_name;
					play();
					iv_music_start.setVisibility(View.GONE);
					iv_music_stop.setVisibility(View.VISIBLE);
		    	                   }
		      	            }});
			}
		}
	};
	/**
	 *  开线程  播放器
	 */
	public Runnable runnablebf =new Runnable (){
	// One play at a time: quick taps wait here, so only the last song's player is left playing.
	public synchronized void run() {
		if(mediaPlayer!=null){
			// The old player is released before a new one replaces it. isPaused is cleared first,
			// so the progress loop stops reading it.
			isPaused=false;
			mediaPlayer.release();
			}	
		// prepare() blocks while loading the url, which is why it runs on the worker thread
		// started by play(); any listed exception is only printed and leaves the new player
		// unstarted.
		try  {
				try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				    } catch (Exception e) {
				    	Log.e("mediaPlayer", "error", e);
				        }
		                mediaPlayer.setDataSource(url);
		                mediaPlayer.prepare();
		                mediaPlayer.start();
		                isPaused=true;
                        // Each successful start launches another progress loop thread, and all of
                        // them run until onDestroy clears isstart.
                        changeProgressBar();
		 		} catch (IllegalArgumentException e) {
		 			e.printStackTrace();
		 			} catch (SecurityException e) {
		 				e.printStackTrace();
		 				} catch (IllegalStateException e) {
		 					e.printStackTrace();
		 					} catch (IOException e) {
		 						e.printStackTrace();
		 						}	
		 }
	};
	/**
	 * 开启线程  更新音乐播放的进度条
	 */
	public Runnable runnable =new Runnable (){
	// Polls the playback position once per second; a sleep interrupt is ignored and the loop
	// continues.
	public void run() {
		while(isstart){
	    if(isPaused){
		int current = mediaPlayer.getCurrentPosition();
		pb_bofang.setProgress(current);// 获取当前播放进度
		}
		try {
			Thread.sleep(1000);
			} catch (InterruptedException e) {      
			}
		}
	}
	};
	/**
	 *  开启线程
	 */
	public void play() {
        new Thread(runnablebf).start(); 
     }

	/**
	 * 设置播放进度条
	 */
	public void changeProgressBar() {
		// The bar's maximum is the duration in milliseconds, so getCurrentPosition values map
		// directly onto it.
		pb_bofang.setMax(mediaPlayer.getDuration());   //全部音乐时间
		new Thread(runnable).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 11 is the upload screen. When its Num extra is 1, the song count is incremented
		// locally and the list is reloaded from page 0.
		switch (requestCode) {
		case 11: 
			if(data!=null){
				int num=data.getIntExtra("Num", 0);
				if(num==1){
					platform.music_num++;
					tv_audio_music_num.setText("原创歌曲单("+platform.music_num+")");
					loadTongGaoReply(false);
				}
			}
			break;
		}
	}

	@Override
	/**
	 * 退出当前界面
	 */
	protected void onDestroy() {
           // Ends the progress loops within one 1 s sleep; they stop reading the player before it
           // is released.
           isstart=false;
           isPaused=false; 
		   mediaPlayer.release();
		super.onDestroy();
		// Compares contexts so that a static bar belonging to a newer instance of this activity is
		// not cleared.
		if (lin_bofang != null && lin_bofang.getContext() == this) {
			lin_bofang = null;
		}
	}

	
	/**
	 * Only the player built in initView registers this listener; players from runnablebf are
	 * prepared synchronously and started there.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
        mp.start();
	}
	 
}
