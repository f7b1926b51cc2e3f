/*
 * Callback for a load: start, integer progress count, then completion.
 */
package com.dream.lib.common.callback;

public interface SHttpCallBack {
        void onStart();

        void onLoading(int count);

        void onComplete();
    }
