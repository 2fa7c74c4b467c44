package com.zentanex.dd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.easemob.chat.EMChatManager;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.activity.BaseFragment;
import com.evbevia.base.util.Config;
import com.im.easemob.EaseMobHelper;
import com.zentanex.dd.Fragment.DDFrament;
import com.zentanex.dd.Fragment.MessageFrament;
import com.zentanex.dd.Fragment.MyCenterFragment;
import com.zentanex.dd.Fragment.TGaoFrament;
import com.zentanex.dd.R;
import com.zentanex.dd.utils.baiduMap;

/**
 * 主界面：底部四个标签（调调、通告、消息、我的）
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private final Fragment[] fragments = { new DDFrament(), new TGaoFrament(), new MessageFrament(),
			new MyCenterFragment() };
	private final int[] tabs = { R.id.lin_main_bottom_dd, R.id.lin_main_bottom_tonggao,
			R.id.lin_main_bottom_message, R.id.lin_main_bottom_my };
	private int current = -1;
	private View unread_layout;
	private TextView unread;
	private baiduMap location;

	/** 新消息：刷新未读数和会话列表 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUnread();
			if (fragments[2].isAdded()) {
				((MessageFrament) fragments[2]).refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		BaseActivity.addActivity(this);
		for (int id : tabs) {
			findViewById(id).setOnClickListener(this);
		}
		unread_layout = findViewById(R.id.unread_layout);
		unread = (TextView) findViewById(R.id.unread);
		showTab(getIntent().getIntExtra("fragId", 1) - 1);

		// 已登录的用户登录聊天，登录后显示未读数
		int uid = new Config().getInt("uid", 0);
		if (uid != 0) {
			EaseMobHelper.login("" + uid, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					updateUnread();
					return false;
				}
			});
		}
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 聊天界面优先级为5，先于主界面处理
		filter.setPriority(3);
		registerReceiver(msgReceiver, filter);

		location = new baiduMap(this, new baiduMap.OnCompleteListener() {
			@Override
			public void onComplete(BDLocation bdlocation) {
				if (bdlocation != null && bdlocation.getCity() != null) {
					new Config().set("City", bdlocation.getCity());
				}
			}
		});
		location.start(60000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent.getIntExtra("fragId", 1) - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnread();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		location.stop();
		BaseActivity.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/** 显示第 index 个标签 */
	private void showTab(int index) {
		if (index < 0 || index >= fragments.length || index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
			findViewById(tabs[current]).setSelected(false);
		}
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.content_frame, fragments[index]);
		}
		ft.commit();
		findViewById(tabs[index]).setSelected(true);
		current = index;
		((BaseFragment) fragments[index]).onFragmentShow();
	}

	private void updateUnread() {
		int count = EaseMobHelper.getUnreadTotal();
		unread.setText(String.valueOf(count));
		unread_layout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 编辑资料返回后刷新“我的”
		if (requestCode == 2 && resultCode == 2 && fragments[3].isAdded()) {
			((MyCenterFragment) fragments[3]).refresh();
		}
	}
}
