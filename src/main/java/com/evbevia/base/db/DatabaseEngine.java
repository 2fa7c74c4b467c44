package com.evbevia.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevia.base.CXZApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only databases shipped in the app's assets (e.g. address.db). On first use a database is
 * copied from assets into the app's database folder, then opened and kept open.
 */
public class DatabaseEngine {

    private static final String TAG = "DatabaseEngine";

    private static DatabaseEngine instance = new DatabaseEngine();

    private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    public static DatabaseEngine getManager() {
        return instance;
    }

    /**
     * The database of the given asset name, or null if it is not in the assets or can't be
     * opened.
     */
    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        if (db != null && db.isOpen()) {
            return db;
        }
        Context context = CXZApplication.getInstance();
        File file = context.getDatabasePath(name);
        try {
            if (!file.exists()) {
                copyAsset(context, name, file);
            }
            db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + name, e);
            return null;
        }
        databases.put(name, db);
        return db;
    }

    private static void copyAsset(Context context, String name, File file) throws Exception {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Copied to a temporary name first, so an interrupted copy is not taken for the database.
        File tmp = new File(file.getPath() + ".tmp");
        InputStream in = context.getAssets().open(name);
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        if (!tmp.renameTo(file)) {
            throw new java.io.IOException("cannot rename " + tmp);
        }
    }
}
