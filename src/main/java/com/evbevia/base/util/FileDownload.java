/*
 * Streams the body of an HTTP GET into a local file on AsyncTask's worker thread and passes byte
 * counts and the final result to a DownloadListener on the main thread. doInBackground keeps the
 * target path in filePath so that whichever closing callback runs can hand it back. AsyncTask runs
 * either onPostExecute or onCancelled once per task, so either way the listener gets a single
 * final onPostExecute call.
 */
package com.evbevia.base.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file: execute(url, localPath). Reports the bytes so far and the total, then
 * errorCode 0 (saved at localPath) or 1 (failed or cancelled). There is no user object (null).
 */
public class FileDownload extends AsyncTask<String, Integer, Integer> {

    public interface DownloadListener {
        public void onProgressUpdate(Object userObject, int current, int total);
        public void onPostExecute(Object userObject, int errorCode, String filePath);
    }

    private DownloadListener listener;
    private String filePath;

    public FileDownload(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0] is the URL and params[1] the local path. The path is stored first so that
        // failure callbacks still report it.
        filePath = params[1];
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 fails before a file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 1;
            }
            // This is -1 when the server sends no length, and it is passed on unchanged as total.
            int total = conn.getContentLength();
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Cancellation is checked once per chunk, after a read returns.
                if (isCancelled()) {
                    return 1;
                }
                out.write(buffer, 0, n);
                current += n;
                // The count is cumulative: chunks of 8192, 8192 and 100 bytes report 8192, 16384
                // and 16484.
                publishProgress(current, total);
            }
            return 0;
        } catch (Exception e) {
            Log.w("FileDownload", params[0] + ": " + e);
            return 1;
        } finally {
            // Close failures are ignored so that disconnect still runs.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgressUpdate(null, values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onPostExecute(null, result, filePath);
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel(), so the listener still sees
     * error code 1.
     */
    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onPostExecute(null, 1, filePath);
        }
    }
}
