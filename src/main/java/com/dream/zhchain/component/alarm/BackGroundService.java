/*
 * Long-running service that starts the PollingUtils timer task on each start command and stops it
 * when destroyed; onBind returns null, so it cannot be bound.
 */
package com.dream.zhchain.component.alarm;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;

public class BackGroundService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d("BackGroundService onStartCommand !!!!!!!!!!!!!");
		PollingUtils.startTimerTask();
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand and starts the timer again.
		return START_STICKY;
	}


	/**
	 * Puts the service in the foreground under notification id 1000, using the app icon and name.
	 */
	public void showNotification(String msg){
		Notification notification = new Notification(R.mipmap.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
		startForeground(1000, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("BackGroundService onDestroy");
		PollingUtils.stopTimerTask();
	}
}
