/*
 * Shows one chat's messages as list rows. On every notifyDataSetChanged it rereads the whole
 * conversation from the chat SDK, which also marks the conversation read and reloads the peer's
 * profile. getView picks a sent or received layout and shows a time stamp after gaps, the avatar,
 * one kind of body and, for your own messages, the send state. Long presses and the resend button
 * reach ChatActivity through the handler, carrying the row position. One static voice player,
 * shared by every instance, plays one voice message at a time, and its message id drives the play
 * and pause icons.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.im.easemob.MessageModel;
import com.jalvitra.db.DBDataModels;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.ChatActivity;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.PicturePreviewActivity;
import com.zentanex.dd.activity.site_addressshow;
import com.zentanex.dd.listener.EditMenu;
import com.zentanex.dd.utils.ImageUtil;
import com.zentanex.dd.utils.wlwUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单聊界面的消息列表：会话中已加载的全部消息，自己发的在右、收到的在左，
 * 文字（含表情、名片）、图片、语音、位置各显示相应内容。
 * 自己发的消息状态为 CREATE 时，在显示这一行时发送出去，发送结果回来后刷新这一行。
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * These values also index the two layouts. getViewTypeCount of 2 keeps a sent row from being
	 * recycled as a received one.
	 */
	private static final int TYPE_SENT = 0;
	private static final int TYPE_RECEIVED = 1;
	/** 与上一条相隔超过 5 分钟才显示时间 */
	private static final long TIME_GAP = 5 * 60 * 1000;

	private Context context;
	private LayoutInflater inflater;
	private String username;
	private EMMessage.ChatType chatType;
	private EMConversation conversation;
	private Handler handler;
	/**
	 * Moves refreshes from SDK callback threads onto the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Only loadMessages changes this list: it clears it and rebuilds it from the conversation.
	 */
	private List<MessageModel> messages = new ArrayList<MessageModel>();
	/** 对方的资料（头像），来自本地用户表 */
	private DBDataModels.UserModel userModel;
	/** 图片消息的缩略图，按消息 id 缓存 */
	private Map<String, Bitmap> thumbs = new HashMap<String, Bitmap>();

	/**
	 * The player is static, so starting a voice message in any adapter stops one playing in
	 * another.
	 */
	private static MediaPlayer player;
	private static String playingMsgId;

	public MessageAdapter(Context context, String username, EMMessage.ChatType chatType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.username = username;
		this.chatType = chatType;
		// Loads the messages before the list first asks for getCount.
		loadMessages();
	}

	/**
	 * 列表行上的复制、删除、重发通过它交给 ChatActivity 处理，msg.obj 为行的位置
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 重新读取会话消息并刷新；发送回调在工作线程，转到主线程执行
	 */
	public void refresh() {
		// Send callbacks arrive off the main thread, but adapter changes must run on it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyDataSetChanged();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Every refresh path, including voice play and stop, rereads the messages first, so counts
		// and positions follow the conversation.
		loadMessages();
		super.notifyDataSetChanged();
	}

	private void loadMessages() {
		// The conversation is looked up again each time.
		conversation = EMChatManager.getInstance().getConversation(username);
		messages.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			messages.add(MessageModel.initWithEMMessage(message));
		}
		// 聊天界面开着，收到的消息即为已读
		conversation.resetUnsetMsgCount();
		try {
			// Keyed by username. A missing row or a query error leaves userModel null, so the
			// peer's head is empty.
			userModel = DBDataModels.UserModel.Dao().queryForId(username);
		} catch (Exception e) {
			userModel = null;
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public MessageModel getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// isSender decides both the layout and the view type.
		return messages.get(position).isSender ? TYPE_SENT : TYPE_RECEIVED;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageModel model = getItem(position);
		final EMMessage message = model.message;
		ViewHolder holder;
		// A row is inflated only when no recycled view is given, and the view type makes sure a
		// recycled view matches.
		if (convertView == null) {
			convertView = inflater.inflate(model.isSender ? R.layout.row_sent_message
					: R.layout.row_received_message, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.head = (RoundNetworkImageView) convertView.findViewById(R.id.msg_head);
			holder.bubble = convertView.findViewById(R.id.msg_bubble);
			holder.text = (TextView) convertView.findViewById(R.id.msg_text);
			holder.picture = (ImageView) convertView.findViewById(R.id.msg_picture);
			holder.voice = convertView.findViewById(R.id.msg_voice);
			holder.voiceIcon = (ImageView) convertView.findViewById(R.id.msg_voice_icon);
			holder.voiceLength = (TextView) convertView.findViewById(R.id.msg_voice_length);
			holder.location = (TextView) convertView.findViewById(R.id.msg_location);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.msg_progress);
			holder.status = (ImageView) convertView.findViewById(R.id.msg_status);
			holder.ack = (TextView) convertView.findViewById(R.id.msg_ack);
			holder.distance = (TextView) convertView.findViewById(R.id.msg_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 时间：第一条，或与上一条相隔超过 5 分钟
		if (position == 0 || model.time - getItem(position - 1).time > TIME_GAP) {
			// For example, 10:00:00 followed by 10:05:01 is 301000 ms, which is over 300000, so
			// the time shows. Messages exactly five minutes apart keep it hidden.
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtils.getTimestampString(new Date(model.time)));
		} else {
			holder.time.setVisibility(View.GONE);
		}

		// 头像：自己的取 Config 里的 head，对方的取本地用户表
		String head = model.isSender ? new Config().get("head", "")
				: (userModel == null ? "" : userModel.head);
		holder.head.setDefaultImageResId(R.drawable.ren);
		holder.head.setImageUrl(StringUtil.imgUrlHead(head), ImageCacheManager.getInstance().getImageLoader());

		bindContent(holder, model, position);

		// The send state shows only on your own rows. Distance shows only on received rows, and
		// only if the layout has that view.
		if (model.isSender) {
			bindSendStatus(holder, message, position);
		} else if (holder.distance != null) {
			holder.distance.setVisibility(StringUtil.isNullOrEmpty(model.distance) ? View.GONE : View.VISIBLE);
			holder.distance.setText(model.distance);
		}
		return convertView;
	}

	private void bindContent(final ViewHolder holder, final MessageModel model, final int position) {
		final EMMessage message = model.message;
		// Recycled rows keep their earlier content and listeners, so every body view is hidden and
		// the click is cleared before one is chosen.
		holder.text.setVisibility(View.GONE);
		holder.picture.setVisibility(View.GONE);
		holder.voice.setVisibility(View.GONE);
		holder.location.setVisibility(View.GONE);
		holder.bubble.setOnClickListener(null);

		switch (message.getType()) {
		case IMAGE:
			final String path = ((ImageMessageBody) message.getBody()).getLocalUrl();
			holder.picture.setVisibility(View.VISIBLE);
			// Each message id's thumbnail is decoded once on the main thread, at about 120 dp.
			// Failed decodes are not cached, so they are tried again on each bind.
			Bitmap thumb = thumbs.get(message.getMsgId());
			if (thumb == null) {
				thumb = ImageUtil.FileToBitmap(path, StringUtil.dp2Px(context, 120));
				if (thumb != null) {
					thumbs.put(message.getMsgId(), thumb);
				}
			}
			if (thumb != null) {
				holder.picture.setImageBitmap(thumb);
			} else {
				// Used when the local file is missing or cannot be read.
				holder.picture.setImageResource(R.drawable.icon);
			}
			holder.bubble.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> paths = new ArrayList<String>();
					// The preview shows only this one local picture.
					paths.add(path);
					Intent intent = new Intent(context, PicturePreviewActivity.class);
					intent.putStringArrayListExtra("paths", paths);
					intent.putExtra("isScale", true);
					context.startActivity(intent);
				}
			});
			break;
		case VOICE:
			final VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
			holder.voice.setVisibility(View.VISIBLE);
			// The length plus a seconds mark, for example 7".
			holder.voiceLength.setText(voiceBody.getLength() + "\"");
			// The playing message shows pause. After playVoice refreshes, the icons follow
			// playingMsgId.
			holder.voiceIcon.setImageResource(message.getMsgId().equals(playingMsgId)
					? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
			holder.bubble.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVoice(message.getMsgId(), voiceBody.getLocalUrl());
				}
			});
			break;
		case LOCATION:
			final LocationMessageBody locBody = (LocationMessageBody) message.getBody();
			holder.location.setVisibility(View.VISIBLE);
			holder.location.setText(locBody.getAddress());
			holder.bubble.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 经纬度是度数，带 shop 参数时地图页按原值使用
					Intent intent = new Intent(context, site_addressshow.class);
					intent.putExtra("address", locBody.getAddress());
					intent.putExtra("addrlat", locBody.getLatitude());
					intent.putExtra("addrlng", locBody.getLongitude());
					intent.putExtra("shop", "1");
					context.startActivity(intent);
				}
			});
			break;
		default:
			holder.text.setVisibility(View.VISIBLE);
			// Name cards show their nickname. Tapping opens the profile only when the card has a
			// uid.
			if (model.isCard) {
				final DBDataModels.UserModel card = model.userinfo;
				holder.text.setText("[名片] " + (card == null || card.nickname == null ? "" : card.nickname));
				holder.bubble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (card == null || StringUtil.isNullOrEmpty(card.uid)) {
							return;
						}
						Intent intent = new Intent(context, DDMycenterFourOptions.class);
						intent.putExtra("FOUR", 1);
						intent.putExtra("TYPE", 2);
						intent.putExtra("uid", card.uid);
						context.startActivity(intent);
					}
				});
			} else if (message.getBody() instanceof TextMessageBody) {
				String txt = ((TextMessageBody) message.getBody()).getMessage();
				holder.text.setText(wlwUtil.getSizedExpressionString(context, txt, 20));
			} else {
				// Other body kinds show the model's digest text.
				holder.text.setText(model.getDigest());
			}
			break;
		}

		// 长按：文字和图片可复制，所有消息可删除
		holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Copy is offered for plain text and pictures, but not for name cards, voice or
				// location.
				final boolean canCopy = (message.getType() == EMMessage.Type.TXT && !model.isCard)
						|| message.getType() == EMMessage.Type.IMAGE;
				String[] menus = canCopy ? new String[] { "复制", "删除" } : new String[] { "删除" };
				EditMenu.builder(context, menus).setOnMenuListener(new EditMenu.OnMenuListener() {
					@Override
					public void onMenu(EditMenu menu, int index, String menuName) {
						// The label, not the index, picks the action, because the index differs
						// between the two menus.
						sendToHandler("复制".equals(menuName) ? ChatActivity.HANDLER_ITEM_COPY
								: ChatActivity.HANDLER_ITEM_DELETE, position);
					}
				}).showAsDropDown(v, 0, 0);
				return true;
			}
		});
	}

	/**
	 * 自己发的消息：CREATE 时发送；发送中显示进度，失败显示重发按钮，成功后显示已读/送达
	 */
	private void bindSendStatus(ViewHolder holder, final EMMessage message, final int position) {
		// Sending starts from getView. Its callbacks refresh the list so the row redraws with the
		// new status.
		if (message.status == EMMessage.Status.CREATE) {
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					refresh();
				}

				@Override
				public void onError(int code, String error) {
					refresh();
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
		// The spinner shows only while INPROGRESS. The status icon shows only on FAIL, and its
		// listener is cleared otherwise so that recycled rows do not resend.
		holder.progress.setVisibility(message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
		if (message.status == EMMessage.Status.FAIL) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendToHandler(ChatActivity.HANDLER_RESEND, position);
				}
			});
		} else {
			holder.status.setVisibility(View.GONE);
			holder.status.setOnClickListener(null);
		}
		// Read wins over delivered: an acked message shows "已读" even if it was also delivered.
		if (message.status == EMMessage.Status.SUCCESS && (message.isAcked || message.isDelivered)) {
			holder.ack.setVisibility(View.VISIBLE);
			holder.ack.setText(message.isAcked ? "已读" : "送达");
		} else {
			holder.ack.setVisibility(View.GONE);
		}
	}

	private void sendToHandler(int what, int position) {
		if (handler != null) {
			// Without a handler, menu choices and resend taps do nothing.
			handler.obtainMessage(what, Integer.valueOf(position)).sendToTarget();
		}
	}

	/**
	 * 播放语音；再点正在播放的那条则停止。外放/听筒由 ChatActivity 按设置切换。
	 */
	private void playVoice(String msgId, String path) {
		// Read before stopVoice, which clears playingMsgId.
		boolean same = msgId.equals(playingMsgId);
		stopVoice();
		// Tapping the message that is playing only stops it, and the refresh turns its icon back
		// to play.
		if (same) {
			notifyDataSetChanged();
			return;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
					notifyDataSetChanged();
				}
			});
			// A synchronous prepare from the local file, on the main thread.
			player.prepare();
			player.start();
			// Set only after start succeeds, so a failure leaves no message marked as playing.
			playingMsgId = msgId;
			// Copies the id into ChatActivity.playMsgId when the adapter lives in one.
			if (context instanceof ChatActivity) {
				((ChatActivity) context).playMsgId = msgId;
			}
		} catch (Exception e) {
			// stopVoice releases the half-built player and clears the ids.
			stopVoice();
			ToastUtil.showToast("语音播放失败");
		}
		notifyDataSetChanged();
	}

	private void stopVoice() {
		if (player != null) {
			try {
				// stop can throw in some player states. The exception is ignored so that release
				// still runs.
				player.stop();
			} catch (Exception e) {
			}
			player.release();
			player = null;
		}
		playingMsgId = null;
		if (context instanceof ChatActivity) {
			((ChatActivity) context).playMsgId = null;
		}
	}

	/**
	 * Views are found once per inflated row. A view missing from a layout stays null.
	 */
	private static class ViewHolder {
		TextView time;
		RoundNetworkImageView head;
		View bubble;
		TextView text;
		ImageView picture;
		View voice;
		ImageView voiceIcon;
		TextView voiceLength;
		TextView location;
		ProgressBar progress;
		ImageView status;
		TextView ack;
		TextView distance;
	}
}
