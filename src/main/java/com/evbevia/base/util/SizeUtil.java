package com.evbevia.base.util;

import android.util.DisplayMetrics;

import com.evbevia.base.CXZApplication;

/**
 * Screen size and dp conversion, from the application's display metrics.
 */
public class SizeUtil {

    private static DisplayMetrics metrics() {
        return CXZApplication.getInstance().getResources().getDisplayMetrics();
    }

    /**
     * dp to px, rounded: dip2px(10) is 20 on a density 2.0 screen.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
