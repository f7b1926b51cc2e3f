/*
 * Reads the screen size and status bar height and switches the status bar to dark icons, using the
 * platform's window, resource and view APIs; each method stands alone with no shared state.
 */
package com.dream.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Status bar height in pixels from the system dimension, or 0 when the system has none.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        // Looks the dimension up by name in the android package; getIdentifier returns 0 when it
        // is absent, hence the check below.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * Dark status bar icons and text, for light title bars (Android 6.0 and later).
     */
    public static void statusBarDarkMode(Activity activity) {
        // Below API 23 nothing changes, since the light status bar flag does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // ORs into the current flags so that other system UI flags already set on the decor
            // view are kept.
            int flags = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
