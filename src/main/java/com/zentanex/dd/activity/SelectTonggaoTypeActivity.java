/*
 * Shows two choices and returns the picked one to the caller as the "code" extra with result code
 * 2: tv_ysyx gives 1 and tv_fwjg gives 2.
 */
package com.zentanex.dd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.zentanex.dd.R;

public class SelectTonggaoTypeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_fwjg;
	private TextView tv_ysyx;
	
	/**
	 * The content view must be set before findView, and findView must run before afterFindView
	 * attaches the listeners.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_tonggao_type);
		setbackTitle("通告类型");
		findView();
		afterFindView();
	}

	private void afterFindView() {
		tv_fwjg.setOnClickListener(this);
		tv_ysyx.setOnClickListener(this);
	}

	private void findView() {
		tv_fwjg = (TextView) findViewById(R.id.tv_fwjg);
		tv_ysyx = (TextView) findViewById(R.id.tv_ysyx);
	}

	@Override
	public void onClick(View v) {
		// Any other view id leaves the screen open and sets no result.
		switch (v.getId()) {
		case R.id.tv_ysyx:
			Intent intent = new Intent();
			intent.putExtra("code", 1);
			setResult(2, intent);
			finish();
			break;
		case R.id.tv_fwjg:
			Intent intent2 = new Intent();
			intent2.putExtra("code", 2);
			setResult(2, intent2);
			finish();
			break;
		default:
			break;
		}
	}

}
