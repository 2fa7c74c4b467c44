// Stand-in for Volley's com.android.volley.Response (served jar com.mcxiaoke.volley:library:1.0.19), compiled
// ahead of the jar: the same members the jar's classes use, plus ProgressListenr, which the app calls and
// the served Volley lacks.
package com.android.volley;

/** A parsed response for delivery: a result or an error. */
public class Response<T> {

	/** Called with a successful response. */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** Called with an error response. */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	/** Called as a response's bytes are read: currentBytes of totalBytes (0 when unknown). */
	public interface ProgressListenr {
		void onProgress(int currentBytes, int totalBytes);
	}

	public final T result;
	public final Cache.Entry cacheEntry;
	public final VolleyError error;
	/** True when a later response (a refresh of a soft-expired cache entry) will follow. */
	public boolean intermediate = false;

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}

	private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = error;
	}
}
