/*
 * Builds a horizontal popup menu with one tappable text label per string in the given array, and
 * reports which label was tapped. The constructor inflates the layout and creates the PopupWindow
 * at once, so the menu strings are fixed at construction. Callers then set a listener or tag
 * through the chaining setters and show the menu either under an anchor or at a position in the
 * anchor's window. A tap on any label calls the listener with the menu, the label's index and its
 * text, then dismisses the popup and clears the window reference.
 */
package com.zentanex.dd.listener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

/**
 * 弹出菜单选择框
 */
public class EditMenu  implements View.OnClickListener {
  
  private Context    context;
  private String[]   menus;
  private OnMenuListener onMenu;
  private PopupWindow  popupWindow;
  /**
   * An object the caller supplies, carried along so the listener can read it back through getTag
   * when a label is tapped.
   */
  private Object      mTag;
 
  public EditMenu(Context context, String[] menus) {
    this.context  = context;
    this.menus    = menus;
 
    this.init();
  }
 
  private void init() {
    View  view  = LayoutInflater.from(context).inflate(R.layout.popup_edit_menu, null);
    LinearLayout root  = (LinearLayout) view.findViewById(R.id.popup_edit_menu_root);
    
    // Each label gets its own wrapper LinearLayout, and the wrapper, not the label, takes the
    // background drawable.
    for (int i = 0; i < menus.length; i++) {
      TextView  text          = new TextView(context);
      LinearLayout linear = new LinearLayout(context);
      
      LinearLayout.LayoutParams  llParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      llParams.gravity = Gravity.CENTER;
      text.setTextColor(Color.WHITE);
      text.setLayoutParams(llParams);
      linear.setLayoutParams(llParams);
      
      
      // Padding depends on position. The first item gets dp2Px(10) left and dp2Px(8) right, the
      // last gets dp2Px(8) on both sides, and middle items get dp2Px(8) and dp2Px(16).
      int paddingLeft = 10, paddingRight = 8;
      // With a single menu entry this branch wins, so that entry gets the first-item padding.
      if (i == 0) {
    	  paddingLeft = StringUtil.dp2Px(context, paddingLeft);
    	  paddingRight = StringUtil.dp2Px(context, 8);
      } else if (i == (menus.length - 1)) {
    	  paddingLeft = StringUtil.dp2Px(context, paddingRight);
      	  paddingRight = paddingLeft;
      } else {
    	  paddingLeft = StringUtil.dp2Px(context, 8);
    	  paddingRight = StringUtil.dp2Px(context, 16);
      }
      text.setPadding(paddingLeft, StringUtil.dp2Px(context, 8), paddingRight, StringUtil.dp2Px(context, 8));
      
      text.setText(menus[i]);
      // onClick reads this index tag back to tell the listener which entry was tapped.
      text.setTag(i);
      text.setGravity(Gravity.CENTER);
      text.setOnClickListener(this);
      // Backgrounds are picked by count: two entries get left and right shapes, three get left,
      // middle and right, and any other count (one, or four and up) gives every entry the single
      // shape.
      if(menus.length == 2) {
    	  linear.setBackgroundResource(i == 0 ? R.drawable.popup_edit_left_selector : R.drawable.popup_edit_right_selector);
      } else if(menus.length == 3) {
    	  if(i == 0) {
    		  linear.setBackgroundResource(R.drawable.popup_edit_left_selector);
    	  } else if(i == 1){
    		  linear.setBackgroundResource(R.drawable.popup_edit_middle_selector);
    	  } else {
    		  linear.setBackgroundResource(R.drawable.popup_edit_right_selector);
    	  }
      } else {
    	  linear.setBackgroundResource(R.drawable.popup_edit_single_selector);
      }
      
      linear.addView(text);
      root.addView(linear);
    }
    
    popupWindow  = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(true);
    // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setOutsideTouchable(true);
  }
 
  public EditMenu setOnMenuListener(OnMenuListener menu) {
    this.onMenu  = menu;
    return this;
  }
  
  public OnMenuListener getOnMenuListener() {
	  return this.onMenu;
  }
 
  public EditMenu showAsDropDown(View anchor, int offsetX, int offsetY) {
    popupWindow.showAsDropDown(anchor, offsetX, offsetY);
    return this;
  }
  

public EditMenu showAtLocation(View anchor, int offsetX, int offsetY) {
	  // LEFT | BOTTOM gravity makes the offsets count from the bottom-left corner of the window
	  // that holds the anchor.
	  popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.BOTTOM, offsetX, offsetY);
	    return this;
	  }
 
  public EditMenu setTag(Object mTag) {
    this.mTag  = mTag;
    return this;
  }
 
  public Object getTag() {
    return mTag;
  }
  
  /**
   * 弹框菜单点击时间监听接口
   */
  public static interface OnMenuListener {
    public void onMenu(EditMenu menu, int index, String menuName);
  }
 
  @Override
  public void onClick(View view) {
    // Only a label whose tag is an Integer reaches the listener, but the popup is dismissed on
    // every click, with or without a listener.
    if ((view instanceof TextView)) {
      TextView text = (TextView) view;
      if (view.getTag() instanceof Integer) {
        Integer index = (Integer) view.getTag();
        if(onMenu != null) {
      	  onMenu.onMenu(this, index, text.getText().toString());
        }
      }
    }
    
    popupWindow.dismiss();
    popupWindow = null;
  }
 
  /**
   * 初始化
   * @param context
   * @param menus
   * @return
   */
  public static EditMenu builder(Context context, String[] menus) {
    EditMenu menu = new EditMenu(context, menus);
    return menu;
  }
}
