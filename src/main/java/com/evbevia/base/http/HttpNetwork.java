package com.evbevia.base.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evbevia.base.CXZApplication;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the backend. A request POSTs the packet as JSON to apiBase + packet.path on a
 * background thread, reads the {code, message, data} envelope and calls back on the main thread.
 * The instance built in CXZApplication.init is the one getInstance returns.
 */
public class HttpNetwork {

    private static final String TAG = "HttpNetwork";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static HttpNetwork instance;

    private final String apiBase;
    // Shared by every instance, so building a new client does not leave threads behind.
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The url each plain ImageView is waiting for, so a recycled view keeps only its newest image.
    private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

    public interface NetResponseCallback {
        public void onResponse(HttpRequestPacket request, HttpResponsePacket response);
    }

    public interface NetErrorCallback {
        public void onError(HttpRequestPacket request, String errorMsg);
    }

    /**
     * Builds the request body from the packet, instead of the packet's JSON.
     */
    public interface NetPacketParse {
        public String parsePacket(HttpRequestPacket packet);
    }

    public HttpNetwork(String apiBase) {
        this.apiBase = apiBase;
        instance = this;
    }

    public static HttpNetwork getInstance() {
        return instance;
    }

    /**
     * The shared Volley image loader with its memory cache.
     */
    public static ImageLoader imageLoader() {
        return ImageCacheManager.getInstance().getImageLoader();
    }

    public void request(HttpRequestPacket packet, NetResponseCallback callback) {
        request(packet, callback, null, null);
    }

    public void request(HttpRequestPacket packet, NetResponseCallback callback, NetErrorCallback errorCallback) {
        request(packet, callback, errorCallback, null);
    }

    public void request(final HttpRequestPacket packet, final NetResponseCallback callback,
                        final NetErrorCallback errorCallback, NetPacketParse parse) {
        // The body is made now, on the caller's thread, so later changes to the packet don't race
        // with the send.
        final String body = parse != null ? parse.parsePacket(packet) : new Gson().toJson(packet);
        final String url = buildUrl(packet.path);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponsePacket response = null;
                String error;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        String text = readAll(conn.getInputStream());
                        response = new Gson().fromJson(text, HttpResponsePacket.class);
                        error = response == null ? "数据异常" : null;
                    } else {
                        error = "服务器错误(" + status + ")";
                    }
                } catch (Exception e) {
                    Log.w(TAG, url + ": " + e);
                    error = "网络连接失败";
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final HttpResponsePacket result = response;
                final String errorMsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (callback != null) {
                                callback.onResponse(packet, result);
                            }
                        } else if (errorCallback != null) {
                            errorCallback.onError(packet, errorMsg);
                        } else {
                            Log.w(TAG, packet.path + ": " + errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the image at url in the view: defRes while loading or when url is empty, errRes when
     * loading fails. A path without "http" is taken relative to CXZApplication.HOST.
     */
    public void loadImage(String url, final ImageView view, final int defRes, final int errRes, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            url = null;
        } else if (!url.startsWith("http")) {
            url = CXZApplication.HOST + (url.startsWith("/") ? url.substring(1) : url);
        }
        if (view instanceof NetworkImageView) {
            NetworkImageView networkImageView = (NetworkImageView) view;
            networkImageView.setDefaultImageResId(defRes);
            networkImageView.setErrorImageResId(errRes);
            networkImageView.setImageUrl(url, imageLoader());
            return;
        }
        viewUrls.put(view, url);
        if (url == null) {
            view.setImageResource(defRes);
            return;
        }
        final String requestUrl = url;
        imageLoader().get(requestUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (!requestUrl.equals(viewUrls.get(view))) {
                    return;
                }
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else {
                    view.setImageResource(defRes);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestUrl.equals(viewUrls.get(view))) {
                    view.setImageResource(errRes);
                }
            }
        }, width, height);
    }

    /**
     * apiBase + path, with the path trimmed (e.g. "User/check_account ") and without a second "/"
     * where a path starting with "/" meets the base.
     */
    private String buildUrl(String path) {
        path = path == null ? "" : path.trim();
        while (path.startsWith("/") && apiBase.endsWith("/")) {
            path = path.substring(1);
        }
        return apiBase + path;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
