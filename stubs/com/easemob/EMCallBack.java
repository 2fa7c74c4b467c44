// Stand-in for the EaseMob chat SDK (com.easemob): callback of the asynchronous calls (login, send).
package com.easemob;

/**
 * Result of an asynchronous chat call. Called on the chat worker thread, as a network SDK would.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
