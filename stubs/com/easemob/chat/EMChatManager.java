// Stand-in for the EaseMob chat SDK (com.easemob.chat): log in/out, conversations, sending and receiving
// between the users of this device, unread counts, acks and the broadcasts the screens listen to.
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * In-process chat "server": every user of this device has a store (partner -> conversation) in
 * memory, shared by the whole process. login and sendMessage run on a worker thread and call back
 * there, like a network SDK. A message sent to the user logged in now is announced with the ordered
 * new-message broadcast (extras "msgid", "from", "type"); a message to another user waits in that
 * user's store and shows when that user logs in.
 */
public class EMChatManager {
	static final Object LOCK = new Object();

	private static final EMChatManager instance = new EMChatManager();

	/** Messages loaded per conversation after a login; older ones come with loadMoreMsgFromDB. */
	private static final int LOADED_AFTER_LOGIN = 20;
	private static final int ERROR_INVALID_USER = 1;
	private static final int ERROR_NOT_LOGGED_IN = 2;
	private static final int ERROR_NO_RECEIVER = 3;
	private static final int ERROR_GROUP_UNSUPPORTED = 4;

	/** user name -> (partner -> conversation) */
	private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EMChat-worker");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile String currentUser;
	private Context context;
	private Handler mainHandler;
	private final List<Intent> pendingBroadcasts = new ArrayList<Intent>();
	private boolean broadcasting;

	public static EMChatManager getInstance() {
		return instance;
	}

