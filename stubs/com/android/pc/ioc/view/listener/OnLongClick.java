/*
 * Stand-in for the view-injection library (com.android.pc.ioc): names the long-click listener in @InjectBinder and
 * @InjectListener; Handler_Inject sets a View.OnLongClickListener for it.
 */
package com.android.pc.ioc.view.listener;

public interface OnLongClick {
}
