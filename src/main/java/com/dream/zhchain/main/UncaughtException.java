/*
 * Saves a crash report for each uncaught exception and then passes the exception on. init installs
 * this object as the default handler and keeps the handler that was there before. The report holds
 * the time, the app version, the device model and SDK, the thread name and the full stack trace,
 * and it is written to a new file in the exception log cache folder. The file is written before
 * the previous handler runs, so the report is on disk before that handler ends the process.
 */
package com.dream.zhchain.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dream.lib.common.utils.FileUtils;
import com.dream.lib.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获: writes each uncaught exception to a log file in
 * MyApplication.LOC_EXCEPTION_LOG_CACHE_PATH, then hands it to the handler that was set before, so
 * the process still ends as usual.
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily, once, by getInstance.
     */
    private static UncaughtException mInstance = null;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private UncaughtException() {
    }

    public static synchronized UncaughtException getInstance() {
        if (mInstance == null) {
            mInstance = new UncaughtException();
        }
        return mInstance;
    }

    public void init(Context context) {
        // saveCrashLog reads this context, so init has to run before any crash is handled.
        mContext = context;
        // A second init keeps the handler found by the first, so this never hands on to itself.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        // If no handler existed at init time, nothing runs after the log is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        // Locale.US keeps the digits ASCII. The same stamp names the file
        // crash-yyyy-MM-dd-HH-mm-ss.log, so two crashes in the same second write to one file, and
        // the later one replaces the earlier.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(time).append('\n');
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(info.versionName).append('\n');
            sb.append("versionCode=").append(info.versionCode).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append(", release=").append(Build.VERSION.RELEASE).append('\n');
        sb.append("thread=").append(thread.getName()).append('\n');
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace also prints the chain of causes, so the root exception is in the file.
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());

        File dir = FileUtils.getCacheDirectory(mContext, MyApplication.LOC_EXCEPTION_LOG_CACHE_PATH);
        File logFile = new File(dir, "crash-" + time + ".log");
        FileOutputStream out = null;
        try {
            // Any write error is printed and swallowed, so uncaughtException still hands the
            // exception on.
            out = new FileOutputStream(logFile);
            out.write(sb.toString().getBytes("UTF-8"));
            Logger.e("crash log saved: " + logFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
