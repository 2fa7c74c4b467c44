/*
 * Static helpers for strings, dates, screen measures and URLs. Date helpers take Unix seconds as
 * int and widen to long before multiplying by 1000 to get milliseconds; getSecondTotime builds its
 * label from isYesterday and formatDate. The nested CutsHandler and CityHandler group small
 * lookups on marker strings and trim the last character of a name.
 */
package com.evbevia.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evbevia.base.CXZApplication;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StringUtil {

    public static boolean isNullOrEmpty(String string) {
        // Only null and "" count as empty; a string of spaces does not.
        return string == null || string.length() == 0;
    }

    public static boolean isNull(String str) {
        if (str == null)
            return true;
        else {
            return str.equals("");
        }
    }

    /**
     * Whether the date falls on the day before today, also when that day is in the last month.
     */
    public static boolean isYesterday(Date date) {
        // Goes back exactly 24 hours from now and compares year, month and day-of-month in the
        // default time zone, so any time on that calendar day matches.
        Date yesterday = new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        return date.getYear() == yesterday.getYear()
                && date.getMonth() == yesterday.getMonth()
                && date.getDate() == yesterday.getDate();
    }

    /**
     * Turns Unix seconds into a label: an earlier year gives "yyyy-MM-dd", yesterday (which may be
     * in the previous month) gives "昨天: HH:mm", and today or later gives "今天: HH:mm". Everything
     * else gives "MM-dd".
     */
    public static String getSecondTotime(int times) {
        Date date = new Date((long) times * 1000);
        Date now_date = new Date();
        String befor = "";
        boolean isYesterday = isYesterday(date);
        // A date in an earlier calendar year always takes the full-date form, even when it is
        // yesterday, as on the first day of a year.
        if (date.getYear() < now_date.getYear()) {
            befor = formatDate(times, "yyyy-MM-dd");
        } else {
            // Traces with today as the 15th: the 14th of this month is yesterday and gives "昨天";
            // the 10th fails 10 >= 14 and gives "MM-dd"; a day of an earlier month that is not
            // yesterday gives "MM-dd"; a later month with a day of 14 or more gives "今天".
            if (isYesterday || date.getMonth() >= now_date.getMonth()) {
                if (isYesterday || date.getDate() >= now_date.getDate() - 1) {
                    if (isYesterday) {
                        befor = formatDate(times, "昨天: HH:mm");
                    } else {
                        befor = formatDate(times, "今天: HH:mm");
                    }
                } else {
                    befor = formatDate(times, "MM-dd");
                }
            } else {
                befor = formatDate(times, "MM-dd");
            }
        }
        return befor;
    }

    public static int getStringToDate(String time, String format) {
        SimpleDateFormat sf = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            // If parsing fails, date keeps the current time, so the result is now in seconds
            // rather than an error.
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) (date.getTime() / 1000);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String format) {
        SimpleDateFormat dateformat = new SimpleDateFormat(format);
        return dateformat.format(date);
    }

    public static String formatDate(int second, String format) {
        // Widening to long first matters: as an int, second * 1000 would overflow for any value
        // above 2147483, which is under 25 days of seconds.
        return formatDate(new Date((long) second * 1000), format);
    }

    public static int getAge(int seacond) {
        // Zero short-circuits to 0 instead of being read as the epoch.
        if (seacond == 0) {
            return 0;
        }
        Date date = new Date((long) seacond * 1000);
        Date now_date = new Date();
        // Counts calendar years plus one, ignoring month and day: a date twenty calendar years
        // back gives 21.
        return now_date.getYear() - date.getYear() + 1;
    }

    public static String formatCustomDate(String time, String format) {
        // Reads the text between the first "(" and the first "+" as epoch milliseconds, e.g.
        // "(1500+0800)" gives 1500 ms; with no "(" the start is 0, and with no "+" substring
        // throws.
        int a = time.indexOf("(") + 1;
        int b = time.indexOf("+");
        String time2 = time.substring(a, b);
        Date date = new Date(Long.valueOf(time2));
        return formatDate(date, format);
    }

    public static int getSecond(String time) {
        String Sec = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long millionSeconds = 0;
        try {
            // The value is already in seconds here; on a parse failure it stays 0.
            millionSeconds = sdf.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Sec = millionSeconds + "";
        // Going through a decimal string, Integer.parseInt throws NumberFormatException when the
        // seconds exceed the int range.
        int secNum = Integer.parseInt(Sec);
        return secNum;
    }


    public static String md5(String sourceStr) {
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        byte[] source = sourceStr.getBytes();
        String s = null;
        char hexDigits[] = {    // 用来将字节转换成 16 进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest();          // MD5 的计算结果是一个 128 位的长整数，
            // 用字节表示就是 16 个字节
            char str[] = new char[16 * 2];   // 每个字节用 16 进制表示的话，使用两个字符，
            // 所以表示成 16 进制需要 32 个字符
            int k = 0;                                // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) {          // 从第一个字节开始，对 MD5 的每一个字节
                // 转换成 16 进制字符的转换
                byte byte0 = tmp[i];                 // 取第 i 个字节
                // Example: byte 0xA3 is -93; promoted to int it is sign-extended, the shift and
                // the 0xf mask leave 0xa, and the low mask leaves 0x3, giving "a3".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  // 取字节中高 4 位的数字转换,
                // >>> 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0 & 0xf];       // 取字节中低 4 位的数字转换
            }
            // The result is 32 lowercase hex characters; s stays null if MessageDigest throws.
            s = new String(str);                                 // 换后的结果转换为字符串
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 判断是不是一个合法的手机号码
     */
    public static boolean isMobile(String mobiles) {
        String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // matches must cover the whole string, so only exactly 11 digits with no spaces,
        // separators or country prefix pass.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    public static String imgUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            // Any value starting with "http", which includes "https", is returned as is; anything
            // else, such as a relative path, gets HOST prefixed directly.
            if (!url.startsWith("http")) {
                url = CXZApplication.HOST + url;
            }
            return url;
        }
    }

    public static String imgUrlHead(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            if (!url.startsWith("http")) {
                url = CXZApplication.HOST + url;
            }
            return url;
        }
    }

    public static String[] divideStringByComma(String siteNames) {
        // split drops trailing empty pieces, so "a,b," gives two elements, while "" gives one
        // empty element; null input throws.
        String[] next = siteNames.split(",");
        return next;
    }

    /**
     * Each lookup returns the list element equal to its exact marker, so the result is that marker
     * text itself, or null when the list is null, empty or lacks it.
     */
    public static class CutsHandler {

        public static String getSmall(List<String> cuts) {
            if (cuts == null)
                return null;
            if (cuts.size() == 0)
                return null;
            for (String o : cuts) {
                if (o.equals(".small.")) {
                    return o;
                }
            }
            return null;
        }

        public static String getMedium(List<String> cuts) {
            if (cuts == null)
                return null;
            if (cuts.size() == 0)
                return null;
            for (String o : cuts) {
                if (o.equals(".medium.")) {
                    return o;
                }
            }
            return null;
        }

        public static String getLarge(List<String> cuts) {
            if (cuts == null)
                return null;
            if (cuts.size() == 0)
                return null;
            for (String o : cuts) {
                if (o.equals(".large.")) {
                    return o;
                }
            }
            return null;
        }

        public static String getReal(List<String> cuts) {
            if (cuts == null)
                return null;
            if (cuts.size() == 0)
                return null;
            for (String o : cuts) {
                if (o.equals(".")) {
                    return o;
                }
            }
            return null;
        }
    }

    public static class CityHandler {

        public static String getCity(String city) {
            // Drops the last character, so a one-character name becomes ""; null or empty gives
            // null.
            if (city == null || city.length() <= 0)
                return null;
            return city.substring(0, city.length() - 1);
        }

        public static String getDistrict(String district) {
            if (district == null || district.length() <= 0)
                return null;
            return district.substring(0, district.length() - 1);
        }
    }

    public static int pxToDp(Context context, int px) {
        if (context == null)
            return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: px 100 at density 3 gives 33.33 + 0.5,
        // cast to 33.
        return (int) (px / scale + 0.5f);
    }

    public static int dp2Px(Context context, int dp) {
        if (context == null)
            return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: dp 10 at density 1.5 gives 15 + 0.5, cast to 15; a null context gives 0.
        return (int) (dp * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting; unlike the dp helpers, there is no
        // null check on context.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public static float getScreenDensity(Context context) {
        float dpi = 1;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // Any failure leaves the fallback density of 1.
            dpi = dm.density;
        } catch (Exception e) {

        }

        return dpi;
    }

    public static boolean isValidURI(String uri) {
        if (uri == null || uri.indexOf(' ') >= 0 || uri.indexOf('\n') >= 0) {
            return false;
        }
        final Uri parsed_uri = Uri.parse(uri);
        final String scheme = parsed_uri.getScheme();
        if (scheme == null) {
            return false;  // must be absolute
        }
        final int period = uri.indexOf('.');
        // Rejects a first period in either of the last two positions, as in "x:/a."; a missing
        // period gives -1 and passes this check.
        if (period >= uri.length() - 2) {
            return false; // no TLD or only the dot
        }
        final int colon = uri.indexOf(':');
        if (period < 0 && colon < 0) {
            return false; // no valid name and/or port
        }
        if (colon >= 0) {
            if (period < 0 || period > colon) {
                // colon indicates it's not a port
                for (int i = 0; i < colon; ++i) {
                    final char ch = uri.charAt(i);
                    if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
                        return false; // invalid hostname char
                    }
                }
            } else {
                // A period before the colon marks it as a port separator: at least two characters
                // must follow it and the first two must be digits, so "a.b:80" passes while
                // "a.b:8" fails here.
                if (colon >= uri.length() - 2) {
                    return false; // shouldn't end with port yet
                }
                for (int i = colon + 1; i < colon + 3; ++i) {

                    final char ch = uri.charAt(i);
                    if (ch < '0' || ch > '9') {
                        return false; // invalid port
                    }
                }
            }
        }
        return true;
    }

}
