/*
 * Shows one post, identified by the "mid" intent extra, and lets the user like it, reply to it,
 * reply to its comments and share it. `initView` binds the views and calls `LoadMoving`. Once the
 * post arrives, `Bding` fills the header, distance, counters and photo grid, creates both list
 * adapters and loads the first page of replies. The `type` field records which tab is open (1 for
 * replies, 2 for likes), and `onBottom` pages that tab's list ten rows at a time. Like, reply and
 * share requests change the counters on `moving` in place on success, refresh the matching
 * TextViews, and send a "com.zentanex.dd.activity.dt_update" broadcast carrying the post id and an
 * action name. The reply input panel sits in the static field `lin` and is shared by the
 * post-reply and comment-reply paths.
 */
package com.zentanex.dd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qzone.QZone;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.SizeUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.JiShiPictureWallAdapter;
import com.zentanex.dd.adapter.commentAdapter;
import com.zentanex.dd.adapter.laudsAdapter;
import com.zentanex.dd.ui.ExpressionView;
import com.zentanex.dd.ui.LinScrollView;
import com.zentanex.dd.ui.RoundSquareImageView;
import com.zentanex.dd.utils.ImageUtil;
import com.zentanex.dd.utils.baiduMap;
import com.zentanex.dd.utils.biaoqingUtils;
import com.zentanex.dd.utils.wlwUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The scroll view calls back into this activity through `LinScrollView.OnScrollListener`. Of the
 * three callbacks, `onBottom` is the one with a body; it drives paging for the open tab.
 */
