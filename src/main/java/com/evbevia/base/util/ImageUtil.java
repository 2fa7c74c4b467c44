package com.evbevia.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.evbevia.base.CXZApplication;

import java.io.InputStream;

/**
 * Decoding and saving of pictures.
 */
public class ImageUtil {

    public interface processBitmapListener {
        public void processComplish(Bitmap bitmap);
    }

    /**
     * Decodes the picture at path, sampled down so that its shorter side stays about size px
     * (a preview). Null if the file can't be decoded.
     */
    public static Bitmap FileToBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, size, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the picture at path on a background thread, sampled down to about reqWidth x
     * reqHeight, and hands it (or null) to the listener on the main thread.
     */
    public static void decodeSampledBitmapFromFileAsync(final String path, final int reqWidth, final int reqHeight,
                                                        final processBitmapListener listener) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    return null;
                }
                options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (listener != null) {
                    listener.processComplish(bitmap);
                }
            }
        }.execute();
    }

    /**
     * Path of the temporary picture, the same file as FileUtil.getTmpFile().
     */
    public static String getTempPath() {
        return FileUtil.getTmpFile();
    }

    /**
     * Decodes the picture behind a content or file uri (e.g. a gallery pick), sampled down to
     * the screen size. Null if it can't be read.
     */
    public static Bitmap loadFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = CXZApplication.getInstance().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight,
                    SizeUtil.getScreenWidth(), SizeUtil.getScreenHeight());
            options.inJustDecodeBounds = false;
            in = CXZApplication.getInstance().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the bitmap as a JPEG at path.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        FileUtil.saveImg(bitmap, path, 90);
    }

    /**
     * Saves the bitmap as a new JPEG in the temporary pictures folder and returns its path, or
     * "" if it could not be saved.
     */
    public static String saveBitmapToTemp(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        String path = FileUtil.getLocalStorePath("img-tmp") + System.currentTimeMillis() + ".jpg";
        FileUtil.saveImg(bitmap, path, 90);
        return new java.io.File(path).length() > 0 ? path : "";
    }

    /**
     * Largest power of two that keeps the decoded picture at least reqWidth x reqHeight.
     */
    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
