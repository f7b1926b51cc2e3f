package com.dream.lib.common.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log wrapper that writes only while isDebug is true. Calls without a tag use TAG.
 */
public class Logger {

    public static boolean isDebug = true;

    private static final String TAG = "ZhChain";

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs JSON text indented by 4 spaces; text that is not JSON is logged as it is.
     */
    public static void json(String json) {
        if (!isDebug) {
            return;
        }
        String message = json;
        try {
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                message = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                message = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException e) {
            message = json;
        }
        Log.d(TAG, String.valueOf(message));
    }
}
