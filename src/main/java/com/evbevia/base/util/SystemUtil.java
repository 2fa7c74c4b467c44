/*
 * Shows or hides the soft keyboard for a view through the input method service of the activity
 * that BaseActivity.topActivity() returns, so both calls need such an activity to exist.
 */
package com.evbevia.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evbevia.base.activity.BaseActivity;

public class SystemUtil {
    public SystemUtil() {

    }

    /**
     * show the soft keyboard for a view
     */
    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) BaseActivity.topActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * hide the soft keyboard for a view
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) BaseActivity.topActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed on the window token of the view, not on the view itself.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
