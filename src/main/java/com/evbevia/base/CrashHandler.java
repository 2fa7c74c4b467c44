/*
 * Records an uncaught exception to a crash log file, then either schedules a restart of the app at
 * the entry activity and kills the process, or hands the exception to the handler that was
 * installed before. The singleton is installed with init, which must get a context and an entry
 * class for the restart path to run; without them, uncaughtException falls back to the earlier
 * handler. Logs left by earlier crashes are moved from the crash folder to the log folder and
 * uploaded each time init runs, so each log is handed to the upload once.
 */
package com.evbevia.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.evbevia.base.util.FileUpload;
import com.evbevia.base.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles uncaught exceptions: writes a crash log under FileUtil "crash/", then restarts the app
 * at the enter activity and ends the process. Logs of earlier crashes are sent to the server
 * (App/upload_log) when the handler is installed, after moving them to "log/".
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance = new CrashHandler();

    private Context context;
    private Class<?> enter;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Installs the handler. enter is the activity the app restarts at after a crash.
     */
    public void init(Context context, Class<?> enter) {
        this.context = context;
        this.enter = enter;
        // Checking for this handler first keeps a second init from storing the handler as its own
        // fallback, which would make the fallback call itself again.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // Runs on each init, so logs written just before a crash restart are picked up on the next
        // start.
        uploadLogs();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        try {
            // A failure while writing the log is only logged, so the restart or fallback below
            // still runs.
            saveLog(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "crash log not saved", e);
        }
        if (context != null && enter != null) {
            Intent intent = new Intent(context, enter);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_ONE_SHOT lets the pending intent fire only once.
            PendingIntent restart = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm is set before the process is killed; the alarm manager fires it about 1000
            // ms later on the elapsed-realtime clock, which starts the entry activity in a new,
            // cleared task.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restart);
            Process.killProcess(Process.myPid());
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveLog(Thread thread, Throwable ex) throws Exception {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        // One Date serves both the time line and the file name, so they match.
        Date now = new Date();
        writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
        // Version is left out when the application object is not there yet, for example when the
        // crash happens during its start.
        if (CXZApplication.getInstance() != null) {
            writer.println("version: " + CXZApplication.getInstance().getVersion()
                    + " (" + CXZApplication.getInstance().getVersionCode() + ")");
        }
        writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")");
        writer.println("thread: " + thread.getName());
        ex.printStackTrace(writer);
        writer.close();
        // The file name keeps milliseconds, so two crashes in the same second get different files.
        // The ".log" ending is what uploadLogs looks for.
        String path = FileUtil.getLocalStorePath("crash")
                + "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
        FileOutputStream out = new FileOutputStream(path);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
    }

    /**
     * Sends each crash log once: it is moved to "log/" (cleared with the cache) and uploaded from
     * there.
     */
    private void uploadLogs() {
        // listFiles gives null when the crash folder does not exist or can't be read, so there is
        // nothing to send.
        File[] logs = new File(FileUtil.getLocalStorePath("crash")).listFiles();
        if (logs == null) {
            return;
        }
        String logDir = FileUtil.getLocalStorePath("log");
        for (File log : logs) {
            if (log.isFile() && log.getName().endsWith(".log")) {
                File sent = new File(logDir, log.getName());
                // Only a log that was moved is uploaded. A log that can't be moved stays in the
                // crash folder and is tried again on the next init.
                if (log.renameTo(sent)) {
                    FileUpload.uploadLog(sent.getAbsolutePath());
                }
            }
        }
    }
}