	void init(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/** Any non-empty user name and password log in; the callback runs on the worker thread. */
	public void login(final String username, final String password, final EMCallBack callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (username == null || username.length() == 0 || password == null || password.length() == 0) {
					if (callback != null) {
						callback.onError(ERROR_INVALID_USER, "invalid user name or password");
					}
					return;
				}
				synchronized (LOCK) {
					for (EMConversation c : store(username).values()) {
						c.unloadOlderThan(LOADED_AFTER_LOGIN);
					}
					currentUser = username;
				}
				for (ConnectionListener l : connectionListeners) {
					l.onConnected();
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	public void logout() {
		String user = currentUser;
		currentUser = null;
		if (user != null) {
			for (ConnectionListener l : connectionListeners) {
				l.onDisconnected(0);
			}
		}
	}

	/** User name logged in now, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	public void updateCurrentUserNick(String nick) {
		synchronized (LOCK) {
			if (currentUser != null) {
				nicks.put(currentUser, nick);
			}
		}
	}

	public void addConnectionListener(ConnectionListener listener) {
		if (listener != null) {
			connectionListeners.add(listener);
		}
	}

	/** The logged-in user's conversation with user, created when new. */
	public EMConversation getConversation(String user) {
		synchronized (LOCK) {
			String me = currentUser;
			if (me == null) {
				return new EMConversation(null, user);
			}
			return conversation(me, user);
		}
	}

	/** A copy of the logged-in user's conversations by partner. */
	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (LOCK) {
			String me = currentUser;
			return me == null ? new Hashtable<String, EMConversation>() : new Hashtable<String, EMConversation>(store(me));
		}
	}

	public boolean deleteConversation(String user) {
		synchronized (LOCK) {
			String me = currentUser;
			return me != null && user != null && store(me).remove(user) != null;
		}
	}

	/** A message of the logged-in user's store by id, or null. */
	public EMMessage getMessage(String msgId) {
		synchronized (LOCK) {
			String me = currentUser;
			if (me != null) {
				for (EMConversation c : store(me).values()) {
					EMMessage m = c.getMessage(msgId);
					if (m != null) {
						return m;
					}
				}
			}
			return null;
		}
	}

	/** Unread messages of the logged-in user, all conversations. */
	public int getUnreadMsgsCount() {
		synchronized (LOCK) {
			int count = 0;
			String me = currentUser;
			if (me != null) {
				for (EMConversation c : store(me).values()) {
					count += c.getUnreadMsgCount();
				}
			}
			return count;
		}
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + packageName();
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg." + packageName();
	}

	public String getDeliveryAckMessageBroadcastAction() {
		return "easemob.deliverymsg." + packageName();
	}

	/**
	 * Sends message from its sender (the user logged in when it was created) to message.getTo(); a
	 * user must be logged in. Status INPROGRESS, then on the worker thread the message is stored in the
	 * sender's conversation, a copy (RECEIVE, unread) in the receiver's, the status becomes SUCCESS (or
	 * FAIL) and callback is told.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		message.status = EMMessage.Status.INPROGRESS;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				String sender = currentUser == null ? null : message.getFrom() != null ? message.getFrom() : currentUser;
				String receiver = message.getTo();
				boolean delivered = false;
				synchronized (LOCK) {
					if (sender != null && receiver != null && receiver.length() > 0) {
						message.setFrom(sender);
						conversation(sender, receiver).addMessage(message);
						if (message.getChatType() == EMMessage.ChatType.Chat) {
							delivered = conversation(receiver, sender).deliver(message.copyForReceiver());
							message.isDelivered = true;
						}
					}
				}
				if (sender == null) {
					fail(message, callback, ERROR_NOT_LOGGED_IN, "not logged in");
				} else if (receiver == null || receiver.length() == 0) {
					fail(message, callback, ERROR_NO_RECEIVER, "no receiver");
				} else if (message.getChatType() != EMMessage.ChatType.Chat) {
					fail(message, callback, ERROR_GROUP_UNSUPPORTED, "group chat is not supported");
				} else {
					message.status = EMMessage.Status.SUCCESS;
					if (sender.equals(currentUser)) {
						broadcast(getDeliveryAckMessageBroadcastAction(), message.getMsgId(), receiver, null);
					}
					if (delivered && receiver.equals(currentUser)) {
						broadcast(getNewMessageBroadcastAction(), message.getMsgId(), sender, message.getType());
					}
					if (callback != null) {
						callback.onProgress(100, null);
						callback.onSuccess();
					}
				}
			}
		});
	}

	/** reader has read msgIds sent by sender: marks sender's copies acked. */
	void ackRead(String reader, String sender, List<String> msgIds) {
		List<String> acked = new ArrayList<String>();
		synchronized (LOCK) {
			Hashtable<String, EMConversation> senderStore = stores.get(sender);
			EMConversation c = senderStore == null ? null : senderStore.get(reader);
			if (c == null) {
				return;
			}
			for (String id : msgIds) {
				EMMessage m = c.getMessage(id);
				if (m != null && m.direct == EMMessage.Direct.SEND && !m.isAcked) {
					m.isAcked = true;
					acked.add(id);
				}
			}
		}
		if (sender.equals(currentUser)) {
			for (String id : acked) {
				broadcast(getAckMessageBroadcastAction(), id, reader, null);
			}
		}
	}

	private void fail(EMMessage message, EMCallBack callback, int code, String error) {
		message.status = EMMessage.Status.FAIL;
		if (callback != null) {
			callback.onError(code, error);
		}
	}

	/**
	 * Queues an ordered broadcast through the Context given to init. They go out one at a time from
	 * the main thread, the next once the previous one has passed all its receivers.
	 */
	private void broadcast(String action, String msgId, String from, EMMessage.Type type) {
		final Context ctx = context;
		if (ctx == null || mainHandler == null) {
			return;
		}
		Intent intent = new Intent(action);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("msgid", msgId);
		intent.putExtra("from", from);
		if (type != null) {
			intent.putExtra("type", type.ordinal());
		}
		synchronized (pendingBroadcasts) {
			pendingBroadcasts.add(intent);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				sendNextBroadcast();
			}
		});
	}

	/** On the main thread. */
	private void sendNextBroadcast() {
		Intent next;
		synchronized (pendingBroadcasts) {
			if (broadcasting || pendingBroadcasts.isEmpty()) {
				return;
			}
			broadcasting = true;
			next = pendingBroadcasts.remove(0);
		}
		context.sendOrderedBroadcast(next, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				synchronized (pendingBroadcasts) {
					broadcasting = false;
				}
				sendNextBroadcast();
			}
		}, mainHandler, 0, null, null);
	}

	private String packageName() {
		Context ctx = context;
		return ctx == null ? "" : ctx.getPackageName();
	}

	private Hashtable<String, EMConversation> store(String user) {
		Hashtable<String, EMConversation> store = stores.get(user);
		if (store == null) {
			store = new Hashtable<String, EMConversation>();
			stores.put(user, store);
		}
		return store;
	}

	private EMConversation conversation(String owner, String partner) {
		Hashtable<String, EMConversation> store = store(owner);
		EMConversation c = store.get(partner);
		if (c == null) {
			c = new EMConversation(owner, partner);
			store.put(partner, c);
		}
		return c;
	}
}
