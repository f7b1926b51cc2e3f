/*
 * Plugs into Glide as a stream model loader for string models, giving each load a
 * ProgressDataFetcher that shares this loader's handler. The constructor picks the handler: one
 * forwards events to an SHttpCallBack, the other drives a ProgressImageView. Both run on the main
 * looper and react to STATUS_LOADING and STATUS_COMPLETE messages.
 */
package com.dream.lib.common.glideprogress;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.dream.lib.common.callback.SHttpCallBack;
import com.dream.lib.common.views.ProgressImageView;

import java.io.InputStream;

public class ProgressModelLoader implements StreamModelLoader<String> {

    /**
     * Shared by every fetcher this loader creates, so all loads through one loader report to the
     * same target.
     */
    private Handler handler;

    /**
     * Message what for a progress update; handlers turn arg1 and arg2 into a percentage.
     */
    public static final int STATUS_LOADING = 1;

    /**
     * Message what marking the end of a load.
     */
    public static final int STATUS_COMPLETE = 2;

    /**
     * The callback's onStart fires here, when the loader is built, not when a fetch begins.
     */
    public ProgressModelLoader(SHttpCallBack callBack) {
        handler = new LoadingHandler(callBack);
    }

    /**
     * Marks the view as not done before any progress arrives.
     */
    public ProgressModelLoader(Activity activity,ProgressImageView progressImageView) {
        handler = new ProgressHandler(activity,progressImageView);
    }

    /**
     * Width and height are ignored; only the model string reaches the fetcher.
     */
    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new ProgressDataFetcher(model, handler);
    }

    private class LoadingHandler extends Handler {
        private SHttpCallBack mCallBack;

        public LoadingHandler(SHttpCallBack callBack) {
            // The main looper delivers callback calls on the UI thread, whichever thread sends the
            // message.
            super(Looper.getMainLooper());
            this.mCallBack = callBack;
            this.mCallBack.onStart();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_LOADING:
                    // Example: arg1 = 512, arg2 = 2048 gives 512 * 100 / 2048 = 25, with integer
                    // division dropping any remainder.
                    int progress = (int) (msg.arg1 * 100 / msg.arg2);
                    this.mCallBack.onLoading(progress);
                    break;
                case STATUS_COMPLETE:
                    this.mCallBack.onComplete();
                    break;
            }
        }
    }

    private class ProgressHandler extends Handler {
        private ProgressImageView mProgressImageView;

        public ProgressHandler(Activity activity,ProgressImageView progressImageView) {
            super(Looper.getMainLooper());
            this.mProgressImageView = progressImageView;
            mProgressImageView.setLoadDone(false);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_LOADING:
                    // Same percentage as LoadingHandler, sent to the view instead of a callback.
                    int progress = (int) (msg.arg1 * 100 / msg.arg2);
                    this.mProgressImageView.setProgress(progress);
                    break;
                case STATUS_COMPLETE:
                    // Completion hides the indicator rather than setting it to 100.
                    this.mProgressImageView.hideProgress();
                    break;
            }
        }
    }
}
