package com.dream.zhchain.thirdparty.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Set up once in MyApplication: keeps the screen size that CaptureActivity matches the camera
 * preview size to.
 */
public class ZXingLibrary {

    static int screenWidthPx;
    static int screenHeightPx;

    /**
     * 初始化屏幕参数
     */
    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
    }
}
