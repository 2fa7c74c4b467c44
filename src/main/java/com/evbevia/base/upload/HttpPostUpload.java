/*
 * AsyncTask that sends one multipart POST: callers set form strings with setStringValues and file
 * paths with setUploadFiles, then execute with the URL as the first parameter. doInBackground
 * builds a ProgressMultipartEntity from both maps, picks each file's MIME type from its name, and
 * runs the request on a fresh DefaultHttpClient. Byte counts from the entity become progress
 * callbacks on the UI thread. onPostExecute turns a 200 reply into a HttpResponsePacket, then
 * parses its data field as a string map for the listener, passing null on any failure.
 */
package com.evbevia.base.upload;

import android.os.AsyncTask;
import android.util.Log;

import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class HttpPostUpload 
extends AsyncTask<String, Long, HttpResponse> {

	/**
	 * Set from the entity's content length just before execute, so progress sent during the
	 * transfer carries the full size as its second value.
	 */
	private long totalSize;

	private UploadListener listener = null;
	private Object userObject = null;
	private Map<String, String> stringValues = null;
	/**
	 * The array and list setters add into this map; the Map overload replaces it outright, so
	 * calling it after the others discards what they added.
	 */
	private Map<String, String> uploadFiles =
	new HashMap<String, String>();


	public interface UploadListener {
		public void onProgressUpdate(long uploadedSize, long totalSize,
									 Object userObject);
		public void onPostResult(Object userObject,
								 HashMap<String, String> results);
	}

	public HttpPostUpload() {

	}

	public HttpPostUpload(UploadListener listener1) {
		listener = listener1;
	}

	public void setListener(UploadListener listener1) {
		listener = listener1;
	}

	public void setObject(Object userObject1) {
		userObject = userObject1;
	}

	public void setUploadFiles(String[] uploadFiles1) {
		String key;
		// Keys are file0, file1 and so on by index; the first null ends the loop, so {"a.jpg",
		// null, "b.jpg"} uploads only file0.
		for (int i = 0; i < uploadFiles1.length; ++i) {
			if (uploadFiles1[i] == null) {
				break;
			}
			key = "file" + i;
			uploadFiles.put(key, uploadFiles1[i]);
		}
	}

	public void setUploadFiles(List<String> uploadFiles1) {
		String key;
		int sz = uploadFiles1.size();
		for (int i = 0; i < sz; ++i) {
			// Stops at the first entry StringUtil.isNullOrEmpty accepts, like the array form.
			if (StringUtil.isNullOrEmpty(uploadFiles1.get(i))) {
				break;
			}
			key = "file" + i;
			uploadFiles.put(key, uploadFiles1.get(i));
		}
	}
	
	public void setUploadFiles(Map<String, String> uploadFiles1) {
		uploadFiles = uploadFiles1;
	}

	public void setStringValues(Map<String, String> stringValues1) {
		this.stringValues = stringValues1;
	}

	@Override
	protected HttpResponse doInBackground(String... params) {
		HttpResponse res = null;
		HttpClient httpClient = new DefaultHttpClient();
		// Both timeouts are 600000 milliseconds, ten minutes each.
		httpClient.getParams().setParameter(
			CoreConnectionPNames.CONNECTION_TIMEOUT, 600000);
		httpClient.getParams().setParameter(
			CoreConnectionPNames.SO_TIMEOUT, 600000);
		httpClient.getParams().setParameter(
			CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		HttpPost httpPost = new HttpPost(params[0]);

		Log.d("gaga", "buzou#"+params[0]);

		ProgressMultipartEntity entity = new ProgressMultipartEntity(
			new UploadProgressListner() {
				@Override
				public void transferred(long num) {
					// Called on the upload thread as bytes go out; publishProgress passes the pair
					// to onProgressUpdate on the UI thread.
					publishProgress(num, totalSize);
				}
			}
		);

		// map to multipartentity
		if (stringValues != null && stringValues.size() > 0) {
			Iterator<Entry<String, String>> iter =
			stringValues.entrySet().iterator();
			while (iter.hasNext()) 
			{
				Entry<String, String> entry = iter.next();
				String   key = entry.getKey();
				String val = entry.getValue();
				StringBody stringBody = null;
				try {
					// A value whose body cannot be built is only logged and left out of the form;
					// the other parts are still sent.
					stringBody = new StringBody(val, Charset.forName("utf-8"));
					FormBodyPart formBodyPart = new FormBodyPart(key, stringBody);
					entity.addPart(formBodyPart);
				} catch (UnsupportedEncodingException e) {
					Log.d("gaga", "buzou#"+e.getMessage());
					e.printStackTrace();
				}
			}
		}

		// get files
		Iterator<String> it = uploadFiles.keySet().iterator();
		while (it.hasNext()) 
		{
			String key = it.next();
			String val_key = uploadFiles.get(key);
			File file = new File(val_key);
			// The endsWith checks are case-sensitive, so PHOTO.JPG keeps this default, as does any
			// extension not listed.
			String mimeType = "unknow";
			if(file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg")) {
				mimeType = "image/jpeg";
			} else if(file.getName().endsWith(".png")) {
				mimeType = "image/x-png";
			} else if(file.getName().endsWith(".gif")) {
				mimeType = "image/gif";
			} else if(file.getName().endsWith(".bmp")) {
				mimeType = "image/bmp";
			} else if(file.getName().endsWith(".mp3")) {
				mimeType = "audio/mp3";
			} else if(file.getName().endsWith(".wav")) {
				mimeType = "audio/wav";
			} else if(file.getName().endsWith(".wma")) {
				mimeType = "audio/wma";
			} else if(file.getName().endsWith(".ogg")) {
				mimeType = "audio/ogg";
			} else if(file.getName().endsWith(".log")) {
				mimeType = "application/octet-stream";
			} else if(file.getName().endsWith(".txt")) {
				mimeType = "text/plain";
			}
			Log.d("gaga", "buzou#"+mimeType);
			FileBody fileBody = new FileBody(file, mimeType);
			entity.addPart(key, fileBody);
		}

		// exec 

		try {
			// Read after every part is added, since each added part changes the length.
			totalSize = entity.getContentLength();
			httpPost.setEntity(entity);
			res = httpClient.execute(httpPost);
			// onPostExecute reads the body after the shutdown below closes the connection.
			res.setEntity(new BufferedHttpEntity(res.getEntity()));
		} catch (Exception e) {
			Log.d("gaga", "buzou" + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Null when execute threw, which onPostExecute treats as a lost connection.
		return res;
	}

	public static HttpResponsePacket uploadRespondFromResponse(HttpResponse res) {
		HttpResponsePacket resPacket = null;

		// A null response, any status other than 200, or a parse error all return null.
		if ((res != null) && (res.getStatusLine().getStatusCode() == 200)) {
			try {
				String _retSrc = EntityUtils.toString(res.getEntity());
				Gson gson = new Gson();
				resPacket = gson.fromJson(_retSrc, HttpResponsePacket.class);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resPacket;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		if (listener != null) {
			listener.onProgressUpdate(progress[0], progress[1], userObject);
		}
	}

	@Override
	protected void onPostExecute(HttpResponse res) {
		if (listener != null) {
			// The listener gets null results for no response, a non-200 status or an unparsable
			// packet; only a 200 with a packet yields a map, built from resPacket.data.
			if (res == null) {
				Log.d("gaga", "buzou#网络中断");
				listener.onPostResult(userObject, null);
			} else if(res.getStatusLine().getStatusCode() == 200) {
				HttpResponsePacket resPacket = uploadRespondFromResponse(res);

				if (resPacket == null) {
					Log.d("gaga", "buzou#res_null");
					listener.onPostResult(userObject, null);
				} else {
					Gson gson = new Gson();
					HashMap<String, String> results =
					gson.fromJson(resPacket.data, new TypeToken<HashMap<String, String>>() {
							}.getType());

					listener.onPostResult(userObject, results);

				}
			} else {
				listener.onPostResult(userObject, null);
			}
		}
	}
}
