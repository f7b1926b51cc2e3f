// Stand-in for com.alibaba.sdk.android.push (Aliyun push, served only by its maker's own
// repository, not by any registry reached here), written from this app's callers.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
