package com.dream.zhchain.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

import java.util.zip.ZipFile;

/**
 * Facts about the installed app and the device.
 */
public class AppUtils {

    /**
     * The installed package, as read from the package manager.
     */
    public static class AppInfo {
        private String packageName;

        AppInfo(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public static AppInfo getAppInfo(Context context) {
        return new AppInfo(context.getPackageName());
    }

    /**
     * The versionName of the manifest, e.g. "1.2.4"; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isInstallApp(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The install source (channel) written into the APK's zip comment as JSON, e.g.
     * {"source":3,"parentId":1024}. 0 when the APK carries none.
     */
    public static int getCommentSource(Context context) {
        return readApkComment(context).optInt("source", 0);
    }

    /**
     * The id of the user who invited this install (the "master"), from the same APK comment. 0
     * when the APK carries none.
     */
    public static int getCommentParentId(Context context) {
        return readApkComment(context).optInt("parentId", 0);
    }

    private static JSONObject readApkComment(Context context) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getPackageCodePath());
            String comment = apk.getComment();
            if (comment != null && comment.trim().length() > 0) {
                return new JSONObject(comment.trim());
            }
        } catch (Exception e) {
            // No readable APK or no JSON comment: no channel information.
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new JSONObject();
    }
}
