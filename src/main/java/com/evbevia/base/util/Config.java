/*
 * Keeps app settings as key/value pairs in one private SharedPreferences file named "config",
 * reached through a single instance built when the class is initialized. Each setter opens an
 * editor, writes or removes one entry and commits it synchronously; each getter falls back to a
 * default instead of throwing when a key is absent or holds a value of another type.
 */
package com.evbevia.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbevia.base.CXZApplication;

public class Config {
    public final static int MALE = 1;
    public final static int FE_MALE = 2;
    /**
     * Built eagerly at class initialization, so the application instance's preferences are looked
     * up the first time Config is touched.
     */
    private static Config instance = new Config();

    public final static String WeiXing_App_ID = "YOUR_WECHAT_APP_ID";
    public final static String WeiXing_App_Secret = "YOUR_WECHAT_APP_SECRET";

    SharedPreferences sharedPreferences;

    /**
     * These key names are static but not final, so any code can reassign them and redirect later
     * reads and writes.
     */
    public static String MOBILE = "mobile";
    public static String ROLE = "role";
    public static String PID = "";
    public static String AUTH_STATE = "auth_state";
    public final static String PROTOCOL = "protocol";
    public final static String CHECK_STATE = "checked";
    public final static String AREA_CODE = "area_code";

    /*推送设置*/
    public final static String PUSH_ENABLE = "push_enable";

    public final static String PASSWORD = "password";
    public final static String AUTOLOGIN = "autologinflag";
    public final static String FIRST_LANUCHER = "firstLauncher";
    public final static String LAST_SEND_CODE = "last_send_code";
    public final static String SOLVE_NUM = "solve_num";

    /**
     * Every instance, including ones made with new, opens the same "config" file, so they all see
     * the same entries.
     */
    public Config() {
        sharedPreferences = CXZApplication.getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE);
    }

    public static Config getInstance() {
        return instance;
    }


    public void set(String key, String value) {
        SharedPreferences.Editor config = sharedPreferences.edit();
        config.putString(key, value);
        // commit writes to disk on the calling thread; its boolean result is ignored here.
        config.commit();
    }

    public void delete(String key) {
        SharedPreferences.Editor config = sharedPreferences.edit();
        config.remove(key);
        config.commit();
    }

    public String get(String key) {
        String value = "";
        try {
            // A stored value that is not a String makes getString throw ClassCastException, which
            // is swallowed so the empty string is returned.
            value = sharedPreferences.getString(key, "");
        } catch (Exception e) {
        }
        return value;
    }

    public String get(String key, String defValue) {
        String value = defValue;
        try {
            value = sharedPreferences.getString(key, defValue);
        } catch (Exception e) {
        }

        return value;
    }

    public void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor config = sharedPreferences.edit();
        config.putBoolean(key, value);
        config.commit();
    }

    public boolean getBoolean(String key) {
        boolean value = false;
        try {
            value = sharedPreferences.getBoolean(key, false);
        } catch (Exception e) {
        }
        return value;
    }

    public boolean getBoolean(String key, Boolean def) {
        // def is unboxed before the try, so a null def throws here rather than being caught.
        boolean value = def;
        try {
            value = sharedPreferences.getBoolean(key, def);
        } catch (Exception e) {
        }
        return value;
    }


    public void setInt(String key, int value) {
        SharedPreferences.Editor config = sharedPreferences.edit();
        config.putInt(key, value);
        config.commit();
    }

    public int getInt(String key, int def) {
        int value = def;
        try {
            value = sharedPreferences.getInt(key, def);

        } catch (Exception e) {
        }
        return value;
    }

    public boolean contains(String key) {
        // True for any stored type, so a key written by setInt also counts here.
        return sharedPreferences.contains(key);
    }
}
