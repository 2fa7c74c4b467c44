/*
 * Drives a one-to-one chat screen with the peer whose id arrives in the "uid" extra, on top of an
 * EaseMob conversation that holds the message history. Setup registers three ordered-broadcast
 * receivers for new messages, read acks and delivery acks, and wires the input bar, the expression
 * panel and the attachment grid. Text, voice, picture, location and card messages all go through
 * EaseMobHelper into the shared conversation, then the MessageAdapter is refreshed and the list
 * scrolled to the end. The peer's profile is fetched over HTTP, saved to the local ORMLite table
 * and reloaded into mUserModel, whose last coordinates feed the distance attached to every
 * outgoing message.
 */
package com.zentanex.dd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.jalvitra.db.DBDataModels;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.ChatTypeGrid;
import com.zentanex.dd.adapter.MessageAdapter;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.ExpressionView;
import com.zentanex.dd.ui.MyListView;
import com.zentanex.dd.ui.RecordButton;
import com.zentanex.dd.utils.ImageUtil;
import com.zentanex.dd.utils.baiduMap;
import com.zentanex.dd.utils.biaoqingUtils;
import com.zentanex.dd.utils.wlwUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.im.easemob.EaseMobHelper;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 单聊界面
 */
public class ChatActivity extends BaseActivity implements ExpressionView.OnPicked,RecordButton.OnFinishListener{
	/**
	 * Top-bar back button; it reports the same result as the hardware back key handled in
	 * onKeyDown.
	 */
	Button title_back_btn;
	protected static final String TAG = "ChatActivity";
	private Context context=this;

	/** 消息数量 */
	private static final int MSG_LOAD_NUMS = 20;

	/**
	 * Pull-to-refresh list; pulling down loads older messages through loadMoreMessage.
	 */
	private MyListView contentList;

	private RecordButton recordBtn;

	/**
	 * Reads its rows from the conversation for uid; most message changes here end with
	 * adapter.refresh() so new entries show up.
	 */
	private MessageAdapter adapter;
	private LinearLayout typeLayer;
	private FrameLayout frameLayer;
	private ChatTypeGrid typeGrid=null;
	private ImageButton inputModeBtn;
	private Button sendBtn;
	private ExpressionView expressionLayer;
	private View keyboradView;
	private View headView;
	/**
	 * True while the text field and keyboard are shown, false while the hold-to-talk RecordButton
	 * replaces them; flipped only by changeInputMode.
	 */
	private boolean isKeybordMode = true;
	private EditText msgEditText;
	/**
	 * Cleared once a history page comes back short or empty, after which pulling down only ends
	 * the refresh animation.
	 */
	private boolean hasMoreMsg = true;
	/**
	 * Tracks whether the expression panel is open, so the expression button can toggle it and
	 * focus changes can close it.
	 */
	private boolean showEx = false;
	/**
	 * Path returned by the camera helper; onActivityResult compresses this file for request code
	 * 2, and the gallery branch overwrites it with the chosen photo.
	 */
	private String takephotopath = "";
	/**
	 * Peer profile; extendMessage reads last_latitude and last_longitude from it, so it is
	 * replaced by freshInfo once the server answers.
	 */
	private DBDataModels.UserModel mUserModel = new DBDataModels.UserModel();
	private String flaguser = "";
	/**
	 * Receives delete, copy and resend requests that MessageAdapter posts with msg.obj set to the
	 * row position.
	 */
	private ChatHandler handler = new ChatHandler(this);
	public String playMsgId;
	// 三个功能按钮
	public  static final String COPY_IMAGE = "TANMENGIMG";

	/**
	 * Values of Message.what understood by ChatHandler; the adapter must post these exact codes.
	 */
	public static final int HANDLER_ITEM_DELETE = 9;
	public static final int HANDLER_ITEM_COPY = 10;
	public  static final int HANDLER_RESEND = 6;

	/**
	 * Peer id and conversation key; initView finishes the activity before anything else runs when
	 * it is missing or empty.
	 */
	private String uid;
	private EMConversation conversation;

