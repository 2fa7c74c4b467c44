/*
 * Shows one announcement received as a serialized HttpStruct.TongGaoList in the intent: its
 * author, style icon, text, photo grid and three tabbed lists of comments, viewers and applicants.
 * initView binds the views and calls Bding, which fills the header and loads the first page of
 * comments. The viewers and applicants tabs load their first page the first time they are clicked,
 * and onBottom from LinScrollView loads the next page of whichever tab listtype selects. Each list
 * keeps its own page index, has-more flag and loading flag, and its rows are built from an adapter
 * and added one by one to a LinearLayout. The title bar's right button switches between apply,
 * cancel and evaluate from the server state and the results of those calls, and comments and
 * evaluations are typed into the input bar held in the static field lin.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.evbevia.base.util.SizeUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.JiShiPictureWallAdapter;
import com.zentanex.dd.adapter.TongGaoXqBaoMingAdapter;
import com.zentanex.dd.adapter.TongGaoXqViewAdapter;
import com.zentanex.dd.adapter.tgcommentAdapter;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.ui.ExpressionView;
import com.zentanex.dd.ui.LinScrollView;
import com.zentanex.dd.ui.genderage;
import com.zentanex.dd.utils.biaoqingUtils;
import com.zentanex.dd.utils.wlwUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers as the LinScrollView listener; only onBottom does work, and it drives paging of the
 * current tab.
 */
public class TongGaoListXqActivity extends BaseActivity implements LinScrollView.OnScrollListener
{
	TextView tv_username,iv_tonggao_xq_content,tv_tonggao_xq_ckxq,tv_tonggao_xq_view,tv_tonggao_xq_reply,tv_tonggao_xq_baoming;
	CircleNetworkImageView iv_tongtao_my_head,iv_tongtao_xq_style;
	genderage genderage;
	LinearLayout lin_tonggao_xq_view,lin_tonggao_xq_reply,lin_tonggao_xq_baoming,lin_tonggao_xq_ckxq;
	
	GridView gv_dt_zpg;
	Context context = this;
	/**
	 * The announcement on screen; its view_num, reply_num and apply_num are changed locally after
	 * successful calls, so the tab labels update without refetching it.
	 */
	HttpStruct.TongGaoList tonggao;
	ImageView iv_personal_bg;
	tgcommentAdapter commentadp;
	/**
	 * Current tab: 0 comments, 1 viewers, 2 applicants; set by the tab listener and read by
	 * onBottom to choose which list to page.
	 */
	int listtype = 0;
	private LinScrollView lin_scrollview;
	LinearLayout lin_friendcircle_reply,lin_friendcircle_zan,lin_friendcircle_baoming;
	/**
	 * Zero-based page last requested for comments; moved forward before a "more" request and moved
	 * back if that request fails.
	 */
	int mPage = 0;
	/**
	 * Becomes false once a comment page returns fewer than 10 items or none, which stops further
	 * "more" requests.
	 */
	boolean mHasMore = true;
	/**
	 * True while a comment request is in flight, so a second onBottom cannot send an overlapping
	 * request.
	 */
	boolean mLoading = false;
	/**
	 * Every comment loaded so far, in order; positions match the comment adapter because both
	 * receive the same pages in the same order.
	 */
	private List<HttpStruct.TongGaoReply> listReply = new ArrayList<>();
	
	/**
	 * Paging state for the viewers tab, used the same way as the comment fields above.
	 */
	int mPagell = 0;
	boolean mHasMorell = true;
	boolean mLoadingll = false;
	private List<HttpStruct.TongGaoView> listview = new ArrayList<>();
	
	/**
	 * Paging state for the applicants tab, used the same way as the comment fields above.
	 */
	int mPagebm = 0;
	boolean mHasMorebm = true;
	boolean mLoadingbm = false;
	private List<HttpStruct.TongGaoApply> listapply = new ArrayList<>();
	
