package com.dream.lib.common.widget.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal progress HUD laid over the activity's content: a spinner and a status message in a
 * rounded box, over a mask that takes every touch while it shows.
 */
public class SVProgressHUD {

    /**
     * What lies behind the HUD box.
     */
    public enum SVProgressHUDMaskType {
        /**
         * A translucent black mask; the page behind cannot be touched.
         */
        Black
    }

    private final Context mContext;
    private final ViewGroup mDecorView;
    private final FrameLayout mRootView;
    private final TextView mMessageView;

    public SVProgressHUD(Context context) {
        mContext = context;
        mDecorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

        mRootView = new FrameLayout(context);
        // swallows the touches meant for the page behind
        mRootView.setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = dp(18);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(dp(100));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xe6000000);
        bg.setCornerRadius(dp(8));
        box.setBackgroundDrawable(bg);

        ProgressBar progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLp.topMargin = dp(10);
        box.addView(mMessageView, messageLp);

        mRootView.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Shows the spinner with the status message (none when empty) over the given mask.
     */
    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        mMessageView.setText(status);
        mMessageView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        if (maskType == SVProgressHUDMaskType.Black) {
            mRootView.setBackgroundColor(0x66000000);
        }
        if (!isShowing()) {
            mDecorView.addView(mRootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return mRootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            mDecorView.removeView(mRootView);
        }
    }
}
