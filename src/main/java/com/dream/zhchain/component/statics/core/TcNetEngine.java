/*
 * Sends one batch of statistics JSON to the configured host and passes the outcome to an
 * IUpLoadlistener. start wraps its first argument in a JSON object under the key guidByDay. When
 * uploading is enabled in StaticsConfig, it posts that object asynchronously, and the inner
 * response handler then calls the listener and updates mCanContinue from the status code. With
 * uploading disabled, the listener is told of success at once and no request is made.
 */
package com.dream.zhchain.component.statics.core;

import android.content.Context;
import android.os.Looper;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.component.statics.config.StaticsConfig;
import com.dream.zhchain.component.statics.util.StatLog;
import com.dream.zhchain.support.http.AsynHttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传统计数据的网络处理
 */
public class TcNetEngine {

    private Context context;

    /**
     * 是否继续上传数据
     */
    protected boolean mCanContinue;




    private String mKey;

    private PaJsonHttpResponseHandler mTaskHandler;
    private IUpLoadlistener mUpLoadlistener;

    public TcNetEngine(Context context,IUpLoadlistener upLoadlistener) {
        this.context = context;
        mCanContinue = true;
        // Passing true makes android-async-http run the callbacks on its pool thread instead of
        // posting them to a Looper.
        mTaskHandler = new PaJsonHttpResponseHandler(true);
        mUpLoadlistener=upLoadlistener;
    }

    /**
     * Read once, when the engine is constructed; a later change to StaticsConfig.URL only affects
     * engines created afterwards.
     */
    private String mHostUrl = StaticsConfig.URL;

    /**
     * Set at the start of each upload and used by onSuccess to log the elapsed milliseconds.
     */
    private long startTime=0;


    /**
     * @param items 第一项为要上传的统计数据
     * @return 始终为 null
     */
    public String start(String... items) {

        StatLog.d("=============================开始上传数据了啊=============================");
        startTime = System.currentTimeMillis();
        if (mUpLoadlistener!=null)
        {
            mUpLoadlistener.onStart();
        }
        JSONObject jsonObject=new JSONObject();
        try {
            // items must hold at least one element; an empty call throws
            // ArrayIndexOutOfBoundsException here, since only JSONException is caught.
            jsonObject.put("guidByDay",items[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.json(items[0].toString());


        if (StaticsConfig.isUploadData) {
            StringEntity mStringEntity = new StringEntity(jsonObject.toString(), ContentType.APPLICATION_JSON);
            // The post returns immediately and the result arrives later in
            // PaJsonHttpResponseHandler, so start returns before the upload finishes.
            AsynHttpUtil.post(context, mHostUrl, mStringEntity,  mTaskHandler);
        }else {
            StatLog.d("============删除统计数据，不上传==============");
            if (mUpLoadlistener!=null)
            {
                mUpLoadlistener.onSucess();
            }
        }
        return null;
    }

    /**
     * 取消上传
     */
    void cancel() {
    }

    /**
     * A single instance, created in the constructor, handles the response of every upload this
     * engine starts.
     */
    private class PaJsonHttpResponseHandler extends AsyncHttpResponseHandler {

        public PaJsonHttpResponseHandler() {
            super();
        }

        public PaJsonHttpResponseHandler(Looper looper) {
            super(looper);
        }



        public PaJsonHttpResponseHandler(boolean usePoolThread) {
            super(usePoolThread);
        }



        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The listener hears of success before mCanContinue is updated, so it cannot rely on
            // the new value.
            if (mUpLoadlistener!=null)
            {
            mUpLoadlistener.onSucess();
            }
            StatLog.e("TcNetEngine PaJsonHttpResponseHandler", "onSuccess statusCode = " + statusCode);
            // 200 clears mCanContinue, 206 sets it, and any other success code leaves it as it
            // was.
            if (statusCode == 200) {
                mCanContinue = false;
            } else if (statusCode == 206) {
                mCanContinue = true;
            }

            long end=(System.currentTimeMillis()-startTime);
            StatLog.e("上传花了---"+end+"---ms");

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (mUpLoadlistener!=null)
            mUpLoadlistener.onFailure();
        StatLog.e(statusCode+"TcNetEngine PaJsonHttpResponseHandler onFailure!!!"+ error);
            cancel();
        }

    }
}
