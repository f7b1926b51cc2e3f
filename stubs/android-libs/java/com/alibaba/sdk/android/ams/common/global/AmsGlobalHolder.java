// Stand-in for com.alibaba.sdk.android.ams (Aliyun push, served only by its maker's own
// repository, not by any registry reached here), written from this app's callers.
package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Holds the application context for the push service; PushServiceFactory.init sets it.
 */
public class AmsGlobalHolder {

    private static Context sContext;

    public static void setAndroidContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getAndroidContext() {
        return sContext;
    }

    /**
     * The value of the application's manifest meta-data entry, or null when there is none (or
     * no context yet).
     */
    public static String getAppMetaData(String key) {
        if (sContext == null) {
            return null;
        }
        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(
                    sContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
