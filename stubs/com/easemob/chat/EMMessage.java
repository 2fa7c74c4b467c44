// Stand-in for the EaseMob chat SDK (com.easemob.chat): one chat message.
package com.easemob.chat;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A chat message between two users of this device. A message is created with createSendMessage
 * (status CREATE) and sent with EMChatManager.sendMessage; the receiver gets a copy with the same
 * msg id, direct RECEIVE and unread.
 */
public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	private static final AtomicLong SEQ = new AtomicLong();

	public Direct direct;
	public volatile Status status = Status.CREATE;
	/** Sent message: the receiver has read it. Received message: the read ack has been sent. */
	public volatile boolean isAcked;
	/** Sent message: it has reached the receiver's store. */
	public volatile boolean isDelivered;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String msgId;
	private long msgTime;
	private String from;
	private String to;
	private final Hashtable<String, String> attributes = new Hashtable<String, String>();
	/** Received and not yet read by its owner. */
	boolean unread;

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A new outgoing message from the user logged in now. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		message.msgId = System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
		message.msgTime = System.currentTimeMillis();
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The receiver's copy of this message. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		copy.chatType = chatType;
		copy.body = body;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.from = from;
		copy.to = to;
		copy.attributes.putAll(attributes);
		copy.unread = true;
		return copy;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public Type getType() {
		return type;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/** Sets the receiver (user name) of this message. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public void setAttribute(String key, String value) {
		if (key != null && value != null) {
			attributes.put(key, value);
		}
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = key == null ? null : attributes.get(key);
		return value != null ? value : defaultValue;
	}

	public boolean isAcked() {
		return isAcked;
	}
}
