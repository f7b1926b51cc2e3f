package com.dream.zhchain.common.photosgallery;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;

/**
 * Fetches an image (GIF or any other type) as raw bytes. The body is handed to
 * HttpCallBack.onSuccess unchanged, so the caller picks the display from the bytes themselves.
 */
public class GifRequest extends Request<byte[]> {

    public GifRequest(String url, HttpCallBack callback) {
        super(url, callback);
    }

    @Override
    public byte[] parseNetworkResponse(byte[] data) {
        return data;
    }

    @Override
    public void deliverResponse(byte[] response) {
        if (getCallback() != null) {
            getCallback().onSuccess(response);
        }
    }
}
