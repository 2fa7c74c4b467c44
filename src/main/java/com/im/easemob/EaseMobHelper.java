package com.im.easemob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evbevia.base.util.Config;
import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.util.Map;

/** 聊天的封装
 * 
 */
@SuppressWarnings("deprecation")
public class EaseMobHelper {
	public static String DefaultPassword = "123456"; //默认密码

	/**
	 *  获取当前聊天登陆用户
	 * @return 返回登陆的用户ID
	 */
	public static String getLoginUser() {
		String userid = EMChatManager.getInstance().getCurrentUser();
		return userid;
	}




	/**
	 * 登陆聊天服务器
	 * @param username  用户名
	 * @param callback  回调
	 */
	public static void login(String username, final Handler.Callback callback) {
		EMChatManager.getInstance().login(username, DefaultPassword, new EMCallBack() {
			@Override
			public void onSuccess(){
				Log.d("main", "登陆聊天服务器成功！");
				if (callback != null) {
					Handler handler = new Handler(Looper.getMainLooper(), callback);
					Message msg = handler.obtainMessage(0, "登录成功");
					msg.sendToTarget();
				}

				Config cfg = new Config();
				EMChatManager.getInstance().updateCurrentUserNick (cfg.get("nickname","调调用户"));
			}
			public void onProgress(int progress, String status) {}

			@Override
			public void onError(final int code, final String message) {
				Log.d("gaga", "登陆聊天服务器失败！" + message);
				if (callback != null) {
					Handler handler = new Handler(Looper.getMainLooper(), callback);
					Message m = handler.obtainMessage(code, message);
					m.sendToTarget();
				}
			}
		});
	}

	/**
	 *  登出
	 */
	public static void logout() {
		if( EMChat.getInstance().isLoggedIn() ) {
			EMChatManager.getInstance().logout();
		}
	}

	/**
	 *  添加监听
	 */
	public static void addConnectionListener(ConnectionListener listener) {
		EMChatManager.getInstance().addConnectionListener(listener);
	}

	/**
	 *  未读总数
	 */
	public static int getUnreadTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	public static EMMessage createTextMessage(String content, Map<String, String> properties, String chatter, boolean isGroup) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		TextMessageBody txtBody = new TextMessageBody(content);
		// 设置消息body
		message.addBody(txtBody);
		if (properties != null) {
			for (Map.Entry<String,String> entry : properties.entrySet()) {
				message.setAttribute(entry.getKey(), entry.getValue());
			}
		}
		// 设置接收人
		message.setReceipt(chatter);
		return message;
	}

	/**
	 * @fun   创建图片消息
	 */
	public static EMMessage createPictureMessage(String filepath, Map<String, String> properties, String chatter, boolean isGroup) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// 设置接收人
		message.setReceipt(chatter);
		// 创建图片消息body，只需要指定图片在本地的路径即可
		ImageMessageBody body = new ImageMessageBody(new File(filepath));
		// 设置发送原图，
		body.setSendOriginalImage(true);
		// 设置消息body
		message.addBody(body);
		if (properties != null) {
			for (Map.Entry<String,String> entry : properties.entrySet()) {
				message.setAttribute(entry.getKey(), entry.getValue());
			}
		}
		return message;
	}

	/**
	 *  创建声音消息
	 */
	public static EMMessage createVoiceMessage(String filepath, int length,
											   Map<String, String> properties, String chatter, boolean isGroup) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// 设置接收人
		message.setReceipt(chatter);
		// 创建声音消息body，并指定录音文件的路径和录音时长
		VoiceMessageBody body = new VoiceMessageBody(new File(filepath), length);
		message.addBody(body);
		if (properties != null) {
			for (Map.Entry<String,String> entry : properties.entrySet()) {
				message.setAttribute(entry.getKey(), entry.getValue());
			}
		}
		return message;
	}

	/**
	 *  创建地理位置消息
	 */
	public static EMMessage createLocationMessage(double latitude, double longtidue,
												  String addres, Map<String, String> properties, String chatter, boolean isGroup) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// 设置接收人
		message.setReceipt(chatter);
		// 创建地理位子消息body，指定为发送方向，包括地理位子的纬度，经度及地址信息
		LocationMessageBody body = new LocationMessageBody(addres, latitude, longtidue);
		message.addBody(body);
		if (properties != null) {
			for (Map.Entry<String,String> entry : properties.entrySet()) {
				message.setAttribute(entry.getKey(), entry.getValue());
			}
		}
		return message;
	}


	/**
	 * 	创建名片消息
	 */
	public static EMMessage createCardMessage(String card, Map<String, String> properties, String chatter, boolean isGroup){
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// 设置接收人
		message.setReceipt(chatter);
		TextMessageBody body = new TextMessageBody(card);
		message.addBody(body);
		message.setAttribute("type","card");
		if (properties != null) {
			for (Map.Entry<String,String> entry : properties.entrySet()) {
				message.setAttribute(entry.getKey(), entry.getValue());
			}
		}
		return message;
	}



}
