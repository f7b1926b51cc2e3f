/*
 * Shaped like CommonCallback, except that the failure callback also passes an information string.
 */
package com.dream.zhchain.common.appinterface;

public interface SecondCallback {

    void callBackSuccess(Object data);
    void callBackFailed(String info);
}
