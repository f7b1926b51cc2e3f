/*
 * Counts down against SystemClock.elapsedRealtime through a Handler on the main looper that keeps
 * reposting one message. start records the stop time and sends the first message at once. Each
 * handled message works out the time left, then either ticks and schedules the next message or
 * finishes. cancel and start both set the cancelled flag and drop pending messages under the
 * instance lock that the handler also holds.
 */
package com.dream.zhchain.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main thread, like android.os.CountDownTimer, that ticks every interval
 * (the last tick included) and then finishes. cancel stops it; start starts it over.
 */
public abstract class SNCountDownTimer {
    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    public SNCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public synchronized final SNCountDownTimer start() {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // A zero or negative duration finishes at once on the calling thread, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first tick comes as soon as the main thread reaches this message.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Called on every tick with the time left.
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (SNCountDownTimer.this) {
                // Catches a message already taken off the queue when cancel ran.
                if (mCancelled) {
                    return;
                }
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // The last tick, then the finish once the time is up.
                    onTick(millisLeft);
                    // For example, 300 ms left with a 1000 ms interval ticks with 300, then
                    // finishes 300 ms later.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // The time spent in onTick is taken off the wait. For example, with a 1000 ms
                    // interval, an onTick taking 1300 ms gives -300; the loop adds 1000 to make
                    // 700, skipping the missed tick.
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
