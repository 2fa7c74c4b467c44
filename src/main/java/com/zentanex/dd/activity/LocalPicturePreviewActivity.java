/*
 * Full-width preview pager for the photos in the "selected" extra, with one ImageView per photo
 * sized from the screen width. The first image is decoded at once, and the rest show a placeholder
 * until loaded. A background thread decodes each unloaded image in order and posts it to the UI
 * thread. Scrolling decodes the current page on the spot if it is still unloaded. The shared
 * loaded flags record which pages already have their bitmap, and the title shows the current page
 * as position/count.
 */
package com.zentanex.dd.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evbevia.base.activity.BaseActivity;
import com.zentanex.dd.R;
import com.zentanex.dd.entity.PhotoEntity;
import com.im.easemob.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalPicturePreviewActivity extends BaseActivity
{
	private int SELECTCOUNT;
	private ViewPager pager;
	private List<View> viewList = new ArrayList<View>();
	private List<PhotoEntity> selectList;
	/**
	 * Flags are indexed by page position, and the array holds 20 of them.
	 */
	private boolean[] loaded = new boolean[20];

	@Override
	protected void initView()
	{
		View rootView = View.inflate(this, R.layout.activity_localpicturepreview, null);
		setContentView(rootView);

		Bundle bundle = getIntent().getExtras();
		selectList = (List<PhotoEntity>) bundle.getSerializable("selected");
		SELECTCOUNT = selectList.size();
		setbackTitle("预览图片1/" + SELECTCOUNT);

		for (int i = 0; i < 20; i++)
		{
			loaded[i] = false;
		}

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		// Images are decoded at screen width by 60% of that width; for example, 1080 px wide gives
		// 648 px high.
		final int height = (int) (width * 0.6);

		for (int i = 0; i < SELECTCOUNT; i++)
		{
			ImageView iv = buildImageView(i, width, height);
			viewList.add(iv);
		}

		pager = (ViewPager) rootView.findViewById(R.id.viewpager);
		final ImageAdapter imageAdapter = new ImageAdapter(viewList);
		// 后台线程加载尚未加载的图片
		new Thread()
		{
			public void run()
			{
				for (int i = 0; i < SELECTCOUNT; i++)
				{
					// Pages already loaded are skipped, such as page 0 from buildImageView or
					// pages reached earlier by scrolling.
					if (!loaded[i])
					{
						final ImageView iv = (ImageView) viewList.get(i);
						final Bitmap bm = ImageUtils.getZipBitmap(selectList.get(i).filePath, height, width);
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								iv.setImageBitmap(bm);
								imageAdapter.notifyDataSetChanged();
							}
						});

						loaded[i] = true;
					}
				}
			}
		}.start();
		pager.setAdapter(imageAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// This runs on every scroll callback, so the title is refreshed as the user
				// swipes. An unloaded page is decoded here on the UI thread if the background
				// thread has not reached it yet.
				if (!loaded[position])
				{
					ImageView iv = (ImageView) viewList.get(position);
					Bitmap bm = ImageUtils.getZipBitmap(selectList.get(position).filePath, height, width);
					iv.setImageBitmap(bm);
					imageAdapter.notifyDataSetChanged();
					loaded[position] = true;
				}

				setbackTitle("预览图片" + (position + 1) + "/" + SELECTCOUNT);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

		});
	}

	ImageView buildImageView(int position, int reqWidth, int reqHeight)
	{
		ImageView iv = new ImageView(this);
		// Only the first page is decoded up front, passing height then width to getZipBitmap, and
		// is marked loaded. Every other page starts with the default_avatar drawable.
		if (position == 0)
		{
			iv.setImageBitmap(ImageUtils.getZipBitmap(selectList.get(position).filePath, reqHeight, reqWidth));
			loaded[0] = true;
		} else
		{
			iv.setImageResource(R.drawable.default_avatar);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return iv;
	}
}
