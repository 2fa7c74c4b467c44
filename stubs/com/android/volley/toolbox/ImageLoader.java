// Stand-in for Volley's com.android.volley.toolbox.ImageLoader (served jar com.mcxiaoke.volley:library:1.0.19),
// compiled ahead of the jar: the members the app and the jar's NetworkImageView use, plus
// get(url, listener, maxWidth, maxHeight, Response.ProgressListenr), which the app calls and the served Volley lacks.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads images from URLs through a RequestQueue, keeps them in an ImageCache and joins callers that
 * ask for the same image (same URL, size and scale type) into one request. Call from the main thread;
 * listeners are called there (progress listeners on the request's thread).
 */
public class ImageLoader {

	/** Memory cache of decoded images, by the loader's cache key. */
	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	/**
	 * Told at once (isImmediate true, bitmap null unless cached), then with the loaded image or the
	 * error.
	 */
	public interface ImageListener extends Response.ErrorListener {
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	/** One caller's hold on an image being loaded. */
	public class ImageContainer {
		private Bitmap mBitmap;
		private final ImageListener mListener;
		private final String mCacheKey;
		private final String mRequestUrl;
		private Response.ProgressListenr mProgressListener;

		public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
			mBitmap = bitmap;
			mRequestUrl = requestUrl;
			mCacheKey = cacheKey;
			mListener = listener;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getRequestUrl() {
			return mRequestUrl;
		}

		/** Drops this caller; the request is cancelled when no caller is left. */
		public void cancelRequest() {
			InFlight inFlight = mInFlight.get(mCacheKey);
			if (inFlight != null && inFlight.containers.remove(this) && inFlight.containers.isEmpty()) {
				inFlight.request.cancel();
				mInFlight.remove(mCacheKey);
			}
		}
	}

	/** A request and the callers waiting for it. */
	private static class InFlight {
		final List<ImageContainer> containers = new CopyOnWriteArrayList<ImageContainer>();
		Request<Bitmap> request;
	}

	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;
	private final HashMap<String, InFlight> mInFlight = new HashMap<String, InFlight>();

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	/** A listener that shows defaultImageResId while loading, then the image, or errorImageResId on error (0: none). */
	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}
		};
	}

	public ImageContainer get(String requestUrl, ImageListener listener) {
		return get(requestUrl, listener, 0, 0);
	}

	/** maxWidth/maxHeight 0: full size. */
	public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
		return get(requestUrl, listener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, null);
	}

	public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight, ScaleType scaleType) {
		return get(requestUrl, listener, maxWidth, maxHeight, scaleType, null);
	}

	/** Like get(url, listener, maxWidth, maxHeight), and progressListener is told as the image's bytes are read. */
	public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight,
			Response.ProgressListenr progressListener) {
		return get(requestUrl, listener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, progressListener);
	}

	private ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight,
			ScaleType scaleType, Response.ProgressListenr progressListener) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("ImageLoader must be called from the main thread");
		}
		final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + "#S" + scaleType.ordinal() + requestUrl;
		Bitmap cached = mCache.getBitmap(cacheKey);
		if (cached != null) {
			ImageContainer container = new ImageContainer(cached, requestUrl, cacheKey, listener);
			listener.onResponse(container, true);
			return container;
		}
		ImageContainer container = new ImageContainer(null, requestUrl, cacheKey, listener);
		container.mProgressListener = progressListener;
		listener.onResponse(container, true);

		InFlight inFlight = mInFlight.get(cacheKey);
		if (inFlight == null) {
			inFlight = new InFlight();
			inFlight.request = makeRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey, inFlight);
			mInFlight.put(cacheKey, inFlight);
			inFlight.containers.add(container);
			mRequestQueue.add(inFlight.request);
		} else {
			inFlight.containers.add(container);
		}
		return container;
	}

	/**
	 * An image request that reports the progress of reading the image to the waiting callers: 0 of
	 * the response's size when its bytes arrive, all of them once decoded.
	 */
	private Request<Bitmap> makeRequest(String requestUrl, int maxWidth, int maxHeight, ScaleType scaleType,
			final String cacheKey, final InFlight inFlight) {
		return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				onGetImageSuccess(cacheKey, bitmap);
			}
		}, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onGetImageError(cacheKey, error);
			}
		}) {
			@Override
			protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
				int total = response.data == null ? 0 : response.data.length;
				progress(inFlight, 0, total);
				Response<Bitmap> parsed = super.parseNetworkResponse(response);
				if (parsed.isSuccess()) {
					progress(inFlight, total, total);
				}
				return parsed;
			}
		};
	}

	private static void progress(InFlight inFlight, int currentBytes, int totalBytes) {
		for (ImageContainer container : inFlight.containers) {
			if (container.mProgressListener != null) {
				container.mProgressListener.onProgress(currentBytes, totalBytes);
			}
		}
	}

	private void onGetImageSuccess(String cacheKey, Bitmap bitmap) {
		mCache.putBitmap(cacheKey, bitmap);
		InFlight inFlight = mInFlight.remove(cacheKey);
		if (inFlight != null) {
			for (ImageContainer container : inFlight.containers) {
				container.mBitmap = bitmap;
				container.mListener.onResponse(container, false);
			}
		}
	}

	private void onGetImageError(String cacheKey, VolleyError error) {
		InFlight inFlight = mInFlight.remove(cacheKey);
		if (inFlight != null) {
			for (ImageContainer container : inFlight.containers) {
				container.mListener.onErrorResponse(error);
			}
		}
	}
}
