/*
 * Logs at debug and error level under the fixed tag "TcStatics". The two-argument e uses the
 * caller's tag instead.
 */
package com.dream.zhchain.component.statics.util;

import android.util.Log;

/**
 * 统计模块的日志
 */
public class StatLog {

    private static final String TAG = "TcStatics";

    private StatLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
