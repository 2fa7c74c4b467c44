/*
 * Password recovery in two steps. The code button checks the phone number and asks the server for
 * a forget-type verification code, filling the code field when one comes back. The confirm button
 * sends the number and code for verification and, on success, opens SetNewPasswork with the
 * number. Views and the click handler are bound by the injection annotations, so setup runs in
 * init rather than initView. The number is kept in the cell field because the asynchronous verify
 * callback reads it after click has returned.
 */
package com.zentanex.dd.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;

/**
 * 忘记密码activity
 *
 */
@InjectLayer(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity
{
	private Context context;
	@InjectView(R.id.et_cellphone_num)
	EditText cellphone;
	@InjectView(R.id.et_yanzheng_num)
	EditText yzmEditText;
	
	
	CharSequence temp1;
	CharSequence temp2;
	@InjectInit
	void init()
	{
		context = this;
		setbackTitle("忘记密码");
		TextWatcher textWatcher1 = new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				temp1 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				 
			}

		};
		TextWatcher textWatcher2 = new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				temp2 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
			 

			}

		};
		cellphone.addTextChangedListener(textWatcher1);
		yzmEditText.addTextChangedListener(textWatcher2);
	
	}
	
	String cell;
	String strCode;
	@InjectMethod({
			// One handler serves all four ids. Any id other than back, register and the code
			// button falls into default, which performs the confirm step.
			@InjectListener(ids = { R.id.navi_back, R.id.login_regist, R.id.tv_yanzheng, R.id.Bbtn_queding }, listeners = OnClick.class) })
	void click(View view)
	{
		switch (view.getId())
		{

		case R.id.navi_back:

			finish();
			break;

		case R.id.login_regist:

			Intent intent = new Intent(context, RegistActivity.class);// 到注册页面
			startActivity(intent);

			break;
		case R.id.tv_yanzheng:
			
			// 获取验证码按钮监听事件
			// 手机号有效时向服务器请求验证码,成功后填入验证码输入框
			cell = cellphone.getText().toString();
			// Only the length is checked, and exactly 11 characters passes. A 10-digit entry such
			// as "1380013800" shows a toast and sends no request. The sent toast appears before
			// the server answers, and the reply's own message is toasted again in the callback.
			if (cell.length() != 11) {
				ToastUtil.showToast("请输入正确 手机号");
				break;
			}
			else {
				ToastUtil.showToast("验证码已发送");
			}
			HttpRequest.GetVerificationCode cmd = new HttpRequest.GetVerificationCode(HttpRequest.GetVerificationCode.TYPE_FORGET, 1, cell);
			
			HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
			{
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
				{
					ToastUtil.showToast(response.message);
					// Code 0 means success. The returned data is copied into the code field so the
					// user can confirm directly; on any other code strCode is cleared.
					if (response.code == 0) {
					strCode = response.data.toString();
					yzmEditText.setText(strCode);
					}
					else {
						strCode = null;
					}
				}
			});
			break;

		default:
			// Both values are re-read from the fields here, so a code typed by hand and one filled
			// in by the request above are handled alike. The code is trimmed; the number is not.
			cell = cellphone.getText().toString();
			strCode = yzmEditText.getText().toString().trim();
			 
			if (cell.length() != 11 ) {
				ToastUtil.showToast("请输入正确 手机号");
				break;
			}else if (strCode.length() == 0 ) {
				ToastUtil.showToast("请输入验证码");
				break;
			}
			
			ToastUtil.showToast(cell+"\n"+strCode);
			
			HttpRequest.VerifyCode cmd1 = new HttpRequest.VerifyCode(cell, strCode);
			
			HttpNetwork.getInstance().request(cmd1, new HttpNetwork.NetResponseCallback()
			{
				@Override
				public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
				{
					ToastUtil.showToast(response.message);
					if (response.code == 0) {
						Intent intent = new Intent(ForgetPasswordActivity.this, SetNewPasswork.class);// 到设置新密码页面
						intent.putExtra("mobile", cell);
						startActivity(intent);
						finish();
					}
				}
			});
			
			break;
		}
	}

	@Override
	protected void initView()
	{
		
	}
}
