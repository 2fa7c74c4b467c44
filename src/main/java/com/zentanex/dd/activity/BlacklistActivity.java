/*
 * An empty screen: initView sets up no layout or views.
 */
package com.zentanex.dd.activity;

import com.evbevia.base.activity.BaseActivity;

public class BlacklistActivity extends BaseActivity {

	@Override
	protected void initView() {
	}
	

}
