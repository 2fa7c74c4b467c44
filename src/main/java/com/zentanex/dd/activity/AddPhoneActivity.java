/*
 * Subclasses BaseActivity with an initView that builds no views.
 */
package com.zentanex.dd.activity;

import com.evbevia.base.activity.BaseActivity;

public class AddPhoneActivity extends BaseActivity {

	@Override
	protected void initView() {

	}

}
