package com.dream.zhchain.component.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dream.zhchain.main.MyApplication;

/**
 * 定时轮询: an AlarmManager alarm that sends TimeReceiver.ACTION to TimeReceiver every
 * POLLING_INTERVAL while BackGroundService runs.
 */
public class PollingUtils {

    // 60 * 1000 ms, one minute between two broadcasts.
    private static final long POLLING_INTERVAL = 60 * 1000;

    /**
     * Starting again replaces the alarm already set, so there is only ever one.
     */
    public static void startTimerTask() {
        Context context = MyApplication.getInstance();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAtTime = SystemClock.elapsedRealtime() + POLLING_INTERVAL;
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, POLLING_INTERVAL, getPendingIntent(context));
    }

    public static void stopTimerTask() {
        Context context = MyApplication.getInstance();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(getPendingIntent(context));
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, TimeReceiver.class);
        intent.setAction(TimeReceiver.ACTION);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