	/**
	 * Read for "uid"; this screen treats 0 as no logged-in user.
	 */
	Config config = new Config();
	/**
	 * Footer loading indicator: shown by onBottom and hidden when a page request finishes, fails
	 * or is refused.
	 */
	LinearLayout lin_bottom_jiazai;
	/**
	 * Static, so it holds the input bar of the most recently resumed instance of this screen.
	 */
	public static LinearLayout lin;
	/**
	 * Root of the inflated layout, kept so onResume and onDestroy can look up this instance's
	 * chat_input bar.
	 */
	View view;
	LinearLayout progress_container;
	
	
	@SuppressLint("NewApi")
	@Override
	protected void initView()
	{	
		view = getLayoutInflater().inflate(R.layout.tonggao_info, null);
		setContentView(view);
		// The announcement comes from the "tonggaoinfo" extra; every later method reads its fields
		// and tid.
		tonggao = (HttpStruct.TongGaoList) getIntent().getSerializableExtra("tonggaoinfo");
		if (tonggao == null)
			finish();
		setbackTitleNei("通告详情");
		// Logged-in users get the right button from the server state and add a view record;
		// otherwise the button is apply, which sends the user to login through baoming.
		if (config.getInt("uid", 0) != 0)
		{
			loadtonggaobmstate();
			addviewnum();
		}
		else
		{
			setupRightBtnNei("报名", new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					baoming();
				}
			});
		}
		
		iv_personal_bg = (ImageView) view.findViewById(R.id.iv_personal_bg);
		iv_tongtao_my_head = (CircleNetworkImageView) view.findViewById(R.id.iv_tongtao_my_head);
		iv_tongtao_my_head.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(context, DDMycenterFourOptions.class);
				intent.putExtra("FOUR", 1);
				intent.putExtra("TYPE", 2);
				// Opens the author's profile screen, with the uid passed as a string.
				intent.putExtra("uid",tonggao.uid+"");
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		iv_tongtao_xq_style = (CircleNetworkImageView) view.findViewById(R.id.iv_tongtao_xq_style);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		genderage = (genderage) view.findViewById(R.id.genderage);
		iv_tonggao_xq_content = (TextView) view.findViewById(R.id.iv_tonggao_xq_content);
		tv_tonggao_xq_ckxq = (TextView) view.findViewById(R.id.tv_tonggao_xq_ckxq);
		lin_tonggao_xq_ckxq = (LinearLayout) view.findViewById(R.id.lin_tonggao_xq_ckxq);
		tv_tonggao_xq_view = (TextView) view.findViewById(R.id.tv_tonggao_xq_view);
		tv_tonggao_xq_reply = (TextView) view.findViewById(R.id.tv_tonggao_xq_reply);
		tv_tonggao_xq_baoming = (TextView) view.findViewById(R.id.tv_tonggao_xq_baoming);
		lin_tonggao_xq_view = (LinearLayout) view.findViewById(R.id.lin_tonggao_xq_view);
		lin_tonggao_xq_reply = (LinearLayout) view.findViewById(R.id.lin_tonggao_xq_reply);
		lin_tonggao_xq_baoming = (LinearLayout) view.findViewById(R.id.lin_tonggao_xq_baoming);
		gv_dt_zpg = (GridView) view.findViewById(R.id.gv_tonggao_zpq);
		lin_scrollview = (LinScrollView) view.findViewById(R.id.lin_scrollview);
		lin_scrollview.getView();
		// Lets onBottom page the current tab when the scroll view reaches its end.
		lin_scrollview.setOnScrollListener(this);
		lin_friendcircle_reply = (LinearLayout) view.findViewById(R.id.lin_friendcircle_reply);
		lin_friendcircle_zan = (LinearLayout) view.findViewById(R.id.lin_friendcircle_zan);
		lin_friendcircle_baoming = (LinearLayout) view.findViewById(R.id.lin_friendcircle_baoming);
		lin_bottom_jiazai = (LinearLayout) view.findViewById(R.id.lin_bottom_jiazai);
		// Stored in the static field so the reply and evaluation handlers can find the input bar.
		lin = (LinearLayout) view.findViewById(R.id.chat_input);
		
		// The background is screen-wide and 8/7 as tall; for a width of 1080 px the integer math
		// gives 1080 * 8 / 7 = 1234 px.
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyApplication.dm.widthPixels, MyApplication.dm.widthPixels * 8 / 7);
		// Negative top margin of width * 1.5 / 7 minus title height plus 7; for width 1080 and a
		// 150 px title height that is -231.43 + 150 - 7 = -88.43, cast to -88.
		params.setMargins(0, (int) (-MyApplication.dm.widthPixels * 1.5 / 7 + this.getResources().getDimension(R.dimen.title_height) - 7), 0, 0);
		iv_personal_bg.setLayoutParams(params);
		// Must run after every findViewById above, because it writes into these views and creates
		// the adapters the tab and row handlers use.
		Bding();
		// One listener serves all four rows and branches on the clicked view's id.
		myOnClickListener myClickListener=new myOnClickListener();
		lin_tonggao_xq_view.setOnClickListener(myClickListener);
    	lin_tonggao_xq_reply.setOnClickListener(myClickListener);
    	lin_tonggao_xq_baoming.setOnClickListener(myClickListener);
    	lin_tonggao_xq_ckxq.setOnClickListener(myClickListener);
	}
	
	private void Bding()
	{
		iv_tongtao_my_head.setBorderWidth(0);
		iv_tongtao_my_head.setBorderColor(0xFFFFFFFF);
		// The not-logged-in head drawable is passed for both image arguments, with a 400 by 400
		// load size.
		HttpNetwork.getInstance().loadImage(tonggao.head, iv_tongtao_my_head, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);

		iv_tongtao_xq_style.setBorderWidth(0);
		iv_tongtao_xq_style.setBorderColor(0xFFFFFFFF);
		// Only the default image resource is set from the style; no URL is loaded into this view.
		settgstyle(tonggao.style);
		
		tv_username.setText(tonggao.nickname);
		// Age is worked out from the birthday by StringUtil.getAge before it goes to the
		// gender-age widget.
		genderage.setValue(tonggao.sex,StringUtil.getAge(tonggao.birthday));
		// Empty or null content blanks the text and hides the view-details row.
		if(! StringUtil.isNullOrEmpty(tonggao.content)){
			iv_tonggao_xq_content.setText(tonggao.content);
		}else{
			iv_tonggao_xq_content.setText("");
			lin_tonggao_xq_ckxq.setVisibility(View.GONE);
		}
		
		// Tab labels show the counts; later calls rewrite these same labels after changing the
		// counts.
		tv_tonggao_xq_view.setText("浏览 "+tonggao.view_num);
		tv_tonggao_xq_reply.setText("评论 "+tonggao.reply_num);
		tv_tonggao_xq_baoming.setText("报名 "+tonggao.apply_num);
		
		if (!StringUtil.isNullOrEmpty(tonggao.pic))
		{
			gv_dt_zpg.setVisibility(View.VISIBLE);
			// pic is comma-separated, so "a.jpg,b.jpg" gives two grid cells.
			String[] imgs = tonggao.pic.split(",");
			setUpPhotoWall(imgs);
		}
		else
		{
			gv_dt_zpg.setVisibility(View.GONE);
		}
		
		
		commentadp = new tgcommentAdapter(context);
		commentadp.setMsgid(tonggao.tid);
		commentadp.setType(1);
		
		// Created here, before any tab click, so loadTongGaoView, loadTongGaoApply and the row
		// builders find them ready.
		tonggaoviewAdapter = new TongGaoXqViewAdapter(context);
		tonggaobmAdapter = new TongGaoXqBaoMingAdapter(context);
		// Comments are the default tab (listtype 0), so their first page loads at once.
		loadTongGaoReply(false);
	}
	
	private void loadtonggaobmstate()
	{
		// Asks the server for this user's application state on this announcement.
		HttpRequest.GetTongGaoApplySate cmd = new HttpRequest.GetTongGaoApplySate(tonggao.tid, config.getInt("uid", 0));
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
		{
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
			{
				if (response.code == 0)
				{
					// The state arrives as text and is parsed to an int: 0 shows apply, 3 shows
					// evaluate, and any other value, such as 1, shows cancel.
					int state = Integer.parseInt(response.data);
				    switch (state)
				    {
					case 0:
						setupRightBtnNei("报名", new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								baoming();
							}
						});
						break;
					case 3:
						setupRightBtnNei("评价", new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								pingjia();
							}
						});
						break;

					default:
						setupRightBtnNei("取消报名", new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								unbaoming();
							}
						});
						break;
					}
					
				}
				else
				{
					ToastUtil.showToast("加载失败");
				}
			}
		});
	}
	
	
	private void addviewnum()
	{
		HttpRequest.AddTongGaoView cmd = new HttpRequest.AddTongGaoView(tonggao.tid, config.getInt("uid", 0));
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
		{
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
			{
				if (response.code == 0)
				{
					// The count moves up only when the server returns code 0; the viewers list is
					// not reloaded here.
					tonggao.view_num++;
					tv_tonggao_xq_view.setText("浏览 "+tonggao.view_num);
				}
				else
				{
					ToastUtil.showToast("增加浏览记录失败");
				}
			}
		});
	}
	
	public void loadTongGaoReply(boolean more)
	{
		// Refused when a request is already running or when more is asked for after the last page;
		// both cases show the same finished toast after 1 s and hide the footer.
		if (mLoading || (!mHasMore && more))
		{
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message msg)
				{
					ToastUtil.showToast("已加载完毕");
					lin_bottom_jiazai.setVisibility(View.GONE);
					return false;
				}
			});
			return;
		}
		// "more" moves to the next page; a refresh goes back to page 0 and allows paging again.
		if (more)
		{
			mPage++;
		}
		else
		{
			mPage = 0;
			mHasMore = true;
			
		}
		// Page size 10, the same number the last-page check and the row loop below rely on.
		HttpRequest.GetTongGaoReply cmd = new HttpRequest.GetTongGaoReply(tonggao.tid, mPage, 10);
		// Set before sending so an onBottom during the request is refused by the guard.
		mLoading = true;
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
		{
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
			{
				ToastUtil.showToast(response.message);
				mLoading = false;
				// A failed "more" request rolls the page back, so the next onBottom asks for the
				// same page again; page 2 moves to 3, fails, and returns to 2.
				if (response.code != 0 && more)
				{
					mPage--;
				}
				if (response.code == 0)
				{
					Gson gson = new Gson();
					List<HttpStruct.TongGaoReply> movings = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoReply>>()
					{
					}.getType());
					if (movings != null && movings.size() > 0)
					{
						// A short page marks the end; a full page of exactly 10 keeps paging on,
						// so the next request may come back empty and clear the flag there.
						if (movings.size() < 10)
						{
							mHasMore = false;
						}
						// A refresh drops the old rows and list and replaces the adapter's data,
						// so positions start again from 0.
						if (!more)
						{
							listReply = new ArrayList<HttpStruct.TongGaoReply>();
							lin_friendcircle_reply.removeAllViews();
							commentadp.setMovings(movings);
						}
						else
						{
							commentadp.addMovings(movings);
						}
						listReply.addAll(movings);
						// Builds only the rows of the page just received: with mPage 1 and 4 new
						// items, listReply holds 14 and rows 10 to 13 are added.
						for (int x = mPage * 10; x < (mPage + 1) * 10 && x < listReply.size(); x++)
						{
							addReplyLinToList(listReply.get(x), x);
						}
						
						
					}
					else
					{
						mHasMore = false;
					}
					
				}
				else
				{
					ToastUtil.showToast("加载失败");
				}
				// Runs after every response, successful or not, so the footer never stays on after
				// a reply.
				lin_bottom_jiazai.setVisibility(View.GONE);
			}
		}, new HttpNetwork.NetErrorCallback()
		{
			@Override
			public void onError(HttpRequestPacket request, String errorMsg)
			{
				ToastUtil.showToast("加载失败，请检查网络");
				mLoading = false;
				// Same rollback as a failed response, so a network error does not skip a page.
				if (more)
				{
					mPage--;
				}
				lin_bottom_jiazai.setVisibility(View.GONE);
			}
		});
	}
	
	public void addReplyLinToList(HttpStruct.TongGaoReply showpc, int i)
	{
		// getView gets no view to reuse and no parent, so each call builds a new row; the row is
		// tagged with its item for the click handler.
		View convertView = commentadp.getView(i, null, null);
		convertView.setTag(showpc);
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping a comment opens the input bar to reply to that comment's author.
				clickreply((HttpStruct.TongGaoReply) v.getTag());
			}
		});
		lin_friendcircle_reply.addView(convertView);
	}
	
	/**
	 * 浏览
	 */
	public void loadTongGaoView(boolean more)
	{
		// Same guard and paging rules as loadTongGaoReply, applied to the viewer fields.
		if (mLoadingll || (!mHasMorell && more))
		{
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message msg)
				{
					ToastUtil.showToast("已加载完毕");
					lin_bottom_jiazai.setVisibility(View.GONE);
					return false;
				}
			});
			return;
		}
		if (more)
		{
			mPagell++;
		}
		else
		{
			mPagell = 0;
		}
		HttpRequest.GetTongGaoViewList cmd = new HttpRequest.GetTongGaoViewList(tonggao.tid, mPagell, 10);
		mLoadingll = true;
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
		{
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
			{
				ToastUtil.showToast(response.message);
				mLoadingll = false;
				if (response.code != 0 && more)
				{
					mPagell--;
				}
				if (response.code == 0)
				{
					Gson gson = new Gson();
					ArrayList<HttpStruct.TongGaoView> movings = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoView>>()
					{
					}.getType());
					if (movings != null && movings.size() > 0)
					{
						if (movings.size() < 10)
						{
							mHasMorell = false;
						}
						if (!more)
						{
							listview = new ArrayList<HttpStruct.TongGaoView>();
							lin_friendcircle_zan.removeAllViews();
							tonggaoviewAdapter.setMovings(movings);
						}
						else
						{
							tonggaoviewAdapter.addMovings(movings);
						}
						
						listview.addAll(movings);
						// Adds rows only for the page just received, indexed the same way as the
						// comments.
						for (int x = mPagell * 10; x < (mPagell + 1) * 10 && x < listview.size(); x++)
						{
							addPraiseLinToList(listview.get(x), x);
						}
					}
					else
					{
						mHasMorell = false;
					}
				}
				else
				{
					ToastUtil.showToast("加载失败");
				}
				lin_bottom_jiazai.setVisibility(View.GONE);
			}
		}, new HttpNetwork.NetErrorCallback()
		{
			@Override
			public void onError(HttpRequestPacket request, String errorMsg)
			{
				ToastUtil.showToast("加载失败，请检查网络");
				mLoadingll = false;
				if (more)
				{
					mPagell--;
				}
				lin_bottom_jiazai.setVisibility(View.GONE);
			}
		});
	}
	
	public void addPraiseLinToList(HttpStruct.TongGaoView showpc, int i)
	{
		// New row per item at adapter position i, tagged with its viewer record.
		View convertView = tonggaoviewAdapter.getView(i, null, null);
		convertView.setTag(showpc);
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickzan((HttpStruct.TongGaoView) v.getTag());
			}
		});
		lin_friendcircle_zan.addView(convertView);
	}
	
	TongGaoXqViewAdapter tonggaoviewAdapter;
	private void clickzan(HttpStruct.TongGaoView pra)
	{
		final HttpStruct.TongGaoView data = pra;
		
		// Tapping your own entry does nothing; anyone else's opens their profile.
		if (data.uid != config.getInt("uid", 0))
		{
			Intent intent = new Intent();
			intent.setClass(context, DDMycenterFourOptions.class);
			intent.putExtra("FOUR", 1);
			intent.putExtra("TYPE", 2);
			intent.putExtra("uid", data.uid + "");
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
		}
	}
	
	/**
	 * 报名
	 */
	TongGaoXqBaoMingAdapter tonggaobmAdapter;
	
	public void loadTongGaoApply(boolean more)
	{
		// Same guard and paging rules as loadTongGaoReply, applied to the applicant fields.
		if (mLoadingbm || (!mHasMorebm && more))
		{
			UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message msg)
				{
					ToastUtil.showToast("已加载完毕");
					lin_bottom_jiazai.setVisibility(View.GONE);
					return false;
				}
			});
			return;
		}
		if (more)
		{
			mPagebm++;
		}
		else
		{
			mPagebm = 0;
			mHasMorebm = true;
		}
		HttpRequest.GetTongGaoApply cmd = new HttpRequest.GetTongGaoApply(tonggao.tid, mPagebm, 10);
		mLoadingbm = true;
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
		{
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
			{
				ToastUtil.showToast(response.message);
				mLoadingbm = false;
				if (response.code != 0 && more)
				{
					mPagebm--;
				}
				if (response.code == 0)
				{
					Gson gson = new Gson();
					ArrayList<HttpStruct.TongGaoApply> movings = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoApply>>()
					{
					}.getType());
					if (movings != null && movings.size() > 0)
					{
						if (movings.size() < 10)
						{
							mHasMorebm = false;
						}
						if (!more)
						{
							listapply = new ArrayList<HttpStruct.TongGaoApply>();
							lin_friendcircle_baoming.removeAllViews();
							tonggaobmAdapter.setMovings(movings);
						}
						else
						{
							tonggaobmAdapter.addMovings(movings);
						}
						
						listapply.addAll(movings);
						// Adds rows only for the page just received, indexed the same way as the
						// comments.
						for (int x = mPagebm * 10; x < (mPagebm + 1) * 10 && x < listapply.size(); x++)
						{
							addbmLinToList(listapply.get(x), x);
						}
					}
					else
					{
						// Unlike the other tabs, an empty refresh clears the rows. So a reload
						// after cancelling the last application leaves the list empty.
						if (!more)
						{
							lin_friendcircle_baoming.removeAllViews();
						}
						mHasMorebm = false;
					}
				}
				else
				{
					ToastUtil.showToast("加载失败");
				}
				lin_bottom_jiazai.setVisibility(View.GONE);
			}
		}, new HttpNetwork.NetErrorCallback()
		{
			@Override
			public void onError(HttpRequestPacket request, String errorMsg)
			{
				ToastUtil.showToast("加载失败，请检查网络");
				mLoadingbm = false;
				if (more)
				{
					mPagebm--;
				}
				lin_bottom_jiazai.setVisibility(View.GONE);
			}
		});
	}
	
	public void addbmLinToList(HttpStruct.TongGaoApply showpc, int i)
	{
		// New row per item at adapter position i, tagged with its applicant record.
		View convertView = tonggaobmAdapter.getView(i, null, null);
		convertView.setTag(showpc);
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickbm((HttpStruct.TongGaoApply) v.getTag());
			}
		});
		lin_friendcircle_baoming.addView(convertView);
	}
	
	private void clickbm(HttpStruct.TongGaoApply pra)
	{
		final HttpStruct.TongGaoApply data = pra;
		// As in clickzan, only other users' entries open a profile.
		if (data.uid != config.getInt("uid", 0))
		{
			Intent intent = new Intent();
			intent.setClass(context, DDMycenterFourOptions.class);
			intent.putExtra("FOUR", 1);
			intent.putExtra("TYPE", 2);
			intent.putExtra("uid", data.uid + "");
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
		}
	}
	
	private void clickreply(final HttpStruct.TongGaoReply replys)
	{
		final HttpStruct.TongGaoReply data = replys;
		// Controls are looked up through the static lin, so this acts on whichever input bar lin
		// points to at that moment.
		ImageButton btn = (ImageButton) lin.findViewById(R.id.chat_expression_btn);
		// Tag 1 means the keyboard is meant to be shown; the button flips between 1 and 0 on each
		// press.
		btn.setTag(1);
		final Button send = (Button) lin.findViewById(R.id.chat_input_send_btn);
		final EditText edit = (EditText) lin.findViewById(R.id.chat_input_edit);
		// Sets the text to itself and moves the cursor to the end, so any draft stays and typing
		// goes on after it.
		CharSequence reply = edit.getText();
		edit.setText(reply);
		edit.setFocusable(true);
		edit.setSelection(reply.length());
		lin.setVisibility(View.VISIBLE);
		// Shows the keyboard 10 ms later, after the bar has been made visible.
		UIHandlerUtil.sendEmptyMessageDelayed(0, 10, new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				wlwUtil.showSoftInput(context, edit);
				return false;
			}
		});
		// Each call replaces both listeners, so send replies to the comment tapped most recently.
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ((int) v.getTag() == 1)
				{
					wlwUtil.hideSoftInput(context, edit);
					v.setTag(0);
				}
				else
				{
					v.setTag(1);
					wlwUtil.showSoftInput(context, edit);
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String content = edit.getText().toString();
				if (content.equals(""))
				{
					ToastUtil.showToast("回复内容不能为空");
					return;
				}
				// Type 3 with the tapped comment's author as r_uid.
				addReply(tonggao.tid, content, data.uid, 3);
				// The text is cleared and the bar hidden right away, without waiting for
				// addReply's response.
				edit.setText("");
				wlwUtil.hideSoftInput(context, edit);
				lin.setVisibility(View.GONE);
			}
		});
	}
	
	private void setUpPhotoWall(String[] paths)
	{
		ArrayList<String> pathList = new ArrayList<String>();
		Collections.addAll(pathList, paths);
		
		JiShiPictureWallAdapter adapter = new JiShiPictureWallAdapter(context, pathList);
		// Thumbnails load at half the screen width, 540 px on a 1080 px screen.
		adapter.setLoadSize(SizeUtil.getScreenWidth() >> 1);
		gv_dt_zpg.setAdapter(adapter);
		gv_dt_zpg.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				Intent intent = new Intent(context, PicturePreviewActivity.class);
				// The preview receives every path and the tapped position, so it can open at that
				// image.
				intent.putStringArrayListExtra("paths", pathList);
				intent.putExtra("isScale", true);
				intent.putExtra("position", i);
				startActivity(intent);
			}
		});
		
	}
	
	private void baoming()
	{
		// Without a logged-in uid the user is sent to login instead of applying.
		if (config.getInt("uid", 0) != 0)
		{
			HttpRequest.AddTongGaoApply cmd = new HttpRequest.AddTongGaoApply(tonggao.tid, config.getInt("uid", 0));
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
			{
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
				{
					ToastUtil.showToast(response.message);
					if (response.code == 0)
					{
						// On success the count rises locally, the applicant list reloads from page
						// 0, and the button becomes cancel.
						tonggao.apply_num++;
						tv_tonggao_xq_baoming.setText("报名 "+tonggao.apply_num);
						loadTongGaoApply(false);
						setupRightBtnNei("取消报名", new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								unbaoming();
							}
						});
					}
				}
			});
		}
		else
		{
			ToastUtil.showToast("您还未登录，请先登录");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}
	
	private void unbaoming()
	{
		HttpRequest.DelTongGaoApply cmd = new HttpRequest.DelTongGaoApply(tonggao.tid, config.getInt("uid", 0));
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
		{
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
			{
				ToastUtil.showToast(response.message);
				if (response.code == 0)
				{
					// On success the count drops locally, the applicant list reloads from page 0,
					// and the button becomes apply again.
					tonggao.apply_num--;
					tv_tonggao_xq_baoming.setText("报名 "+tonggao.apply_num);
					loadTongGaoApply(false);
					setupRightBtnNei("报名", new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							baoming();
						}
					});
				}
			}
		});
	}
	
	private void pingjia()
	{
		// The expression panel sits inside the same input bar and is used only by evaluations.
		final ExpressionView ex = (ExpressionView) lin.findViewById(R.id.chat_input_expression_layer);
		ImageButton btn = (ImageButton) lin.findViewById(R.id.chat_expression_btn);
		btn.setTag(1);
		final Button send = (Button) lin.findViewById(R.id.chat_input_send_btn);
		final EditText edit = (EditText) lin.findViewById(R.id.chat_input_edit);
		CharSequence reply = edit.getText();
		edit.setText(reply);
		edit.setFocusable(true);
		edit.setSelection(reply.length());
		lin.setVisibility(View.VISIBLE);
		UIHandlerUtil.sendEmptyMessageDelayed(0, 10, new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				wlwUtil.showSoftInput(context, edit);
				return false;
			}
		});
		ex.setPickedListener(new ExpressionView.OnPicked()
		{
			@Override
			public void onPicked(int index, int resourceID)
			{
				// A picked expression is drawn 16 dp square as an ImageSpan over its text name, so
				// the sent text holds the name while the field shows the image.
				Drawable dw = context.getResources().getDrawable(resourceID);
				dw.setBounds(0, 0, StringUtil.dp2Px(context, 16), StringUtil.dp2Px(context, 16));
				ImageSpan imageSpan = new ImageSpan(dw, ImageSpan.ALIGN_BOTTOM);
				String name = biaoqingUtils.getText(index);
				SpannableString spanString = new SpannableString(name);
				spanString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edit.append(spanString);
			}
			
			@Override
			public void onDelete()
			{
				// Delete works by sending the edit box a DEL key press.
				edit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tag 1 hides the keyboard and shows the expression panel; tag 0 does the reverse.
				if ((int) v.getTag() == 1)
				{
					wlwUtil.hideSoftInput(context, edit);
					ex.setVisibility(View.VISIBLE);
					v.setTag(0);
				}
				else
				{
					ex.setVisibility(View.GONE);
					v.setTag(1);
					wlwUtil.showSoftInput(context, edit);
				}
			}
		});
		
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String content = edit.getText().toString();
				if (content.equals(""))
				{
					ToastUtil.showToast("回复内容不能为空");
					return;
				}
				// An evaluation is type 2 with r_uid 0, which addReply leaves out of the request.
				addReply(tonggao.tid, content, 0, 2);
				edit.setText("");
				wlwUtil.hideSoftInput(context, edit);
				ex.setVisibility(View.GONE);
				lin.setVisibility(View.GONE);
			}
		});
	}
	
	
	/**
	 * After a successful post the count is bumped locally and the comments are reloaded from the
	 * first page, so that the rows and listReply stay in step. r_uid is sent only for type 3.
	 */
	public void addReply(int tid, final String content, final int r_uid, final int type)
	{
		HttpRequest.AddTongGaoReply cmd = new HttpRequest.AddTongGaoReply(tid, config.getInt("uid", 0), r_uid, content, type);
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
		{
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
			{
				if (response.code == 0)
				{
					tonggao.reply_num++;
					tv_tonggao_xq_reply.setText("评论 "+tonggao.reply_num);
					loadTongGaoReply(false);
				}
				else
				{
					ToastUtil.showToast("回复失败");
				}
			}
		});
	}
	
	
	/**
	 * Each tab shows its own container, hides the other two, sets listtype and highlights its
	 * label.
	 */
	class myOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_tonggao_xq_view:
				lin_friendcircle_reply.setVisibility(View.GONE);
				lin_friendcircle_zan.setVisibility(View.VISIBLE);
				lin_friendcircle_baoming.setVisibility(View.GONE);
				listtype=1;
				tv_tonggao_xq_view.setTextColor(getResources().getColor(R.color.zentanex_h));
				tv_tonggao_xq_reply.setTextColor(getResources().getColor(R.color.zentanex_xq_n));
				tv_tonggao_xq_baoming.setTextColor(getResources().getColor(R.color.zentanex_xq_n));

				// Only the first click on the viewers tab loads data; later clicks show the rows
				// already built.
				if(clickllnum==0)
					loadTongGaoView(false);
				clickllnum++;
				break;
			case R.id.lin_tonggao_xq_reply:
				lin_friendcircle_reply.setVisibility(View.VISIBLE);
				lin_friendcircle_zan.setVisibility(View.GONE);
				lin_friendcircle_baoming.setVisibility(View.GONE);
				listtype=0;
				tv_tonggao_xq_view.setTextColor(getResources().getColor(R.color.zentanex_xq_n));
				tv_tonggao_xq_reply.setTextColor(getResources().getColor(R.color.zentanex_h));
				tv_tonggao_xq_baoming.setTextColor(getResources().getColor(R.color.zentanex_xq_n));
				// No load here, because Bding loaded the first page of comments.
				break;
			case R.id.lin_tonggao_xq_baoming:
				lin_friendcircle_reply.setVisibility(View.GONE);
				lin_friendcircle_zan.setVisibility(View.GONE);
				lin_friendcircle_baoming.setVisibility(View.VISIBLE);
				listtype=2;
				tv_tonggao_xq_view.setTextColor(getResources().getColor(R.color.zentanex_xq_n));
				tv_tonggao_xq_reply.setTextColor(getResources().getColor(R.color.zentanex_xq_n));
				tv_tonggao_xq_baoming.setTextColor(getResources().getColor(R.color.zentanex_h));
				// Only the first click on the applicants tab loads data; later changes come from
				// baoming and unbaoming reloading the list.
				if(clickbmnum==0)
					loadTongGaoApply(false);
				clickbmnum++;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Counts tab clicks; only whether a count is still 0 matters.
	 */
	int clickllnum=0;int clickbmnum=0;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Points the static lin back at this instance's bar whenever this screen returns to the
		// front.
		if (view != null)
			lin = (LinearLayout) view.findViewById(R.id.chat_input);
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears lin only if it still points to this instance's bar, so a bar set by another
		// resumed instance stays.
		if (view != null && lin == view.findViewById(R.id.chat_input))
			lin = null;
		super.onDestroy();
	}
	
	@Override
	public void onTop()
	{
		
	}
	
	@Override
	public void onScroll()
	{
		
	}
	
	@Override
	public void onBottom()
	{
		// The footer is shown first; the load method hides it when it finishes or refuses.
		lin_bottom_jiazai.setVisibility(View.VISIBLE);
		if(listtype==1){
			loadTongGaoView(true);
		}else if(listtype==2){
			loadTongGaoApply(true);
		}else{
			loadTongGaoReply(true);
		}
	}
	

	private void settgstyle(int style)
	{
		// Styles 1 to 12 each map to their own icon; any other value, including 0, gets the ren
		// drawable.
		switch (style)
		{
		case 1:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_tao);
			break;
		case 2:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_car);
			break;
		case 3:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_kids);
			break;
		case 4:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_liyi);
			break;
		case 5:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_pingmian);
			break;
		case 6:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_zouxiu);
			break;
		case 7:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_film);
			break;
		case 8:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_famo);
			break;
		case 9:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_shipai);
			break;
		case 10:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_tishen);
			break;
		case 11:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_zhuchi);
			break;
		case 12:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.tg_qunyan);
			break;
		default:
			iv_tongtao_xq_style.setDefaultImageResId(R.drawable.ren);
			break;
		}
		
	}
	
}
