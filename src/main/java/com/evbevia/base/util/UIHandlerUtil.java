package com.evbevia.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Handler.Callback on the main thread, from any thread.
 */
public class UIHandlerUtil {

    public static void sendEmptyMessage(int what, Handler.Callback callback) {
        new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
    }

    /**
     * The callback gets the message what after delayMillis.
     */
    public static void sendEmptyMessageDelayed(int what, long delayMillis, Handler.Callback callback) {
        new Handler(Looper.getMainLooper(), callback).sendEmptyMessageDelayed(what, delayMillis);
    }
}
