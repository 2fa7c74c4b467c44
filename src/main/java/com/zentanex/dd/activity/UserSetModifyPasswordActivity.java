/*
 * Password change screen. The right toolbar button compares the two new-password fields and, only
 * when they match, sends Config.MOBILE with the old and new passwords to the server, then shows
 * the server's message as a toast. Tapping the show_password row switches all three fields
 * together between hidden and visible text. mShowPassword tracks that state, and change() swaps
 * the row's switch icon to match.
 */
package com.zentanex.dd.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnLongClick;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;

/**
 * 修改密码
 */
@InjectLayer(R.layout.user_set_4)
public class UserSetModifyPasswordActivity extends BaseActivity {
	@InjectView
	private EditText old_password;
	@InjectView
	private EditText new_password1;
	@InjectView
	private EditText new_password2;
	@InjectView(binders = {
			@InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private TextView show_password;

	/**
	 * 0 means the fields hide their text, 1 means they show it. Each tap on show_password flips
	 * it.
	 */
	private int mShowPassword = 0;

	@InjectInit
	void init() {
		setbackTitle("密码修改");
		setupRightBtn("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String p1 = new_password1.getText().toString();
				String p2 = new_password2.getText().toString();
				String old = old_password.getText().toString();
				// Only the two new entries are compared, by exact string equality. For example,
				// "abc" and "abc " differ, so only the error toast appears and no request is sent.
				if (!p1.equals(p2)) {
					ToastUtil.showToast("重复输入密码错误！");
				} else {
					HttpRequest.ChangePassWord cmd = new HttpRequest.ChangePassWord(Config.MOBILE, old, p1);
					HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback(){

						@Override
						public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
							// Every response, success or failure, ends up here and shows only
							// response.message.
							ToastUtil.showToast(response.message);
						}});
				}
			}
		});

	}

	@Override
	protected void initView() {

	}

	void click(View view) {
		switch (view.getId()) {
		case R.id.show_password:
			if (mShowPassword == 0) {
				mShowPassword = 1;
				old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				new_password1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				new_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				change((TextView) view, 1);
			} else {
				mShowPassword = 0;
				old_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				new_password1.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				new_password2.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				change((TextView) view, 0);
			}
			// Changing the input type moves the cursor to the start of the text, so each field's
			// cursor is put back at the end.
			setFous(old_password);
			setFous(new_password1);
			setFous(new_password2);
		}

	}

	/**
	 * Sets the selection to the text length, placing the cursor after the last character. For
	 * "abc" that is position 3.
	 */
	private void setFous(EditText et) {
		Editable etext = et.getText();
		Selection.setSelection(etext, etext.length());
	}

	/**
	 * k of 0 sets the off icon and any other value sets the on icon. Bounds are set from the
	 * drawable's minimum size because setCompoundDrawables draws nothing without bounds.
	 */
	private void change(TextView tv, int k) {
		if (k == 0) {
			Drawable dr = getResources().getDrawable(R.drawable.check_slide);

			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			tv.setCompoundDrawables(null, null, dr, null);
		} else {
			Drawable dr = getResources()
					.getDrawable(R.drawable.check_slide_ed);

			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			tv.setCompoundDrawables(null, null, dr, null);
		}
	}
}