public class ZentaNexListXqActivity extends BaseActivity implements
		LinScrollView.OnScrollListener {

	View view; // 页面根布局
	Context context = this;
	int id;
	// 回复条数控件
	TextView tv_zentanex_show_list_replynum;
	// 赞条数控件
	TextView tv_zentanex_show_list_gznum;
	// 转发条数控件
	TextView tv_zentanex_show_list_zhuanfan;
	// 点赞按钮
	LinearLayout lin_zentanex_show_list_guanzhu;
	// 回复按钮
	LinearLayout lin_zentanex_show_list_reply;
	// 转发按钮
	LinearLayout lin_zentanex_show_list_zhuanfan;

	// 列表头像
	RoundSquareImageView head;
	// 列表呢称
	TextView uname;
	// 发布时间
	TextView time;
	// 列表说明
	TextView mytext;

	// 图片墙
	GridView gv_dt_zpg;
	// 是否已点赞
	private boolean isPraised;

	/**
	 * The post id taken from the intent extras. It keys the `GetMovie`, `GetPraisesList`,
	 * `GetReplyList` and `AddMovingTurnNum` requests, while the like and reply requests pass
	 * `moving.mid` instead.
	 */
	int mid = -1;
	/**
	 * Stays null until the `LoadMoving` response arrives. The like, reply and share click cases
	 * test it for null before acting.
	 */
	HttpStruct.Moving moving;
	ImageView ispraises;
	// 我的评论列表adapter
	commentAdapter commentadp;
	// 赞标签
	LinearLayout lin_zan;
	// 评论标签
	LinearLayout lin_reply;
	LinearLayout lin_circle_xq_reply;
	LinearLayout lin_circle_xq_zan;

	// 我的点赞列表adapter
	laudsAdapter praiseadp;
	// 评论分页
	int mPage = 0;
	/**
	 * While `mHasMore` is false, requests for the next reply page are refused. `mLoading` is set
	 * before a reply request is sent and cleared in both its callbacks, so a second request cannot
	 * overlap a pending one.
	 */
	boolean mHasMore = true;
	boolean mLoading = false;
	/**
	 * Loading footer: `onBottom` shows it, and the reply and like loaders hide it on success, on
	 * server error, on network error and when a request is refused.
	 */
	LinearLayout lin_bottom_jiazai;

	private LinScrollView lin_scrollview;
	// 点赞列表控件
	LinearLayout lin_friendcircle_zan;
	// 我的评论控件
	LinearLayout lin_friendcircle_reply;
	// 我的评论数据
	private List<HttpStruct.Replys> listReply = new ArrayList<HttpStruct.Replys>();
	// 距离
	TextView juli;
	baiduMap bm;
	// 输入框，页面销毁时释放
	public static LinearLayout lin;

	// 赞
	ImageView iv_zentanex_list_zan;
	// 评论
	ImageView iv_zentanex_list_comment;
	// 赞
	TextView tv_zentanex_xq_zan;
	// 评论
	TextView tv_zentanex_xq_reply;
	// 转发
	TextView tv_zentanex_xq_zhuanfanum;

	/**
	 * `setContentView` must run before the `findViewById` calls below. Views are looked up on the
	 * inflated root, so the layout has to contain every id used here.
	 */
	@Override
	protected void initView() {
		view = getLayoutInflater().inflate(R.layout.medtlistitem, null);
		setContentView(view);
		setbackTitle("动态详情");

		Intent intent = getIntent();
		// `Bundle.getInt` returns 0 for a missing key, so the -1 test below matches only when the
		// sender passed -1 explicitly.
		mid = intent.getExtras().getInt("mid");

		if (mid == -1) {
			finish();
		}

		lin_scrollview = (LinScrollView) view.findViewById(R.id.lin_scrollview); // 滚动视图
		lin_scrollview.getView();
		// Reaching the bottom of the scroll view triggers `onBottom`, which loads the next reply
		// or like page depending on `type`.
		lin_scrollview.setOnScrollListener(this); // 监听滚动到顶部/底部

		// 评论列表
		lin_friendcircle_reply = (LinearLayout) view
				.findViewById(R.id.lin_friendcircle_reply);
		// 我的点赞控件
		lin_friendcircle_zan = (LinearLayout) view
				.findViewById(R.id.lin_friendcircle_zan);
		lin_bottom_jiazai = (LinearLayout) view
				.findViewById(R.id.lin_bottom_jiazai);
		// 回复输入框
		lin = (LinearLayout) view.findViewById(R.id.chat_input);

		// 头像
		head = (RoundSquareImageView) view.findViewById(R.id.headimg);
		// 姓名
		uname = (TextView) view.findViewById(R.id.uname);
		// 发布时间
		time = (TextView) view.findViewById(R.id.time);

		// 列表内容
		mytext = (TextView) view.findViewById(R.id.mytext);

		// 距离
		juli = (TextView) view.findViewById(R.id.tv_zentanex_list_juli);

		// 列表 赞条数
		tv_zentanex_show_list_gznum = (TextView) view
				.findViewById(R.id.tv_zentanex_show_list_gznum);

		// 列表 回复条数
		tv_zentanex_show_list_replynum = (TextView) view
				.findViewById(R.id.tv_zentanex_show_list_replynum);

		// 列表 转发条数
		tv_zentanex_show_list_zhuanfan = (TextView) view
				.findViewById(R.id.tv_zentanex_show_list_zhuanfan);

		// 列表 点赞按钮
		lin_zentanex_show_list_guanzhu = (LinearLayout) view
				.findViewById(R.id.lin_zentanex_show_list_guanzhu);

		// 列表 回复条数按钮
		lin_zentanex_show_list_reply = (LinearLayout) view
				.findViewById(R.id.lin_zentanex_show_list_reply);

		// 列表 转发条数按钮
		lin_zentanex_show_list_zhuanfan = (LinearLayout) view
				.findViewById(R.id.lin_zentanex_show_list_zhuanfan);

		// 图片墙
		gv_dt_zpg = (GridView) view.findViewById(R.id.gv_dt_zpq);
		// 点赞图标
		ispraises = (ImageView) view
				.findViewById(R.id.iv_zentanex_show_list_guanzhu);

		// 赞标签
		lin_zan = (LinearLayout) view.findViewById(R.id.lin_zentanex_xq_zan);
		// 评论标签
		lin_reply = (LinearLayout) view
				.findViewById(R.id.lin_zentanex_xq_reply);

		// 赞控件
		iv_zentanex_list_zan = (ImageView) view
				.findViewById(R.id.iv_zentanex_list_zan);
		// 评论控件
		iv_zentanex_list_comment = (ImageView) view
				.findViewById(R.id.iv_zentanex_list_comment);
		// 赞条数
		tv_zentanex_xq_zan = (TextView) view
				.findViewById(R.id.tv_zentanex_xq_zan);
		// 评论条数
		tv_zentanex_xq_reply = (TextView) view
				.findViewById(R.id.tv_zentanex_xq_reply);
		// 转发条数
		tv_zentanex_xq_zhuanfanum = (TextView) view
				.findViewById(R.id.tv_zentanex_xq_zhuanfanum);

		// A single listener instance serves the five clickable views; its `onClick` tells them
		// apart by view id.
		myOnClickListener myClickListener = new myOnClickListener();

		// 各按钮共用一个点击监听
		lin_zentanex_show_list_guanzhu.setOnClickListener(myClickListener);
		lin_zentanex_show_list_reply.setOnClickListener(myClickListener);
		lin_zentanex_show_list_zhuanfan.setOnClickListener(myClickListener);
		lin_zan.setOnClickListener(myClickListener);
		lin_reply.setOnClickListener(myClickListener);

		LoadMoving();
	}

	/**
	 * Dispatches taps on the like, reply and share buttons and on the two tab headers. The like
	 * and tab cases set `type` and swap the tab colours, indicators and list containers, so
	 * `onBottom` pages whichever list is visible.
	 */
	class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Liking is possible only while `is_praise` is false; this button never removes a
			// like. The adapter is rebuilt before the request because `addpraises` reloads page 0
			// of the like list into it on success.
			case R.id.lin_zentanex_show_list_guanzhu:
				// 点赞

				if (moving != null && !moving.is_praise) {
					// 尚未点赞
					praiseadp = new laudsAdapter(context, moving.mid); // 我的点赞列表adapter
					type = 2;
					tv_zentanex_xq_zan.setTextColor(getResources().getColor(R.color.zentanex_h));
					tv_zentanex_xq_reply.setTextColor(getResources().getColor(R.color.zentanex_xq_n));
					iv_zentanex_list_zan.setVisibility(View.VISIBLE);
					iv_zentanex_list_comment.setVisibility(View.GONE);
					
					addpraises(moving.mid);
					
					lin_friendcircle_reply.setVisibility(View.GONE);
					lin_friendcircle_zan.setVisibility(View.VISIBLE);
				}
				break;

			// A uid of 0 in `Config` means nobody is logged in, so the user is sent to
			// `LoginActivity` instead. After that, the shared input panel is shown and its
			// listeners are set again; `setOnClickListener` replaces the earlier listener, so a
			// send always targets the most recently chosen reply target.
			case R.id.lin_zentanex_show_list_reply:
				// 回复
				if (config.getInt("uid", 0) == 0) {
					ToastUtil.showToast("您还未登录，请先登陆");
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
					break;
				}
				if (moving == null) {
					break;
				}

				final ExpressionView ex = (ExpressionView) lin
						.findViewById(R.id.chat_input_expression_layer);
				final ImageButton btn = (ImageButton) lin
						.findViewById(R.id.chat_expression_btn);
				// Tag 1 means the keyboard is in use and the expression panel is hidden; the
				// button listener below flips between 1 and 0.
				btn.setTag(Integer.valueOf(1));

				final Button send = (Button) lin
						.findViewById(R.id.chat_input_send_btn);
				final EditText edit = (EditText) lin
						.findViewById(R.id.chat_input_edit);

				// Writing the current text back and putting the cursor at its end keeps an unsent
				// draft when the panel is reopened.
				CharSequence reply = edit.getText();
				edit.setText(reply);// 将字符显示到EditText中
				edit.setFocusable(true);
				edit.setSelection(reply.length());
				lin.setVisibility(View.VISIBLE);

				// The keyboard request is posted 10 ms later, so it runs after the panel has been
				// made visible in this pass.
				UIHandlerUtil.sendEmptyMessageDelayed(0, 10,
						new Handler.Callback() {
							@Override
							public boolean handleMessage(Message msg) {
								wlwUtil.showSoftInput(context, edit);
								return false;
							}
						});

				// A picked expression is inserted as its text from `biaoqingUtils.getText`,
				// covered by an `ImageSpan`. The field shows the icon, while
				// `getText().toString()` yields the plain text that is sent to the server.
				ex.setPickedListener(new ExpressionView.OnPicked() {

					@Override
					public void onPicked(int index, int resourceID) {
						Drawable dw = context.getResources().getDrawable(
								resourceID);
						// An `ImageSpan` draws its drawable within the drawable's bounds, so
						// without a 16dp by 16dp box the icon would not have a usable size.
						dw.setBounds(0, 0, StringUtil.dp2Px(context, 16),
								StringUtil.dp2Px(context, 16)); // 设置边界
						ImageSpan imageSpan = new ImageSpan(dw,
								DynamicDrawableSpan.ALIGN_BOTTOM);
						String name = biaoqingUtils.getText(index);
						SpannableString spanString = new SpannableString(name); // 编辑需要输入的文本
						spanString.setSpan(imageSpan, 0, name.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						edit.append(spanString);

					}

					@Override
					public void onDelete() {
						// Deletion is simulated with a DEL key-down, so removing text from the
						// expression panel goes through the EditText's normal backspace handling.
						edit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(
								KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					}
				});

				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moving from keyboard to panel hides the keyboard first and then shows
						// the expressions; the other branch does the reverse. Either way the tag
						// is updated for the next tap.
						if (((Integer) v.getTag()).intValue() == 1) {
							wlwUtil.hideSoftInput(context, edit);
							ex.setVisibility(View.VISIBLE);
							v.setTag(Integer.valueOf(0));
						} else {
							ex.setVisibility(View.GONE);
							v.setTag(Integer.valueOf(1));
							wlwUtil.showSoftInput(context, edit);
						}
					}
				});
				send.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String content = edit.getText().toString();
						// Only an exactly empty string is refused here, so text made only of
						// spaces is still sent.
						if (content.equals("")) {
							ToastUtil.showToast("回复内容不能为空");
						} else {
							// Reply type 2 with target uid 0 is used for a reply to the post.
							// `clickreply` sends type 3 with the commenter's uid, and `addpraises`
							// uses type 1 on the same `AddMovingOption` request.
							addReply(moving.mid, content, 0, 2);
						}
						// The field is cleared and the panel and keyboard hidden whether or not
						// anything was sent.
						edit.setText("");
						wlwUtil.hideSoftInput(context, edit);
						ex.setVisibility(View.GONE);
						lin.setVisibility(View.GONE);
						
						// This switches to the comment tab; the comment list reloads once addReply
						// succeeds.
						type = 1;
						tv_zentanex_xq_zan.setTextColor(getResources().getColor(R.color.zentanex_xq_n));
						tv_zentanex_xq_reply.setTextColor(getResources().getColor(R.color.zentanex_h));
						iv_zentanex_list_zan.setVisibility(View.GONE);
						iv_zentanex_list_comment.setVisibility(View.VISIBLE);
						lin_friendcircle_reply.setVisibility(View.VISIBLE);
						lin_friendcircle_zan.setVisibility(View.GONE);
						
					}

				});

				break;
			// `showShare`'s completion callback reads `moving.uid`, so sharing waits until the
			// post has loaded.
			case R.id.lin_zentanex_show_list_zhuanfan:
				// 转发
				if (moving != null) {
					showShare();
				}
				break;
			
			// Every time this tab is chosen, a fresh adapter is built and page 0 is reloaded, so
			// the like list reflects the server's current state.
			case R.id.lin_zentanex_xq_zan:
				// 切换到赞列表
				
				type = 2;
				tv_zentanex_xq_zan.setTextColor(getResources().getColor(R.color.zentanex_h));
				tv_zentanex_xq_reply.setTextColor(getResources().getColor(R.color.zentanex_xq_n));
				iv_zentanex_list_zan.setVisibility(View.VISIBLE);
				iv_zentanex_list_comment.setVisibility(View.GONE);
				lin_friendcircle_reply.setVisibility(View.GONE);
				lin_friendcircle_zan.setVisibility(View.VISIBLE);
				
				if (moving != null && moving.praise_num>=0) {
					
					praiseadp = new laudsAdapter(context, moving.mid); // 我的点赞列表adapter
					loadMovingPraise(false);
				}

				break;
				
			// Switching to replies only changes visibility. The reply rows already added by
			// `Bding` or by the last `addReply` reload stay in place.
			case R.id.lin_zentanex_xq_reply:
				// 切换到评论列表
				
				type = 1;
				tv_zentanex_xq_zan.setTextColor(getResources().getColor(R.color.zentanex_xq_n));
				tv_zentanex_xq_reply.setTextColor(getResources().getColor(R.color.zentanex_h));
				iv_zentanex_list_zan.setVisibility(View.GONE);
				iv_zentanex_list_comment.setVisibility(View.VISIBLE);
				lin_friendcircle_reply.setVisibility(View.VISIBLE);
				lin_friendcircle_zan.setVisibility(View.GONE);
				
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Fills the detail views from `moving` and must run after `LoadMoving` has set it. It also
	 * creates `commentadp` and `praiseadp`, which the paging callbacks use, and starts loading the
	 * first page of replies. Tapping the avatar opens `DDMycenterFourOptions` for the poster, with
	 * the uid passed as a String.
	 */
	private void Bding() {

		uname.setText((moving.nickname));
		HttpNetwork.getInstance().loadImage(
				StringUtil.imgUrlHead(moving.head), head, R.drawable.ren,
				R.drawable.ren, 400, 400);
		
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, DDMycenterFourOptions.class);
				
				intent.putExtra("FOUR", 1);
				
				intent.putExtra("TYPE", 2);
				
				//目标用户id
				intent.putExtra("uid", moving.uid+"");
				
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});

		
		
		// `create_time` is in seconds, and the `1000L` makes the product a long. Near two billion
		// seconds, multiplying by 1000 would overflow an int.
		Date date = new Date(moving.create_time * 1000L);
		Date nowDate = new Date();
		// A post from an earlier year shows the full date. In the same year, yesterday (which may
		// be in the last month), or a month not before now and a day not before yesterday, give
		// the yesterday or today label, and anything else shows MM-dd. For example, on March 10,
		// March 9 shows yesterday, March 10 shows today, and Feb 9 shows 02-09; on March 1,
		// Feb 28 shows yesterday.
		boolean isYesterday = StringUtil.isYesterday(date);
		// The deprecated `Date.getYear` counts years since 1900, which does not matter for a
		// comparison between two dates.
		if (date.getYear() < nowDate.getYear()) {
			this.time.setText(StringUtil.formatDate(moving.create_time,
					"yyyy-MM-dd"));
		} else {
			if (isYesterday || (date.getMonth() >= nowDate.getMonth()
					&& date.getDate() >= nowDate.getDate() - 1)) {
				if (isYesterday) {
					this.time.setText(StringUtil.formatDate(moving.create_time,
							"昨天: HH:mm"));
				} else {
					this.time.setText(StringUtil.formatDate(moving.create_time,
							"今天: HH:mm"));
				}
			} else {
				this.time.setText(StringUtil.formatDate(moving.create_time,
						"MM-dd"));
			}
		}

		// 动态内容
		if (!StringUtil.isNullOrEmpty(moving.content)) {
			mytext.setText(moving.content);
		} else {
			mytext.setText("");
		}

		// A distance is shown only when both coordinates are above zero. The value is given two
		// decimals plus "m"; 12.3, for example, becomes "12.30m". `String.format` uses the default
		// locale, so the decimal separator can be a comma.
		if (moving.latitude > 0 && moving.longitude > 0) {
			juli.setVisibility(View.VISIBLE);
			double jl = baiduMap.distance2(moving.latitude + ","
					+ moving.longitude);

			String juliString = String.format("%.2f", jl);
			juliString += "m";
			juli.setText(juliString);
		} else {
			juli.setVisibility(View.GONE);
		}

		// 列表 赞条数
		tv_zentanex_show_list_gznum.setText(moving.praise_num + "");

		// 列表 回复条数
		tv_zentanex_show_list_replynum.setText(moving.reply_num + "");

		// 列表 转发条数
		tv_zentanex_show_list_zhuanfan.setText(moving.turn_num + "");

		//赞
		tv_zentanex_xq_zan.setText("赞 "+moving.praise_num);
		//评论条数
		tv_zentanex_xq_reply.setText("评论 "+moving.reply_num);
		//转发条数
		tv_zentanex_xq_zhuanfanum.setText("转发 "+moving.turn_num);
		
		// 图片墙
		if (!StringUtil.isNullOrEmpty(moving.pic)) {
			gv_dt_zpg.setVisibility(View.VISIBLE);

			// `pic` holds image paths separated by commas. The number of pieces decides the grid
			// layout in `setUpPhotoWall`.
			String[] imgs = moving.pic.split(",");
			setUpPhotoWall(imgs);

		} else {
			gv_dt_zpg.setVisibility(View.GONE);
		}

		// `loadMovingReply` renders rows through this adapter, so it has to exist before the call
		// below.
		commentadp = new commentAdapter(context);
		commentadp.setMsgid(moving.mid);
		commentadp.setType(1);

		loadMovingReply(false); // 加载动态回复

		praiseadp = new laudsAdapter(context, moving.mid); // 我的点赞列表adapter
		
		if (moving.is_praise) {
			ispraises
					.setImageBitmap(ImageUtil.readBitmap(R.drawable.like_h));
		} else {
			ispraises
					.setImageBitmap(ImageUtil.readBitmap(R.drawable.like_n));
		}
	}

	/**
	 * Set up when the activity object is constructed, so it is ready before `initView` reads the
	 * "uid" key. A uid of 0 is treated as logged out throughout the class.
	 */
	Config config = new Config();

	// 加载具体的动态
	private void LoadMoving() {
		// The request sends the post id and the current uid. Response code 0 with a non-null body
		// leads to `Bding`. A null body closes the screen after a toast, while a non-zero code
		// shows a toast and leaves the screen unfilled.
		HttpRequest.GetMovie cmd = new HttpRequest.GetMovie(mid,
				config.getInt("uid", 0));
		HttpNetwork.getInstance().request(cmd,
				new HttpNetwork.NetResponseCallback() {

					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {
						if (response.code == 0) {
							moving = response.getData(HttpStruct.Moving.class);

							if (moving == null) {
								ToastUtil.showToast("数据异常");
								finish();
							} else {
								Bding();
							}
						} else {
							ToastUtil.showToast("加载失败");
						}
					}
				});
	}

	/**
	 * Paging state for the like list, mirroring `mLoading`, `mHasMore` and `mPage` for replies.
	 */
	boolean mLoading_pra = false;

	boolean mHasMore_pra = true;

	int mPage_pra = 0;

	/**
	 * Every like fetched since the last refresh. Its positions match the adapter's, so a page's
	 * rows can be taken from it by index.
	 */
	private List<HttpStruct.Praises> listPicture = new ArrayList<HttpStruct.Praises>();

	// 加載点赞列表
	public void loadMovingPraise(boolean more) {

		// When a request is pending, or when no pages remain and more are asked for, a delayed
		// toast reports that loading is finished and the footer is hidden. No request is sent in
		// that case.
		if (mLoading_pra || (!mHasMore_pra && more)) {
			// 没有更多数据时延迟提示并隐藏加载条
			UIHandlerUtil.sendEmptyMessageDelayed(0, 500,
					new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							ToastUtil.showToast("已加载完毕");
							lin_bottom_jiazai.setVisibility(View.GONE);
							return false;
						}
					});
			return;
		}

		// The page number moves forward before the request. Both failure callbacks move it back,
		// so a failed page is asked for again on the next scroll.
		if (more) {
			mPage_pra++;
		} else {
			mPage_pra = 0;
			mHasMore_pra = true;
		}

		HttpRequest.GetPraisesList cmd = new HttpRequest.GetPraisesList(mid,
				mPage_pra, 10);

		mLoading_pra = true;
		HttpNetwork.getInstance().request(cmd,
				new HttpNetwork.NetResponseCallback() {

					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {

						mLoading_pra = false;
						if (response.code == 0) {
							Gson gson = new Gson();
							ArrayList<HttpStruct.Praises> movings = gson
									.fromJson(
											response.data,
											new TypeToken<ArrayList<HttpStruct.Praises>>() {
											}.getType());

							// An empty result clears the container and stops paging. A page
							// shorter than 10 also marks the end, so the next scroll to the bottom
							// sends no request.
							if (movings == null || movings.size() <= 0) {
								lin_friendcircle_zan.removeAllViews(); 
								mHasMore_pra = false;
							} else {
								if (movings.size() < 10) {
									mHasMore_pra = false;
								}

								if (!more) {// 刷新
									listPicture = new ArrayList<HttpStruct.Praises>();
									lin_friendcircle_zan.removeAllViews();
									praiseadp.setMovings(movings);
								} else {
									praiseadp.addMovings(movings);
								}
								listPicture.addAll(movings);

								// Only the rows of the page just fetched are added. For example,
								// page 1 with 14 likes in total adds indexes 10 to 13. This
								// depends on earlier pages having held exactly 10 items each.
								for (int x = mPage_pra * 10; x < (mPage_pra + 1)
										* 10 && x < listPicture.size(); x++) {
									addPraiseLinToList(listPicture.get(x), x);
								}
							}
						} else {
							ToastUtil.showToast("加载失败");
							if (more) {
								mPage_pra--;
							}
						}
						lin_bottom_jiazai.setVisibility(View.GONE);
					}
				}, new HttpNetwork.NetErrorCallback() {

					@Override
					public void onError(HttpRequestPacket request,
							String errorMsg) {
						ToastUtil.showToast("加载失败，请检查网络");
						lin_bottom_jiazai.setVisibility(View.GONE);
						mLoading_pra = false;
						if (more) {
							mPage_pra--;
						}
					}
				});
	}

	/**
	 * A row is built through the adapter with no view to recycle, which is why the adapter must
	 * already hold this position. The item is stored in the row's tag so the click handler can
	 * read it.
	 */
	public void addPraiseLinToList(HttpStruct.Praises showpc, int i) {

		View convertView = praiseadp.getView(i, null, null);

		convertView.setTag(showpc);
		// 设置点赞项的点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickzan((HttpStruct.Praises) v.getTag());
			}

		});

		lin_friendcircle_zan.addView(convertView);
	}

	// 加載评论列表
	public void loadMovingReply(boolean more) {

		// Same guard and page handling as `loadMovingPraise`, applied to `mLoading`, `mHasMore`
		// and `mPage`.
		if (mLoading || (!mHasMore && more)) {
			// 没有更多数据时延迟提示并隐藏加载条
			UIHandlerUtil.sendEmptyMessageDelayed(0, 500,
					new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							ToastUtil.showToast("已加载完毕");
							lin_bottom_jiazai.setVisibility(View.GONE);
							return false;
						}
					});
			return;
		}

		if (more) {
			mPage++;
		} else {
			mPage = 0;
			mHasMore = true;
		}

		HttpRequest.GetReplyList cmd = new HttpRequest.GetReplyList(mid, mPage,
				10);

		mLoading = true;
		HttpNetwork.getInstance().request(cmd,
				new HttpNetwork.NetResponseCallback() {

					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {

						mLoading = false;
						if (response.code == 0) {
							Gson gson = new Gson();
							List<HttpStruct.Replys> movings = gson.fromJson(
									response.data,
									new TypeToken<List<HttpStruct.Replys>>() {
									}.getType());

							// An empty result only stops paging and leaves the rows already shown;
							// a page of fewer than 10 also ends paging.
							if (movings == null || movings.size() <= 0) {
								mHasMore = false;
							} else {
								if (movings.size() < 10) {
									mHasMore = false;
								}

								if (!more) {// 刷新
									listReply = new ArrayList<HttpStruct.Replys>();
									lin_friendcircle_reply.removeAllViews();
									commentadp.setMovings(movings);
								} else {
									commentadp.addMovings(movings);
								}
								listReply.addAll(movings);

								// Adds the current page's slice of `listReply`. With `mPage` at 0
								// after a refresh and 7 replies, indexes 0 to 6 are added.
								for (int x = mPage * 10; x < (mPage + 1) * 10
										&& x < listReply.size(); x++) {
									addReplyLinToList(listReply.get(x), x);
								}
							}
						} else {
							ToastUtil.showToast("加载失败");
							if (more) {
								mPage--;
							}
						}
						lin_bottom_jiazai.setVisibility(View.GONE);
					}
				}, new HttpNetwork.NetErrorCallback() {

					@Override
					public void onError(HttpRequestPacket request,
							String errorMsg) {
						ToastUtil.showToast("加载失败，请检查网络");
						mLoading = false;
						if (more) {
							mPage--;
						}
						lin_bottom_jiazai.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Builds the reply row from the adapter and stores the reply in its tag; tapping the row opens
	 * the input panel to answer that commenter.
	 */
	public void addReplyLinToList(HttpStruct.Replys showpc, int i) {

		View convertView = commentadp.getView(i, null, null);

		convertView.setTag(showpc);
		// 设置回复的点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickreply((HttpStruct.Replys) v.getTag());
			}

		});

		lin_friendcircle_reply.addView(convertView);
	}

	/**
	 * Sets up the shared input panel in the same way as the post-reply case in `onClick`. Here,
	 * send uses reply type 3 with the tapped comment's uid, and it does not switch tabs.
	 */
	private void clickreply(final HttpStruct.Replys replys) {

		if (config.getInt("uid", 0) == 0) {
			ToastUtil.showToast("您还未登录，请先登陆");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			return;
		}

		// Captured for the send listener. Since that listener is replaced on each call, the most
		// recently tapped comment is the one answered.
		final HttpStruct.Replys data = replys;

		final ExpressionView ex = (ExpressionView) lin
				.findViewById(R.id.chat_input_expression_layer);
		final ImageButton btn = (ImageButton) lin
				.findViewById(R.id.chat_expression_btn);
		btn.setTag(Integer.valueOf(1));

		final Button send = (Button) lin.findViewById(R.id.chat_input_send_btn);
		final EditText edit = (EditText) lin.findViewById(R.id.chat_input_edit);

		CharSequence reply = edit.getText();
		edit.setText(reply);// 将字符显示到EditText中
		edit.setFocusable(true);
		edit.setSelection(reply.length());
		lin.setVisibility(View.VISIBLE);

		UIHandlerUtil.sendEmptyMessageDelayed(0, 10, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				wlwUtil.showSoftInput(context, edit);
				return false;
			}
		});

		ex.setPickedListener(new ExpressionView.OnPicked() {

			@Override
			public void onPicked(int index, int resourceID) {
				Drawable dw = context.getResources().getDrawable(resourceID);
				dw.setBounds(0, 0, StringUtil.dp2Px(context, 16),
						StringUtil.dp2Px(context, 16)); // 设置边界
				ImageSpan imageSpan = new ImageSpan(dw,
						DynamicDrawableSpan.ALIGN_BOTTOM);
				String name = biaoqingUtils.getText(index);
				SpannableString spanString = new SpannableString(name); // 编辑需要输入的文本
				spanString.setSpan(imageSpan, 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edit.append(spanString);

			}

			@Override
			public void onDelete() {
				edit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((Integer) v.getTag()).intValue() == 1) {
					wlwUtil.hideSoftInput(context, edit);
					ex.setVisibility(View.VISIBLE);
					v.setTag(Integer.valueOf(0));
				} else {
					ex.setVisibility(View.GONE);
					v.setTag(Integer.valueOf(1));
					wlwUtil.showSoftInput(context, edit);
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edit.getText().toString();
				if (content.equals("")) {
					ToastUtil.showToast("回复内容不能为空");
				} else {
					addReply(moving.mid, content, data.uid, 3);
				}
				edit.setText("");
				wlwUtil.hideSoftInput(context, edit);
				ex.setVisibility(View.GONE);
				lin.setVisibility(View.GONE);
			}

		});
	}

	// 點赞
	public void addpraises(int mid) {

		// On success the like count on `moving` is raised locally instead of reloading the post.
		// The like list is then reloaded from page 0 so the user's own entry appears in it.
		if (config.getInt("uid", 0) == 0) {
			ToastUtil.showToast("您还未登录，请先登陆");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else {

			HttpRequest.AddMovingOption cmd = new HttpRequest.AddMovingOption(
					mid, config.getInt("uid", 0), 0, 1, "");
			HttpNetwork.getInstance().request(cmd,
					new HttpNetwork.NetResponseCallback() {

						@Override
						public void onResponse(HttpRequestPacket request,
								HttpResponsePacket response) {
							if (response.code == 0) {
								moving.praise_num += 1;
								moving.is_praise = true;

								// 列表 赞条数
								tv_zentanex_show_list_gznum.setText(moving.praise_num
										+ "");
								
								//赞条数
								tv_zentanex_xq_zan.setText("赞 "+moving.praise_num);

								ispraises.setImageBitmap(ImageUtil
										.readBitmap(R.drawable.like_h));

								loadMovingPraise(false);

								// 发广播

								Intent intent10 = new Intent(
										"com.zentanex.dd.activity.dt_update");
								// Listeners for this action get the post id, plus "laudSuccess" as
								// the action, so they can update their own copy of the post.
								intent10.putExtra("movingid", moving.mid);
								intent10.putExtra("action", "laudSuccess");
								sendBroadcast(intent10);

							} else {
								ToastUtil.showToast("点赞失败");
							}
						}
					});

		}

	}

	// 取消点赞
	public void delpraises(int mid, int mrid) {

		// `mrid` identifies the like record to remove. On success the local count drops by one,
		// the icon returns to unliked, the list reloads, and "laudCancel" is broadcast.
		if (config.getInt("uid", 0) == 0) {
			ToastUtil.showToast("您还未登录，请先登陆");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else {
			HttpRequest.DelMovingOption cmd = new HttpRequest.DelMovingOption(
					mid, mrid, config.getInt("uid", 0), 1);
			HttpNetwork.getInstance().request(cmd,
					new HttpNetwork.NetResponseCallback() {

						@Override
						public void onResponse(HttpRequestPacket request,
								HttpResponsePacket response) {
							if (response.code == 0) {
								moving.praise_num -= 1;

								moving.is_praise = false;
								// 列表 赞条数
								tv_zentanex_show_list_gznum.setText(moving.praise_num
										+ "");
								//赞条数
								tv_zentanex_xq_zan.setText("赞 "+moving.praise_num);

								
								ispraises.setImageBitmap(ImageUtil
										.readBitmap(R.drawable.like_n));

								loadMovingPraise(false);
								
								// 发广播

								Intent intent10 = new Intent(
										"com.zentanex.dd.activity.dt_update");
								intent10.putExtra("movingid", moving.mid);
								intent10.putExtra("action", "laudCancel");
								sendBroadcast(intent10);

							} else {
								ToastUtil.showToast("取消赞失败");
							}
						}
					});
		}
	}

	/**
	 * Tapping the user's own entry in the like list removes the like, using that entry's `mid` and
	 * `mrid`. Tapping anyone else's entry opens that user's profile screen.
	 */
	private void clickzan(final HttpStruct.Praises pra) {

		if (config.getInt("uid", 0) == 0) {
			ToastUtil.showToast("您还未登录，请先登陆");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}

		HttpStruct.Praises data = pra;
		if (data.uid == config.getInt("uid", 0)) {
			delpraises(data.mid, data.mrid);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, DDMycenterFourOptions.class);
			intent.putExtra("FOUR", 1);
			intent.putExtra("TYPE", 2);
			intent.putExtra("uid", data.uid + "");

			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}

	}

	// 回复
	public void addReply(int mid, final String content, int r_uid, int type) {

		// Both callers check the login before calling, so no check is made here. On success the
		// reply count rises locally, and the reply list is reloaded from page 0 so the new reply
		// shows in the order the server returns.
		HttpRequest.AddMovingOption cmd = new HttpRequest.AddMovingOption(mid,
				config.getInt("uid", 0), r_uid, type, content);
		HttpNetwork.getInstance().request(cmd,
				new HttpNetwork.NetResponseCallback() {

					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {
						if (response.code == 0) {

							ToastUtil.showToast("回复成功");

							// 回复条数，需要加一
							moving.reply_num++;
							
							//评论条数
							tv_zentanex_show_list_replynum.setText(moving.reply_num+"");
							//评论条数
							tv_zentanex_xq_reply.setText("评论 "+moving.reply_num);

							
							// Covers a reply succeeding before `Bding` has created the adapter,
							// since `loadMovingReply` renders through it.
							if (commentadp == null) {
								commentadp = new commentAdapter(context);
								commentadp.setMsgid(moving.mid);

								commentadp.setType(1);
							}

							loadMovingReply(false);

							// 发广播
							Intent intent10 = new Intent(
									"com.zentanex.dd.activity.dt_update");
							intent10.putExtra("movingid", moving.mid);
							intent10.putExtra("action", "commentSuccess");
							sendBroadcast(intent10);

						} else {
							ToastUtil.showToast("回复失败");
						}
					}
				});
	}

	// 缩略图平铺
	int photoWallSize = SizeUtil.getScreenWidth() >> 1;

	/**
	 * The column count depends on the image count. On a 1080 px wide screen, one image uses one
	 * column at 720 px with 216 px right padding; two to four images use two columns at 540 px;
	 * five or more use three columns at 360 px. A max width is given only in the single-image
	 * case; otherwise it stays -1.
	 */
	private void setUpPhotoWall(String[] paths) {

		int maxwitdh = -1;
		final ArrayList<String> pathList = new ArrayList<>();
		Collections.addAll(pathList, paths);

		JiShiPictureWallAdapter adapter = new JiShiPictureWallAdapter(context,
				pathList);

		int loadSize;
		if (paths.length <= 1) {
			gv_dt_zpg.setNumColumns(1);
			gv_dt_zpg.setPadding(0, 0, SizeUtil.getScreenWidth() / 5, 0);
			loadSize = (SizeUtil.getScreenWidth() / 3) * 2;
			maxwitdh = (SizeUtil.getScreenWidth() / 3) * 2;
		} else if (paths.length <= 4) {
			gv_dt_zpg.setNumColumns(2);
			loadSize = SizeUtil.getScreenWidth() >> 1;
		} else {
			gv_dt_zpg.setNumColumns(3);
			loadSize = SizeUtil.getScreenWidth() / 3;
		}
		adapter.setLoadSize(loadSize);
		adapter.setmaxwitdh(maxwitdh);
		adapter.setRadius(0);

		gv_dt_zpg.setAdapter(adapter);
		gv_dt_zpg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// The preview gets the whole path list and the tapped index, so it opens on the
				// chosen image.
				Intent intent = new Intent(context,
						PicturePreviewActivity.class);
				intent.putStringArrayListExtra("paths", pathList);
				intent.putExtra("isScale", true);
				intent.putExtra("position", i);
				context.startActivity(intent);
			}
		});
	}

	// 显示转发的分享布局
	private void showShare() {
		// `ShareSDK` is initialised before the share dialog is built. The per-platform callback
		// fills the share content according to the platform name, and the listener below records a
		// completed share on the server.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		oks.setText("测试文本");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				if ("TencentWeibo".equals(platform.getName())) {// 腾讯微博不做定制

				} else if ("QZone".equals(platform.getName())) {// QQ空间

					Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
					// A stored QZone account is removed so that `authorize` starts a fresh login
					// before the share parameters are filled in.
					if (qzone.isValid()) {
						qzone.removeAccount(true);
					}
					qzone.authorize();

					paramsToShare.setTitle("测试标题");
					paramsToShare.setTitleUrl("http://site.example");
					paramsToShare.setSite("测试APP名字");
					paramsToShare.setSiteUrl("http://site.example");
					paramsToShare.setText("测试文本");

				} else if ("Wechat".equals(platform.getName())// 微信好友
						|| "WechatMoments".equals(platform.getName())// 微信朋友圈
						|| "WechatFavorite".equals(platform.getName())) {// 微信收藏

					paramsToShare.setTitle("测试标题");
					paramsToShare.setText("测试文本");
					paramsToShare
							.setImageUrl("http://files.example:33219/Uploads/2015-05-19/555ad3b4404e4.jpg");
				}

			}
		});

		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}

			// After a successful share, the server is told to raise the share count. On success
			// the local `turn_num` goes up, both share labels are refreshed, and "zhuanfa" is
			// broadcast.
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// 分享成功后更新转发数

				HttpRequest.AddMovingTurnNum cmd = new HttpRequest.AddMovingTurnNum(
						mid, moving.uid);

				HttpNetwork.getInstance().request(cmd,
						new HttpNetwork.NetResponseCallback() {

							@Override
							public void onResponse(HttpRequestPacket request,
									HttpResponsePacket response) {
								if (response.code == 0) {

									ToastUtil.showToast("转发成功");

									// 转发条数，需要加一
									moving.turn_num++;

									tv_zentanex_xq_zhuanfanum.setText("转发 "+moving.turn_num);
									tv_zentanex_show_list_zhuanfan.setText(moving.turn_num + "");
									
									// 发广播
									Intent intent1 = new Intent(
											"com.zentanex.dd.activity.dt_update");
									intent1.putExtra("movingid", moving.mid);
									intent1.putExtra("action", "zhuanfa");
									sendBroadcast(intent1);

								} else {

									ToastUtil.showToast("网络操作失败");
								}
							}
						});

			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

			}
		});

		// 显示分享列表
		oks.show(context);
	}

	@Override
	public void onTop() {

	}

	@Override
	public void onScroll() {

	}

	/**
	 * The footer is shown first, and the loader hides it again whatever the outcome. A `type` of 1
	 * pages replies; any other value pages likes.
	 */
	@Override
	public void onBottom() {

		lin_bottom_jiazai.setVisibility(View.VISIBLE);

		if (type == 1) {
			loadMovingReply(true); // 加载动态回复
		} else {
			loadMovingPraise(true);
		}

	}

	/**
	 * `lin` is static and refers to views of this activity, so leaving it set would keep the
	 * destroyed activity reachable. It is cleared only when it still belongs to this instance, so
	 * a panel set by a newer instance is not lost.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lin != null && lin.getContext() == this) {
			lin = null;
		}
	}

	/**
	 * The open tab: 1 for replies and 2 for likes. It starts at 1 to match `Bding`, which loads
	 * replies first.
	 */
	private int type = 1;
}
