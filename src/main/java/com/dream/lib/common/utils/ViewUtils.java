/*
 * Caches screen width and height in pixels in static fields. Either getter fills the cache through
 * init while its value is still zero or below, so the first caller's context sets the size for all
 * later callers.
 */
package com.dream.lib.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size in pixels. init reads it once from the application; later calls read the given
 * context's display when init has not run.
 */
public class ViewUtils {

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static void init(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            init(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0) {
            init(context);
        }
        return screenHeight;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The application context's window manager is asked first; if none is returned, the given
        // context's resource metrics are used instead.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm;
    }
}
