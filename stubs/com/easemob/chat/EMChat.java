// Stand-in for the EaseMob chat SDK (com.easemob.chat): entry point, initialised by the Application.
package com.easemob.chat;

import android.content.Context;

/**
 * Entry point of the in-process chat. init(Context) gives the chat the Context through which it
 * sends its broadcasts (new message, read ack, delivery ack).
 */
public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().init(context);
	}

	/** True while a user of this device is logged in to the chat. */
	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
