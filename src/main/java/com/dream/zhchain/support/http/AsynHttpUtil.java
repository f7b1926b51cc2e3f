package com.dream.zhchain.support.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * One AsyncHttpClient shared by the whole process. Requests are tagged through their handler
 * (setTag), so cancelRequestsByTAG reaches them whichever call sent them.
 */
public class AsynHttpUtil {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, ResponseHandlerInterface responseHandler) {
        client.get(url, responseHandler);
    }

    /**
     * contentType is set as the request's Content-Type header.
     */
    public static void post(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        client.post(context, url, entity, contentType, responseHandler);
    }

    /**
     * The entity's own content type is sent, e.g. a StringEntity built with
     * ContentType.APPLICATION_JSON.
     */
    public static void post(Context context, String url, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        client.post(context, url, entity, null, responseHandler);
    }

    /**
     * Cancels the requests whose handler carries this tag, interrupting those already running.
     */
    public static void cancelRequestsByTAG(String TAG) {
        client.cancelRequestsByTAG(TAG, true);
    }

    public static void cancelAllRequests(boolean mayInterruptIfRunning) {
        client.cancelAllRequests(mayInterruptIfRunning);
    }
}
