/*
 * Reports and clears the app's cache folders. Size and deletion both walk the folders recursively.
 * The external folder is included only while external storage is mounted. getFormatSize turns the
 * byte total into the unit text shown to the user.
 */
package com.dream.zhchain.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache: the internal cache folder (Glide's image cache lives
 * there) and, when external storage is mounted, the external cache folder.
 */
public class DataCleanManager {

    /**
     * Total size in bytes of both cache folders.
     */
    public static long getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize counts null as 0.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return cacheSize;
    }

    /**
     * The total size as text, e.g. "0B", "512.00KB" or "83.25MB".
     */
    public static String getStringTotalCacheSize(Context context) throws Exception {
        return getFormatSize(getTotalCacheSize(context));
    }

    /**
     * Deletes everything inside both cache folders (the folders themselves stay). True when every
     * file could be deleted.
     */
    public static boolean clearAllCache(Context context) {
        boolean success = deleteDirContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The delete call comes before "&& success" so the external folder is still cleared
            // after the internal one has failed; reversed, the short-circuit would skip it.
            success = deleteDirContent(context.getExternalCacheDir()) && success;
        }
        return success;
    }

    private static boolean deleteDirContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Same ordering: an earlier failure must not stop the remaining children from
                // being deleted.
                success = deleteFile(child) && success;
            }
        }
        return success;
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            // File.delete fails on a non-empty directory, so its content goes first.
            deleteDirContent(file);
        }
        // A file that is already gone counts as deleted.
        return file.delete() || !file.exists();
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] fileList = file.listFiles();
        // listFiles gives null for a plain file or an unreadable directory, and then only that
        // file's own length is counted.
        if (fileList == null) {
            return file.length();
        }
        for (File child : fileList) {
            if (child.isDirectory()) {
                size += getFolderSize(child);
            } else {
                size += child.length();
            }
        }
        return size;
    }

    /**
     * Divides by 1024 until the value drops below 1 in the next unit: 512 gives "512B", and 1536
     * gives 1.5 KB, shown as "1.50KB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString rounds the printed decimal text, so 1.005 gives "1.01"
            // instead of following its binary value.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
