/*
 * Profile screen that shows either the logged-in user's own page or another user's page, chosen by
 * the TYPE extra, with tabs for videos, pictures, follows, charisma and notices. initView binds
 * the views, then takes the user from the USER extra or fetches it. initUserMessage fills the
 * header, attaches the click listeners and opens the tab named by the FOUR extra. Each solve
 * method switches the visible tab and, on its first open, calls a loader that requests one page,
 * parses it with Gson and appends item views to column layouts. Reaching the bottom of the scroll
 * view runs GetDataTask, which after a one-second wait asks the open tab's loader for its next
 * page. A loader will not start while mLoading is set by any other.
 */
package com.zentanex.dd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpNetwork.NetErrorCallback;
import com.evbevia.base.http.HttpNetwork.NetResponseCallback;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest.AddUserViewNum;
import com.evbevia.base.packet.HttpRequest.Addguanzhu;
import com.evbevia.base.packet.HttpRequest.GetPingTaiByUserGZ;
import com.evbevia.base.packet.HttpRequest.GetTongGaoApplyByUser;
import com.evbevia.base.packet.HttpRequest.GetTongGaoByUser;
import com.evbevia.base.packet.HttpRequest.GetUserGuanzhuList;
import com.evbevia.base.packet.HttpRequest.GetUserImageMovingList;
import com.evbevia.base.packet.HttpRequest.GetUserInfo;
import com.evbevia.base.packet.HttpRequest.GetUserMovieMovingList;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.packet.HttpStruct.GuanZhu;
import com.evbevia.base.packet.HttpStruct.Merge;
import com.evbevia.base.packet.HttpStruct.Moving;
import com.evbevia.base.packet.HttpStruct.PlatformGuanZhu;
import com.evbevia.base.packet.HttpStruct.TongGaoList;
import com.evbevia.base.packet.HttpStruct.ddUser;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.ExAdapter;
import com.zentanex.dd.adapter.MycenterPictureAdapter;
import com.zentanex.dd.adapter.MycenterVideoAdapter;
import com.zentanex.dd.adapter.TongGaoListAdapter;
import com.zentanex.dd.ui.LinScrollView;
import com.zentanex.dd.ui.LinScrollView.OnScrollListener;
import com.zentanex.dd.ui.MyExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 视频、钓鱼、关注、魅力值、我的通告的四个选项，和其他人的主页面一样
 *
 */
public class DDMycenterFourOptions extends BaseActivity implements OnScrollListener {
	/**
	 * Containers for each tab's content. Each solve method makes exactly one of the first five
	 * visible, and lin_tonggao_type is visible only on the notice tab.
	 */
	LinearLayout lin_my_video_list, lin_my_picture_list, lin_my_tonggao_list, lin_attention_view, lin_charisma_view, lin_tonggao_type;
	/**
	 * The _one, _two and _three layouts are the columns that addvideoLinToList and addpicLinToList
	 * append item views to. lin_jiazai is the loading row shown during requests and hidden by the
	 * video, picture and notice loaders when a response arrives.
	 */
	LinearLayout lin_my_video_list_one, lin_my_video_list_two, lin_my_picture_list_one, lin_my_picture_list_two, lin_my_picture_list_three, lin_jiazai;
	Button title_back_btn, title_chat_btn;
	TextView tv_apply_tg, tv_fabu_tg;//申请记录，发布通告
	/**
	 * The activity itself, used as the Context for adapters and for building Intents inside
	 * anonymous listeners.
	 */
	private Context context = this;
	private int mHeight;
	private MyExpandableListView elv_attention;
	private ExAdapter exAdapter;
	/**
	 * listVideo, listPicture and listtonggao collect every page received so far. The drawing loops
	 * index them by page number times page size, so the lists and the page counters have to move
	 * together.
	 */
	private List<Moving> listVideo = new ArrayList<Moving>();
	private MycenterVideoAdapter adapterVideo; // 视频Adapter
	/**
	 * Holds a single Merge at index 0, added by solveAttention. Both follow loaders append to its
	 * platform list and person list.
	 */
	private List<Merge> childrenData = new ArrayList<Merge>();//关注的人、平台
	private List<Moving> listPicture = new ArrayList<Moving>();
	private List<TongGaoList> listtonggao = new ArrayList<TongGaoList>();//通告列表
	private MycenterPictureAdapter adapterPicture;//图片Adapter
	/**
	 * The profile being shown. It is null until the USER extra is read or GetUserInfo succeeds,
	 * and the loaders request uid 0 while it is null.
	 */
	private HttpStruct.ddUser userGet;
	private TongGaoListAdapter adapterTonggao;
	/**
	 * Read once in initView with a default of 1. Any value other than 1 shows the other-user
	 * layout, while solveAttention checks for exactly 1 or 2 when it places the dot.
	 */
	private int TYPE = 0;//类型
	private ImageView iv_mine_pic;
	/**
	 * Titles of the two groups of the expandable follow list. solveAttention fills them before the
	 * adapter receives them through setMoving.
	 */
	private String[] groupData = new String[2];//分组标题
	/**
	 * Index of the one expanded group in the follow list, or -1 when none is expanded.
	 * GroupClickListener maintains it.
	 */
	private int expandFlag = -1;
	private CircleNetworkImageView iv_my_account; // 头像
	/**
	 * GetDataTask reads this value to decide which loader pages on scroll. Values 3 and 4 load
	 * nothing there.
	 */
	private int openView = 0;//标识打开哪个view，0视频，1图片，2通告，3关注，4魅力值
	/**
	 * Open counts per tab. While a count is 0, the next open of that tab builds its adapter and
	 * loads page 0. tv_apply_tg and tv_fabu_tg reset tgclicknum to 0 to force a reload. A count is
	 * not raised when mLoading blocked the open.
	 */
	private int tgclicknum = 0;
	private int videoclicknum = 0;
	private int picclicknum = 0;
	private int guanzhunum = 0;
	View rootView;
	private LinearLayout lin_video; // 视频
	private TextView tv_video_num; // 视频的数量
	private ImageView iv_video_yes;
	private LinearLayout lin_picture; // 钓鱼
	private TextView tv_picture_num; // 钓鱼的数量
	private ImageView iv_picture_yes;
	private LinearLayout lin_attention; // 关注
	private TextView tv_attention_num; // 关注的数量
	private ImageView iv_attention_yes;
	private LinearLayout lin_charisma; // 魅力值
	private TextView tv_charisma_num; // 魅力值的数量
	private ImageView iv_charisma_yes;
	private LinearLayout lin_tonggao; // 我的通告
	private TextView tv_tonggao_num; // 我的通告的数量
	private ImageView iv_tonggao_yes;
	private LinearLayout lin_Others, lin_Others_add_attention; // 他人主页上的view
	private TextView personNickname, personShowText, Add_Attention_text;//他人主页上的名字、简介
	private CircleNetworkImageView person_headImg; // 头像
	private ImageView iv_attention_OtherCenter; // 他人主页上的“关注”后的黑点图标
	/**
	 * A value of 1 makes initData_Tonggao use GetTongGaoByUser, and any other value makes it use
	 * GetTongGaoApplyByUser.
	 */
	private int tonggaotype = 1;//通告类型，默认是发布的通告
	private RelativeLayout rel_MyCenter_headview;
	private RelativeLayout rel_star_one, rel_star_two, rel_star_three, rel_star_four, rel_star_five;
	private RelativeLayout rel_diamond_one, rel_diamond_two, rel_diamond_three, rel_diamond_four, rel_diamond_five;
	private RelativeLayout s_rel_star_one, s_rel_star_two, s_rel_star_three, s_rel_star_four, s_rel_star_five;
	private RelativeLayout s_rel_diamond_one, s_rel_diamond_two, s_rel_diamond_three, s_rel_diamond_four, s_rel_diamond_five;
	private TextView tv_dd_id;//钓鱼号
	private TextView tv_dd_brief;//简介
	private TextView tv_attention_yes;//已关注
	private LinearLayout lin_OtherCenter_attention;//他人详情关注布局
	private TextView attention_num_OtherCenter;//关注数量

