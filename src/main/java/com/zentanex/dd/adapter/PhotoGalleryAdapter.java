/*
 * Backs a grid of photos the user can pick from, up to a selection limit. Each row decodes its
 * thumbnail on a background thread unless a memory cache already holds it, then posts the image
 * and click handling back to the row's view. Selection state lives in a boolean array indexed by
 * list position, plus a running count that drives the title, send button and bottom bar. These
 * views are static fields of PhotoSelectActivity, read once in init(). getSelecList turns the
 * array back into entities.
 */
package com.zentanex.dd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevia.base.CXZApplication;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.PhotoSelectActivity;
import com.zentanex.dd.entity.PhotoEntity;
import com.im.easemob.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 * 
 */
public class PhotoGalleryAdapter extends BaseAdapter {

	private List<PhotoEntity> list;
	private Context mContext;
	private TextView title;
	private Button send, preview;
	private LinearLayout bottom;
	final int PHOTOCNT = 1024;
	/**
	 * Selection is kept per list position; init() sizes it to the list.
	 */
	private boolean checked[];
	/**
	 * Defaults to the activity's static limit; the constructor replaces it only with a value from
	 * 1 to 9, so 0 or 12 keeps the default.
	 */
	private int MAXSELECT = PhotoSelectActivity.maxselect;
	private int select;
	private List<PhotoEntity> selectList;

	public PhotoGalleryAdapter(Context mContext, List<PhotoEntity> list, int maxselect) {
		super();
		this.list = list;
		this.mContext = mContext;
		if (maxselect >= 1 && maxselect <= 9)
			MAXSELECT = maxselect;

		init();
	}

	private LruCache<String, Bitmap> mLruCache;

	public Bitmap getBitmapFromLruCache(String key) {
		return mLruCache.get(key);
	}

	public void addBitmapToLruCache(String key, Bitmap bitmap) {
		// Only the first bitmap stored under a path is kept; later puts for the same key are
		// ignored.
		if (getBitmapFromLruCache(key) == null)
			mLruCache.put(key, bitmap);
	}

	public void init() {
		this.select = 0;
		selectList = new ArrayList<PhotoEntity>();
		// PhotoSelectActivity.title and bottom must already be set, and bottom must contain the
		// send and preview buttons, before the adapter is built. Calling init again also clears
		// the count and selection.
		title = PhotoSelectActivity.title;
		bottom = PhotoSelectActivity.bottom;
		send = (Button) PhotoSelectActivity.bottom.findViewById(R.id.send);
		preview = (Button) PhotoSelectActivity.bottom
				.findViewById(R.id.preview);

		// 可用内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The cache budget is one sixth of the maximum heap, counted in bytes through sizeOf; a 96
		// MB heap gives a 16 MB cache.
		int cacheSize = maxMemory / 6;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};

		// The array is sized to the list at this moment, so the list must not grow afterwards or
		// clicks and getView index past its end.
		checked = new boolean[list.size()];
		for (int i = 0; i < checked.length; i++)
			checked[i] = false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the background thread always writes into the
		// views of the row it started for.
		final View newView = (LayoutInflater.from(mContext).inflate(
				R.layout.tmphotos_select_item, null));
		final PhotoEntity m = list.get(position);
		final CheckBox tv_sel = (CheckBox) newView.findViewById(R.id.selbtn);
		final ImageView tv_img = (ImageView) newView.findViewById(R.id.img);

		// 第一次加载本地图片
		Bitmap bm = getBitmapFromLruCache(m.filePath);
		// On a cache miss, if getZipBitmap returns null nothing is posted, and that row gets
		// neither an image nor click handling.
		if (bm == null) {
			new Thread() {
				public void run() {
					WindowManager wm = (WindowManager) mContext
							.getSystemService(Context.WINDOW_SERVICE);
					int len = wm.getDefaultDisplay().getWidth();
					// For a 1080-pixel-wide display, (1080 - 16 + 10) / 3 = 358, and the bitmap is
					// requested at 179 by 179.
					len = (len - 16 + 10) / 3;

					Bitmap bitmap = ImageUtils.getZipBitmap(m.filePath,
							len / 2, len / 2);
					if (bitmap != null) {
						addBitmapToLruCache(m.filePath, bitmap);
						// The bitmap, the check and the click handling are posted to the row's UI
						// thread, since views may only be changed there.
						newView.post(new Runnable() {
							public void run() {
								if (bitmap != null)
									tv_img.setImageBitmap(bitmap);

								// The row is newly inflated, so its check mark is restored from
								// the array.
								if (checked[position])
									tv_sel.setChecked(true);

								ClickEntity clickEntity = new ClickEntity();
								clickEntity.postion = position;
								clickEntity.tv_sel = tv_sel;
								tv_img.setOnClickListener(clickListener);
								tv_img.setTag(clickEntity);

								tv_sel.setOnClickListener(clickListener);
								tv_sel.setTag(clickEntity);
							}
						});
					}
				}
			}.start();
		} else {
			tv_img.setImageBitmap(bm);

			if (checked[position])
				tv_sel.setChecked(true);

			ClickEntity clickEntity = new ClickEntity();
			clickEntity.postion = position;
			clickEntity.tv_sel = tv_sel;
			tv_img.setOnClickListener(clickListener);
			tv_img.setTag(clickEntity);

			tv_sel.setOnClickListener(clickListener);
			tv_sel.setTag(clickEntity);
		}

		return newView;
	}

	/**
	 * One listener serves both the image and the check box; the tag carries the position and the
	 * box to update. With a limit of 3 and three photos checked, a fourth tap only shows the toast
	 * and changes nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ClickEntity clickEntity = (ClickEntity) v.getTag();
			if (checked[clickEntity.postion]) {
				// The count never drops below zero, and the bar hides once it reaches zero.
				if (select >= 1)
					select--;
				if (select == 0)
					bottom.setVisibility(View.INVISIBLE);
				checked[clickEntity.postion] = false;
				clickEntity.tv_sel.setChecked(false);
				title.setText("选择图片(" + select + ")");
				send.setText("发送(" + select + ")");
			} else {
				if (!checked[clickEntity.postion]) {
					if (select >= MAXSELECT) {
						Toast.makeText(CXZApplication.getInstance().getBaseContext(),
								"最多只能选择" + MAXSELECT + "张图片", Toast.LENGTH_SHORT)
								.show();
					} else {
						bottom.setVisibility(View.VISIBLE);
						select++;
						checked[clickEntity.postion] = true;
						clickEntity.tv_sel.setChecked(true);
						title.setText("选择图片(" + select + ")");
						send.setText("发送(" + select + ")");
					}
				}
			}
		}
	};

	class ClickEntity {
		CheckBox tv_sel;
		int postion;
	}

	/**
	 * Rebuilt on each call in list order, not in the order the photos were tapped.
	 */
	public List<PhotoEntity> getSelecList() {
		selectList = new ArrayList<PhotoEntity>();
		for (int i = 0; i < list.size(); i++) {
			if (checked[i])
				selectList.add(list.get(i));
		}
		return selectList;
	}
}
