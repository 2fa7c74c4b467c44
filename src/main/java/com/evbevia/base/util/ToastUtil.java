/*
 * Shows a short or long toast for non-empty text, preferring the top activity as context and
 * falling back to the application's base context when there is none; null or empty text shows
 * nothing.
 */
package com.evbevia.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.activity.BaseActivity;

public class ToastUtil {

    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Context context = BaseActivity.topActivity();
            if (context == null) {
                context = CXZApplication.getInstance().getBaseContext();
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastLong(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Context context = BaseActivity.topActivity();
            if (context == null) {
                context = CXZApplication.getInstance().getBaseContext();
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
