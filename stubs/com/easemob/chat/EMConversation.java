// Stand-in for the EaseMob chat SDK (com.easemob.chat): the messages one user exchanged with one partner.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation of the store's owner with one partner (getUserName), kept in memory in time order.
 * Like the SDK, only the newest messages are "loaded" after a login; loadMoreMsgFromDB brings older
 * ones in. All methods lock on the chat manager's store lock.
 */
public class EMConversation {
	private final String owner;
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	/** Index in messages of the oldest loaded message. */
	private int loadedFrom;

	EMConversation(String owner, String userName) {
		this.owner = owner;
		this.userName = userName;
	}

	/** The partner's user name. */
	public String getUserName() {
		return userName;
	}

	public boolean getIsGroup() {
		return false;
	}

	/** A copy of the loaded messages, oldest first. */
	public List<EMMessage> getAllMessages() {
		synchronized (EMChatManager.LOCK) {
			return new ArrayList<EMMessage>(messages.subList(loadedFrom, messages.size()));
		}
	}

	/** Number of loaded messages. */
	public int getMsgCount() {
		synchronized (EMChatManager.LOCK) {
			return messages.size() - loadedFrom;
		}
	}

	public EMMessage getLastMessage() {
		synchronized (EMChatManager.LOCK) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	public EMMessage getMessage(String msgId) {
		synchronized (EMChatManager.LOCK) {
			int i = indexOf(msgId);
			return i < 0 ? null : messages.get(i);
		}
	}

	/** Appends a message, unless one with the same id is already here. */
	public void addMessage(EMMessage message) {
		synchronized (EMChatManager.LOCK) {
			if (message != null && indexOf(message.getMsgId()) < 0) {
				messages.add(message);
			}
		}
	}

	public void removeMessage(String msgId) {
		synchronized (EMChatManager.LOCK) {
			int i = indexOf(msgId);
			if (i >= 0) {
				messages.remove(i);
				if (i < loadedFrom) {
					loadedFrom--;
				}
			}
		}
	}

	/** Received messages not read yet. */
	public int getUnreadMsgCount() {
		synchronized (EMChatManager.LOCK) {
			int count = 0;
			for (EMMessage m : messages) {
				if (m.unread) {
					count++;
				}
			}
			return count;
		}
	}

	/** Marks every received message read and sends the read acks to the partner. */
	public void resetUnsetMsgCount() {
		List<String> read = new ArrayList<String>();
		synchronized (EMChatManager.LOCK) {
			for (EMMessage m : messages) {
				if (m.unread) {
					m.unread = false;
					m.isAcked = true;
					read.add(m.getMsgId());
				}
			}
		}
		if (owner != null && !read.isEmpty()) {
			EMChatManager.getInstance().ackRead(owner, userName, read);
		}
	}

	/**
	 * Loads up to pageSize messages older than startMsgId into memory and returns them, oldest first
	 * (empty when there are none or startMsgId is unknown).
	 */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		synchronized (EMChatManager.LOCK) {
			int end = indexOf(startMsgId);
			if (end < 0) {
				return new ArrayList<EMMessage>();
			}
			int start = Math.max(0, end - pageSize);
			loadedFrom = Math.min(loadedFrom, start);
			return new ArrayList<EMMessage>(messages.subList(start, end));
		}
	}

	/** After a login only the newest pageSize messages are loaded. */
	void unloadOlderThan(int pageSize) {
		loadedFrom = Math.max(0, messages.size() - pageSize);
	}

	/** Stores a received message; false if it was already here. */
	boolean deliver(EMMessage message) {
		if (indexOf(message.getMsgId()) >= 0) {
			return false;
		}
		messages.add(message);
		return true;
	}

	private int indexOf(String msgId) {
		if (msgId != null) {
			for (int i = 0; i < messages.size(); i++) {
				if (msgId.equals(messages.get(i).getMsgId())) {
					return i;
				}
			}
		}
		return -1;
	}
}
