/*
 * Builds the user's personal center page: onCreateView inflates the layout, sizes the header image
 * from the screen width and hides the not-applied view for auth state 1 or 2. onCreate schedules a
 * delayed callback that attaches one shared click listener to the counters, avatar and menu rows
 * and then calls getUserMessage. getUserMessage fills the user field from the network, caching the
 * raw reply on disk, or from that cache when offline, and initUserMessage draws counts, texts and
 * a star or diamond tier from the charm value. The click listener later reads the same user field
 * and Config values to choose which activity to open.
 */
package com.zentanex.dd.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.activity.BaseFragment;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.AudioUserInfoActivity;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.LoginActivity;
import com.zentanex.dd.activity.MyApplyTongGaoActivity;
import com.zentanex.dd.activity.MyFlatActivity;
import com.zentanex.dd.activity.MyPublishTongGaoActivity;
import com.zentanex.dd.activity.RegisterFlatActivity1;
import com.zentanex.dd.activity.ResumeActivity;
import com.zentanex.dd.activity.UserEditActivity;
import com.zentanex.dd.activity.UserSetActivity;
import com.zentanex.dd.activity.VisitorLog;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.utils.NetworkConnectionState;
import com.zentanex.dd.view.RotateAnimation;
import com.zentanex.dd.view.myscrollview;
import com.google.gson.Gson;

/**
 * Also acts as the turn listener of the custom scroll view, which is registered in onCreateView
 * together with the header image the scroll view works on.
 */
