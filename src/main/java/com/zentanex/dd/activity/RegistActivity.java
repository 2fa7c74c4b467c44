/*
 * First step of sign-up: it checks a phone number, requests a verification code and runs a resend
 * countdown. It then verifies the code and passes mobile and password to the next screen. Tapping
 * the send label checks the number's format and a 12-second gap since the last accepted tap. It
 * then calls sendMess and starts a thread that counts down and posts to handler, which updates the
 * label on the UI thread. sendMess asks whether the account exists and requests a code only when
 * that check returns a nonzero code.
 */
package com.zentanex.dd.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;

@TargetApi(16)
public class RegistActivity extends BaseActivity {
	Button btn_regist;
	TextView btn_mess;
	EditText et_phone;
	EditText et_phone_yzm;
	EditText et_pass;
	EditText et_pass_yz;
	/**
	 * Time in milliseconds of the last accepted send tap; it starts at 0, so the first tap always
	 * passes the gap check.
	 */
	long lastClicksend;

	RelativeLayout titleback;
	Context context = this;
	String mobile = null;
	String pass = null;
	String phoneyzm = null;
	String phoneyzm_response = null;
	int usrid = -1;
	/**
	 * Role sent with both the account check and the code request.
	 */
	int role = 1;
	/**
	 * Seconds left in the resend countdown, written by the worker thread and read by handler;
	 * starts at 120.
	 */
	int count = 120;
	private LinearLayout lin_fsbj;

	/**
	 * Once a second, it decrements count and posts message 0. When count reaches 0 it posts
	 * message 1 and stops; it also stops when the activity is finishing. Views are updated only
	 * through handler, because they must be touched on the main thread.
	 */
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The countdown ends when it reaches 0 or when the screen is left.
			while (!isFinishing()) {
				if (count > 0) {
					count--;
					handler.sendEmptyMessage(0);
				}
				if (count == 0) {
					handler.sendEmptyMessage(1);
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	};
	/**
	 * Message 0 shows the remaining seconds in the label; message 1 restores the plain resend text
	 * and the original background.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 更新倒计时
				btn_mess.setText("重发(" + count + ")");
				break;
			case 1:
				btn_mess.setText("重发");
				lin_fsbj.setBackgroundResource(R.drawable.shape_register_getcode);
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_regist);
		setbackTitle("注册新账号");
		setupRightBtnNei("下一步", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestRegist();
			}
		});

		btn_regist = (Button) findViewById(R.id.cellphone_login_btn);
		btn_mess = (TextView) findViewById(R.id.register_get_yzNumber);
		et_phone = (EditText) findViewById(R.id.register_phoneNumber);
		et_phone_yzm = (EditText) findViewById(R.id.register_yzNumber);
		et_pass = (EditText) findViewById(R.id.register_input_pwd);
		lin_fsbj = (LinearLayout) findViewById(R.id.lin_fsbj);

		btn_mess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile = et_phone.getText().toString();
				if (!StringUtil.isMobile(mobile)) {
					ToastUtil.showToast("请输入正确手机号!");
				} else {
					// 间隔
					if (System.currentTimeMillis() - lastClicksend <= 12000) {
						ToastUtil.showToast("验证码已发送，请稍候!");
					} else {
						lastClicksend=System.currentTimeMillis();
						sendMess();
						// The label switches to the resend background for the countdown; message 1
						// switches it back.
						lin_fsbj.setBackgroundResource(R.drawable.btn_chongfa);
						new Thread(runnable).start();
					}
				}

			}
		});
	}

	public void sendMess() {
		mobile = et_phone.getText().toString();
		if (!StringUtil.isMobile(mobile)) {
			ToastUtil.showToast("请输入正确手机号!");
		} else {
			// 在这里判断该帐号是否 已被注册
			HttpRequest.CheckAccount checkcmd = new HttpRequest.CheckAccount(
					mobile, role);
			HttpNetwork.getInstance().request(checkcmd,
					new HttpNetwork.NetResponseCallback() {
						@Override
						public void onResponse(HttpRequestPacket request,
								HttpResponsePacket response) {
							// Code 0 from the account check means the number is already
							// registered; any other code goes on to request a verification code.
							if (response.code == 0) {

								ToastUtil.showToast("该帐号已被注册 ");
							} else {

								HttpRequest.GetVerificationCode cmd = new HttpRequest.GetVerificationCode(
										HttpRequest.GetVerificationCode.TYPE_REGISTER, role, mobile);
								HttpNetwork.getInstance().request(cmd,
										new HttpNetwork.NetResponseCallback() {
											@Override
											public void onResponse(
													HttpRequestPacket request,
													HttpResponsePacket response) {
												ToastUtil
														.showToast(response.message);
												// The code request's data is written into the code
												// field and also kept in phoneyzm_response.
												et_phone_yzm
														.setText(response.data);
												phoneyzm_response = response.data;
											}
										});
							}
						}
					});

		}
	}

	public void requestRegist() {
		mobile = et_phone.getText().toString();
		phoneyzm = et_phone_yzm.getText().toString();
		pass = et_pass.getText().toString();

		// The password must be 6 to 12 characters inclusive, so 5 or 13 characters are rejected
		// before any request is sent.
		if (phoneyzm.length() <= 0) {
			ToastUtil.showToast("请输入验证码!");
		} else if (pass.length() < 6 || pass.length() > 12) {
			ToastUtil.showToast("正确的密码为6~12!");
		}
		else {
			et_phone.clearFocus();
			et_phone_yzm.clearFocus();
			et_pass.clearFocus();
			HttpRequest.VerifyCode cmd = new HttpRequest.VerifyCode(mobile,
					phoneyzm);
			HttpNetwork.getInstance().request(cmd,
					new HttpNetwork.NetResponseCallback() {
						@Override
						public void onResponse(HttpRequestPacket request,
								HttpResponsePacket response) {

							// On a successful verification, mobile and password go as extras to
							// the profile step and this screen finishes.
							if (response.code == 0) {
								Intent in = new Intent(context,
										RegisterPersonMSG.class);
								in.putExtra("mobile", mobile);
								in.putExtra("password", pass);
								startActivity(in);
								finish();
							} else {
								ToastUtil.showToast(response.message);
							}

						}
					});
		}
	}
}
