/*
 * Static helpers: distance text, showing and hiding the soft keyboard, switching audio between
 * speaker and earpiece, and turning emoticon codes into inline images. They also cover the
 * new-message sound and vibration, reading a private text file and building an HTTP client. The
 * audio helpers get the audio service through the application instance; the others use the context
 * they are given.
 */
package com.zentanex.dd.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.util.StringUtil;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具：距离显示、软键盘、扬声器、表情文字、新消息提醒、HttpClient
 */
public class wlwUtil {

	/**
	 * 距离（米）转显示文字：小于 1000 显示米，否则显示两位小数的公里；负数（未知）为空
	 */
	public static String ShowDistance(int distance) {
		if (distance < 0) {
			return "";
		}
		if (distance < 1000) {
			return distance + "m";
		}
		// Example: 1500 gives "1.50km", and 999 gives "999m".
		return String.format("%.2fkm", distance / 1000d);
	}

	public static void showSoftInput(Context context, EditText editText) {
		// The field takes focus first, so the keyboard has a view to attach to.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed for the window the field belongs to.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 打开扬声器（外放）
	 */
	public static void openSpeakerphone() {
		AudioManager audioManager = getAudioManager();
		if (audioManager == null) {
			return;
		}
		// Normal mode is set before the speaker is turned on. closeSpeakerphone reverses the
		// order: it turns the speaker off and then enters communication mode, so audio goes to the
		// earpiece.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
	}

	/**
	 * 关闭扬声器（听筒播放）
	 */
	public static void closeSpeakerphone() {
		AudioManager audioManager = getAudioManager();
		if (audioManager == null) {
			return;
		}
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	private static AudioManager getAudioManager() {
		Context context = CXZApplication.getInstance();
		if (context == null) {
			return null;
		}
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 把文字里的 [微笑] 等表情文字换成 size dp 大小的表情图片
	 */
	public static CharSequence getSizedExpressionString(Context context, String text, int size) {
		if (text == null) {
			return "";
		}
		SpannableString spannable = new SpannableString(text);
		// size is in dp; each image gets square bounds of this many pixels.
		int px = StringUtil.dp2Px(context, size);
		Matcher matcher = Pattern.compile(biaoqingUtils.pattern.toString()).matcher(text);
		while (matcher.find()) {
			String name = matcher.group();
			// The first and last characters of the match are dropped, so "[微笑]" is looked up as
			// "微笑", and its position in textList picks the drawable.
			int index = biaoqingUtils.textList.indexOf(name.substring(1, name.length() - 1));
			// Codes not in the list, or with no matching drawable, stay as plain text.
			if (index < 0) {
				continue;
			}
			// 表情图片名与 ExpressionView 一致：em1_序号
			int resId = context.getResources().getIdentifier("em1_" + index, "drawable",
					context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, px, px);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * 收到新消息：播放通知提示音并短振动
	 */
	public static void notifyReceiveMessage(Context context) {
		try {
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		} catch (Exception e) {
			// A sound failure is only logged, so the vibration below still runs.
			e.printStackTrace();
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Vibrates for 200 ms.
			vibrator.vibrate(200);
		}
	}

	/**
	 * 读取应用私有目录下的文本文件，没有或读失败时返回 null
	 */
	public static String read(Context context, String fileName) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with no separator, so a file "a\nb" reads as "ab"; surrounding
				// whitespace is then trimmed.
				sb.append(line);
			}
			return sb.toString().trim();
		} catch (Exception e) {
			// A missing file makes openFileInput throw, which ends up here.
			return null;
		} finally {
			if (reader != null) {
				try {
					// Closing in finally runs on both paths, and a close failure is ignored.
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 新建 HttpClient，连接和读取超时各 10 秒
	 */
	public static HttpClient getNewHttpClient() {
		// Timeouts are in milliseconds; each call builds a separate client.
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(10000)
				.setSocketTimeout(10000)
				.build();
		return HttpClientBuilder.create().setDefaultRequestConfig(config).build();
	}
}
