/*
 * Callback that reports success with an untyped Object result or failure with no detail.
 */
package com.dream.zhchain.common.appinterface;

public interface CommonCallback {

    void callBackSuccess(Object data);

    void callBackFailed();

}
