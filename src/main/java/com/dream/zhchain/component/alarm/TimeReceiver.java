/*
 * Receives broadcasts and, only for the ACTION string below, logs a message and shows a short
 * toast; any other action is ignored.
 */
package com.dream.zhchain.component.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.common.widget.toast.AppToast;

public class TimeReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.dream.zhchain.TimeReceiver"; // 常量定义。标识定时器的Action

    @Override
    public void onReceive(Context context, Intent intent) {
        String realAction = intent.getAction();
        // The constant comes first in equals, so a null action simply fails to match instead of
        // throwing.
        if (ACTION.equals(realAction)) {
            Logger.e("TimeReceiver" + "==============" + " " + getClass().getSimpleName());
            AppToast.showShortToast("定时任务");
        }

    }
}
