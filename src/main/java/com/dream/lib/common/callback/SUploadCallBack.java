/*
 * Upload callback: start, progress count, then failure or completion carrying data.
 */
package com.dream.lib.common.callback;

public interface SUploadCallBack {
        void onStart();

        void onLoading(int count);

        void onFailed();

        void onComplete(Object data);
    }
