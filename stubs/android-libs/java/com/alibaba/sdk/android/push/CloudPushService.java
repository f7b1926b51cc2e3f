// Stand-in for com.alibaba.sdk.android.push (Aliyun push, served only by its maker's own
// repository, not by any registry reached here), written from this app's callers.
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * The push channel of this device. Callbacks come on the main thread.
 */
public interface CloudPushService {

    /**
     * Registers the device; onSuccess gets the device id.
     */
    void register(Context context, CommonCallback callback);

    /**
     * Ties pushes for the account to this device; onSuccess gets the account.
     */
    void bindAccount(String account, CommonCallback callback);

    /**
     * The id of this device, or null before the first register.
     */
    String getDeviceId();

    /**
     * onSuccess gets "on" or "off".
     */
    void checkPushChannelStatus(CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);
}
