// Stand-in for the EaseMob chat SDK (com.easemob.chat): listener of the chat connection.
package com.easemob.chat;

/**
 * Told when a user of this device logs in to the in-process chat store (connected) or logs out
 * (disconnected). Called on the chat worker thread for logins.
 */
public interface ConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
