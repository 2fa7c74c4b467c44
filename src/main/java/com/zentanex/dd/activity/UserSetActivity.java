/*
 * Settings screen that adds up the sizes of six local storage folders into a cache label, clears
 * them on request, and sends its other rows to feedback, store rating, about, password and logout
 * actions. The injection framework builds the layout, binds click and long-click on each row to
 * click(View), and runs init(), which computes the starting size. The size field is shared by
 * init(), the clearing thread and the label, and a clear runs only while it is above zero.
 * showRequestDialog and hideRequestDialog keep at most one progress dialog in mDialog.
 */
package com.zentanex.dd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnLongClick;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.utils.DataCleanManager;

import java.io.File;

@InjectLayer(R.layout.user_set)
public class UserSetActivity extends BaseActivity{

	/**
	 * Set to this activity in init(). It is used for the store URI, the progress dialog and the
	 * login intent.
	 */
	private Context context;

	/** 清除缓存 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private TextView tv_share;
	/** 意见建议 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private TextView tv_suggest;
	/** 给叼叼打个分 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private TextView tv_score;
	/** 关于叼叼 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private TextView tv_abort;
	/** 退出登录 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private View view_exit;
	
	/** 修改密码 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class, OnLongClick.class }, method = "click") })
	private TextView tv_modify_password;

	private int mIsloud = 0;

	private Dialog mDialog = null;
	/**
	 * Sum of the six folder sizes as getFolderSize returns them. init() and the clearing thread
	 * write it, and click reads it to decide whether a clear is needed.
	 */
	long size;

	@InjectInit
	void init() {
		setbackTitle("设置 ");
		context = this;
		// These six folder names must match the six that click clears and recounts, or the label
		// will count folders that are never cleared.
		size = DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("img-tmp")));
		size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("log")));
		size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("diodiao")));
		size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("photo")));
		size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("record")));
		size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("download_video")));

		String strsize = DataCleanManager.getFormatSize(size);
		tv_share.setText("清除缓存(" + strsize + ")");
	}

	@Override
	protected void initView() {
	}

	void click(View view) {
		switch (view.getId()) {
		case R.id.tv_share:
			// When the total is zero, a tap does nothing: no dialog and no thread.
			if (size > 0) {
				// The clear and the recount run on a worker thread while the dialog shows; the
				// label and hideRequestDialog() go back to the UI thread.
				showRequestDialog();
				new Thread(new Runnable() {
					public void run() {
				DataCleanManager.cleanCustomCache(FileUtil.getLocalStorePath("img-tmp"));
				DataCleanManager.cleanCustomCache(FileUtil.getLocalStorePath("log"));
				DataCleanManager.cleanCustomCache(FileUtil.getLocalStorePath("diodiao"));
				DataCleanManager.cleanCustomCache(FileUtil.getLocalStorePath("photo"));
				DataCleanManager.cleanCustomCache(FileUtil.getLocalStorePath("record"));
				DataCleanManager.cleanCustomCache(FileUtil.getLocalStorePath("download_video"));
				// The size is measured again instead of set to zero, so the label shows whatever
				// is still left in the folders after cleaning.
				size = DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("img-tmp")));
			size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("log")));
			size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("diodiao")));
			size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("photo")));
			size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("record")));
			size += DataCleanManager.getFolderSize(new File(FileUtil.getLocalStorePath("download_video")));
			
			final String strsize = DataCleanManager.getFormatSize(size);
				runOnUiThread(new Runnable() {
					public void run() {
			tv_share.setText("清除缓存(" + strsize + ")");
				hideRequestDialog();
					}
				});
					}
				}).start();
					
				}
			break;
		case R.id.tv_suggest:
			startActivity(new Intent(this, JianyiActivity.class));
			break;
		case R.id.tv_score:
			// The URI is built from the running package name, so it points at this app's page in
			// whichever store handles the market scheme.
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Log.d("hello", "market://details?id=" + context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Without an app store on the device nothing opens.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tv_abort:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.tv_modify_password:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		// view_exit has no case of its own, so its taps reach this branch and open the logout
		// confirmation. So does any other bound view without a case.
		default:
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			// The custom layout is set after show() because AlertDialog installs its own content
			// when first shown, which would replace it.
			window.setContentView(R.layout.show_exit_dialog);
			TextView textView = (TextView) window.findViewById(R.id.content);
			textView.setText("确定要退出登录");
			Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
			cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			Button exit_btn = (Button) window.findViewById(R.id.exit_btn);
			exit_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logout stores uid 0, opens the login screen, and only then calls exit() on
					// the application instance.
					Config config = new Config();
					config.setInt("uid", 0);
					startActivity(new Intent(UserSetActivity.this.context,
							LoginActivity.class));
					MyApplication.getInstance_2().exit();
				}
			});
			break;

		}
	}

	/**
	 * 显示请求对话框
	 */
	private void showRequestDialog() {
		// Any earlier dialog is dismissed first, so mDialog never points at more than one showing
		// dialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(context, "正在清除，请稍候");
		// Touches outside do not close the dialog. It stays until the clearing thread calls
		// hideRequestDialog.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	/**
	 * 隐藏请求对话框
	 */
	private void hideRequestDialog() {
		// The null check makes a second call do nothing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
