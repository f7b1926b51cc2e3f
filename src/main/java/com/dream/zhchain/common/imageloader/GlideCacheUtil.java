package com.dream.zhchain.common.imageloader;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.dream.zhchain.common.utils.UIUtils;

import java.io.File;

/**
 * Size and clearing of Glide's disk cache, the folder Glide keeps its images in
 * (Glide.getPhotoCacheDir).
 */
public class GlideCacheUtil {
    private static GlideCacheUtil inst;

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        if (inst == null) {
            inst = new GlideCacheUtil();
        }
        return inst;
    }

    /**
     * Size in bytes of the cache folder; 0 when there is none.
     */
    public long getCustomPathCacheSize() {
        return getFolderSize(Glide.getPhotoCacheDir(UIUtils.getContext()));
    }

    /**
     * Empties the memory cache (on the main thread) and deletes the files of the disk cache. True
     * when every file could be deleted.
     */
    public boolean clearCustomPathAllCache(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
        return deleteFolderFile(Glide.getPhotoCacheDir(context));
    }

    private long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return file.length();
        }
        long size = 0;
        for (File child : fileList) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private boolean deleteFolderFile(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean success = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    success = deleteFolderFile(file) && success;
                }
                success = (file.delete() || !file.exists()) && success;
            }
        }
        return success;
    }
}
