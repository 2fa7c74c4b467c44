/*
 * Screen whose initView does nothing, so no layout or views are set up here.
 */
package com.zentanex.dd.activity;

import com.evbevia.base.activity.BaseActivity;

public class SelectVideoActivity extends BaseActivity {
	
	@Override
	protected void initView() {
	}
	
}
