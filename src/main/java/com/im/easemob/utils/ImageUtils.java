package com.im.easemob.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * Decodes the picture at path, sampled down (by powers of two) while it stays at least
	 * width x height. Null if the file can't be decoded.
	 */
	public static Bitmap getZipBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
