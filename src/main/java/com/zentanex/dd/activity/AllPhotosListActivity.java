/*
 * Builds an album picker from the device's image stores and routes the picked images back to its
 * caller. initView groups every image from external and then internal storage by folder, keeping a
 * count and one micro thumbnail per folder. Tapping a folder opens PhotoSelectActivity. Results
 * from that screen either return directly or pass through ClipImageActivity first, depending on
 * the isClip extra this activity was started with.
 */
package com.zentanex.dd.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.util.FileUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.PhotoListAdapter;
import com.zentanex.dd.entity.PhotoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllPhotosListActivity extends BaseActivity {
	/**
	 * Only the row id, used for thumbnails, and the file path column are read.
	 */
	private final static String[] STORE_IMAGES = {
			MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the returned intent is null nothing happens, super included.
		if (data != null) {
			if (requestCode == 1) {
				List<PhotoEntity> selectList = (List<PhotoEntity>) data.getSerializableExtra("imgPhotos");
				// With isClip 1 the selection goes to the clip screen under request code 2.
				// Otherwise a non-empty selection is returned to the caller with result code 1.
				if (this.getIntent().getIntExtra("isClip", 0) == 1) {
					Intent intent = new Intent(this, ClipImageActivity.class);
					intent.putExtra("selected", (Serializable) selectList);
					startActivityForResult(intent, 2);
				} else {
					if (selectList != null && selectList.size() > 0) {

						getIntent().putExtra("selected", (Serializable) selectList);

						setResult(1, this.getIntent());
						finish();
					}
				}
			}
			if (requestCode == 2) {
				// The clip screen's byte array is copied into this activity's own intent and
				// returned with result code 2.
				byte[] datas = data.getByteArrayExtra("bitmap");
				getIntent().putExtra("bitmap", datas);
				setResult(2, this.getIntent());
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void initView() {
		View rootView = View.inflate(this, R.layout.activity_allphotolist, null);
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(rootView);
		setbackTitle("选取照片");
		ContentResolver cr = getContentResolver();
		Cursor cursor;
		cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, null, null);
		cursor.moveToFirst();
		HashMap<String, PhotoEntity> p = new HashMap<String, PhotoEntity>();
		while (!cursor.isAfterLast()) {
			long thumbNailsId = cursor.getLong(cursor.getColumnIndex("_ID"));
			String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			// The folder key is the path before the last slash: /sdcard/DCIM/a.jpg groups under
			// /sdcard/DCIM.
			String folderPath = filePath.substring(0, filePath.lastIndexOf("/"));
			if (p.containsKey(folderPath)) {
				p.get(folderPath).count++;
			} else {
				PhotoEntity m = new PhotoEntity();
				m.count = 1;
				m.folderString = folderPath;

				// Only the first image seen in each folder supplies that folder's thumbnail.
				m.bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, thumbNailsId,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				p.put(folderPath, m);
			}
			cursor.moveToNext();
		}
		cursor.close();
		// Internal storage is merged into the same map, so a folder path found in both stores
		// shares one entry and one count.
		cursor = cr.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, STORE_IMAGES, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long thumbNailsId = cursor.getLong(cursor.getColumnIndex("_ID"));
			String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			String folderPath = filePath.substring(0, filePath.lastIndexOf("/"));
			if (p.containsKey(folderPath)) {
				p.get(folderPath).count++;
			} else {
				PhotoEntity m = new PhotoEntity();
				m.count = 1;
				m.folderString = folderPath;

				m.bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, thumbNailsId,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				p.put(folderPath, m);
			}
			cursor.moveToNext();
		}
		cursor.close();
		final List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();
		Iterator iter = p.entrySet().iterator(); // 获得map的Iterator
		// HashMap iteration order is unspecified, so the folder list is not sorted.
		while (iter.hasNext()) {
			Map.Entry<String, PhotoEntity> entry = (Map.Entry<String, PhotoEntity>) iter.next();
			PhotoEntity val = entry.getValue();
			photoList.add(val);
		}
		ListView list = (ListView) rootView.findViewById(R.id.photo_list);
		PhotoListAdapter adapter = new PhotoListAdapter(this, photoList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(AllPhotosListActivity.this, PhotoSelectActivity.class);
				intent.putExtra("folder", photoList.get(arg2).folderString);
				// Forwards the caller's limits, defaulting to 9 images and no clipping.
				intent.putExtra("maxselect", getIntent().getIntExtra("maxselect", 9));
				intent.putExtra("isClip", getIntent().getIntExtra("isClip", 0));

				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});

	}

	public void allScan() {
		// Broadcasts a mount event for the crash storage folder so the media scanner rescans it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + FileUtil.getLocalStorePath("crash")));
		sendBroadcast(intent); // 触发媒体扫描
	}

}