	/**
	 * yv cycles through 0 and 1, and yp through 0, 1 and 2. Both keep their value across pages, so
	 * a page that ends in the middle of a row continues in the next column.
	 */
	private int yp, yv;//图片、视频当前添加到的列
	/**
	 * mLoading is shared by the video, picture, notice and attention loaders, so a request from any
	 * tab blocks the next one. mPage and mHasMore are used by the attention loader only.
	 */
	int mPage = 0;
	boolean mHasMore = true;
	boolean mLoading = false;
	/**
	 * Page number and more-pages flag of the video, picture and notice tabs, kept per tab.
	 */
	private int videoPage, picPage, tgPage;
	private boolean videoHasMore = true, picHasMore = true, tgHasMore = true;

	@Override
	protected void initView() {
		// initViews has to run first, because the TYPE block below and the network callbacks use
		// every field it binds.
		initViews();
		Log.d("hello", "start here!");
		Intent intent = getIntent();
		// Only 1 takes the own-page branch below. Every other value, 2 included, takes the
		// other-user branch.
		TYPE = intent.getExtras().getInt("TYPE", 1);//获取类型，1自己主页，2他人主页
		// When no USER extra is passed, the uid extra must hold a decimal integer string;
		// Integer.parseInt throws NumberFormatException otherwise. Without either extra (the Me
		// tab before its profile has loaded) the logged-in user's page is loaded. In both cases
		// userGet stays null until GetUserInfo returns.
		userGet = (ddUser) intent.getSerializableExtra("USER");
		// A user passed in the extra is shown at once, without a network round trip.
		if (userGet != null) {
			initUserMessage(userGet);

		} else {
			int uid = intent.hasExtra("uid") ? Integer.parseInt(intent.getStringExtra("uid")) : new Config().getInt("uid", 0);
			// The request is keyed on uid only, and its result replaces userGet once it arrives.
			GetUserInfo cmdinfo = new GetUserInfo(uid);
			// Asynchronous: the TYPE block below runs before this response arrives.
			// initUserMessage, and with it every other click listener, is attached only when code
			// is 0. On failure the error is shown and only the back button is attached.
			HttpNetwork.getInstance().request(cmdinfo, new NetResponseCallback() {
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
					// A code of 0 is treated as success here and in the loaders. Any other code
					// has its server message shown as a toast.
					if (response.code == 0) {
						// If getData yields null, or a user without info, initUserMessage only
						// attaches the listeners and returns without filling anything.
						userGet = response.getData(ddUser.class);
						initUserMessage(userGet);
					} else {
						ToastUtil.showToast(response.message);
						// The loading row is hidden and the back button wired by hand here,
						// because initEvents, which would attach the listener, runs only through
						// initUserMessage.
						lin_jiazai.setVisibility(View.GONE);
						title_back_btn.setOnClickListener(myClickListener);
					}
				}
			}, new NetErrorCallback() {
				@Override
				public void onError(HttpRequestPacket request, String errorMsg) {
					ToastUtil.showToast("加载失败,请检查网络");
					lin_jiazai.setVisibility(View.GONE);
					title_back_btn.setOnClickListener(myClickListener);
				}
			});

		}
		if (TYPE == 1) {//如果是自己主页，显示关注、魅力值选项，隐藏通告和他人主页的布局
			lin_attention.setVisibility(View.VISIBLE);
			lin_tonggao.setVisibility(View.GONE);
			lin_Others.setVisibility(View.GONE);
			rel_MyCenter_headview.setVisibility(View.VISIBLE);
			iv_mine_pic.setBackgroundResource(R.drawable.mycenter_bg);
			lin_OtherCenter_attention.setVisibility(View.GONE);
			lin_charisma.setVisibility(View.VISIBLE);
			// The chat button stays hidden on one's own page. On another user's page,
			// initUserMessage shows it unless the uid matches the logged-in one.
			title_chat_btn.setVisibility(View.GONE);
		} else {
			lin_attention.setVisibility(View.GONE);
			lin_tonggao.setVisibility(View.VISIBLE);
			lin_Others.setVisibility(View.VISIBLE);
			rel_MyCenter_headview.setVisibility(View.GONE);
			iv_mine_pic.setBackgroundResource(R.drawable.mycenter_bg_others);
			lin_charisma.setVisibility(View.GONE);
			lin_OtherCenter_attention.setVisibility(View.VISIBLE);
			// Shown as not followed until initUserMessage has read my own follow list.
			if (isAttention() == true) {
				// In the shown code, attention_no is the drawable used for the followed,
				// unclickable state, and attention_yes for the clickable, not-yet-followed state.
				lin_Others_add_attention.setBackgroundResource(R.drawable.attention_no);
				lin_Others_add_attention.setClickable(false);
			} else {//未关注
				lin_Others_add_attention.setBackgroundResource(R.drawable.attention_yes);
				lin_Others_add_attention.setClickable(true);
			}
		}

	}

	private void initViews() {
		// The layout is inflated without a parent and kept in rootView, so currentCharismaLevel
		// can look up its progress bars later.
		rootView = this.getLayoutInflater().inflate(R.layout.dd_mycenter_four_options, null);
		this.setContentView(rootView);

		title_title = (TextView) rootView.findViewById(R.id.title_title);
		title_back_btn = (Button) rootView.findViewById(R.id.title_back_btn);
		title_chat_btn = (Button) rootView.findViewById(R.id.title_chat_btn);

		lv_mycenter_four = (LinScrollView) rootView.findViewById(R.id.lv_mycenter_four);
		lv_mycenter_four.getView();
		// The activity receives onTop, onScroll and onBottom from this scroll view, and only
		// onBottom loads data.
		lv_mycenter_four.setOnScrollListener(this);

		elv_attention = (MyExpandableListView) rootView.findViewById(R.id.elv_attention);
		lin_my_video_list = (LinearLayout) rootView.findViewById(R.id.lin_my_video_list);
		lin_my_picture_list = (LinearLayout) rootView.findViewById(R.id.lin_my_picture_list);
		lin_my_tonggao_list = (LinearLayout) rootView.findViewById(R.id.lin_my_tonggao_list);
		lin_attention_view = (LinearLayout) rootView.findViewById(R.id.lin_attention_view);
		lin_charisma_view = (LinearLayout) rootView.findViewById(R.id.lin_charisma_view);
		lin_tonggao_type = (LinearLayout) rootView.findViewById(R.id.lin_tonggao_type);
		tv_apply_tg = (TextView) rootView.findViewById(R.id.tv_apply_tg);
		tv_fabu_tg = (TextView) rootView.findViewById(R.id.tv_fabu_tg);
		lin_my_video_list_one = (LinearLayout) rootView.findViewById(R.id.lin_my_video_list_one);
		lin_my_video_list_two = (LinearLayout) rootView.findViewById(R.id.lin_my_video_list_two);
		lin_my_picture_list_one = (LinearLayout) rootView.findViewById(R.id.lin_my_picture_list_one);
		lin_my_picture_list_two = (LinearLayout) rootView.findViewById(R.id.lin_my_picture_list_two);
		lin_my_picture_list_three = (LinearLayout) rootView.findViewById(R.id.lin_my_picture_list_three);
		lin_jiazai = (LinearLayout) rootView.findViewById(R.id.lin_jiazai);//加载视图
		// Shown from the start. It is hidden when the first page arrives, when the charisma or
		// follow tab opens, or when loading the user info fails.
		lin_jiazai.setVisibility(View.VISIBLE);
		lin_video = (LinearLayout) rootView.findViewById(R.id.lin_video);
		tv_video_num = (TextView) rootView.findViewById(R.id.tv_video_num);
		iv_video_yes = (ImageView) rootView.findViewById(R.id.iv_video_yes);
		lin_picture = (LinearLayout) rootView.findViewById(R.id.lin_picture);
		tv_picture_num = (TextView) rootView.findViewById(R.id.tv_picture_num);
		iv_picture_yes = (ImageView) rootView.findViewById(R.id.iv_picture_yes);
		lin_attention = (LinearLayout) rootView.findViewById(R.id.lin_attention);
		tv_attention_num = (TextView) rootView.findViewById(R.id.tv_attention_num);
		iv_attention_yes = (ImageView) rootView.findViewById(R.id.iv_attention_yes);
		lin_charisma = (LinearLayout) rootView.findViewById(R.id.lin_charisma);
		tv_charisma_num = (TextView) rootView.findViewById(R.id.tv_charisma_num);
		iv_charisma_yes = (ImageView) rootView.findViewById(R.id.iv_charisma_yes);
		lin_tonggao = (LinearLayout) rootView.findViewById(R.id.lin_tonggao);
		tv_tonggao_num = (TextView) rootView.findViewById(R.id.tv_tonggao_num);
		iv_tonggao_yes = (ImageView) rootView.findViewById(R.id.iv_tonggao_yes);
		iv_mine_pic = (ImageView) rootView.findViewById(R.id.iv_mine_pic);
		attention_num_OtherCenter = (TextView) rootView.findViewById(R.id.tv_attention_num_OtherCenter);//他人主页关注数量
		lin_OtherCenter_attention = (LinearLayout) rootView.findViewById(R.id.lin_attention_OtherCenter);//他人主页关注布局
		iv_attention_OtherCenter = (ImageView) rootView.findViewById(R.id.iv_attention_yes_OtherCenter);//他人主页关注图片标识
		// Star and diamond badges of the header, toggled by solveStar. The s_ versions bound below
		// are the charisma tab's copies, toggled by currentCharismaLevel.
		rel_star_one = (RelativeLayout) rootView.findViewById(R.id.rel_star_one);
		rel_star_two = (RelativeLayout) rootView.findViewById(R.id.rel_star_two);
		rel_star_three = (RelativeLayout) rootView.findViewById(R.id.rel_star_three);
		rel_star_four = (RelativeLayout) rootView.findViewById(R.id.rel_star_four);
		rel_star_five = (RelativeLayout) rootView.findViewById(R.id.rel_star_five);
		rel_diamond_one = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_one);
		rel_diamond_two = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_two);
		rel_diamond_three = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_three);
		rel_diamond_four = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_four);
		rel_diamond_five = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_five);
		iv_my_account = (CircleNetworkImageView) rootView.findViewById(R.id.iv_my_account); // 头像

		tv_dd_id = (TextView) rootView.findViewById(R.id.tv_dd_id);
		tv_dd_brief = (TextView) rootView.findViewById(R.id.tv_dd_brief);
		tv_attention_yes = (TextView) rootView.findViewById(R.id.tv_attention_yes);

		//他人的主页
		lin_Others = (LinearLayout) rootView.findViewById(R.id.OtherCenter_Options_view);
		lin_Others_add_attention = (LinearLayout) rootView.findViewById(R.id.lin_add_attention_OtherCenter);
		personNickname = (TextView) rootView.findViewById(R.id.nickname_tv_OtherCenter);
		person_headImg = (CircleNetworkImageView) rootView.findViewById(R.id.head_img_OtherCenter);
		personShowText = (TextView) rootView.findViewById(R.id.showText_OtherCenter);
		Add_Attention_text = (TextView) rootView.findViewById(R.id.add_attention_OtherCenter);

		rel_MyCenter_headview = (RelativeLayout) rootView.findViewById(R.id.rel_above_pic);//头像详情
		s_rel_star_one = (RelativeLayout) rootView.findViewById(R.id.rel_star_one_ml);
		s_rel_star_two = (RelativeLayout) rootView.findViewById(R.id.rel_star_two_ml);
		s_rel_star_three = (RelativeLayout) rootView.findViewById(R.id.rel_star_three_ml);
		s_rel_star_four = (RelativeLayout) rootView.findViewById(R.id.rel_star_four_ml);
		s_rel_star_five = (RelativeLayout) rootView.findViewById(R.id.rel_star_five_ml);
		s_rel_diamond_one = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_one_ml);
		s_rel_diamond_two = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_two_ml);
		s_rel_diamond_three = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_three_ml);
		s_rel_diamond_four = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_four_ml);
		s_rel_diamond_five = (RelativeLayout) rootView.findViewById(R.id.rel_diamond_five_ml);

		tv_charisma_starnum = (TextView) rootView.findViewById(R.id.tv_charisma_starnum); //魅力值头像等级
		tv_charisma_count = (TextView) rootView.findViewById(R.id.tv_charisma_count); //魅力值数量

	}

	/**
	 * Every clickable view shares myClickListener, which dispatches on view id. Calling this
	 * again, as happens each time initUserMessage runs, replaces the same listener rather than
	 * adding another. The child-click handler returns false, which leaves child clicks to the
	 * list's default handling.
	 */
	private void initEvents() {
		elv_attention.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {
				return false;
			}
		});
		iv_my_account.setOnClickListener(myClickListener);
		lin_video.setOnClickListener(myClickListener);
		lin_picture.setOnClickListener(myClickListener);
		lin_attention.setOnClickListener(myClickListener);
		lin_charisma.setOnClickListener(myClickListener);
		lin_tonggao.setOnClickListener(myClickListener);

		lin_Others_add_attention.setOnClickListener(myClickListener);
		lin_OtherCenter_attention.setOnClickListener(myClickListener);

		title_back_btn.setOnClickListener(myClickListener);
		title_chat_btn.setOnClickListener(myClickListener);
		tv_apply_tg.setOnClickListener(myClickListener);
		tv_fabu_tg.setOnClickListener(myClickListener);

		lin_Others.setOnClickListener(myClickListener);
	}

	//查看是否已关注，控制右上角关注按钮是否可操作
	protected boolean isAttention() {
		// Linear scan of the uids collected from my own follow list. On a match it returns true
		// and also switches the button to the followed look and text, so callers only have to
		// disable clicks. On an empty list it returns false without reading userGet, which is how
		// the call in initView works before userGet is set.
		for (int i = 0; i < attentionPerson.size(); i++) {
			if (attentionPerson.get(i).equals(userGet.uid)) {//如果已关注
				lin_Others_add_attention.setBackgroundResource(R.drawable.attention_no);//背景为已关注
				Add_Attention_text.setText("已关注");
				return true;
			}
		}
		return false;
	}

	//添加关注
	protected void addAttention() {
		// Follows the shown user. The source is the logged-in uid from Config and the target is
		// userGet.uid.
		Config config = new Config();
		int s_uid = config.getInt("uid", 0);
		int t_uid = userGet.uid;
		Addguanzhu cmd = new Addguanzhu(s_uid, t_uid);
		// Only a response with code 0 changes the button: it takes the followed look and stops
		// taking clicks. A non-zero code leaves the button unchanged.
		HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {

			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				if (response.code == 0) {
					ToastUtil.showToast(response.message);
					lin_Others_add_attention.setBackgroundResource(R.drawable.attention_no);
					Add_Attention_text.setText("已关注");
					lin_Others_add_attention.setClickable(false);
				}
			}

		});

	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id. Ids with no case do nothing.
			switch (v.getId()) {
				case R.id.title_back_btn:
					finish();
					break;
				case R.id.iv_my_account:
					Intent intent = new Intent(context, UserEditActivity.class);
					startActivity(intent);
					break;
				case R.id.lin_video://点击我的视频
					solveVideo(false);
					break;
				case R.id.lin_picture://点击我的钓鱼
					solvePicture(false);
					break;
				case R.id.lin_attention://点击我的关注
					solveAttention(false);
					break;
				case R.id.lin_tonggao://点击我的通告
					solveTonggao(false);
					break;
				case R.id.lin_charisma://点击我的魅力值
					solveCharisma(false);
					break;
				// The follow count on another user's page opens the same follow tab as
				// lin_attention.
				case R.id.lin_attention_OtherCenter://他人主页关注
					solveAttention(false);
					break;
				case R.id.title_chat_btn:
					Intent cIntent = new Intent(context, ChatActivity.class);
					// The uid goes as a string extra, the same form that initView parses from its
					// own uid extra.
					cIntent.putExtra("uid", userGet.uid + "");
					startActivity(cIntent);
					break;
				case R.id.tv_apply_tg://申请记录
					// Switching between published notices and applications resets tgclicknum.
					// solveTonggao then builds a new adapter, and initData_Tonggao(false) restarts
					// at page 0 with the list and rows cleared.
					tonggaotype = 2;
					tgclicknum = 0;
					solveTonggao(false);
					break;
				case R.id.tv_fabu_tg://发布的通告
					tonggaotype = 1;
					tgclicknum = 0;
					solveTonggao(false);
					break;
				case R.id.OtherCenter_Options_view://外层布局点击事件
					Intent intentOther = new Intent(context, UserMainInCustomActivity.class);
					Bundle bundleOther = new Bundle();
					// Passes the whole user object, serialized under the key userinfo.
					bundleOther.putSerializable("userinfo", userGet);
					intentOther.putExtras(bundleOther);
					startActivity(intentOther);
					break;
				case R.id.lin_add_attention_OtherCenter:
					addAttention();
					break;
			}
		}
	};

	/**
	 * Fills the header from a user and opens the starting tab. initEvents is called before the
	 * null check, so clicks work even when the user has no info; in that case nothing is filled
	 * and no tab opens. On another user's page it also fetches my follow list to set the follow
	 * button, and it reports a profile view.
	 */
	protected void initUserMessage(ddUser user) {//初始化UI
		initEvents();
		if (user == null || user.info == null) {
			return;
		}

		// The + "" turns the numbers into strings. setText with a bare int would be taken as a
		// resource id.
		tv_video_num.setText(user.info.movie_num + "");//视频数目
		tv_picture_num.setText(user.info.image_num + "");//钓鱼数目
		tv_attention_num.setText(user.info.focus_num + "");//关注数目
		title_title.setText(user.info.nickname + "");//用户昵称 

		// TYPE, not a uid comparison, picks which header is filled. The chat button check below is
		// the one that compares uids.
		if (TYPE == 1) {//如果是自己，加载自己详情基础信息
			iv_my_account.setBorderColor(Color.WHITE);
			iv_my_account.setBorderWidth(0);
			// The own avatar's address is built from head by StringUtil.imgUrlHead and loaded at
			// 400 by 400, with user_head_not_login as both fallback images.
			HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(user.info.head), iv_my_account, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);
			tv_dd_id.setText(user.info.ddid);//钓鱼号
			tv_dd_brief.setText(user.info.demand);//简介
			tv_charisma_num.setText(user.info.user_meilizhi + "");// 魅力值
			int charismaNum = user.info.user_meilizhi;
			// The header badge uses the same charisma value; solveStar holds the bands.
			solveStar(charismaNum);//等级
		} else {//如果是其他人，加载其他人详情基础信息
			// Chat is offered only when the profile belongs to someone other than the logged-in
			// uid.
			if (new Config().getInt("uid", 0) != user.uid) {
				title_chat_btn.setVisibility(View.VISIBLE);
			} else {
				title_chat_btn.setVisibility(View.GONE);
			}
			attention_num_OtherCenter.setText(user.info.focus_num + "");//关注数量
			personNickname.setText(user.info.nickname);//显示昵称
			person_headImg.setBorderColor(Color.WHITE);//白色
			person_headImg.setBorderWidth(0);
			HttpNetwork.getInstance().loadImage(user.info.head, person_headImg, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);//显示头像，从路径读取
			personShowText.setText(user.info.demand + "");//显示个人说明

			// 我关注的人里有他时显示“已关注”
			GetUserGuanzhuList mine = new GetUserGuanzhuList(new Config().getInt("uid", 0), 0, 1000);
			// Asks for page 0 with up to 1000 entries and parses response.data directly; a null
			// result skips the loop. Each uid goes into attentionPerson, and isAttention then
			// updates the button.
			HttpNetwork.getInstance().request(mine, new NetResponseCallback() {
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
					List<GuanZhu> list = new Gson().fromJson(response.data, new TypeToken<List<GuanZhu>>() {
					}.getType());
					for (int i = 0; list != null && i < list.size(); i++) {
						attentionPerson.add(list.get(i).uid);
					}
					// Disabling is needed here, because isAttention changes only the look and
					// text, not whether the button takes clicks.
					if (isAttention()) {
						lin_Others_add_attention.setClickable(false);
					}
				}
			});

			// Records that the logged-in user viewed this profile, using userGet.info.uid as the
			// target. The reply is only logged.
			AddUserViewNum cmd = new AddUserViewNum(new Config().getInt("uid", 0), userGet.info.uid);
			HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
					Log.w("添加被关注记录", response.message);
					int code = response.code;
				}

			});
		}

		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when FOUR is absent, so no tab opens and the loading row stays until
		// something hides it. Values 1 to 4 open video, picture, follow and charisma; the notice
		// tab is never the one opened here.
		int choose = bundle.getInt("FOUR");
		if (choose == 1) {//进入视频
			solveVideo(false);
		} else if (choose == 2) {//钓鱼
			solvePicture(false);
		} else if (choose == 3) {//关注
			solveAttention(false);
		} else if (choose == 4) {//魅力值
			solveCharisma(false);
		}
	}

	/**
	 * Maps a charisma value to one of ten header badges. Stars one to five cover up to 100,
	 * 101–300, 301–500, 501–1000 and 1001–2000. Diamonds one to five cover 2001–3000, 3001–5000,
	 * 5001–10000, 10001–20000 and 20001–50000, and anything above 50000 also shows the fifth
	 * diamond. Example: 2500 shows only rel_diamond_one. Zero and negative values fall in the
	 * first band.
	 */
	private void solveStar(int charismaNum) {
		if (charismaNum <= 100) {
			rel_star_one.setVisibility(View.VISIBLE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (charismaNum > 100 & charismaNum <= 300) {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.VISIBLE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (charismaNum > 300 & charismaNum <= 500) {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.VISIBLE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (charismaNum > 500 & charismaNum <= 1000) {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.VISIBLE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (charismaNum > 1000 & charismaNum <= 2000) {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.VISIBLE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (charismaNum > 2000 & charismaNum <= 3000) {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.VISIBLE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (charismaNum > 3000 & charismaNum <= 5000) {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.VISIBLE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (charismaNum > 5000 & charismaNum <= 10000) {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.VISIBLE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (charismaNum > 10000 & charismaNum <= 20000) {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.VISIBLE);
			rel_diamond_five.setVisibility(View.GONE);
		} else if (charismaNum > 20000 & charismaNum <= 50000) {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.VISIBLE);
		} else {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the notice tab. The adapter is recreated whenever tgclicknum is 0, even when mLoading
	 * then stops the load. The counter only rises on an open that got past that check, so a later
	 * open retries the load.
	 */
	private void solveTonggao(boolean o) {//显示我的通告
		openView = 2;
		iv_video_yes.setVisibility(View.GONE);
		iv_picture_yes.setVisibility(View.GONE);
		iv_charisma_yes.setVisibility(View.GONE);
		iv_attention_yes.setVisibility(View.GONE);
		// The other-user follow dot is hidden too, so only this tab's dot remains.
		iv_attention_OtherCenter.setVisibility(View.GONE);
		iv_tonggao_yes.setVisibility(View.VISIBLE);
		lin_my_video_list.setVisibility(View.GONE);
		lin_my_picture_list.setVisibility(View.GONE);
		lin_my_tonggao_list.setVisibility(View.VISIBLE);
		lin_attention_view.setVisibility(View.GONE);
		lin_charisma_view.setVisibility(View.GONE);
		lin_tonggao_type.setVisibility(View.VISIBLE);
		if (tgclicknum == 0) {
			adapterTonggao = new TongGaoListAdapter(context);
			if (mLoading == true) {
				return;
			}
			initData_Tonggao(false);
		}
		tgclicknum++;
	}

	/**
	 * Opens the picture tab. openView 1 makes bottom scrolls load more pictures through
	 * GetDataTask.
	 */
	private void solvePicture(boolean m) {//显示钓鱼
		openView = 1;
		iv_video_yes.setVisibility(View.GONE);
		iv_tonggao_yes.setVisibility(View.GONE);
		iv_charisma_yes.setVisibility(View.GONE);
		iv_attention_yes.setVisibility(View.GONE);
		iv_attention_OtherCenter.setVisibility(View.GONE);
		iv_picture_yes.setVisibility(View.VISIBLE);
		lin_my_video_list.setVisibility(View.GONE);
		lin_my_picture_list.setVisibility(View.VISIBLE);
		lin_my_tonggao_list.setVisibility(View.GONE);
		lin_attention_view.setVisibility(View.GONE);
		lin_charisma_view.setVisibility(View.GONE);
		lin_tonggao_type.setVisibility(View.GONE);

		// The adapter is built and data requested only on the first open. An open made while
		// another request is in flight is not counted, so a later open loads this tab.
		if (picclicknum == 0) {
			adapterPicture = new MycenterPictureAdapter(context);
			if (mLoading == true) {
				return;
			}
			initData_pictrue(false);
		}
		picclicknum++;
	}

	/**
	 * Opens the video tab. openView 0 routes bottom scrolls to initData_Video.
	 */
	private void solveVideo(boolean m) {//显示我的视频
		openView = 0;
		iv_picture_yes.setVisibility(View.GONE);
		iv_tonggao_yes.setVisibility(View.GONE);
		iv_charisma_yes.setVisibility(View.GONE);
		iv_attention_yes.setVisibility(View.GONE);
		iv_attention_OtherCenter.setVisibility(View.GONE);
		iv_video_yes.setVisibility(View.VISIBLE);
		lin_my_video_list.setVisibility(View.VISIBLE);
		lin_my_picture_list.setVisibility(View.GONE);
		lin_my_tonggao_list.setVisibility(View.GONE);
		lin_attention_view.setVisibility(View.GONE);
		lin_charisma_view.setVisibility(View.GONE);
		lin_tonggao_type.setVisibility(View.GONE);

		// As with pictures: the adapter is built and data fetched only when videoclicknum is 0.
		if (videoclicknum == 0) {
			adapterVideo = new MycenterVideoAdapter(context);
			if (mLoading == true) {
				return;
			}
			initData_Video(false);
		}
		videoclicknum++;
	}

	/**
	 * Opens the charisma tab. It makes no request and rebuilds the level display from userGet each
	 * time it opens.
	 */
	private void solveCharisma(boolean o) {//显示我的魅力值
		openView = 4;
		iv_video_yes.setVisibility(View.GONE);
		iv_picture_yes.setVisibility(View.GONE);
		iv_tonggao_yes.setVisibility(View.GONE);
		iv_charisma_yes.setVisibility(View.VISIBLE);
		iv_attention_yes.setVisibility(View.GONE);
		iv_attention_OtherCenter.setVisibility(View.GONE);
		lin_my_video_list.setVisibility(View.GONE);
		lin_my_picture_list.setVisibility(View.GONE);
		lin_my_tonggao_list.setVisibility(View.GONE);
		lin_attention_view.setVisibility(View.GONE);
		lin_charisma_view.setVisibility(View.VISIBLE);
		lin_tonggao_type.setVisibility(View.GONE);

		// Without user info the value is 0. Charisma has no paging, so the loading row is
		// hidden here directly.
		int charismaNum = (userGet != null && userGet.info != null) ? userGet.info.user_meilizhi : 0;
		currentCharismaLevel(charismaNum);
		lin_jiazai.setVisibility(View.GONE);
	}

	/**
	 * Opens the follow tab. The dot goes next to the own-page option or on the other-user layout
	 * depending on TYPE, and a TYPE other than 1 or 2 shows no dot.
	 */
	private void solveAttention(boolean o) {//显示关注
		openView = 3;
		iv_video_yes.setVisibility(View.GONE);
		iv_picture_yes.setVisibility(View.GONE);
		iv_tonggao_yes.setVisibility(View.GONE);
		iv_charisma_yes.setVisibility(View.GONE);
		iv_attention_yes.setVisibility(View.GONE);
		iv_attention_OtherCenter.setVisibility(View.GONE);
		if (TYPE == 1) {//如果是自己，关注后面显示小圆点
			iv_attention_yes.setVisibility(View.VISIBLE);
		} else if (TYPE == 2) {//如果是其他人，在他人主页上显示小圆点
			iv_attention_OtherCenter.setVisibility(View.VISIBLE);
		}
		lin_my_video_list.setVisibility(View.GONE);
		lin_my_picture_list.setVisibility(View.GONE);
		lin_my_tonggao_list.setVisibility(View.GONE);
		lin_attention_view.setVisibility(View.VISIBLE);
		lin_charisma_view.setVisibility(View.GONE);
		lin_tonggao_type.setVisibility(View.GONE);

		// Setup runs once: the group titles, the adapter, and the single Merge that both follow
		// loaders append to. If mLoading blocks it, the method returns before any setup, before
		// the loading row is hidden and before guanzhunum rises, so a later open repeats it.
		if (guanzhunum == 0) {
			if (mLoading == true) {
				return;
			}
			groupData[0] = "关注的平台";
			groupData[1] = "关注的人";
			elv_attention.setGroupIndicator(null);
			elv_attention.setDivider(null);
			exAdapter = new ExAdapter(context, elv_attention);
			elv_attention.setAdapter(exAdapter);
			Merge item = new HttpStruct.Merge();
			item.platformGuanzhu = new ArrayList<PlatformGuanZhu>();
			item.guanzhu = new ArrayList<GuanZhu>();
			// initData relies on childrenData.get(0) existing. This is the only place it is added,
			// and only on a first open that passed the mLoading check.
			childrenData.add(item);
			initData(false);
		}
		guanzhunum++;
		// Hidden here because the follow loader never hides the loading row itself.
		lin_jiazai.setVisibility(View.GONE);
	}

	/**
	 * Keeps at most one group of the follow list open. Clicking the open group closes it and
	 * resets expandFlag to -1. Clicking another group closes the open one, then opens the new one
	 * and moves it to the top. Example: with group 1 open, clicking group 0 collapses 1, expands 0
	 * and sets expandFlag to 0. Returning true consumes the click, so the list's own toggle does
	 * not also run.
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			if (expandFlag == -1) {
				// 展开被选的group
				elv_attention.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				elv_attention.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {
				elv_attention.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				elv_attention.collapseGroup(expandFlag);
				// 展开被选的group
				elv_attention.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				elv_attention.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			}
			return true;
		}
	}

	/**
	 * Builds one notice row from the adapter at position i, so the adapter must already hold that
	 * item. The click sends the TongGaoList object itself to the detail screen.
	 */
	public void addTGLinToList(final TongGaoList showpc, final int i) {// 添加线性布局
		View convertView = adapterTonggao.getView(i, null, null);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, com.zentanex.dd.activity.TongGaoListXqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tonggaoinfo", showpc);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

		});
		lin_my_tonggao_list.addView(convertView);
	}

	/**
	 * Builds the video item at adapter position i and appends it to column j, which is 0 or 1; any
	 * other j adds nothing. The mid is kept in the view's tag and parsed back to an int on click
	 * for the detail screen.
	 */
	public void addvideoLinToList(final Moving showpc, final int i, int j) {// 我的视频
		View convertView = adapterVideo.getView(i, null, null);
		convertView.setTag(showpc.mid);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ZentaNexShowXqActivity.class);
				String m = view.getTag() + "";
				intent.putExtra("mid", Integer.parseInt(m));
				startActivity(intent);
			}
		});

		if (j == 0) {
			lin_my_video_list_one.addView(convertView);
		} else if (j == 1) {
			lin_my_video_list_two.addView(convertView);
		}
	}

	/**
	 * Works like addvideoLinToList, but with three columns (j from 0 to 2) and a different detail
	 * screen.
	 */
	public void addpicLinToList(final Moving showpc, final int i, int j) {// 我的钓鱼
		View convertView = adapterPicture.getView(i, null, null);
		convertView.setTag(showpc.mid);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ZentaNexListXqActivity.class);
				String m = view.getTag() + "";
				intent.putExtra("mid", Integer.parseInt(m));
				startActivity(intent);
			}
		});
		if (j == 0) {
			lin_my_picture_list_one.addView(convertView);
		} else if (j == 1) {
			lin_my_picture_list_two.addView(convertView);
		} else if (j == 2) {
			lin_my_picture_list_three.addView(convertView);
		}
	}

	/**
	 * Delays paging. doInBackground only sleeps one second; then onPostExecute, on the UI thread,
	 * shows the loading row and asks the open tab's loader for its next page. The follow and
	 * charisma tabs (openView 3 and 4) load nothing here.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {// 获取数据显示在视图中
		protected void onPostExecute(String[] result) {
			if (openView == 0) {// 视频
				lin_jiazai.setVisibility(View.VISIBLE);// 加载图片
				initData_Video(true);
			}
			if (openView == 1) {// 钓鱼
				lin_jiazai.setVisibility(View.VISIBLE);// 加载图片
				initData_pictrue(true);
			}
			if (openView == 2) {// 通告
				lin_jiazai.setVisibility(View.VISIBLE);// 加载图片
				initData_Tonggao(true);
			}
			super.onPostExecute(result);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupted sleep is ignored, and the task still ends normally.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			return null;
		}
	}

	/*****
	 * 我关注的人的uid
	 *****/
	private Vector attentionPerson = new Vector();
	@Override
	public void onTop() {
		Log.d("dd", "top");
	}

	@Override
	public void onScroll() {
		Log.d("dd", "scroll");
	}

	@Override
	public void onBottom() {
		// Each bottom event starts a new task. If a page is still loading when a task finishes,
		// the loader's mLoading check shows the done toast instead of requesting.
		new GetDataTask().execute();
	}

	/**
	 * Loads a page of the shown user's notices, 5 per page. With o false it restarts at page 0 and
	 * clears the list and rows; with o true it asks for the next page. It returns early, with a
	 * delayed done toast, when a next page is asked for after the last one or when any request is
	 * in flight.
	 */
	private void initData_Tonggao(final boolean o) {//初始化我的通告
		if ((tgHasMore == false && o == true) || mLoading == true) {
			// The done toast and the hiding of the loading row are posted through UIHandlerUtil
			// with 1000 as the delay argument.
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Callback() {
				@Override
				public boolean handleMessage(Message arg0) {
					lin_jiazai.setVisibility(View.GONE);// 加载图片
					ToastUtil.showToast("已加载完毕");
					return false;
				}

			});
			return;
		} else if (o == false) {
			tgPage = 0;
			tgHasMore = true;
			// Both the data list and the drawn rows are cleared, so the window loop below starts
			// drawing from index 0 again.
			listtonggao.clear();
			lin_my_tonggao_list.removeAllViews();
		} else {
			// The page number rises before the request. If that page comes back empty, tgHasMore
			// is cleared, and the next bottom event stops at the guard.
			tgPage++;
		}

		int uid = 0;
		// With no user loaded yet, uid 0 is requested.
		if (userGet != null) {
			uid = userGet.uid;

		}
		if (tonggaotype == 1) {//1.发布的通告
			// Page size 5. A page shorter than 5 clears tgHasMore so bottom-scrolls stop
			// requesting.
			GetTongGaoByUser cmd = new GetTongGaoByUser(uid, tgPage, 5);
			mLoading = true;
			HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
					mLoading = false;
					if (response.code == 0) {
						Gson gson = new Gson();
						List<TongGaoList> artists;
						Type listType = new TypeToken<List<TongGaoList>>() {
						}.getType();
						artists = gson.fromJson(response.data, listType);
						if (artists != null && artists.size() > 0) {
							if (artists.size() < 5)
								tgHasMore = false;
							// Page 0 goes through setTongGaos and later pages through addTongGaos.
							// addTGLinToList then asks the adapter for the same index x used in
							// listtonggao.
							if (o == false)
								adapterTonggao.setTongGaos(artists);
							else
								adapterTonggao.addTongGaos(artists);
							listtonggao.addAll(artists);

							// Draws only this page's window of listtonggao. Example: after a full
							// first page, tgPage 1 with 3 new items gives a size of 8, so x runs
							// 5, 6 and 7, then breaks at 8.
							for (int x = tgPage * 5; x < (tgPage + 1) * 5; x++) {
								if (x < listtonggao.size()) {
									addTGLinToList(listtonggao.get(x), x);
									continue;
								} else {
									break;
								}
							}
						} else
							tgHasMore = false;
					} else
						ToastUtil.showToast(response.message);
					lin_jiazai.setVisibility(View.GONE);// 加载图片
				}
			});

		} else {//2.申请记录

			// Same paging and drawing as the published branch, but it asks for the user's
			// applications.
			GetTongGaoApplyByUser cmd = new GetTongGaoApplyByUser(uid, tgPage, 5);
			mLoading = true;
			HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
					// mLoading is cleared as soon as a response arrives, before parsing, so other
					// tabs can load even if this reply is a failure code.
					mLoading = false;
					if (response.code == 0) {
						Gson gson = new Gson();
						List<TongGaoList> artists;
						Type listType = new TypeToken<List<TongGaoList>>() {
						}.getType();
						artists = gson.fromJson(response.data, listType);
						if (artists != null && artists.size() > 0) {
							if (artists.size() < 5)
								tgHasMore = false;
							if (o == false)
								adapterTonggao.setTongGaos(artists);
							else
								adapterTonggao.addTongGaos(artists);
							listtonggao.addAll(artists);
							for (int x = tgPage * 5; x < (tgPage + 1) * 5; x++) {
								if (x < listtonggao.size()) {
									addTGLinToList(listtonggao.get(x), x);
									continue;
								} else {
									break;
								}
							}
						} else
							tgHasMore = false;
					} else
						ToastUtil.showToast(response.message);
					lin_jiazai.setVisibility(View.GONE);// 加载图片
				}
			});
		}

	}

	/**
	 * Loads the shown user's followed platforms and followed people, 50 per page each, into the
	 * single Merge in childrenData. Both requests share mPage and mHasMore, and a short or empty
	 * page from either one clears mHasMore.
	 */
	private void initData(final boolean o) {// 关注的平台、人
		if ((mHasMore == false && o == true) || mLoading == true) {
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Callback() {
				@Override
				public boolean handleMessage(Message arg0) {
					ToastUtil.showToast("已加载完毕");
					return false;
				}
			});
			return;
		} else if (o == false) {
			mPage = 0;
		} else {
			mPage++;
		}
		int uid = 0;
		if (userGet != null) {
			uid = userGet.uid;
		}


		GetPingTaiByUserGZ cmd = new GetPingTaiByUserGZ(uid, mPage, 50);
		// Both requests set mLoading. Whichever reply or error arrives first clears it, while the
		// other may still be pending.
		mLoading = true;
		HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				mLoading = false;
				if (response.code == 0) {
					Gson gson = new Gson();

					List<PlatformGuanZhu> listAttentionState;
					Type listType = new TypeToken<ArrayList<PlatformGuanZhu>>() {
					}.getType();
					listAttentionState = gson.fromJson(response.data, listType);
					// Gson returns null for an empty payload, and null counts as no more pages,
					// the same as an empty list.
					if (listAttentionState != null && listAttentionState.size() > 0) {
						if (listAttentionState.size() < 50)
							mHasMore = false;

						// Appends to the platform list of the one Merge, then hands the adapter
						// all of childrenData and the group titles again.
						childrenData.get(0).platformGuanzhu.addAll(listAttentionState);
						exAdapter.setMoving(childrenData, groupData);
					} else {
						mHasMore = false;
					}
				} else {
					ToastUtil.showToast(response.message);
				}
			}
		}, new NetErrorCallback() {
			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				ToastUtil.showToast("加载失败,请检查网络");
				mLoading = false;
			}
		});

		GetUserGuanzhuList cmd2 = new GetUserGuanzhuList(uid, mPage, 50);
		mLoading = true;
		HttpNetwork.getInstance().request(cmd2, new NetResponseCallback() {

			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				mLoading = false;
				if (response.code == 0) {
					Gson gson = new Gson();

					List<GuanZhu> listAttentionPerson;
					Type listType = new TypeToken<ArrayList<GuanZhu>>() {
					}.getType();
					listAttentionPerson = gson.fromJson(response.data, listType);

					if (listAttentionPerson != null && listAttentionPerson.size() > 0) {
						if (listAttentionPerson.size() < 50)
							mHasMore = false;
						// Appends people. Each reply refreshes the adapter with both lists, so the
						// view updates with whichever reply arrives first.
						childrenData.get(0).guanzhu.addAll(listAttentionPerson);
						exAdapter.setMoving(childrenData, groupData);
					} else {
						mHasMore = false;
					}
				} else {
					ToastUtil.showToast(response.message);
				}
			}
		}, new NetErrorCallback() {
			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				ToastUtil.showToast("加载失败,请检查网络");
				mLoading = false;
			}
		});

	}

	/**
	 * Loads a page of 10 videos of the shown user, with the logged-in uid sent as the first
	 * argument. With o false it sets page 0 and videoHasMore; with o true it moves to the next
	 * page.
	 */
	public void initData_Video(final boolean o) {// 我的视频，其他用户的视频
		if ((videoHasMore == false && o == true) || mLoading == true) {
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Callback() {

				@Override
				public boolean handleMessage(Message arg0) {
					lin_jiazai.setVisibility(View.GONE);// 加载图片
					ToastUtil.showToast("已加载完毕");
					return false;
				}
			});
			return;
		} else if (o == false) {
			videoPage = 0;
			videoHasMore = true;
		} else {
			videoPage++;
		}

		// my_uid comes from the stored login. uid comes from the shown profile, or is 0 if the
		// profile has not loaded yet.
		int my_uid = new Config().getInt("uid", 0);
		int uid = 0;
		if (userGet != null) {
			uid = userGet.uid;
		}
		// The page size 10 appears here, in the short-page test and in the drawing window below;
		// all three have to stay equal.
		GetUserMovieMovingList cmd = new GetUserMovieMovingList(my_uid, uid, videoPage, 10);
		mLoading = true;
		HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				mLoading = false;
				if (response.code == 0) {
					Gson gson = new Gson();

					List<Moving> moving;
					Type listType = new TypeToken<List<Moving>>() {
					}.getType();
					moving = gson.fromJson(response.data, listType);

					if (moving != null && moving.size() > 0) {
						// A short page means no more pages. An empty or null page clears
						// videoHasMore in the else branch below.
						if (moving.size() < 10)
							videoHasMore = false;

						// addvideoLinToList asks adapterVideo for position x, the index in
						// listVideo. The adapter and the list therefore take the same pages in the
						// same order.
						if (o == false)
							adapterVideo.setMoving(moving);
						else
							adapterVideo.addMoving(moving);

						listVideo.addAll(moving);
						// The window is videoPage*10 to videoPage*10+9. The loop stops early when
						// fewer rows arrived, so a last page of 4 draws only that many.
						for (int x = videoPage * 10; x < (videoPage + 1) * 10; x++) {
							if (x < listVideo.size()) {
								// Columns alternate: yv goes 0, 1, 0 and wraps at 2. Example: a
								// first page of 3 videos fills columns 0, 1, 0 and leaves yv at 1,
								// so the next page starts in column 1.
								addvideoLinToList(listVideo.get(x), x, yv);
								yv++;
								if (yv >= 2) {
									yv = 0;
								}
								continue;
							} else {
								break;
							}
						}

					} else
						videoHasMore = false;
				} else
					ToastUtil.showToast(response.message);
				lin_jiazai.setVisibility(View.GONE);// 加载图片
			}
		}, new NetErrorCallback() {
			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				// A failure hides the loading row and clears mLoading, so other loaders can start
				// again.
				lin_jiazai.setVisibility(View.GONE);// 加载图片
				ToastUtil.showToast("加载失败,请检查网络");
				mLoading = false;
			}
		});

	}

	/**
	 * Loads a page of 12 pictures. The flow is the same as initData_Video, but with picPage,
	 * picHasMore and three columns.
	 */
	public void initData_pictrue(final boolean o) {// 我的钓鱼，其他用户的钓鱼

		if ((picHasMore == false && o == true) || mLoading == true) {
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Callback() {

				@Override
				public boolean handleMessage(Message arg0) {
					lin_jiazai.setVisibility(View.GONE);// 加载图片
					ToastUtil.showToast("已加载完毕");
					return false;
				}
			});
			return;
		} else if (o == false) {
			picPage = 0;
			picHasMore = true;
		} else {
			picPage++;
		}

		int my_uid = new Config().getInt("uid", 0);
		int uid = 0;
		if (userGet != null) {
			uid = userGet.uid;
		}
		// The value 12 appears in the request, in the short-page test and in the drawing window;
		// all three have to stay equal.
		GetUserImageMovingList cmd = new GetUserImageMovingList(my_uid, uid, picPage, 12);
		mLoading = true;
		HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {

			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				mLoading = false;
				if (response.code == 0) {
					Gson gson = new Gson();

					List<Moving> moving;
					Type listType = new TypeToken<List<Moving>>() {
					}.getType();
					moving = gson.fromJson(response.data, listType);

					if (moving != null && moving.size() > 0) {
						if (moving.size() < 12)
							picHasMore = false;
						// Page 0 goes through setMoving and later pages through addMoving.
						// addpicLinToList then reads adapter position x, the same index used in
						// listPicture.
						if (o == false)
							adapterPicture.setMoving(moving);
						else
							adapterPicture.addMoving(moving);

						listPicture.addAll(moving);
						for (int x = picPage * 12; x < (picPage + 1) * 12; x++) {
							if (x < listPicture.size()) {
								// yp cycles through 0, 1 and 2. Example: a full page of 12 puts
								// four pictures in each column and leaves yp at 0; a page of 5
								// fills columns 0, 1, 2, 0, 1 and leaves yp at 2.
								addpicLinToList(listPicture.get(x), x, yp);
								yp++;
								if (yp >= 3) {
									yp = 0;
								}
								continue;
							} else {
								break;
							}
						}

					} else
						picHasMore = false;
				} else
					ToastUtil.showToast(response.message);
				lin_jiazai.setVisibility(View.GONE);// 加载图片
			}
		}, new NetErrorCallback() {

			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				lin_jiazai.setVisibility(View.GONE);// 加载图片
				ToastUtil.showToast("加载失败,请检查网络");
				mLoading = false;
			}
		});

	}

	/**
	 * Shows the user's nickname, set in initUserMessage.
	 */
	TextView title_title;
	private TextView tv_charisma_starnum, tv_charisma_count; //魅力值 头像等级
	/**
	 * The scroll view whose bottom event drives paging through onBottom.
	 */
	private LinScrollView lv_mycenter_four;// 视频，钓鱼，.....的外层
	/**
	 * Progress bars of the charisma tab, one per star and diamond band. currentCharismaLevel looks
	 * them up from rootView each time the tab opens, not in initViews.
	 */
	private ProgressBar sb_charosma_one, sb_charosma_two, sb_charosma_three, sb_charosma_four, sb_charosma_five; //星级
	private ProgressBar sb_charosma_six, sb_charosma_seven, sb_charosma_eight, sb_charosma_nine, sb_charosma_ten;//钻石级

	/**
	 * Shows the charisma tab's badge, level label, band progress and raw value. The badge bands
	 * are the same as in solveStar.
	 */
	private void currentCharismaLevel(int charismaNum) {//当前魅力值等级

		if (charismaNum <= 100) {
			s_rel_star_one.setVisibility(View.VISIBLE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.GONE);
			tv_charisma_starnum.setText("一星");
		} else if (charismaNum > 100 & charismaNum <= 300) {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.VISIBLE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.GONE);
			tv_charisma_starnum.setText("二星");
		} else if (charismaNum > 300 & charismaNum <= 500) {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.VISIBLE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.GONE);
			tv_charisma_starnum.setText("三星");
		} else if (charismaNum > 500 & charismaNum <= 1000) {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.VISIBLE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.GONE);
			tv_charisma_starnum.setText("四星");
		} else if (charismaNum > 1000 & charismaNum <= 2000) {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.VISIBLE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.GONE);
			tv_charisma_starnum.setText("五星");
		} else if (charismaNum > 2000 & charismaNum <= 3000) {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.VISIBLE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.GONE);
			tv_charisma_starnum.setText("一钻");
		} else if (charismaNum > 3000 & charismaNum <= 5000) {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.VISIBLE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.GONE);
			tv_charisma_starnum.setText("二钻");
		} else if (charismaNum > 5000 & charismaNum <= 10000) {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.VISIBLE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.GONE);
			tv_charisma_starnum.setText("三钻");
		} else if (charismaNum > 10000 & charismaNum <= 20000) {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.VISIBLE);
			s_rel_diamond_five.setVisibility(View.GONE);
			tv_charisma_starnum.setText("四钻");
		} else if (charismaNum > 20000 & charismaNum <= 50000) {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.VISIBLE);
			tv_charisma_starnum.setText("五钻");
		} else {
			s_rel_star_one.setVisibility(View.GONE);
			s_rel_star_two.setVisibility(View.GONE);
			s_rel_star_three.setVisibility(View.GONE);
			s_rel_star_four.setVisibility(View.GONE);
			s_rel_star_five.setVisibility(View.GONE);
			s_rel_diamond_one.setVisibility(View.GONE);
			s_rel_diamond_two.setVisibility(View.GONE);
			s_rel_diamond_three.setVisibility(View.GONE);
			s_rel_diamond_four.setVisibility(View.GONE);
			s_rel_diamond_five.setVisibility(View.VISIBLE);
			tv_charisma_starnum.setText("五钻");
		}

		sb_charosma_one = (ProgressBar) rootView.findViewById(R.id.sb_charosma_one);
		sb_charosma_two = (ProgressBar) rootView.findViewById(R.id.sb_charosma_two);
		sb_charosma_three = (ProgressBar) rootView.findViewById(R.id.sb_charosma_three);
		sb_charosma_four = (ProgressBar) rootView.findViewById(R.id.sb_charosma_four);
		sb_charosma_five = (ProgressBar) rootView.findViewById(R.id.sb_charosma_five);
		sb_charosma_six = (ProgressBar) rootView.findViewById(R.id.sb_charosma_six);
		sb_charosma_seven = (ProgressBar) rootView.findViewById(R.id.sb_charosma_seven);
		sb_charosma_eight = (ProgressBar) rootView.findViewById(R.id.sb_charosma_eight);
		sb_charosma_nine = (ProgressBar) rootView.findViewById(R.id.sb_charosma_nine);
		sb_charosma_ten = (ProgressBar) rootView.findViewById(R.id.sb_charosma_ten);
		//第一颗星最大值100
		sb_charosma_one.setMax(100);
		//第二颗星最大值200
		sb_charosma_two.setMax(200);
		//第三颗星最大值200
		sb_charosma_three.setMax(200);
		//第四颗星最大值500
		sb_charosma_four.setMax(500);
		//第五颗星最大值1000
		sb_charosma_five.setMax(1000);

		//第一颗钻石1000
		sb_charosma_six.setMax(1000);
		//第二颗钻石2000
		sb_charosma_seven.setMax(2000);
		//第三颗钻石5000
		sb_charosma_eight.setMax(5000);
		//第四颗钻石10000
		sb_charosma_nine.setMax(10000);
		//第五颗钻石30000
		sb_charosma_ten.setMax(30000);

		// Each bar's max equals the width of its band: 100, 200, 200, 500 and 1000, then 1000,
		// 2000, 5000, 10000 and 30000. The active bar gets charismaNum minus its band's lower
		// bound. Earlier bars are set to at least their max, which ProgressBar clamps to full.
		// Example: 650 gives 100, 200, 200 and 150 on bar four, then zeros. 4000 fills the first
		// six bars and sets 1000 of 2000 on bar seven.
		if (charismaNum <= 100) {
			sb_charosma_one.setProgress(charismaNum);//一颗进度

			sb_charosma_two.setProgress(0);
			sb_charosma_three.setProgress(0);
			sb_charosma_four.setProgress(0);
			sb_charosma_five.setProgress(0);

			sb_charosma_six.setProgress(0);
			sb_charosma_seven.setProgress(0);
			sb_charosma_eight.setProgress(0);
			sb_charosma_nine.setProgress(0);
			sb_charosma_ten.setProgress(0);
		} else if (charismaNum > 100 & charismaNum <= 300) {
			sb_charosma_one.setProgress(100);

			sb_charosma_two.setProgress(charismaNum - 100);
			sb_charosma_three.setProgress(0);
			sb_charosma_four.setProgress(0);
			sb_charosma_five.setProgress(0);

			sb_charosma_six.setProgress(0);
			sb_charosma_seven.setProgress(0);
			sb_charosma_eight.setProgress(0);
			sb_charosma_nine.setProgress(0);
			sb_charosma_ten.setProgress(0);
		} else if (charismaNum > 300 & charismaNum <= 500) {
			sb_charosma_one.setProgress(100);
			sb_charosma_two.setProgress(200);
			sb_charosma_three.setProgress(charismaNum - 300);
			sb_charosma_four.setProgress(0);
			sb_charosma_five.setProgress(0);

			sb_charosma_six.setProgress(0);
			sb_charosma_seven.setProgress(0);
			sb_charosma_eight.setProgress(0);
			sb_charosma_nine.setProgress(0);
			sb_charosma_ten.setProgress(0);
		} else if (charismaNum > 500 & charismaNum <= 1000) {
			sb_charosma_one.setProgress(100);
			sb_charosma_two.setProgress(200);
			sb_charosma_three.setProgress(200);
			sb_charosma_four.setProgress(charismaNum - 500);
			sb_charosma_five.setProgress(0);

			sb_charosma_six.setProgress(0);
			sb_charosma_seven.setProgress(0);
			sb_charosma_eight.setProgress(0);
			sb_charosma_nine.setProgress(0);
			sb_charosma_ten.setProgress(0);
		} else if (charismaNum > 1000 & charismaNum <= 2000) {
			sb_charosma_one.setProgress(100);
			sb_charosma_two.setProgress(200);
			sb_charosma_three.setProgress(200);
			sb_charosma_four.setProgress(500);
			sb_charosma_five.setProgress(charismaNum - 1000);

			sb_charosma_six.setProgress(0);
			sb_charosma_seven.setProgress(0);
			sb_charosma_eight.setProgress(0);
			sb_charosma_nine.setProgress(0);
			sb_charosma_ten.setProgress(0);
		} else if (charismaNum > 2000 & charismaNum <= 3000) {
			sb_charosma_one.setProgress(100);
			sb_charosma_two.setProgress(200);
			sb_charosma_three.setProgress(200);
			sb_charosma_four.setProgress(500);
			sb_charosma_five.setProgress(1000);

			sb_charosma_six.setProgress(charismaNum - 2000);
			sb_charosma_seven.setProgress(0);
			sb_charosma_eight.setProgress(0);
			sb_charosma_nine.setProgress(0);
			sb_charosma_ten.setProgress(0);
		} else if (charismaNum > 3000 & charismaNum <= 5000) {
			sb_charosma_one.setProgress(100);
			sb_charosma_two.setProgress(200);
			sb_charosma_three.setProgress(200);
			sb_charosma_four.setProgress(500);
			sb_charosma_five.setProgress(1000);

			sb_charosma_six.setProgress(2000);
			sb_charosma_seven.setProgress(charismaNum - 3000);
			sb_charosma_eight.setProgress(0);
			sb_charosma_nine.setProgress(0);
			sb_charosma_ten.setProgress(0);
		} else if (charismaNum > 5000 & charismaNum <= 10000) {
			sb_charosma_one.setProgress(100);
			sb_charosma_two.setProgress(200);
			sb_charosma_three.setProgress(200);
			sb_charosma_four.setProgress(500);
			sb_charosma_five.setProgress(1000);

			sb_charosma_six.setProgress(2000);
			sb_charosma_seven.setProgress(3000);
			sb_charosma_eight.setProgress(charismaNum - 5000);
			sb_charosma_nine.setProgress(0);
			sb_charosma_ten.setProgress(0);
		} else if (charismaNum > 10000 & charismaNum <= 20000) {
			sb_charosma_one.setProgress(100);
			sb_charosma_two.setProgress(200);
			sb_charosma_three.setProgress(200);
			sb_charosma_four.setProgress(500);
			sb_charosma_five.setProgress(1000);

			//第一颗钻石2000
			sb_charosma_six.setProgress(2000);
			//第二颗钻石3000
			sb_charosma_seven.setProgress(3000);
			//第三颗钻石5000
			sb_charosma_eight.setProgress(5000);
			sb_charosma_nine.setProgress(charismaNum - 10000);
			sb_charosma_ten.setProgress(0);
		} else if (charismaNum > 20000 & charismaNum <= 50000) {
			sb_charosma_one.setProgress(100);
			sb_charosma_two.setProgress(200);
			sb_charosma_three.setProgress(200);
			sb_charosma_four.setProgress(500);
			sb_charosma_five.setProgress(1000);

			//第一颗钻石2000
			sb_charosma_six.setProgress(2000);
			//第二颗钻石3000
			sb_charosma_seven.setProgress(3000);
			//第三颗钻石5000
			sb_charosma_eight.setProgress(5000);
			//第四颗钻石10000
			sb_charosma_nine.setProgress(10000);
			sb_charosma_ten.setProgress(charismaNum - 20000);
		} else {

			sb_charosma_one.setProgress(100);
			sb_charosma_two.setProgress(200);
			sb_charosma_three.setProgress(200);
			sb_charosma_four.setProgress(500);
			sb_charosma_five.setProgress(1000);

			//第一颗钻石2000
			sb_charosma_six.setProgress(2000);
			//第二颗钻石3000
			sb_charosma_seven.setProgress(3000);
			//第三颗钻石5000
			sb_charosma_eight.setProgress(5000);
			//第四颗钻石10000
			sb_charosma_nine.setProgress(10000);
			// Above 50000 the last bar is set to its max of 30000, so every bar shows full.
			sb_charosma_ten.setProgress(30000);
		}
		// The raw value, with no band subtracted.
		tv_charisma_count.setText(charismaNum + "");
	}

}
