package com.im.easemob;

import com.jalvitra.db.DBDataModels;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

/** 消息模型数据
 * 
 * 
 */
public class MessageModel {
	public EMMessage message;
	public EMMessage.Status status;
	public DBDataModels.UserModel userinfo=null;
	public long time;
	public boolean isSender;
	public String distance;

	public boolean isCard = false;

	/**
	 *  获取摘要内容
	 */
	public String getDigest() {
		String digest = "";

		switch ( message.getType()) {
			case IMAGE: // 图片消息
				digest = "[图片]";
				break;
			case TXT: // 文本消息
				if (!isCard) {
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = txtBody.getMessage();
				}else{
					digest = "[名片信息]";
				}
				break;
			case LOCATION:
				digest = "[地理位置]";
				break;
			case VOICE:
				digest = "[语音]";
				break;
			case VIDEO: // 视频消息
				digest = "视频";
				break;
			case FILE: // 普通文件消息
				digest = "[文件]";
				break;
			default:
				System.err.println("error, unknow type");
				return "";
		}

		return digest;
	}
	
	public static MessageModel initWithEMMessage( EMMessage emessage ) {
		MessageModel model = new MessageModel();
		model.message = emessage;
		model.isSender = false;
		if( emessage.direct == EMMessage.Direct.SEND)
			model.isSender = true;
		model.status = emessage.status;
		
		model.time = emessage.getMsgTime();
		model.isCard = emessage.getStringAttribute("type","").equals("card");
		model.distance = emessage.getStringAttribute("distance","");

		//extend data handle.
		if ( emessage.getType() == EMMessage.Type.TXT) {
			if (model.isCard ) {
				TextMessageBody txtBody = (TextMessageBody) emessage.getBody();
				Gson gson = new Gson();
				model.userinfo = gson.fromJson(txtBody.getMessage(), DBDataModels.UserModel.class);
			}
		}
		return model;
	}

}
