// Stand-in for org.kymjs.kjframe (KJFrameForAndroid, not served by any registry), written from
// this app's callers.
package org.kymjs.kjframe.http;

/**
 * Request callbacks, all on the main thread, in this order: onPreStart, onLoading (while the body
 * downloads and its length is known), onSuccess or onFailure, onFinish.
 */
public abstract class HttpCallBack {

    public void onPreStart() {
    }

    /**
     * count is the body length in bytes and current the bytes read so far; count is never 0.
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(byte[] t) {
    }

    /**
     * errorNo is the HTTP status code, or -1 when no response arrived.
     */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
