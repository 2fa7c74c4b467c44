/*
 * Update prompt activity: initView reads a Version and an optional isneed string from the
 * launching Intent, shows the release log, and on OK swaps to the progress layer and starts a
 * FileDownload into a temp apk. FileDownload reports through onProgressUpdate and onPostExecute;
 * done, set only in onPostExecute, tells the cancel button and onDestroy whether a partial file
 * must be deleted. A finished apk goes to the system installer through an ACTION_VIEW intent.
 */
package com.evbevia.base.uiextention;

import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbevia.base.R;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.FileDownload;
import com.evbevia.base.util.FileUtil;

import java.io.File;

public class UpdateDialog extends BaseActivity
implements FileDownload.DownloadListener {

	private HttpStruct.Version	mVersion;

	private String					isneed;

	private View						confireLayer;
	private View						updatingLayer;

	private boolean					done = false;

	private TextView					sizeTextView;
	private ProgressBar				updatingProgressBar;
	private String						tempFile = "update.apk";
	private FileDownload				downloadThread;

	@Override
	protected void initView() {
		setContentView(R.layout.update_dialog);
		// The version extra must be present, since mVersion.log is read a few lines below.
		mVersion = (HttpStruct.Version) getIntent().getSerializableExtra("version");
		isneed = getIntent().getStringExtra("isneed");

		confireLayer	= findViewById(R.id.update_dialog_confirm);
		updatingLayer	= findViewById(R.id.update_dialog_updating);

		confireLayer.setVisibility(View.VISIBLE);
		updatingLayer.setVisibility(View.GONE);

		TextView logView = (TextView) findViewById(R.id.update_dialog_message);
		logView.setText(mVersion.log);

		Button okBtn = (Button) findViewById(R.id.update_dialog_ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatingLayer.setVisibility(View.VISIBLE);
				confireLayer.setVisibility(View.GONE);
				downloadThread = new FileDownload(UpdateDialog.this);
				String localPath = FileUtil.getLocalStorePath("temp/") + tempFile;
				downloadThread.execute(new String[] {mVersion.update_url, localPath });
			}
		});

		Button cancelBtn = (Button) findViewById(R.id.update_dialog_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Any non-null isneed, whatever its text, disables cancel on the prompt.
		if (isneed != null) {
			cancelBtn.setEnabled(false);
		}

		updatingProgressBar = (ProgressBar) findViewById(R.id.update_dialog_updating_progress);
		sizeTextView = (TextView) findViewById(R.id.update_dialog_updating_size);

		Button cancelUpdateBtn = (Button) findViewById(R.id.update_dialog_updating_cancel);
		cancelUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button sits on the updating layer, shown only after OK has created
				// downloadThread, so no null check is needed here, unlike in onDestroy.
				if (!done) {
					downloadThread.cancel(true);
					// 删除temp文件
					String localPath = FileUtil.getLocalStorePath("temp/") + tempFile;
					File tempFile = new File(localPath);
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}
				finish();
			}
		});

		Display display	= getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is 80% of the display, truncated by the cast: a 1080-pixel display gives 864.
		lp.width = (int) (display.getWidth() * 0.8);
	}

	@Override
	protected void updateView() {

	}

	@Override
	protected void onDestroy() {
		// downloadThread stays null if OK was never pressed.
		if (!done && (downloadThread != null)) {
			downloadThread.cancel(true);
			// 删除temp文件
			String localPath = FileUtil.getLocalStorePath("temp/") + tempFile;
			File tempFile = new File(localPath);
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}

		super.onDestroy();
	}

	@Override
	public void onProgressUpdate(Object userObject, int current, int total) {
		// Float division gives the percent: 250 of 1000 is 0.25 × 100 = 25; integer division would
		// read 0 until the end.
		updatingProgressBar.setProgress((int) ((current / (float) total) * 100));
		sizeTextView.setText(current + " / " + total);
	}

	@Override
	public void onPostExecute(Object userObject, int errorCode, String filePath) {
		// Set before errorCode is checked, so after a failure too, cancel and onDestroy leave the
		// temp file in place.
		done = true;
		// A nonzero errorCode or a missing file both show the retry message and keep the dialog
		// open.
		if (errorCode == 0) {
			// success
			File updateFile = new File(filePath);
			if (updateFile.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
					Uri.parse("file://" + filePath),
						"application/vnd.android.package-archive");

				startActivity(intent);

				finish();
			} else {
				TextView messageView = (TextView) findViewById(R.id.update_dialog_updating_message);
				messageView.setText("更新失败，请稍后重试");
			}
		} else {
			// failed
			TextView messageView = (TextView) findViewById(R.id.update_dialog_updating_message);
			messageView.setText("更新失败，请稍后重试");
		}
	}
}
