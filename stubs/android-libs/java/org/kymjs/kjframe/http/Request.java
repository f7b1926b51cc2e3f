// Stand-in for org.kymjs.kjframe (KJFrameForAndroid, not served by any registry), written from
// this app's callers.
package org.kymjs.kjframe.http;

/**
 * A GET request run by KJHttp. The body is read as bytes, turned into T by parseNetworkResponse
 * on the worker thread and handed to deliverResponse on the main thread.
 */
public abstract class Request<T> {

    private final String mUrl;
    private final HttpCallBack mCallback;
    private volatile boolean mCanceled = false;

    public Request(String url, HttpCallBack callback) {
        this.mUrl = url;
        this.mCallback = callback;
    }

    public String getUrl() {
        return mUrl;
    }

    public HttpCallBack getCallback() {
        return mCallback;
    }

    /**
     * Responses are cached under this key; the url by default.
     */
    public String getCacheKey() {
        return mUrl;
    }

    /**
     * A canceled request stops reading and makes no more callbacks.
     */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public abstract T parseNetworkResponse(byte[] data);

    public abstract void deliverResponse(T response);
}
