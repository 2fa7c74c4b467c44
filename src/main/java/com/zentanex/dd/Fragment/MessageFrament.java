/*
 * Shows the chat SDK's conversations in a pull-to-refresh list, newest first, and lets the user
 * open a chat, delete a conversation by sliding it, or open the contact screen. onCreateView
 * builds the list and its adapter over conversationList. refresh() rebuilds that list in place
 * from the SDK and notifies the adapter. Each load also starts an asynchronous profile request for
 * every conversation partner. Each reply is upserted into the local ORMLite user table and then
 * triggers another adapter redraw. onCreate defers the contact-click wiring and the first refresh
 * by 500 ms, because those steps use views that only exist once onCreateView has run.
 */
package com.zentanex.dd.Fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.util.Handler_Inject;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.activity.BaseFragment;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.jalvitra.db.DBDataModels;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.ChatActivity;
import com.zentanex.dd.activity.LianXiRenActivity;
import com.zentanex.dd.adapter.ChatAllHistoryAdapter;
import com.zentanex.dd.listener.SlideDelTouchListener;
import com.zentanex.dd.ui.MyListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class MessageFrament extends BaseFragment {

	ChatAllHistoryAdapter adapter;
	MyListView myListView; // 升降列表
	boolean init = true;
	/**
	 * Request code for ChatActivity, matched in onActivityResult; it is also passed to the adapter
	 * as its mode argument.
	 */
	public static final int MES = 1;
	View rootView; // 布局的总View
	View bottomView;
	private LinearLayout lin_contact; // 联系人
	/**
	 * Bound to the looper of the thread that constructs the fragment; it is used only to end the
	 * pull-to-refresh animation later.
	 */
	Handler handler = new Handler();
	BroadcastReceiver receiver; // 广播接收机

	/**
	 * The adapter is built over this list, and refresh() clears and refills this same instance
	 * instead of reassigning the field.
	 */
	private List<EMConversation> conversationList; // 历史聊天数据

	private DBDataModels.UserModel mUserModel = new DBDataModels.UserModel();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs before onCreateView, so lin_contact and progress_container are still null
		// here; the 500 ms delay lets them be assigned first.
		UIHandlerUtil.sendEmptyMessageDelayed(0, 500, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				lin_contact.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								LianXiRenActivity.class);
						startActivity(intent);
					}
				});
				refresh();
				// Hides the loading panel that onCreateView made visible.
				progress_container.setVisibility(View.GONE);
				return false;
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.activity_message, container, false);
		bottomView = inflater.inflate(R.layout.bottom_menu, container, false);
		progress_container = (LinearLayout) rootView
				.findViewById(R.id.progress_container);

		lin_contact = (LinearLayout) rootView
				.findViewById(R.id.LinearLayout_lianxiren);

		myListView = (MyListView) rootView.findViewById(R.id.gzys_list);

		conversationList = loadConversationsWithRecentChat();
		adapter = new ChatAllHistoryAdapter(getActivity(), MES,
				conversationList);
		myListView.setAdapter(adapter);
		myListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
						// refresh() has already finished synchronously; the one-second delay only
						// keeps the pull indicator on screen before it is dismissed.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								myListView.onRefreshComplete();
							}
						}, 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								myListView.onRefreshComplete();
							}
						}, 1000);
					}
				});
		// 加侧滑删除
		SlideDelTouchListener mChannelTouchListener = new SlideDelTouchListener(
				this.activity, myListView.getRefreshableView(),
				StringUtil.dp2Px(getActivity(), 10),
				new SlideDelTouchListener.EventListener() {
					public void onEvent(ListView listView, int type,
							int position) {
						// The listener's position is shifted down by one before indexing the
						// adapter, so row position 3 maps to adapter item 2.
						int index = position - 1;
						// 1: 删除, 0: 打开
						if (type == 1) {
							// The conversation is removed from the SDK's store first and then from
							// the adapter, so the next refresh does not bring it back.
							EMConversation conversation = adapter
									.getItem(index);
							// 删除此会话
							EMChatManager.getInstance().deleteConversation(
									conversation.getUserName());
							adapter.remove(conversation);
						} else if (type == 0) {
							EMConversation conversation = adapter
									.getItem(index);
							goChat(conversation.getUserName(),
									conversation.getIsGroup());
						}
					}
				});
		myListView.getRefreshableView().setOnTouchListener(
				mChannelTouchListener);

		progress_container.setVisibility(View.VISIBLE);

		BaseActivity.addActivity(activity);
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	// 跳转聊天界面
	private void goChat(String chatter, boolean isGroup) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("uid", chatter);
		intent.putExtra("isGroup", isGroup);
		// Started for a result so that returning from the chat re-reads the conversations through
		// onActivityResult.
		startActivityForResult(intent, MES);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 聊天返回（genxin=1）后刷新会话列表
		if (requestCode == MES) {
			refresh();
		}
	}

	/**
	 * 获取所有会话
	 */
	public void refresh() {
		List<EMConversation> cons = loadConversationsWithRecentChat();
		// Guards the case where refresh() runs before onCreateView has created the list.
		if (conversationList == null) {
			conversationList = new ArrayList<EMConversation>();
		}
		conversationList.clear();
		if (cons != null && cons.size() > 0) {
			conversationList.addAll(cons);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取所有会话，包括陌生人
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// A fresh local list that shadows the field; refresh() copies its contents into the
		// field's list.
		List<EMConversation> conversationList = new ArrayList<EMConversation>();

		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : conversations.values()) {
			// Conversations with no messages are left out of the list, but the profile request
			// below is still sent for them.
			if (conversation.getAllMessages().size() != 0)
				conversationList.add(conversation);

			// The conversation user name must be a numeric user id, since it is parsed with
			// Integer.parseInt.
			final HttpRequest.GetUserInfo cmd = new HttpRequest.GetUserInfo(
					Integer.parseInt(conversation.getUserName()));
			// The request is asynchronous, so this method returns and sorts the list before any
			// reply arrives. Replies only update the database and redraw the list.
			HttpNetwork.getInstance().request(cmd,
					new HttpNetwork.NetResponseCallback() {
						@Override
						public void onResponse(HttpRequestPacket request,
								HttpResponsePacket response) {
							// Only code 0 is handled; any other response code is ignored.
							if (response.code == 0) {
								try {
									final HttpStruct.ddUser user = response
											.getData(HttpStruct.ddUser.class);

									Dao<DBDataModels.UserModel, String> dao = DBDataModels.UserModel
											.Dao();
									if (dao != null) {
										DBDataModels.UserModel user_ = dao
												.queryForId("" + user.uid);
										if (user_ == null) {
											user_ = new DBDataModels.UserModel();
										}
										user_.uid = "" + user.uid;
										user_.role = user.role;
										if (user.info != null) {
											user_.ddid = user.info.ddid;
											user_.nickname = user.info.nickname;
											user_.head = StringUtil
													.imgUrlHead(user.info.head);
											user_.last_latitude = user.info.last_latitude;
											user_.last_longitude = user.info.last_longitude;
											user_.last_login = user.info.last_login;
										}
										dao.createOrUpdate(user_);
									}

									// Reloads the just-written row into mUserModel, or creates a
									// bare row if the DAO step above was skipped.
									freshInfo("" + user.uid);
									// 刷新列表，显示刚取到的昵称和头像
									adapter.notifyDataSetChanged();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}

		// 排序
		sortConversationByLastChatTime(conversationList);

		return conversationList;
	}

	/**
	 * Replaces mUserModel with the row stored for uid. If no row exists, it creates and saves one
	 * holding only the uid. Any exception is swallowed and leaves mUserModel as last assigned.
	 */
	private void freshInfo(String uid) {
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

	/**
	 * 根据最后一条消息的时间排序
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Sorts newest first: compare(con1 at 100, con2 at 200) returns 1, so con1 goes after
		// con2; equal times keep their relative order.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1,
					final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only if one was assigned.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

}
