/*
 * Runs the download on its own thread and hands every result back to the main thread through a
 * main-looper Handler, so callback and notification calls always happen there. The binder and the
 * download thread share the canceled flag: the binder sets it, the read loop checks it before each
 * read, and a new start clears it. Both the start intent and the bind intent carry the address,
 * and whichever arrives last sets mApkUrl, which must be set before start is called. After the end
 * is posted, the service stops itself.
 */
package com.dream.zhchain.component.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.dream.lib.common.utils.FileUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.VersionUpdateManager;
import com.dream.zhchain.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本 apk 下载: VersionUpdateManager starts and binds it with the apk address in
 * "download_apkurl", then drives the download through DownloadBinder. The apk is written to
 * MyApplication.APK_DOWNLOAD_PATH. Progress goes to the callback as (percent, total bytes,
 * downloaded bytes) and, once the user has sent the download to the background
 * (VersionUpdateManager.isDisplayNotify), to a notification too. The end is reported as "finish".
 */
public class VersionService extends Service {

    /**
     * Every progress update uses the same id, so each notify replaces the earlier notification
     * instead of adding another.
     */
    private static final int NOTIFY_ID = 1001;
    private static final String CHANNEL_ID = "version_download";
    // Each download replaces the apk of the one before.
    private static final String APK_NAME = "ZhChain.apk";

    private String mApkUrl;
    private VersionUpdateManager.ICallbackResult mCallback;
    /**
     * Volatile because the binder writes it on the caller's thread while the download thread reads
     * it in its loop.
     */
    private volatile boolean canceled = false;
    private Thread mDownloadThread;
    private NotificationManager mNotificationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DownloadBinder binder = new DownloadBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mApkUrl = intent.getStringExtra("download_apkurl");
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        mApkUrl = intent.getStringExtra("download_apkurl");
        return binder;
    }

    public class DownloadBinder extends Binder {

        /**
         * Starts the download unless one is already running.
         */
        public void start() {
            // A finished thread is no longer alive, so a later start downloads again; a call made
            // while a download is running does nothing.
            if (mDownloadThread == null || !mDownloadThread.isAlive()) {
                // Cleared first so an earlier cancel does not stop the new download at once.
                canceled = false;
                mDownloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadApk();
                    }
                });
                mDownloadThread.start();
            }
        }

        /**
         * Stops the running download; the partly written apk is deleted.
         */
        public void cancel() {
            // Only sets the flag; the loop sees it after its current read returns, which can take
            // up to the 20 s read timeout.
            canceled = true;
        }

        public boolean isCanceled() {
            return canceled;
        }

        public void cancelNotification() {
            mNotificationManager.cancel(NOTIFY_ID);
        }

        public void addCallback(VersionUpdateManager.ICallbackResult callback) {
            mCallback = callback;
        }
    }

    private void downloadApk() {
        File apkFile = new File(FileUtils.getCacheDirectory(this, MyApplication.APK_DOWNLOAD_PATH), APK_NAME);
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.connect();
            // -1 when the server does not send the length; the percentage then stays 0.
            final int length = conn.getContentLength();
            is = conn.getInputStream();
            fos = new FileOutputStream(apkFile);
            byte[] buf = new byte[8192];
            int count = 0;
            int lastProgress = -1;
            int numRead;
            while (!canceled && (numRead = is.read(buf)) != -1) {
                fos.write(buf, 0, numRead);
                count += numRead;
                // Example: 1,000,000 of 2,000,000 bytes gives 1,000,000 * 100 / 2,000,000 = 50.
                // The long product keeps count * 100 from overflowing an int once more than about
                // 21 MB has been read.
                int progress = length > 0 ? (int) (count * 100L / length) : 0;
                // Reported only when the percentage changes.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    postProgress(progress, length, count);
                }
            }
            // Closed here, before the apk is reported complete, so all bytes are flushed; fos is
            // then cleared so the finally block does not close it a second time.
            fos.close();
            fos = null;
            if (canceled) {
                apkFile.delete();
                // A canceled download sends no "finish" to the callback; the end only removes the
                // notification and stops the service.
                postEnd(false, length, count);
            } else {
                Logger.e("VersionService apk downloaded: " + apkFile.getAbsolutePath());
                postEnd(true, length, count);
            }
        } catch (IOException e) {
            Logger.e("VersionService download failed: " + e);
            apkFile.delete();
            // Byte counts are reported as 0 because the failure may come before the length is
            // known.
            postEnd(false, 0, 0);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runs after the progress already posted: removes the notification, tells the callback
     * "finish" when the apk is complete, and stops the service.
     */
    private void postEnd(final boolean isFinished, final int length, final int count) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The progress notification is removed at every end, whether the download finished
                // or not.
                mNotificationManager.cancel(NOTIFY_ID);
                if (isFinished) {
                    mCallback.OnBackResult("finish", length, count);
                }
                stopSelf();
            }
        });
    }

    private void postProgress(final int progress, final int length, final int count) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.OnBackResult(progress, length, count);
                if (VersionUpdateManager.isDisplayNotify) {
                    showProgressNotification(progress);
                }
            }
        });
    }

    private void showProgressNotification(int progress) {
        // Notification channels exist from API 26 on; creating the channel again with the same id
        // on each update leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        mNotificationManager.notify(NOTIFY_ID, builder.build());
    }
}
