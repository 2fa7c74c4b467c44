/*
 * Loads, rotates and crops bitmaps and starts the camera. Both path readers go through
 * decodeSampled, which reads the image bounds first and then decodes with a power-of-two sample
 * size. readPictureDegree and rotaingImageView together turn a photo upright, and cutBitmap scales
 * and centre-crops it to an exact size. deleteCallBack sends a broadcast through the application
 * context.
 */
package com.zentanex.dd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.StringUtil;

import java.io.File;
import java.util.Date;

/**
 * 图片读取、旋转、裁剪和拍照
 */
public class ImageUtil {

	/**
	 * Created lazily on the first getInstance call; deleteCallBack is the only method that needs
	 * an instance.
	 */
	private static ImageUtil instance;

	public static ImageUtil getInstance() {
		if (instance == null) {
			instance = new ImageUtil();
		}
		return instance;
	}

	/**
	 * 预览页删除了第 position 张图片时通知打开它的页面：以 tag 为 action 发广播，
	 * 附带 position。tag 为空时没有人在等，不发。
	 */
	public void deleteCallBack(String tag, int position) {
		Context context = CXZApplication.getInstance();
		if (context == null || StringUtil.isNullOrEmpty(tag)) {
			return;
		}
		Intent intent = new Intent(tag);
		intent.putExtra("position", position);
		context.sendBroadcast(intent);
	}

	/**
	 * 读取资源图片
	 */
	public static Bitmap readBitmap(int resId) {
		Context context = CXZApplication.getInstance();
		if (context == null) {
			return null;
		}
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 读取本地图片，按屏幕大小采样以免内存不足
	 */
	public static Bitmap readBitmap(String path) {
		// The system display metrics are used, so the short side of the screen sets the sample:
		// for example, 1080 on a 1080x1920 screen.
		DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
		return decodeSampled(path, Math.min(dm.widthPixels, dm.heightPixels));
	}

	/**
	 * 读取本地图片，采样到短边不小于 size 像素
	 */
	public static Bitmap FileToBitmap(String path, int size) {
		return decodeSampled(path, size);
	}

	private static Bitmap decodeSampled(String path, int size) {
		if (StringUtil.isNullOrEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		// 例：短边 3000、size 200，采样 8 后短边 375
		while (size > 0 && shortSide / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		// With size 0 or less the loop never runs, and the image is decoded at full size.
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			// An image too large for the heap gives null instead of crashing the caller.
			return null;
		}
	}

	/**
	 * 读取照片 EXIF 里的旋转角度：0、90、180 或 270
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			// Any failure, such as a missing or unreadable file, counts as no rotation.
			return 0;
		}
	}

	/**
	 * 按角度旋转图片；角度为 0 或图片为空时原样返回
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Returns a new bitmap; for 90 or 270 degrees its width and height are swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 从图片中间裁出 width x height：先等比缩放到刚好盖住目标大小，再居中截取
	 */
	public static Bitmap cutBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		// The larger of the two ratios is taken, so the scaled image covers the target on both
		// sides. Example: 400x300 cut to 100x100 gives scale 1/3 and a 300x300 crop starting at x
		// 50, y 0, which is then scaled to 100x100.
		float scale = Math.max((float) width / w, (float) height / h);
		int cropW = Math.min(w, Math.round(width / scale));
		int cropH = Math.min(h, Math.round(height / scale));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH, matrix, true);
	}

	/**
	 * 打开相机拍照（请求码 2），照片写到临时目录，返回该文件路径
	 */
	public static String takePhotos(Activity activity) {
		String dir = FileUtil.getLocalStorePath("img-tmp");
		File usedir = new File(dir);
		if (!usedir.exists()) {
			usedir.mkdirs();
		}
		// Millisecond timestamp names keep successive photos from overwriting each other.
		String path = dir + StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS") + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, 2);
		return path;
	}
}
