package com.dream.zhchain.component.statics.core;

import android.content.Context;

import com.dream.zhchain.component.statics.config.StaticsConfig;
import com.dream.zhchain.component.statics.db.helper.StaticsAgent;
import com.dream.zhchain.component.statics.util.StatLog;

/**
 * 上传管理：把统计数据交给 TcNetEngine 上传，成功后删除已上传的本地数据
 */
public class TcUpLoadManager {

    private static TcUpLoadManager mInstance;

    private Context mContext;

    private TcUpLoadManager(Context context) {
        mContext = context;
    }

    /**
     * The first context passed is kept; later ones are ignored.
     */
    public static synchronized TcUpLoadManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TcUpLoadManager(context);
        }
        return mInstance;
    }

    /**
     * 上传一块统计数据
     *
     * @param data 统计数据的json
     */
    public void report(String data) {
        ReportListener listener = new ReportListener(data);
        listener.upload();
    }

    /**
     * Follows one upload. A failure is retried up to StaticsConfig.RETRY_TIMES times with the
     * same data; a success deletes the notes that were read for upload.
     */
    private class ReportListener implements IUpLoadlistener {

        private final String mData;
        private int mRetryCount = 0;

        ReportListener(String data) {
            mData = data;
        }

        void upload() {
            new TcNetEngine(mContext, this).start(mData);
        }

        @Override
        public void onStart() {
            StatLog.d("TcUpLoadManager onStart, retry = " + mRetryCount);
        }

        @Override
        public void onUpLoad() {
        }

        @Override
        public void onCancell() {
        }

        @Override
        public void onFailure() {
            if (mRetryCount < StaticsConfig.RETRY_TIMES) {
                mRetryCount++;
                upload();
            } else {
                StatLog.e("TcUpLoadManager upload failed after " + mRetryCount + " retries");
            }
        }

        @Override
        public void onSucess() {
            StaticsAgent.deleteData();
        }
    }
}