	// 消息监听
	private NewMessageBroadcastReceiver receiver;
	private View view;
	
	
	/**
	 * Builds the screen: requires a non-empty "uid" extra, starts the profile fetch, registers the
	 * receivers at priority 5, wires the title bar, opens the conversation with its unread count
	 * reset, then calls initViews to set up the list and input controls.
	 */
	@Override
	protected void initView() {
		
		view	=	this.getLayoutInflater().inflate(R.layout.activity_chat, null);
		this.setContentView(view);
	
		
		// Both the extras bundle and the uid string are checked, so a launch without extras ends
		// here instead of throwing.
		if(this.getIntent().getExtras()!=null && !StringUtil.isNullOrEmpty(getIntent().getExtras().getString("uid"))){
			uid	=getIntent().getExtras().getString("uid");
		}else{
			
			this.finish();
			// The return keeps the receivers unregistered and the views unbound when there is no
			// peer.
			return;
		}
		
		// Asynchronous; the title and mUserModel update later in the callback, so early messages
		// use whatever freshInfo has not yet replaced.
		loadUserData();
		// 注册消息接收
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority 5 ranks these receivers among ordered-broadcast listeners, so abortBroadcast in
		// their onReceive can stop lower-priority receivers from getting the same intent.
		intentFilter.setPriority(5);
		this.registerReceiver(receiver, intentFilter);

		// 注册一个ack回执消息的BroadcastReceiver
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(5);
		this.registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// 注册一个消息送达的BroadcastReceiver
		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getDeliveryAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(5);
		this.registerReceiver(deliveryAckMessageReceiver, deliveryAckMessageIntentFilter);
		
		title_back_btn	= (Button) view.findViewById(R.id.title_back_btn);
		tv_lianxiren	= (LinearLayout) view.findViewById(R.id.LinearLayout_lianxiren);
		tv_mes	= (TextView) view.findViewById(R.id.tv_mes);
		
		title_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Result code 1 with "genxin"=1 tells the caller to refresh; the back key sends
				// the identical result.
				Intent intent = new Intent();
				intent.putExtra("genxin", 1);
				setResult(1, intent);
				ChatActivity.this.finish();
			}
		});
		tv_lianxiren.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Opens the peer's profile page; FOUR=1 and TYPE=2 are passed on as they stand.
				if(mUserModel != null){
					Intent intent = new Intent();
					intent.setClass(context, DDMycenterFourOptions.class);
					intent.putExtra("FOUR",1);
					intent.putExtra("TYPE",2);
					intent.putExtra("uid", mUserModel.uid);
					context.startActivity(intent);
				}
				
			}
		});
		
		
		//新消息
		conversation = EMChatManager.getInstance().getConversation(uid);
		// 设置当前会话未读数为0
		conversation.resetUnsetMsgCount();
		
		
		// 界面元素的各种绑定
		initViews();
	}
	/**
	 * Reloads mUserModel from the local table by uid, inserting a row holding only uid when none
	 * exists; if the query throws, mUserModel keeps the empty model made just before the try.
	 */
	private void freshInfo(){
		mUserModel = new DBDataModels.UserModel();
		try {
			mUserModel = DBDataModels.UserModel.Dao().queryForId(uid);
			if (mUserModel == null) {
				mUserModel = new DBDataModels.UserModel();
				mUserModel.uid = uid;
				DBDataModels.UserModel.Dao().create(mUserModel);
			}
		} catch (Exception e) {
		}
		
	}
	TextView	tv_mes;
	LinearLayout tv_lianxiren;
	
	/**
	 * Fetches the peer profile, merges it into the stored row, shows the nickname in the title,
	 * then calls freshInfo so mUserModel reflects the saved row; uid must parse as an int or
	 * Integer.parseInt throws before the request is sent.
	 */
	private void loadUserData(){
		HttpRequest.GetUserInfo cmd = new HttpRequest.GetUserInfo(Integer.parseInt(uid));
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			
			@Override
			public void onResponse(HttpRequestPacket request,
					HttpResponsePacket response) {
				// Only code 0 is handled; other codes leave the title and mUserModel unchanged.
				if (response.code == 0) {

					HttpStruct.ddUser user = response
							.getData(HttpStruct.ddUser.class);
					Dao<DBDataModels.UserModel, String> dao = DBDataModels.UserModel
							.Dao();
					if (dao != null) {
						try {
							// An existing row is reused so columns the response does not carry
							// keep their stored values.
							DBDataModels.UserModel model = dao
									.queryForId(user.uid+"");
							if (model == null) {
								model = new DBDataModels.UserModel();
							}
							model.role = user.role;
							// When info is null only role is written, and the nickname in the
							// title is left unchanged.
							if (user.info != null) {
								model.ddid = user.info.ddid;
								model.nickname = user.info.nickname;
								model.head = StringUtil
										.imgUrlHead(user.info.head);
								model.last_latitude = user.info.last_latitude;
								model.last_longitude = user.info.last_longitude;
								model.last_login = user.info.last_login;
							}
							// createOrUpdate inserts or replaces by id, so repeated opens of this
							// screen keep a single row per user.
							dao.createOrUpdate(model);
						} catch (SQLException e) {
						}
					}
					
					if (user.info != null) {
						tv_mes.setText( user.info.nickname );
					}
					// Runs after the save so the reloaded model carries the new coordinates used
					// by extendMessage.
					freshInfo();
				}
			}
		});
	}
	/**
	 * Each time the screen returns it sets the speakerphone and picks the chat background, so
	 * changes made in settings screens apply without recreating the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Config config = new Config();
		// Global speaker flag, stored as a string that defaults to "true".
		String sound = config.get("speaker_voice", "true");

		SharedPreferences sharedPreferences = getSharedPreferences("soundon_"+config.get("wlwid",""), 8);
		
		// Per-contact override keyed by "value_" plus the peer id inside a preferences file named
		// after the wlwid setting; either this or the global flag turns the speaker on.
		boolean soundOn	=sharedPreferences.getBoolean("value_"+uid, false);
		if(soundOn || sound.equals("true")){
			wlwUtil.openSpeakerphone();
		}else{
			wlwUtil.closeSpeakerphone();
		}

		
		try{
		//设置聊天图片背景
			String userChatBg	=config.get(uid+"_chatbackground", "");
			// Background precedence is the per-contact image, then the global image, then a solid
			// ColorDrawable; for example an empty per-contact name with a global "a.jpg" present
			// in the photo folder shows a.jpg.
			String MyChatBg	=config.get("chatbackground", "");
			if(StringUtil.isNullOrEmpty(userChatBg) && StringUtil.isNullOrEmpty(MyChatBg)){
				findViewById(R.id.main_layout).setBackgroundDrawable(new ColorDrawable(0XFFe3e3e3));
			}else{
				File	file	=new File(FileUtil.getLocalStorePath("photo") + userChatBg);
				
				// The name check matters because with an empty name the path is the photo folder
				// itself, which exists, and decoding it would not give a bitmap.
				if(file!=null && !StringUtil.isNullOrEmpty(userChatBg) && file.exists()){
					findViewById(R.id.main_layout).setBackgroundDrawable(new BitmapDrawable(ImageUtil.readBitmap(file.getAbsolutePath())));
				}else{
					File	file1	=new File(FileUtil.getLocalStorePath("photo") + MyChatBg);
					if(file1!=null && file1.exists()){
						findViewById(R.id.main_layout).setBackgroundDrawable(new BitmapDrawable(ImageUtil.readBitmap(file1.getAbsolutePath())));
					}else{
						findViewById(R.id.main_layout).setBackgroundDrawable(new ColorDrawable(0XFFe3e3e3));
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			// Decoding a large image can run out of memory; catching the error keeps the previous
			// background and lets the screen stay open.
			e.printStackTrace();  
		}catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * 滚动到最新消息
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// Scrolls to the newest message whenever the window gains or loses focus and the adapter
		// has more than one row.
		super.onWindowFocusChanged(hasFocus);

		if(adapter.getCount()>1){
			contentList.getRefreshableView().setSelection(adapter.getCount());
		}
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews() {
		// Wires the message list, the text field, the record button, the expression panel and the
		// attachment grid; the listeners share showEx, isKeybordMode and the visibility of these
		// views.
		EMConversation EMs =EMChatManager.getInstance().getConversation(uid);

		contentList = (MyListView) findViewById(R.id.chat_content_list);
		contentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The one-second delay leaves the pull animation on screen before older messages
				// are loaded and the refresh is completed.
				contentList.postDelayed(new Runnable() {

					@Override
					public void run() {
						loadMoreMessage();
					}
				}, 1000);
			}
		});
		// Touching the list drops focus and hides the keyboard; returning false lets the list
		// still scroll.
		contentList.setListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				msgEditText.clearFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
				return false;
			}
		});
		contentList.getRefreshableView().setSelector(new ColorDrawable(0));
		// Normal transcript mode makes the list follow new rows only while it is already scrolled
		// to the bottom.
		contentList.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		adapter = new MessageAdapter(this,uid,EMMessage.ChatType.Chat);
		adapter.setHandler(handler);
		// Header row above the messages, kept hidden here and hidden again by loadMoreMessage once
		// the history runs out.
		headView = LayoutInflater.from(this).inflate(R.layout.list_head_more, null, false);
		contentList.getRefreshableView().addHeaderView(headView);
		// A 50-pixel empty footer leaves space below the last message.
		View view = new View(context);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		contentList.getRefreshableView().addFooterView(view);
		contentList.getRefreshableView().setAdapter(adapter);

		headView.setVisibility(View.GONE);
		
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				msgEditText.clearFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
			}
		});

		sendBtn = (Button) findViewById(R.id.chat_input_send_btn);
		msgEditText = (EditText) findViewById(R.id.chat_input_edit);
		// Tapping the field closes both the expression panel and the attachment panel so the
		// keyboard is not stacked on them.
		msgEditText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				expressionLayer.setVisibility(View.GONE);
				findViewById(R.id.chat_expression_btn).setBackgroundResource(R.drawable.btn_expression_selector);
				showEx = false;
				frameLayer.setVisibility(View.GONE);
			}
		});
		msgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same rule as the text watcher: the send button appears only while the field has
				// focus and holds text; otherwise the mode button returns and the keyboard or
				// record button is shown according to isKeybordMode.
				if(msgEditText.hasFocus() && msgEditText.getText().toString().length() > 0){
					inputModeBtn.setVisibility(View.GONE);
					sendBtn.setVisibility(View.VISIBLE);
				}else{
					inputModeBtn.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.GONE);
					if(isKeybordMode){
						inputModeBtn.setBackgroundResource(R.drawable.btn_chat_record_switch_selector);
						keyboradView.setVisibility(View.VISIBLE);
						recordBtn.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(msgEditText, 0);
					}else{
						inputModeBtn.setBackgroundResource(R.drawable.btn_chat_keybord_switch_selector);
						recordBtn.setVisibility(View.VISIBLE);
						keyboradView.setVisibility(View.GONE);
						msgEditText.clearFocus();
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
					}
				}
				frameLayer.setVisibility(View.GONE);
				// Closes the expression panel when it is not flagged open, or when the field takes
				// focus while it is open; the emoji panel and the keyboard are not left up
				// together.
				if(!showEx||(msgEditText.hasFocus()&&showEx)){
					expressionLayer.setVisibility(View.GONE);
					findViewById(R.id.chat_expression_btn).setBackgroundResource(R.drawable.btn_expression_selector);
					showEx = false;
				}
			}
		});
		msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Typing the first character swaps the mode button for the send button; clearing
            	// the text swaps them back.
            	if(msgEditText.hasFocus() && msgEditText.getText().toString().length() > 0){
					inputModeBtn.setVisibility(View.GONE);
					sendBtn.setVisibility(View.VISIBLE);
				}else{
					inputModeBtn.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.GONE);
					if(isKeybordMode){
						inputModeBtn.setBackgroundResource(R.drawable.btn_chat_record_switch_selector);
						keyboradView.setVisibility(View.VISIBLE);
						recordBtn.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(msgEditText, 0);
					}else{
						inputModeBtn.setBackgroundResource(R.drawable.btn_chat_keybord_switch_selector);
						recordBtn.setVisibility(View.VISIBLE);
						keyboradView.setVisibility(View.GONE);
						msgEditText.clearFocus();
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
					}
				}
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            	
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
		// RecordButton calls onFinish with the recorded file path and its length in milliseconds.
		recordBtn = (RecordButton) findViewById(R.id.chat_voice_record_btn);
		recordBtn.setOnFinishListener(this);

		keyboradView = findViewById(R.id.chat_input_keybord);

		expressionLayer = (ExpressionView) findViewById(R.id.chat_input_expression_layer);
		// The panel calls onPicked for each chosen expression and onDelete for its delete key.
		expressionLayer.setPickedListener(this);
		
		typeLayer = (LinearLayout) findViewById(R.id.chat_input_type_select_layer);
		frameLayer = (FrameLayout) findViewById(R.id.chat_input_type_select_layer_frame);
		inputModeBtn = (ImageButton) findViewById(R.id.chat_set_mode_btn);
		
		// Attachment grid inside the type layer; its item index picks the camera, the gallery or
		// the map.
		typeGrid = new ChatTypeGrid(this,typeLayer);
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				switch(index){
				case 0:
					// The result comes back under request code 2, whose branch in onActivityResult
					// reads the path stored here.
					takephotopath=ImageUtil.takePhotos(ChatActivity.this);
					break;
				case 1:
					Intent intent	=new Intent(ChatActivity.this,AllPhotosListActivity.class);
					// The gallery returns at most one photo, read as a PhotoEntity list under
					// request code 1.
					intent.putExtra("maxselect", 1);
					startActivityForResult(intent, 1);
					break;
				case 2:
					// The map picker starts with an empty address and zero coordinates and answers
					// under request code 10 with lat, lng, address and saveSuccess.
					Intent uiIntent = new Intent(context, site_edit_selectmap.class);
					uiIntent.putExtra("address", "");
					uiIntent.putExtra("addrlat", 0);
					uiIntent.putExtra("addrlng", 0);
					uiIntent.putExtra("saveImg", false);
					uiIntent.putExtra("needAddress", false);
					startActivityForResult(uiIntent, 10);
					overridePendingTransition(R.anim.left_in,R.anim.left_out);
					break;

				}
			}
			
		});
	}
	
	/**
	 * Turns the speakerphone back on when the chat closes and unregisters the three receivers,
	 * nulling each field after its unregister succeeds.
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		wlwUtil.openSpeakerphone();
		
		if(receiver != null) {
			unregisterReceiver(receiver);
		}

		try{
			unregisterReceiver(receiver);
			receiver	=null;
		}catch (Exception e) {
		}
		try{
			unregisterReceiver(ackMessageReceiver);
			ackMessageReceiver	=null;
			unregisterReceiver(deliveryAckMessageReceiver);
			deliveryAckMessageReceiver	=null;
		}catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shared click handler for the input-bar buttons; every click first scrolls to the newest
	 * message.
	 */
	@Override
	public void onButtonClick(View btn) {
		contentList.getRefreshableView().setSelection(contentList.getRefreshableView().getCount());
		switch (btn.getId()) {
		// Toggles the expression panel; opening hides the keyboard and the attachment panel,
		// closing refocuses the field and brings the keyboard back.
		case R.id.chat_expression_btn:
			showEx = !showEx;
			if(showEx){
				btn.setBackgroundResource(R.drawable.btn_chat_keybord_switch_selector);
				wlwUtil.hideSoftInput(ChatActivity.this, msgEditText);
				frameLayer.setVisibility(View.GONE);
				expressionLayer.setVisibility(View.VISIBLE);
			}else{
				btn.setBackgroundResource(R.drawable.btn_expression_selector);
				msgEditText.requestFocus();
				wlwUtil.showSoftInput(ChatActivity.this, msgEditText);
				frameLayer.setVisibility(View.GONE);
				expressionLayer.setVisibility(View.GONE);
			}
			break;
		// Toggles the attachment panel with the keyboard hidden and always leaves the expression
		// panel closed.
		case R.id.chat_type_select_btn:
			wlwUtil.hideSoftInput(ChatActivity.this, msgEditText);
			if(frameLayer.getVisibility() == View.VISIBLE){
				frameLayer.setVisibility(View.GONE);
				expressionLayer.setVisibility(View.GONE);
			}else{
				frameLayer.setVisibility(View.VISIBLE);
				expressionLayer.setVisibility(View.GONE);
			}
			
			showEx = false;
			break;
		// Switches between keyboard and voice input, then closes the panels through
		// hideExpandView.
		case R.id.chat_set_mode_btn:
			changeInputMode();
			hideExpandView();
			break;
		// Sends the typed text and then closes the panels through hideExpandView.
		case R.id.chat_input_send_btn:
			sendText();
			hideExpandView();
			break;
		}
	}
	/**
	 * Closes both panels and clears showEx, then sends a Delguanzhu request for the current user
	 * and the peer; when any response comes back it sends an Addguanzhu request for the same pair
	 * and ignores that reply.
	 */
	private void hideExpandView(){
		frameLayer.setVisibility(View.GONE);
		expressionLayer.setVisibility(View.GONE);
		showEx=false;
		Config config = new Config();
		
		// The current user's id comes from Config "uid", defaulting to 0 when absent.
		HttpRequest.Delguanzhu cmd	= new HttpRequest.Delguanzhu(config.getInt("uid", 0)+"", uid+"");
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			
			@Override
			public void onResponse(HttpRequestPacket request,
					HttpResponsePacket response) {
				
				
				
				HttpRequest.Addguanzhu cmd = new HttpRequest.Addguanzhu(config.getInt("uid", 0), Integer.parseInt(uid));
				HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
					
					@Override
					public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
						
					}
				});
			}
			
			
		});
		
	}

	/**
	 * Builds the extension map attached to each outgoing message: the peer's stored coordinates
	 * are joined as "lat,lng", turned into a distance by baiduMap.distance2 and formatted by
	 * wlwUtil.ShowDistance under the key "distance".
	 */
	public Map<String, String> extendMessage() {

		int distance = baiduMap.distance2(mUserModel.last_latitude + ","
				+ mUserModel.last_longitude);
		Map<String, String> exts = new HashMap<String, String>();
		exts.put("distance", wlwUtil.ShowDistance(distance));

		return exts;
	}

	/**
	 * 设置重发标志
	 * 
	 * @param message
	 */
	void resendMessage(EMMessage message) {
		// Setting status back to CREATE puts the message back in the state of a new message; the
		// adapter refresh redraws it and the list jumps to the end.
		message.status = EMMessage.Status.CREATE;
		adapter.refresh();
		contentList.getRefreshableView().setSelection(
				contentList.getRefreshableView().getCount());
	}
	/**
	 * 发送文本消息
	 */
	void sendText() {
		// Only a zero-length text is refused, so text made only of spaces is still sent.
		String msgText = msgEditText.getText().toString();
		if (msgText.length() == 0) {
			ToastUtil.showToast("发送消息不能为空！");
			return;
		}

		// Each send path follows the same order: build the message with the distance extension,
		// add it to the conversation, refresh the adapter, scroll to the bottom.
		EMMessage emMsg = EaseMobHelper.createTextMessage(msgText, extendMessage(), uid,false);
		conversation.addMessage(emMsg);
		adapter.refresh();
		contentList.getRefreshableView().setSelection(
				contentList.getRefreshableView().getCount());
		// Clearing the field fires the text watcher, which swaps the send button back to the mode
		// button.
		msgEditText.setText("");
	}

	/**
	 * 发送语音消息
	 */
	void sendSound(String audioPath, long intervalTime) {
		// A zero or negative length drops the recording; otherwise milliseconds become whole
		// seconds by integer division, so 2500 ms is sent as 2.
		if (intervalTime > 0) {
			EMMessage emMsg = EaseMobHelper.createVoiceMessage(audioPath,
					(int) (intervalTime / 1000), extendMessage(), uid,false);
			conversation.addMessage(emMsg);
			adapter.refresh();
			contentList.getRefreshableView().setSelection(
					contentList.getRefreshableView().getCount());
		}
	}

	/**
	 * 发送图片消息
	 */
	void sendPicture(String filepath) {
		// Expects a path to an image file already written to disk; onActivityResult passes the
		// compressed copy.
		EMMessage emMsg = EaseMobHelper.createPictureMessage(filepath, extendMessage(), uid,false);
		conversation.addMessage(emMsg);
		adapter.refresh();
		contentList.getRefreshableView().setSelection(
				contentList.getRefreshableView().getCount());
	}

	/**
	 * 发送位置信息
	 */
	void sendLocation(double latitude, double longitude, String address) {
		// Coordinates and address come straight from the map picker result.
		EMMessage emMsg = EaseMobHelper.createLocationMessage(latitude, longitude, address, extendMessage(), uid,false);
		conversation.addMessage(emMsg);
		adapter.refresh();
		contentList.getRefreshableView().setSelection(
				contentList.getRefreshableView().getCount());
	}

	/**
	 * The card string is the JSON text of a UserModel built in onActivityResult; msgid is not read
	 * here.
	 */
	void sendCard(String card,String msgid) {
			EMMessage emMsg = EaseMobHelper.createCardMessage(card, extendMessage(), uid,false);
			conversation.addMessage(emMsg);
			adapter.refresh();
			contentList.getRefreshableView().setSelection(
					contentList.getRefreshableView().getCount());
	}

	/**
	 * 改变输入框状态
	 */
	void changeInputMode() {
		// Flips isKeybordMode and shows either the text field with the keyboard or the record
		// button with the keyboard hidden.
		isKeybordMode = !isKeybordMode;
		if (isKeybordMode) {
			inputModeBtn.setBackgroundResource(R.drawable.btn_chat_record_switch_selector);
			keyboradView.setVisibility(View.VISIBLE);
			recordBtn.setVisibility(View.GONE);
			wlwUtil.showSoftInput(ChatActivity.this, msgEditText);
		} else {
			inputModeBtn.setBackgroundResource(R.drawable.btn_chat_keybord_switch_selector);
			recordBtn.setVisibility(View.VISIBLE);
			keyboradView.setVisibility(View.GONE);
			msgEditText.clearFocus();
			wlwUtil.hideSoftInput(ChatActivity.this, msgEditText);
		}
	}

	/**
	 * Handles the results of the camera (2), gallery (1), contact card (5) and map picker (10); a
	 * cancelled result returns before the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED){
			return;
		} else {
			// The branches are separate if statements, each checking its own request code.
			if(requestCode == 2){
				// Output name is the current time in milliseconds plus ".jpg" in the photo folder,
				// so each result gets its own file.
				String outpath = FileUtil.getLocalStorePath("photo") + MyApplication.getCurrentTimeMillis() + ".jpg";
				// A null result means compression failed; the camera file is deleted on failure
				// and on success, so only the compressed copy remains.
				File file = FileUtil.getZipPicture(takephotopath, outpath);
				if (file == null) {
					ToastUtil.showToast("图片压缩失败，请稍后再试！");
					FileUtil.deleteFile(takephotopath);
					return;
				}
				FileUtil.deleteFile(takephotopath);
				sendPicture(outpath);
			}
			// Only the first selected photo is used; the original file is left in place and only a
			// failed output is deleted.
			if (requestCode == 1 && data != null) {
				@SuppressWarnings("unchecked")
				List<PhotoEntity> selectList = (List<PhotoEntity>) data.getSerializableExtra("selected");
				if(selectList.size()==0){
					//没有图片
					return;
				}
				takephotopath	=selectList.get(0).filePath;
				String outpath = FileUtil.getLocalStorePath("photo") + MyApplication.getCurrentTimeMillis() + ".jpg";

				File file = FileUtil.getZipPicture(takephotopath, outpath);
				// Besides a null result, an output file that does not exist also counts as a
				// failed compression.
				if (file == null || !file.exists()) {
					ToastUtil.showToast("图片压缩失败，请稍后再试！");
					FileUtil.deleteFile(outpath);
					return;
				}
				sendPicture(outpath);
				
			}
			if(requestCode == 5 && data != null ){
				
				// Stores the "users" extra in flaguser; the card itself comes from the "info"
				// JSON.
				flaguser	=data.getStringExtra("users");
				
				String infoStr	=data.getStringExtra("info");
				if(!StringUtil.isNullOrEmpty(infoStr)){
					// Parsing into UserModel and serializing it again sends only the fields
					// UserModel declares.
					DBDataModels.UserModel user = new Gson().fromJson(infoStr, DBDataModels.UserModel.class);
					if(user != null){
						sendCard(new Gson().toJson(user),null);
					}
				}
			}
			if(requestCode == 10 && data != null){

				double lat =  data.getDoubleExtra("lat",0);
				double lng = data.getDoubleExtra("lng",0);
				String address = data.getStringExtra("address");
				boolean saveSuccess = data.getBooleanExtra("saveSuccess", false);
				// A missing address or saveSuccess false also aborts with a toast.
				if(lat == 0 || lng == 0 || !saveSuccess || StringUtil.isNullOrEmpty(address)){
					ToastUtil.showToast("定位失败，请稍候再试！");
					return;
				}
				// The map picker returns degrees, sent as they are. A zero latitude or longitude
				// is treated as a failed pick.
				sendLocation(lat, lng, address);
			}

			// Reached only when an earlier branch did not return, for example after a successful
			// send.
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * Appends the picked expression as its text code with a 16dp image span drawn over it, so the
	 * sent text carries the code while the field shows the picture.
	 */
	@Override
	public void onPicked(int index, int resourceID) {
		Drawable dw = getResources().getDrawable(resourceID);
		// The same dp size for width and height gives a square icon at any screen density.
		dw.setBounds(0, 0, StringUtil.dp2Px(this, 16),StringUtil.dp2Px(this, 16));
		ImageSpan imageSpan = new ImageSpan(dw, ImageSpan.ALIGN_BOTTOM);
		// The text code for this panel index; the span covers its whole length, so the code shows
		// only as the image.
		String name = biaoqingUtils.getText(index);
		SpannableString spanString = new SpannableString(name);
		spanString.setSpan(imageSpan, 0, name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msgEditText.append(spanString);
		inputModeBtn.setVisibility(View.GONE);
		sendBtn.setVisibility(View.VISIBLE);
		keyboradView.setVisibility(View.VISIBLE);
		recordBtn.setVisibility(View.GONE);
	}

	/**
	 * Sends a synthetic delete key to the field, removing input exactly as the soft keyboard's
	 * delete would.
	 */
	@Override
	public void onDelete() {
		msgEditText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	/**
	 * Callback from RecordButton after a recording ends; the length filter is applied in
	 * sendSound.
	 */
	@Override
	public void onFinish(String audioPath, long intervalTime) {
		sendSound(audioPath, intervalTime);
	}
	/**
	 * Runs adapter actions on the main thread; the WeakReference lets a finished activity be
	 * collected while messages are still queued, and such messages are dropped.
	 */
	private static class ChatHandler extends Handler{
		WeakReference<ChatActivity> chatActivity;
		
		public ChatHandler(ChatActivity chatActivity){
			this.chatActivity = new WeakReference<ChatActivity>(chatActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final ChatActivity activity = chatActivity.get();
			if(activity != null){
				// msg.obj must be an Integer row position from the adapter for all three cases.
				Integer position = (Integer)msg.obj;
				switch (msg.what) {
				// Removes the message from the conversation by id, refreshes and keeps the list
				// near the deleted row.
				case HANDLER_ITEM_DELETE:
					EMMessage deleteMsg = activity.adapter.getItem(position).message;
					activity.conversation.removeMessage(deleteMsg.getMsgId());
					activity.adapter.refresh();
					activity.contentList.getRefreshableView().setSelection(position);
					break;
				// Image messages are copied as COPY_IMAGE followed by the local file path; other
				// messages are copied as their text body.
				case HANDLER_ITEM_COPY:
					ClipboardManager cmb = (ClipboardManager) BaseActivity.topActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					EMMessage copyMsg = activity.adapter.getItem(position).message;
					if (copyMsg.getType()==EMMessage.Type.IMAGE) {
						ImageMessageBody imageBody = (ImageMessageBody)copyMsg.getBody();
						cmb.setText(COPY_IMAGE+imageBody.getLocalUrl());
					}else {
						TextMessageBody txtBody = (TextMessageBody) copyMsg.getBody();
						cmb.setText(txtBody.getMessage());
					}									
					break;
				// Sets status to CREATE, lets resendMessage redraw and scroll, then refreshes once
				// more.
				case HANDLER_RESEND:
					EMMessage chatMsg = activity.adapter.getItem(position).message;
					chatMsg.status = EMMessage.Status.CREATE;
					activity.resendMessage(chatMsg);
					activity.adapter.refresh();
					break;
				}
			}
		}
	}
	/**
	 * Loads one page of older history before the oldest row, item 0, and keeps the view near where
	 * it was; the refresh indicator is completed on every path.
	 */
	public void loadMoreMessage() {
		if (hasMoreMsg) {
			List<EMMessage> list;
			try{
				// A failure, for example an empty adapter with no item 0, ends the refresh without
				// changing hasMoreMsg.
				list = conversation.loadMoreMsgFromDB(adapter.getItem(0).message.getMsgId(), MSG_LOAD_NUMS);
			}catch(Exception e){
				contentList.onRefreshComplete();
				return;
			}
			
			List<EMMessage> messages = list;
			// A short page ends paging: 20 rows keep hasMoreMsg true, while 7 rows or none set it
			// false and hide the header.
			if (messages.size() == 0) {
				hasMoreMsg = false;
				headView.setVisibility(View.GONE);
			} else {
				adapter.notifyDataSetChanged();
				// Selecting the row at the loaded count puts the previously oldest message near
				// the top instead of jumping to the first row.
				contentList.getRefreshableView().setSelection(messages.size());
				if (messages.size() != 20) {
					hasMoreMsg = false;
					headView.setVisibility(View.GONE);
				}
			}
		}
		contentList.onRefreshComplete();
	}

	// 接收消息广播
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Handles new-message broadcasts: it plays the receive notification first, then refreshes
		 * and scrolls only when the message belongs to this chat.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Runs before the sender check, so it fires for messages from every chat.
			wlwUtil.notifyReceiveMessage(ChatActivity.this);
			
			String username = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");

			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			// For group messages the conversation id is the recipient, so the check compares
			// getTo() instead of the sender.
			if (message.getChatType() == EMMessage.ChatType.GroupChat)
				username = message.getTo();
			// Messages for other conversations return here without abortBroadcast, so
			// lower-priority receivers still get them.
			if (!username.equals(uid))
				return;
			adapter.refresh();
			contentList.getRefreshableView().setSelection(contentList.getRefreshableView().getCount());
			
			// Stops the ordered broadcast for this chat's messages so lower-priority receivers do
			// not also handle them.
			abortBroadcast();
		}
	}

	// 消息ACK
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		// Marks the acked message as read in its sender's conversation, stops the broadcast and
		// redraws the rows so the read state shows.
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			// The conversation is looked up by the sender of the ack, which may differ from the
			// chat on screen; the broadcast is aborted either way.
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 更新本地消息的ack状态
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isAcked = true;
				}
			}
			abortBroadcast();

			adapter.notifyDataSetChanged();
		}
	};
	
	// 消息回执BroadcastReceiver
	private BroadcastReceiver deliveryAckMessageReceiver = new BroadcastReceiver() {
		// Same pattern as the ack receiver, setting the delivered flag instead and then redrawing
		// the rows.
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已送达
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					// Only the flag on the in-memory message is changed; notifyDataSetChanged
					// redraws the row without reloading.
					msg.isDelivered = true;
				}
			}
			// Aborted for every delivery ack, whichever conversation it belongs to.
			abortBroadcast();
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * The first back press, not auto-repeats, sets result 1 with "genxin"=1 and finishes, matching
	 * the title back button; all other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && ( event.getRepeatCount() == 0 )) {
			Intent intent = new Intent();
			intent.putExtra("genxin", 1);
			setResult(1, intent);
			this.finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
}
