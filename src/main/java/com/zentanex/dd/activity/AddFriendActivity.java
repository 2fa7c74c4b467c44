/*
 * Presents an add-friend menu: a search box that resolves a typed id to a user id over HTTP, plus
 * rows that open other friend-finding screens. A single listener instance serves every clickable
 * view and dispatches on the view id. A successful search opens the profile screen with the same
 * extras that the nearby list uses.
 */
package com.zentanex.dd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;

public class AddFriendActivity extends BaseActivity {
	/**
	 * Held so that the inner listener and the network callback can build intents against this
	 * activity.
	 */
	Context context = this;
	View view;
	LinearLayout lin_near, lin_phone, lin_wechat, lin_maykonw;
	Button btn_search;
	EditText searcid_edit;

	@Override
	protected void initView() {
		view = View.inflate(this, R.layout.activity_add_friend, null);
		setContentView(view);
		setbackTitleNei("添加好友");
		lin_maykonw = (LinearLayout) view.findViewById(R.id.lin_maykonw);
		lin_near = (LinearLayout) view.findViewById(R.id.lin_near);
		lin_phone = (LinearLayout) view.findViewById(R.id.lin_phone);
		lin_wechat = (LinearLayout) view.findViewById(R.id.lin_wechat);
		btn_search = (Button) view.findViewById(R.id.btn_search);
		searcid_edit = (EditText) view.findViewById(R.id.searcid_edit);

		// One shared listener for all five views; onClick tells them apart by id.
		myOnClickListener myOnClickListener = new myOnClickListener();
		lin_maykonw.setOnClickListener(myOnClickListener);
		lin_near.setOnClickListener(myOnClickListener);
		lin_phone.setOnClickListener(myOnClickListener);
		lin_wechat.setOnClickListener(myOnClickListener);
		btn_search.setOnClickListener(myOnClickListener);
	}

	class myOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
				// 根据ID查找好友
				String keyword = searcid_edit.getText().toString();
				// The raw text is sent unchecked, so an empty box still issues a request.
				final HttpRequest.GetUidByddid cmd = new HttpRequest.GetUidByddid(keyword);
				HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
					public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
						// Code 0 means the lookup succeeded and response.data carries the uid,
						// which is passed on as the uid extra. Any other code shows the server's
						// message as a toast.
						if (response.code == 0) {
							Intent intent = new Intent(context, DDMycenterFourOptions.class);
							intent.putExtra("FOUR", 1);
							intent.putExtra("TYPE", 2);
							intent.putExtra("uid", response.data);
							startActivity(intent);
						} else {
							ToastUtil.showToast(response.message);
						}
					}
				});
				break;
			case R.id.lin_maykonw:
				Intent intent = new Intent(context, XguanzhuActivity.class);
				startActivity(intent);
				break;
			case R.id.lin_near:
				Intent itnear = new Intent(context, AddNearActivity.class);
				startActivity(itnear);
				break;
			case R.id.lin_phone:
				Intent itphone = new Intent(context, AddPhoneActivity.class);
				startActivity(itphone);
				break;
			default:
				break;
			}
		}
	}

}
