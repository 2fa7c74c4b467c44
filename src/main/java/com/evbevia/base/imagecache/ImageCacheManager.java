/*
 * Creates, on first use, a single Volley request queue and an image loader backed by a memory
 * cache of bitmaps. The cache limits its total bitmap bytes to an eighth of the heap limit and
 * evicts the least recently used entries. The first getInstance call needs
 * CXZApplication.getInstance() to return a context.
 */
package com.evbevia.base.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evbevia.base.CXZApplication;

/**
 * One Volley request queue and image loader for the whole app, with a memory cache of decoded
 * bitmaps sized to an eighth of the heap.
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;

    private RequestQueue mRequestQueue;
    private ImageLoader.ImageCache mImageCache;
    private ImageLoader mImageLoader;

    /**
     * Synchronized so that two threads calling this for the first time can't build two queues.
     */
    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    private ImageCacheManager() {
        mRequestQueue = Volley.newRequestQueue(CXZApplication.getInstance());
        // The limit is in bytes (for example 256 MB of heap gives 32 MB), the same unit sizeOf
        // returns.
        mImageCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8));
        mImageLoader = new ImageLoader(mRequestQueue, mImageCache);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader.ImageCache getmImageCache() {
        return mImageCache;
    }

    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Bytes per row times rows is the bitmap's pixel memory, which keeps sizes in the same
            // unit as the byte limit.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        public Bitmap getBitmap(String url) {
            // Returns null on a miss, and the image loader then requests the image.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
