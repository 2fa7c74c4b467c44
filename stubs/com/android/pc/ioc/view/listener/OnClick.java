/*
 * Stand-in for the view-injection library (com.android.pc.ioc): names the click listener in @InjectBinder and
 * @InjectListener; Handler_Inject sets a View.OnClickListener for it.
 */
package com.android.pc.ioc.view.listener;

public interface OnClick {
}
