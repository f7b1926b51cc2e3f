package com.dream.lib.common.widget.titleview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the pages: a status bar space (only when the page draws under a translucent status
 * bar), a bar with the back button on the left, and a bottom divider.
 */
public class TitleBarView extends LinearLayout {

    private View mStatusView;
    private TextView mLeftTextView;
    private View mDividerView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        mStatusView = new View(context);
        mStatusView.setBackgroundColor(Color.BLACK);
        mStatusView.getBackground().setAlpha(0);
        addView(mStatusView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarSpace(context)));

        RelativeLayout bar = new RelativeLayout(context);
        mLeftTextView = new TextView(context);
        mLeftTextView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftTextView.setPadding(dp(12), 0, dp(12), 0);
        Drawable back = AppCompatResources.getDrawable(context,
                android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        if (back != null) {
            back.setBounds(0, 0, back.getIntrinsicWidth(), back.getIntrinsicHeight());
            mLeftTextView.setCompoundDrawables(back, null, null, null);
        }
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(mLeftTextView, leftLp);

        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        mDividerView = new View(context);
        mDividerView.setBackgroundColor(0xffe5e5e5);
        mDividerView.setVisibility(GONE);
        addView(mDividerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Status bar height when the page's window lets the content run under a translucent status
     * bar, else 0.
     */
    private int getStatusBarSpace(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return 0;
        }
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * How the status bar icons can follow a light title bar: 3 when the system can draw dark
     * status bar icons (Android 6.0+), 0 when it cannot and the status area needs a dark shade.
     */
    public int getStatusBarModeType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3 : 0;
    }

    /**
     * Alpha (0-255) of the black shade over the status bar space.
     */
    public void setStatusAlpha(int alpha) {
        mStatusView.getBackground().setAlpha(alpha);
    }

    public void setOnLeftTextClickListener(View.OnClickListener listener) {
        mLeftTextView.setOnClickListener(listener);
    }

    public void setDividerVisible(boolean visible) {
        mDividerView.setVisibility(visible ? VISIBLE : GONE);
    }
}
