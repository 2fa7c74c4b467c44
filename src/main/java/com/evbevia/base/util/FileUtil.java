package com.evbevia.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evbevia.base.CXZApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Files of the app. Everything lives under DIR (set by CXZApplication.init), a folder of the
 * app's external files dir, or of its internal files dir when no external storage is there.
 */
public class FileUtil {

    /**
     * Root folder of the app's files: a name under the app's files dir, or an absolute path.
     */
    public static String DIR = "";

    /** Longest side of a picture compressed by getZipPicture. */
    private static final int ZIP_MAX_SIDE = 1280;
    private static final int ZIP_QUALITY = 80;

    /**
     * Path of the folder sub under DIR, ending with "/", e.g. getLocalStorePath("photo") +
     * "a.jpg". The folder is created if needed; "" gives DIR itself.
     */
    public static String getLocalStorePath(String sub) {
        File root;
        if (DIR != null && DIR.startsWith("/")) {
            root = new File(DIR);
        } else {
            Context context = CXZApplication.getInstance();
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            root = DIR == null ? base : new File(base, DIR);
        }
        File dir = sub == null || sub.length() == 0 ? root : new File(root, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The temporary picture (e.g. a gallery pick copied for cropping); deleted once it is
     * uploaded.
     */
    public static String getTmpFile() {
        return getLocalStorePath("img-tmp") + "temp.jpg";
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * Writes a smaller JPEG of the picture at src to dest (src and dest may be the same file):
     * the longest side at most 1280 px. Returns the written file, or null if src can't be read
     * or dest can't be written.
     */
    public static File getZipPicture(String src, String dest) {
        if (src == null || dest == null || !new File(src).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= ZIP_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > ZIP_MAX_SIDE) {
            float scale = ZIP_MAX_SIDE / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        boolean saved = writeJpeg(bitmap, dest, ZIP_QUALITY);
        bitmap.recycle();
        return saved ? new File(dest) : null;
    }

    public static void saveImg(Bitmap bitmap, String path) {
        saveImg(bitmap, path, 100);
    }

    /**
     * Saves the bitmap as a JPEG of the given quality (0-100).
     */
    public static void saveImg(Bitmap bitmap, String path, int quality) {
        if (bitmap != null) {
            writeJpeg(bitmap, path, quality);
        }
    }

    /**
     * Serializes the object to the file at path.
     */
    public static void saveObject(Object object, String path) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads back an object written by saveObject; null if there is none.
     */
    public static Object readObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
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

    private static boolean writeJpeg(Bitmap bitmap, String path, int quality) {
        FileOutputStream out = null;
        try {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
