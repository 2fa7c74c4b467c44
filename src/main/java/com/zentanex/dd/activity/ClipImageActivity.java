/*
 * Crops a picture chosen on an earlier screen. The first PhotoEntity in the launching intent's
 * "selected" list is decoded into the ClipImageLayout. The select button then clips that image,
 * encodes it as JPEG and returns the bytes to the caller as this activity's result.
 */
package com.zentanex.dd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.util.ImageUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.view.ClipImageLayout;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * clip
 *
 */
public class ClipImageActivity extends BaseActivity
{

	private ClipImageLayout mClipImageLayout;
	// 头像临时路径
	private String mHeadFileString;

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_clip);
		setbackTitle("裁剪");
		setupRightBtnNei("选取", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 截取完后,将截取图片bitmap资源返回至来源界面
				Bitmap bitmap = mClipImageLayout.clip();
				// The clipped bitmap is compressed at JPEG quality 100 into memory. The byte array
				// is put under "bitmap" on the same intent that started this screen, and that
				// intent is returned with result code 1.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] datas = baos.toByteArray();

				getIntent().putExtra("bitmap", datas);
				setResult(1, getIntent());
				finish();
			}
		});

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

		Intent data = getIntent();
		if (data != null)
		{
			@SuppressWarnings("unchecked")
			List<PhotoEntity> selectList = (List<PhotoEntity>) data.getSerializableExtra("selected");
			if (selectList != null && selectList.size() > 0)
			{
				String filePath = selectList.get(0).filePath;
				mClipImageLayout.setBitmap(ImageUtil.FileToBitmap(filePath, 200));
			}
		} else
		{
			finish();
		}
	}
}
