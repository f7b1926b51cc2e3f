/*
 * Stacks an image and a 90dp circular progress ring, both centred in one RelativeLayout, so a load
 * percentage can be shown over the picture. Every constructor runs init, which builds both
 * children. setProgress shows and advances the ring until the value reaches 100 or the load is
 * marked done. hideProgress removes the ring and sets isLoadDone, so later setProgress calls keep
 * it hidden until setLoadDone(false) is called.
 */
package com.dream.lib.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dream.lib.common.widget.circleprogress.DonutProgress;
import com.dream.lib.common.widget.circleprogress.Utils;

/**
 *
 * 带进度条的ImageView
 *
 */

public class ProgressImageView extends RelativeLayout {

    /**
     * Created by every constructor through init, as is mProgressView.
     */
    private TypeImageView mImageView;
    private DonutProgress mProgressView;
    /**
     * Last value passed to setProgress; it is stored even when the ring stays hidden.
     */
    private int mProgress;
    /**
     * While true, setProgress never shows the ring; hideProgress sets it and only
     * setLoadDone(false) clears it.
     */
    private boolean isLoadDone = false;

    public ProgressImageView(Context context) {
        super(context);
        init(context);
    }


    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImageView = new TypeImageView(context);
        // The image is added first, so the ring added after it is drawn on top.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImageView.setLayoutParams(layoutParams);
        addView(mImageView);

        mProgressView = new DonutProgress(context);
        // Fixed 90dp square, converted to pixels and truncated to int.
        LayoutParams params = new LayoutParams((int) Utils.dp2px(context.getResources(), 90), (int) Utils.dp2px(context.getResources(), 90));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressView.setLayoutParams(params);
        addView(mProgressView);

        // The same grey for both parts, with the unfinished track more transparent than the
        // finished arc.
        mProgressView.setUnfinishedStrokeColor(Color.parseColor("#4d8E8E8E"));
        mProgressView.setFinishedStrokeColor(Color.parseColor("#B38E8E8E"));
        mProgressView.setProgress(0);

    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setLoadDone(boolean isDone) {
        this.isLoadDone = isDone;
    }

    public boolean getLoadDone() {
        return isLoadDone;
    }

    /**
     * Example: 40 while not done shows the ring at 40; 100 hides it and marks done; a later 50
     * leaves it hidden.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;

        if (isLoadDone) {
            // Only hides when still visible, to skip a redundant visibility change.
            if (mProgressView.getVisibility() == View.VISIBLE) {
                hideProgress();
            }
        } else {
            if (progress >= 100) {
                hideProgress();
            } else {
                mProgressView.setVisibility(View.VISIBLE);
                mProgressView.setProgress(mProgress);
            }
        }


    }

    public void hideProgress() {
        this.isLoadDone = true;
        mProgressView.setVisibility(View.GONE);
    }

    public TypeImageView getImageView() {
        return mImageView;
    }
}
