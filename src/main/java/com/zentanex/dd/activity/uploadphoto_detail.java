/*
 * Full-screen pager preview of the image paths passed in the intent, with the title showing the
 * current position as n/total and a button that deletes the image on screen. The page listener
 * keeps currentInt on the visible page, and the delete dialog removes that index. After a
 * deletion, the shortened list goes back to the adapter, and the pager and title move to the
 * neighbouring image. Deleting the last image ends the activity with result code 4.
 */
package com.zentanex.dd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evbevia.base.activity.BaseActivity;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.PicturePagerAdapter;
import com.zentanex.dd.ui.CustomViewPager;

import java.util.ArrayList;

public class uploadphoto_detail extends BaseActivity {
	CustomViewPager flippage;
	Context context = this;
	final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	ArrayList<String> imgpaths;

	PicturePagerAdapter pictureAdapter;
	int currentInt;

	@Override
	protected void initView() {
		setContentView(R.layout.uploadphoto_detail);
		flippage = (CustomViewPager) findViewById(R.id.flippage);
		setbackTitle("照片预览");
		setupRightBtn("删除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog alertDialog = (new AlertDialog.Builder(
						uploadphoto_detail.this)).create();
				alertDialog.show();
				final Window window = alertDialog.getWindow();
				window.setContentView(R.layout.show_sctp_dialog);
				Button cancel_btn = (Button) window
						.findViewById(R.id.cancel_btn);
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
						// Removes the path at currentInt. Example: with 3 paths on index 1 (title
						// 2/3), the list drops to 2, currentInt becomes 0 and the title reads 1/2.
						imgpaths.remove(currentInt);
						if (imgpaths.size() == 0) {
							alertDialog.cancel();
							// The original intent is returned as the result data.
							setResult(4, getIntent());
							finish();
						}
						currentInt--;
						// Deleting at index 0 would give -1, so the value is clamped to the first
						// page.
						if(currentInt<0){
							currentInt=0;
						}
						pictureAdapter.setPaths(imgpaths);
						flippage.setCurrentItem(currentInt);
						setbackTitle(String.format("%s/%s", currentInt + 1,
								pictureAdapter.getCount()));
						alertDialog.cancel();
					}
				});
			}
		});

		imgpaths = getIntent().getStringArrayListExtra("imgPaths");
	
		currentInt = getIntent().getIntExtra("current", 0);

		pictureAdapter = new PicturePagerAdapter(this, true, false, imgpaths);
		// The title counts from 1, so current 0 shows 1/N.
		setbackTitle(String.format("%s/%s", currentInt + 1,
				pictureAdapter.getCount()));
		flippage.setAdapter(pictureAdapter);
		flippage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentInt = position;
				setbackTitle(String.format("%s/%s", position + 1,
						pictureAdapter.getCount()));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Set after the adapter and listener are attached, so the requested starting page is
		// shown.
		flippage.setCurrentItem(currentInt);
	}
}
