/*
 * Holds process-wide settings, the single Application instance, the offset between device and
 * server clocks, and the app update check. onCreate stores the instance that getInstance returns,
 * and init must be called after that to point the network client at the API host. Five seconds
 * after init, checkVersion asks the server for the latest Android version code. If that is higher
 * than the installed one, it asks a second time whether the update is forced, then opens
 * UpdateDialog with the Version attached.
 */
package com.evbevia.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.UpdateDialog;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.UIHandlerUtil;

public class CXZApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    private static CXZApplication instance;
    public static String HTTP_API_HOST = "http://203.0.113.21:71/index.php/Mobile/";
    public static String IMG_HOST = "http://203.0.113.21:71/Uploads/";
	public static String Music_HOST = "http://203.0.113.21:71/Musics/";
    public static String HOST = "http://203.0.113.21:71/";
    public static String DB = "zentanex.db";

    public static CXZApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    Context context;

    /**
     * Sets the server hosts, local database and directory, installs the crash handler,
     * creates the network client and schedules a version check after 5 seconds.
     */
    public void init(String api_url, String img_url, String local_db_name, Class<?> enter, String local_dir) {
        HTTP_API_HOST = api_url;
        IMG_HOST = img_url;
        DB = local_db_name;
        FileUtil.DIR = local_dir;
        CrashHandler.getInstance().init(getApplicationContext(), enter);
        // The new object is not kept here; checkVersion reaches the client through
        // HttpNetwork.getInstance().
        new HttpNetwork(HTTP_API_HOST);
        // The callback ignores msg, so the what value of 0 only matters to UIHandlerUtil.
        UIHandlerUtil.sendEmptyMessageDelayed(0, 5000, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                checkVersion();
                return false;
            }
        });
    }

    /**
     * Device clock minus server clock in milliseconds; zero until syncServerTime is called, so
     * currentTimeMillis then returns plain device time.
     */
    private static long deltatime = 0;

    /**
     * Example: device reads 1,000,500 when the server reports 1,000,000, so deltatime is 500, and
     * later currentTimeMillis subtracts 500 from the device time.
     */
    public static void syncServerTime(long timeMillis) {
        deltatime = System.currentTimeMillis() - timeMillis;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() - deltatime;
    }

    public int getVersionCode() {
        // Stays 1 if the package lookup fails, which makes any server version above 1 look newer
        // in checkVersion.
        int versioncode = 1;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versioncode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    public String getVersion() {
        String version = "1.0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public void checkVersion() {
        HttpNetwork.getInstance().request(new HttpRequest.GetConfig("APP_ANDROID_VERSION"), new HttpNetwork.NetResponseCallback() {
            @Override
            public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                // Only code 0 continues; other codes and a null Version end the check with no
                // dialog.
                if (response.code == 0) {
                    final HttpStruct.Version version = response.getData(HttpStruct.Version.class);
                    if (version != null) {
                        // Example: server 12 against installed 11 starts the second request; equal
                        // or lower codes do nothing.
                        if (version.version > getVersionCode()) {
                            HttpNetwork.getInstance().request(new HttpRequest.GetConfig("NEED_UPDATE_ANDROID_FORCE"), new HttpNetwork.NetResponseCallback() {
                                @Override
                                public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                                    // Only the exact string "1" marks a forced update, signalled
                                    // by the extra "isneed"="yes"; null or any other data opens
                                    // the dialog without that extra.
                                    if (response.data!= null && (response.data.equals("1"))) {
                                        Intent intent = new Intent(BaseActivity.topActivity(), UpdateDialog.class);
                                        intent.putExtra("version", version);
                                        intent.putExtra("isneed", "yes");
                                        // FLAG_ACTIVITY_NEW_TASK is needed because this
                                        // startActivity runs on the Application context, not on an
                                        // Activity.
                                        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    } else {
                                        Intent intent = new Intent(BaseActivity.topActivity(), UpdateDialog.class);
                                        intent.putExtra("version", version);
                                        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
