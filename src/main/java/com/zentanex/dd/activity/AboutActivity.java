/*
 * Shows an about screen with a back title and the installed app's version name, prefixed with "v"
 * and read from the package manager.
 */
package com.zentanex.dd.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.zentanex.dd.R;

public class AboutActivity extends BaseActivity {
	private View rootView;
	private TextView tv_version;

	@Override
	protected void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_aboutus, null);
		setContentView(rootView);
		setbackTitle("关于我们");

		tv_version = (TextView) rootView.findViewById(R.id.tv_version);
		try {
			PackageManager manager = this.getPackageManager();
			// Looks up this app's own package. If the lookup throws, the version text keeps
			// whatever the layout defines. Example: versionName 1.2 is shown as v1.2.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String name = info.versionName;
			tv_version.setText("v" + name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
