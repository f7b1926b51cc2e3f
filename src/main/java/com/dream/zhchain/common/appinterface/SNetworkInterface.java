/*
 * Network callback: success receives a JSONObject plus a string, failure receives a message, and
 * finish receives a cache flag and a command string.
 */
package com.dream.zhchain.common.appinterface;

import org.json.JSONObject;

public interface SNetworkInterface {

    void callBackSuccess(JSONObject obj, String string);

    void callBackFailed(String info);

    void callBackFinished(boolean isCache, String cmd);

}
