// Stand-in for com.alibaba.sdk.android.push (Aliyun push, served only by its maker's own
// repository, not by any registry reached here), written from this app's callers.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Gives the push service of this device. There is no push server here: the service keeps what
 * the app sets (device id, bound account, channel on/off) in its own preferences on the device.
 */
public class PushServiceFactory {

    private static final String PREFS = "cloud_push_service";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_CHANNEL_ON = "channel_on";

    private static LocalCloudPushService sService;

    public static void init(Context context) {
        AmsGlobalHolder.setAndroidContext(context);
    }

    /**
     * Needs init first.
     */
    public static synchronized CloudPushService getCloudPushService() {
        if (sService == null) {
            sService = new LocalCloudPushService();
        }
        return sService;
    }

    private static class LocalCloudPushService implements CloudPushService {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        /**
         * The preferences of the context that init set last, so a service made before the
         * application was created again keeps its state with the current application.
         */
        private SharedPreferences prefs() {
            return AmsGlobalHolder.getAndroidContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        private void succeed(final CommonCallback callback, final String response) {
            if (callback == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }

        /**
         * The device id is made once, on the first register, and kept.
         */
        @Override
        public void register(Context context, CommonCallback callback) {
            String deviceId = getDeviceId();
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
            succeed(callback, deviceId);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            prefs().edit().putString(KEY_ACCOUNT, account).apply();
            succeed(callback, account);
        }

        @Override
        public String getDeviceId() {
            return prefs().getString(KEY_DEVICE_ID, null);
        }

        @Override
        public void checkPushChannelStatus(CommonCallback callback) {
            succeed(callback, prefs().getBoolean(KEY_CHANNEL_ON, true) ? "on" : "off");
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            prefs().edit().putBoolean(KEY_CHANNEL_ON, true).apply();
            succeed(callback, "on");
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            prefs().edit().putBoolean(KEY_CHANNEL_ON, false).apply();
            succeed(callback, "off");
        }
    }
}
