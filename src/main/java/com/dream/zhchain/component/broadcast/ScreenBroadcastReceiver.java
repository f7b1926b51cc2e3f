/*
 * Logs package install, update and removal broadcasts together with the intent's data string. It
 * also copies screen on and off broadcasts into the shared static flag
 * MyApplication.isScreenOnState, so other code can read the current screen state.
 */
package com.dream.zhchain.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.main.MyApplication;

/**
 * @function 屏幕广播接收事件
 */

public class ScreenBroadcastReceiver extends BroadcastReceiver {

    private final String TAG = "ScreenBroadcastReceiver-TAG";
    private static String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED";
    private static String PACKAGE_REPLACED_ACTION = "android.intent.action.PACKAGE_REPLACED";
    private static String PACKAGE_REMOVED_ACTION = "android.intent.action.PACKAGE_REMOVED";

    public ScreenBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action is tested with its own if rather than else-if, but an intent carries one
        // action, so at most one branch runs.
        if (intent.getAction().equals(PACKAGE_ADDED_ACTION)) {
            // For package broadcasts the data string holds the affected package as a URI, and it
            // is logged as received.
            String packageName = intent.getDataString();
            Logger.e(TAG, "安装了:" + packageName + "包名的程序");
        }
        if (intent.getAction().equals(PACKAGE_REPLACED_ACTION)) {
            String packageName = intent.getDataString();
            Logger.e(TAG, "更新了:" + packageName + "包名的程序");
        }
        if (intent.getAction().equals(PACKAGE_REMOVED_ACTION)) {
            String packageName = intent.getDataString();
            Logger.e(TAG, "卸载了:" + packageName + "包名的程序");
        }

        // Screen off sets the flag to false and screen on sets it to true; package actions leave
        // it unchanged.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Logger.e(TAG, "收到熄屏广播了");
            MyApplication.isScreenOnState = false;
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Logger.e(TAG, "收到亮屏广播了");
            MyApplication.isScreenOnState = true;
        }
    }
}
