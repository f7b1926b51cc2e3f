package com.dream.lib.common.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log wrapper that writes only while isDebug is true. Calls without a tag use TAG; any value is
 * logged as its String.valueOf text.
 */
public class Logger {

    public static boolean isDebug = true;

    private static final String TAG = "ZhChain";

    public static void v(Object msg) {
        if (isDebug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(Object msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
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