public class MyCenterFragment extends BaseFragment implements
		myscrollview.onTurnListener {

	private View rootView;
	private Button title_back_btn;
	private View titleView;
	private TextView title_title;
	ImageView iv_personal_bg;

	// 视频 图片 关注 魅力值 线性布局
	private LinearLayout lin_video, lin_picture, lin_attention, lin_charisma;

	// 视频 图片 关注 魅力值 数量
	private TextView tv_video_num, tv_picture_num, tv_attention_num,
			tv_charisma_num;

	// 5个blue星星 和 5个绿色钻星 1.2.3.4.,五个星星
	private RelativeLayout rel_star_one, rel_star_two, rel_star_three,
			rel_star_four, rel_star_five;

	// 5个绿色钻星 钻石1.2.3.4.5
	private RelativeLayout rel_diamond_one, rel_diamond_two, rel_diamond_three,
			rel_diamond_four, rel_diamond_five;
	private CircleNetworkImageView iv_my_account;
	myscrollview ptz_scroll_view;

	private RelativeLayout rel_resume, rel_public_notice, rel_apply_notice,
			rel_mystate, rel_visitors, rel_set;

	private View view_weishenqing;
	private LayoutInflater inflater;

	private TextView tv_dd_id, tv_dd_brief;

	/**
	 * Written by getUserMessage, from either the network reply or the disk cache, and read by the
	 * click listener, which passes it as the "USER" extra; it stays null until one of those loads
	 * succeeds.
	 */
	private HttpStruct.ddUser user;

	private LinearLayout quit_login;

	/**
	 * Builds the view tree only; click listeners are attached later from onCreate's delayed
	 * callback, and the user data arrives after that through getUserMessage.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_jishi_my_center,
				container, false);

		// Over-scroll is turned off right after lookup so the edge glow never shows on this scroll
		// view.
		ptz_scroll_view = (myscrollview) rootView
				.findViewById(R.id.dv_center_scroll);
		
		//去掉阴影的方法
		ptz_scroll_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

		iv_personal_bg = (ImageView) rootView
				.findViewById(R.id.iv_personal_bg);

		// 视频 图片 关注 魅力值 线性布局
		lin_video = (LinearLayout) rootView.findViewById(R.id.lin_video);

		// 视频 图片 关注 魅力值 数量
		tv_video_num = (TextView) rootView.findViewById(R.id.tv_video_num);

		// 视频 图片 关注 魅力值 线性布局
		lin_picture = (LinearLayout) rootView.findViewById(R.id.lin_picture);

		// 视频 图片 关注 魅力值 数量
		tv_picture_num = (TextView) rootView.findViewById(R.id.tv_picture_num);

		// 视频 图片 关注 魅力值 线性布局
		lin_attention = (LinearLayout) rootView.findViewById(R.id.lin_attention);

		// 视频 图片 关注 魅力值 数量
		tv_attention_num = (TextView) rootView
				.findViewById(R.id.tv_attention_num);

		// 视频 图片 关注 魅力值 线性布局
		lin_charisma = (LinearLayout) rootView.findViewById(R.id.lin_charisma);

		// 视频 图片 关注 魅力值 数量
		tv_charisma_num = (TextView) rootView.findViewById(R.id.tv_charisma_num);

		// 5个blue星星
		rel_star_one = (RelativeLayout) rootView
				.findViewById(R.id.rel_star_one);
		rel_star_two = (RelativeLayout) rootView
				.findViewById(R.id.rel_star_two);
		rel_star_three = (RelativeLayout) rootView
				.findViewById(R.id.rel_star_three);
		rel_star_four = (RelativeLayout) rootView
				.findViewById(R.id.rel_star_four);
		rel_star_five = (RelativeLayout) rootView
				.findViewById(R.id.rel_star_five);

		// 绿色钻石
		rel_diamond_one = (RelativeLayout) rootView
				.findViewById(R.id.rel_diamond_one);
		rel_diamond_two = (RelativeLayout) rootView
				.findViewById(R.id.rel_diamond_two);
		rel_diamond_three = (RelativeLayout) rootView
				.findViewById(R.id.rel_diamond_three);
		rel_diamond_four = (RelativeLayout) rootView
				.findViewById(R.id.rel_diamond_four);
		rel_diamond_five = (RelativeLayout) rootView
				.findViewById(R.id.rel_diamond_five);

		// 头像
		iv_my_account = (CircleNetworkImageView) rootView
				.findViewById(R.id.iv_my_account);

		tv_dd_id = (TextView) rootView.findViewById(R.id.tv_dd_id);
		tv_dd_brief = (TextView) rootView.findViewById(R.id.tv_dd_brief);

		rel_resume = (RelativeLayout) rootView.findViewById(R.id.rel_resume);

		rel_public_notice = (RelativeLayout) rootView
				.findViewById(R.id.rel_public_notice);

		rel_apply_notice = (RelativeLayout) rootView
				.findViewById(R.id.rel_apply_notice);

		rel_mystate = (RelativeLayout) rootView.findViewById(R.id.rel_mystate);

		rel_visitors = (RelativeLayout) rootView.findViewById(R.id.rel_visitors);

		rel_set = (RelativeLayout) rootView.findViewById(R.id.rel_set);

		// 未申请
		view_weishenqing = rootView.findViewById(R.id.view_weishenqing);
		// 返回按钮
		title_back_btn = (Button) rootView.findViewById(R.id.title_back_btn);
		title_title = (TextView) rootView.findViewById(R.id.title_title);

		// 返回按钮隐藏
		title_back_btn.setVisibility(View.GONE);

		/* 改变图片大小 */
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				MyApplication.dm.widthPixels, MyApplication.dm.widthPixels * 8
						/ 7);
		// With width W the image is W wide and W*8/7 tall, and its top margin is -(W*1.5/7) +
		// title_height - 7, truncated to int; for W = 1080 that is 1234 px tall with the top
		// pulled up about 231 px before the title height is added back.
		params.setMargins(0, (int) (-MyApplication.dm.widthPixels * 1.5 / 7
				+ getResources().getDimension(R.dimen.title_height) - 7), 0, 0);

		// 让线性布局padding
		rootView.findViewById(R.id.site_bg).setPadding(
				0,
				MyApplication.dm.widthPixels * 6 / 7,
				0,
				StringUtil.dp2Px(getActivity(),
						20)
		);

		/* 改变图片大小 */
		iv_personal_bg.setLayoutParams(params);

		// The site_bg padding set just above starts the content at W*6/7 (925 px for W = 1080), so
		// it overlaps the lower part of the header image whose height is W*8/7.
		ptz_scroll_view.setTurnListener(this);
		ptz_scroll_view.setImageView(iv_personal_bg);
		
		// The not-applied view stays visible for any auth state other than 1 or 2, including the
		// default 0 when the key was never stored.
		Config config = Config.getInstance();
		if (config.getInt(Config.AUTH_STATE, 0) == 1
				|| config.getInt(Config.AUTH_STATE, 0) == 2) {
			view_weishenqing.setVisibility(View.GONE);

		}

		// Registers the host activity with BaseActivity each time this view is created.
		BaseActivity.addActivity(activity);
		return rootView;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Progress starts here, before the delayed callback that loads the data runs.
		startProgress();
		// The callback touches view fields that are assigned in onCreateView, which the fragment
		// lifecycle calls after onCreate, so the work is deferred by the 500 ms delay instead of
		// running inline; returning false leaves the message unconsumed for the handler.
		UIHandlerUtil.sendEmptyMessageDelayed(0, 500, new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				// A single listener instance serves every clickable row and dispatches on the view
				// id.
				myOnClickListener myClickListener = new myOnClickListener();
				lin_video.setOnClickListener(myClickListener);
				lin_picture.setOnClickListener(myClickListener);
				lin_attention.setOnClickListener(myClickListener);
				lin_charisma.setOnClickListener(myClickListener);
				iv_my_account.setOnClickListener(myClickListener);
				// 履历表
				rel_resume.setOnClickListener(myClickListener);

				// 全部公告
				rel_public_notice.setOnClickListener(myClickListener);

				// 应聘公告
				rel_apply_notice.setOnClickListener(myClickListener);

				// 我的状态
				rel_mystate.setOnClickListener(myClickListener);

				// 谁看过我
				rel_visitors.setOnClickListener(myClickListener);

				// 设置
				rel_set.setOnClickListener(myClickListener);
				
				// Loading starts only after the listeners are attached, so the rows are clickable
				// even before the user data arrives.
				getUserMessage();
				return false;
			}
		});

	}

	/**
	 * 设置界面头像及信息
	 */

	protected void getUserMessage() {
		// A uid of 0 is read as corrupted local data: a toast asks the user to log in again and
		// nothing is loaded.
		Config config = Config.getInstance();
		int uid = config.getInt("uid", 0);
		final String key;
		if (uid == 0) {
			ToastUtil.showToast("文件损坏，请重新登录");
		} else {
			// The same key is used for writing the cache on a good network reply and reading it
			// offline, so the offline view shows whatever the last successful request returned for
			// this uid.
			key = FileUtil.getLocalStorePath("ueser") + uid;

			if (!NetworkConnectionState.isNetworkAvailable()) {
				// The offline path expects the cached object to be the JSON string saved from
				// response.data and parses it with Gson; a missing cache or a null parse leaves
				// the page as it is.
				String result = (String) FileUtil.readObject(key);
				if (result != null) {
					Gson gson = new Gson();
					user = gson.fromJson(result, HttpStruct.ddUser.class);
					if (user != null)
						initUserMessage(user);
				}
			} else {
				// Online, the cache is never read; only a reply with code 0 updates the user
				// field, the cache and the views, and any other code changes nothing.
				HttpRequest.GetUserInfo cmd = new HttpRequest.GetUserInfo(uid);

				HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {

					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {

						if (response.code == 0) {
							user = response.getData(HttpStruct.ddUser.class);
							// The raw data is saved, not the parsed object, which is why the
							// offline branch parses it again with Gson.
							FileUtil.saveObject(response.data, key);
							initUserMessage(user);
						}
					}
				});
			}
		}
	}

	/**
	 * 初始化用户数据
	 * 
	 * @param user
	 */
	protected void initUserMessage(HttpStruct.ddUser user) {

		// Each count is an int turned into text by appending an empty string, so a value of 0
		// shows as "0".
		tv_video_num.setText(user.info.movie_num + "");
		tv_picture_num.setText(user.info.image_num + "");
		tv_attention_num.setText(user.info.focus_num + "");
		tv_charisma_num.setText(user.info.user_meilizhi + "");

		// 画圆角的头像

		iv_my_account.setBorderWidth(0);
		iv_my_account.setBorderColor(Color.WHITE);
		// The avatar URL is built from info.head through StringUtil.imgUrlHead, and the same
		// not-logged-in drawable is passed for both drawable arguments.
		HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(user.info.head),
				iv_my_account, R.drawable.user_head_not_login,
				R.drawable.user_head_not_login, 400, 400);

		tv_dd_id.setText(user.info.ddid);
		title_title.setText(user.info.nickname);
		tv_dd_brief.setText(user.info.demand);

		// 判断会员的几颗钻王冠
		if (user.info.user_meilizhi <= 100) {

			/**
			 * 
			 * 绑定蓝色星星
			 */
			rel_star_one.setVisibility(View.VISIBLE);
			// Exactly one badge row is visible after each branch: charm values up to 100,
			// including zero and negatives, show only star row one; for example 80 falls here, and
			// every diamond row is hidden.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);

			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);

		} 
		else if(100<user.info.user_meilizhi&&user.info.user_meilizhi<=300) {
			/***
			 * 绑定2颗五角星
			 * */
			rel_star_one.setVisibility(View.GONE);
			// Values from 101 to 300 show only star row two; for example 250 passes 100 < 250 and
			// 250 <= 300.
			rel_star_two.setVisibility(View.VISIBLE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
			
		}
		else if(300<user.info.user_meilizhi&&user.info.user_meilizhi<=500) {
			/***
			 * 绑定3颗五角星
			 * */
			rel_star_one.setVisibility(View.GONE);
			// Values from 301 to 500 show only star row three.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.VISIBLE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
			
		}
		
		
		else if(500<user.info.user_meilizhi&&user.info.user_meilizhi<=1000) {
			/***
			 * 绑定4颗五角星
			 * */
			rel_star_one.setVisibility(View.GONE);
			// Values from 501 to 1000 show only star row four.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.VISIBLE);
			rel_star_five.setVisibility(View.GONE);
			
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
			
		}
		
		else if(1000<user.info.user_meilizhi&&user.info.user_meilizhi<=2000) {
			/***
			 * 绑定5颗五角星
			 * */
			rel_star_one.setVisibility(View.GONE);
			// Values from 1001 to 2000 show only star row five, the last tier that uses star rows.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.VISIBLE);
			
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
			
		}
		
		
		else if (2000 < user.info.user_meilizhi
				&& user.info.user_meilizhi <= 3000) {

			/**
			 * 绑定蓝色星星
			 */
			rel_star_one.setVisibility(View.GONE);
			// From 2001 upward every star row is hidden and a diamond row takes over; 2001 to 3000
			// shows diamond row one.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.VISIBLE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);

		} else if (3000 < user.info.user_meilizhi
				&& user.info.user_meilizhi <= 5000) {
			/**
			 * 绑定蓝色星星
			 */
			rel_star_one.setVisibility(View.GONE);
			// Values from 3001 to 5000 show diamond row two.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.VISIBLE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (5000 < user.info.user_meilizhi
				&& user.info.user_meilizhi <= 10000) {
			/**
			 * 绑定蓝色星星
			 */
			rel_star_one.setVisibility(View.GONE);
			// Values from 5001 to 10000 show diamond row three; for example 8000 lands here.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.VISIBLE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (10000 < user.info.user_meilizhi
				&& user.info.user_meilizhi <= 20000) {
			/**
			 * 绑定蓝色星星
			 */
			rel_star_one.setVisibility(View.GONE);
			// Values from 10001 to 20000 show diamond row four.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.VISIBLE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (20000 < user.info.user_meilizhi
				&& user.info.user_meilizhi <= 50000) {
			/**
			 * 绑定蓝色星星
			 */
			rel_star_one.setVisibility(View.GONE);
			// Values from 20001 to 50000 show diamond row five.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.VISIBLE);
		} else {
			/**
			 * 绑定蓝色星星
			 */
			rel_star_one.setVisibility(View.GONE);
			// Anything above 50000 reaches this branch and gets the same display as the 20001 to
			// 50000 tier, diamond row five; for example 80000 shows diamond row five.
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			/*
			 * 绑定绿色钻石
			 */
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		// Re-runs the whole load, so it follows the same network-or-cache choice and the same uid
		// 0 toast as the first load.
		getUserMessage();
	}

	/**
	 * Routes each clicked view to its target activity; only the notice rows and the status row
	 * check for a logged-in uid first.
	 */
	class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 实例化 Config
			Config config = new Config();
			// Config is read on every click, so login and auth changes made elsewhere are seen
			// without rebuilding the fragment.
			switch (v.getId()) {

			case R.id.iv_my_account:
				// 要跳转的页面
				Intent intent_iv_my_account = new Intent(activity,
						UserEditActivity.class);

				// Started through the host activity with request code 2, so the result is
				// delivered to the activity's onActivityResult rather than to this fragment's.
				getActivity().startActivityForResult(intent_iv_my_account,
						2);
				break;

			case R.id.rel_resume:
				// 要跳转的页面
				Intent intent_rel_resume = new Intent(activity,
						ResumeActivity.class);

				startActivity(intent_rel_resume);
				break;

			case R.id.lin_video:
				// 要跳转的页面
				Intent intent_lin_charisma = new Intent(activity,
						DDMycenterFourOptions.class);

				// 参数取值1,2,3,4
				// 1,视频。2,图片，3关注，4魅力值；
				intent_lin_charisma.putExtra("FOUR", 1);
				// The four counter rows differ only in the "FOUR" value, 1 to 4 in the order
				// video, picture, attention, charm, and all four pass the current user object
				// under "USER".
				Bundle bundle = new Bundle();
				bundle.putSerializable("USER", user);
				intent_lin_charisma.putExtras(bundle);

				startActivity(intent_lin_charisma);
				break;

			case R.id.lin_picture:
				// 要跳转的页面
				Intent intent_lin_video = new Intent(activity,
						DDMycenterFourOptions.class);

				// 参数取值1,2,3,4
				// 1,视频。2,图片，3关注，4魅力值；
				intent_lin_video.putExtra("FOUR", 2);
				bundle = new Bundle();
				bundle.putSerializable("USER", user);
				intent_lin_video.putExtras(bundle);

				startActivity(intent_lin_video);
				break;

			case R.id.lin_attention:
				// 要跳转的页面
				Intent intent_lin_attention = new Intent(activity,
						DDMycenterFourOptions.class);

				// 参数取值1,2,3,4
				// 1,视频。2,图片，3关注，4魅力值；
				intent_lin_attention.putExtra("FOUR", 3);
				bundle = new Bundle();
				bundle.putSerializable("USER", user);
				intent_lin_attention.putExtras(bundle);

				startActivity(intent_lin_attention);
				break;

			case R.id.lin_charisma:
				// 要跳转的页面
				Intent intent_rel_daxing = new Intent(activity,
						DDMycenterFourOptions.class);

				// 参数取值1,2,3,4
				// 1,视频。2,图片，3关注，4魅力值；
				intent_rel_daxing.putExtra("FOUR", 4);
				bundle = new Bundle();
				bundle.putSerializable("USER", user);
				intent_rel_daxing.putExtras(bundle);

				startActivity(intent_rel_daxing);
				break;

			// A uid of 0 sends the user to the login screen and returns before the notice screen
			// is opened.
			case R.id.rel_public_notice:

				// 未登录时跳转到登录页
				if (config.getInt("uid", 0) == 0) {
					Intent intent_rel_shaobing = new Intent(activity,
							LoginActivity.class);
					startActivity(intent_rel_shaobing);
					// Returning here has the same effect as break, since nothing follows the
					// switch.
					return;
				}

				// 要跳转的页面
				Intent intent_rel_public_notice = new Intent(activity,
						MyPublishTongGaoActivity.class);

				startActivity(intent_rel_public_notice);
				break;

			case R.id.rel_apply_notice:

				// 未登录时跳转到登录页
				if (config.getInt("uid", 0) == 0) {
					Intent intent_rel_shaobing = new Intent(activity,
							LoginActivity.class);
					startActivity(intent_rel_shaobing);
					return;
				}

				// 要跳转的页面
				Intent intent_apply_notice = new Intent(activity,
						MyApplyTongGaoActivity.class);

				startActivity(intent_apply_notice);
				break;

			case R.id.rel_mystate:
				// 跳转到我的状态
				if (config.getInt("uid", 0) == 0) {
					Intent intent_rel_shaobing = new Intent(activity,
							LoginActivity.class);
					startActivity(intent_rel_shaobing);
					return;
				}
				// A missing AUTH_STATE reads as 0 and takes this first branch, so the default of 1
				// in the next condition only matters when a value is stored; states 0 and 3 open
				// the registration screen.
				if (config.getInt(config.AUTH_STATE, 0) == 0
						|| config.getInt(config.AUTH_STATE, 0) == 3) {
					// 要跳转的页面
					Intent little_status = new Intent(activity,
							RegisterFlatActivity1.class);
					startActivity(little_status);
				} else if (config.getInt("platform_style", 0) == 3
						&& config.getInt(config.AUTH_STATE, 1) == 2) {
					// Only platform_style 3 together with auth state 2 opens this screen, with
					// "type" set to 0.
					Intent little_status = new Intent(activity,
							AudioUserInfoActivity.class);
					little_status.putExtra("type", 0);
					startActivity(little_status);
				} else {
					// 要跳转的页面
					Intent little_status = new Intent(activity,
							MyFlatActivity.class);
					// Reached for auth state 1, for state 2 with any platform_style other than 3,
					// and for any other stored state.
					startActivity(little_status);
				}

				break;

			case R.id.rel_visitors:
				// 要跳转的页面
				Intent nextIntent = new Intent(activity, VisitorLog.class);

				startActivity(nextIntent);
				break;

			case R.id.rel_set:
				// 要跳转的页面
				Intent setintent = new Intent(activity, UserSetActivity.class);

				startActivity(setintent);

				break;

			}
		}

	}

	/**
	 * Passes the raw Y of each finger-down to the scroll view through setDown.
	 */
	class OnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ptz_scroll_view.setDown(event.getRawY());
				break;
			}
			// Returning false leaves the event unconsumed, so normal scrolling and clicks still
			// receive it.
			return false;
		}
	}

	/**
	 * Called by the scroll view through the turn listener registered in onCreateView.
	 */
	@Override
	public void onTurn() {

		RotateAnimation ra = new RotateAnimation();

		// Fill-after keeps the final transformation of the animation applied once it ends.
		ra.setFillAfter(true);

	}

}
