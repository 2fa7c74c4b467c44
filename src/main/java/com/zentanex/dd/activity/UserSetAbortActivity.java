/*
 * Shows a static about screen: a fixed layout plus a back-navigation title, nothing more.
 */
package com.zentanex.dd.activity;

import com.evbevia.base.activity.BaseActivity;
import com.zentanex.dd.R;

/**
 * 关于微来往
 */
public class UserSetAbortActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.user_set_9);	
		setbackTitle("关于微来往");
	}
}
