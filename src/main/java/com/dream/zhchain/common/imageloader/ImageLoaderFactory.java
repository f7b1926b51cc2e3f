/*
 * Creates the ImageLoader on first use with double-checked locking; the outer check skips the lock
 * once it exists, and the inner one stops a second thread from building another.
 */
package com.dream.zhchain.common.imageloader;

/**
 * Hands out the app's one ImageLoader (Glide 3 behind it).
 */
public class ImageLoaderFactory {
    private static volatile ImageLoader sInstance;

    private ImageLoaderFactory() {
    }

    public static ImageLoader getLoader() {
        if (sInstance == null) {
            synchronized (ImageLoaderFactory.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }
}
