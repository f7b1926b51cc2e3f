package com.dream.lib.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * dirName under external storage when it is mounted and the app may write there, otherwise
     * under the app's cache directory. The directory is created if missing.
     */
    public static File getCacheDirectory(Context context, String dirName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), dirName);
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                cacheDir = null;
            }
        }
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), dirName);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
        return cacheDir;
    }

    public static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Deletes the directory and everything in it. Returns false if anything could not be
     * deleted or the path is not a directory.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    flag = deleteDirectory(file.getAbsolutePath()) && flag;
                } else {
                    flag = file.delete() && flag;
                }
            }
        }
        return dir.delete() && flag;
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFileToBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.e("FileUtils readFileToBytes failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
