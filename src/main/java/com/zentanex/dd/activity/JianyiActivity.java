/*
 * Feedback screen: a text field with a live length counter capped below 100 characters, and a
 * finish button. The button sends the trimmed text with the stored uid as a Suggest request, then
 * hides the keyboard and closes the screen. Setup happens in onCreate, so initView is left empty.
 */
package com.zentanex.dd.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;

/**
 * 建议
 *
 */
public class JianyiActivity extends BaseActivity
{
	LinearLayout mybtn_fanhui, mybtn_wancheng;
	TextView mytext_tongji;
	EditText myext_neirong;
	String jianyi;
	private Boolean isEmpty = true;
	@Override
	protected void initView()
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianyi);
		mytext_tongji = (TextView) findViewById(R.id.mytext_tongji);
		myext_neirong = (EditText) findViewById(R.id.myext_neirong);

		myext_neirong.addTextChangedListener(mTextWatcher);
		setbackTitleNei("意见反馈");
		setupRightBtnNei("完成", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				jianyi = myext_neirong.getText().toString().trim();
				// Text that is empty after trimming, equals the hint wording, or has 100 or more
				// characters is not sent, and no message is shown.
				if (jianyi.length() <= 0 || jianyi.equals("请输入您的建议") )
				{
					// 输入为空,不提交
				}else if (jianyi.length() >= 100) {
					// 超过最大字数,不提交
				} else
				{
					isEmpty = false;
					Config config = new Config();//获取uid
					// uid falls back to 0 when none is stored in Config.
					int uid = config.getInt("uid", 0);
					HttpRequest.Suggest cmd = new HttpRequest.Suggest(uid, jianyi);
					
					HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
					{
						@Override
						public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
						{
							// The message is toasted and the screen closes whatever the response
							// code is; the keyboard is hidden just before finishing.
							ToastUtil.showToast(response.message);
									// 隐藏键盘
									InputMethodManager imm = (InputMethodManager) getSystemService(JianyiActivity.this.INPUT_METHOD_SERVICE);
									if (imm.isActive())
									{
										imm.hideSoftInputFromWindow(myext_neirong.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
									}
									finish();
						}
					});
					
							 
				}
			}
		});
	}

	private CharSequence temp;
	private int editStart;
	private int editEnd;

	TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			editStart = myext_neirong.getSelectionStart();
			editEnd = myext_neirong.getSelectionEnd();

			// The counter shows the untrimmed length. When an edit reaches 100 characters, the
			// character just before the cursor is removed and the text is set again. So typing a
			// 100th character at the end brings the text back to 99.
			mytext_tongji.setText("" + temp.length());
			if (temp.length() >= 100)
			{
				Toast.makeText(JianyiActivity.this, "字数超过100", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				myext_neirong.setText(s);
				myext_neirong.setSelection(tempSelection);
			}
		}

	};

	@Override
	public void onBackClick()
	{

		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(JianyiActivity.this.INPUT_METHOD_SERVICE);
		// Hides the keyboard from the feedback field before the base back handling runs.
		if (imm.isActive())
		{
			imm.hideSoftInputFromWindow(myext_neirong.getWindowToken(), 0);
		}
		super.onBackClick();
	}

}
