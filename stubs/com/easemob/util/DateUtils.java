// Stand-in for the EaseMob chat SDK (com.easemob.util): date formatting for the chat lists.
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Time of a chat message as a list shows it: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm"
	 * earlier this year, "yyyy年M月d日 HH:mm" before that.
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		if (sameDay(then, now)) {
			pattern = "HH:mm";
		} else if (sameDay(then, yesterday)) {
			pattern = "昨天 HH:mm";
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = "M月d日 HH:mm";
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
