/*
 * Builds and places a list popup beside an anchor view. The constructor puts a RecyclerView, fed
 * by the builder's layout manager and adapter, inside IndicatorView, which pads for the arrow and
 * corners, draws the background and arrow, and caps the height. The window is made transparent
 * and, if asked, undimmed. show(View) reads the anchor's screen position, works out the window's
 * top-left from the builder's gravity and arrow direction, and shows the dialog. IndicatorView and
 * show() read the builder's fields each time they run.
 */
package com.dream.lib.common.widget.indicatorDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A list popup shown next to an anchor view, on a rounded background with an optional arrow that
 * points at the anchor. Made by IndicatorBuilder.
 */
public class IndicatorDialog extends Dialog {

    private final IndicatorBuilder mBuilder;
    private final IndicatorView mContentView;
    /**
     * Arrow depth in pixels: 8dp when the arrow is shown, else 0. The zero makes the padding,
     * background rectangle and arrow path all leave the arrow out. It is also half the arrow's
     * base width.
     */
    private final int mArrowHeight;

    IndicatorDialog(IndicatorBuilder builder) {
        super(builder.context);
        mBuilder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mArrowHeight = builder.isShowArrow ? dp(builder.context, 8) : 0;

        RecyclerView recyclerView = new RecyclerView(builder.context);
        recyclerView.setLayoutManager(builder.layoutManager);
        recyclerView.setAdapter(builder.adapter);
        mContentView = new IndicatorView(builder.context, builder, mArrowHeight);
        mContentView.addView(recyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mContentView, new ViewGroup.LayoutParams(builder.width, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the arrow and rounded corners show through, so
            // only IndicatorView paints the box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dialog windows dim what is behind them by default, so dimming is removed rather than
            // added.
            if (!builder.dimEnabled) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // window offsets are taken as screen coordinates
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }

    /**
     * Shows the dialog below (arrow TOP) or above (arrow BOTTOM) the anchor, lined up with it as the
     * builder's gravity says.
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int width = mBuilder.width;

        int x;
        // Example: anchor left 100, anchor width 80, dialog width 200 gives x = 100 for
        // GRAVITY_LEFT, 100 + 80 − 200 = −20 for GRAVITY_RIGHT and 100 + (80 − 200) / 2 = 40 for
        // centre. Any other gravity value is centred.
        if (mBuilder.gravity == IndicatorBuilder.GRAVITY_LEFT) {
            x = location[0];
        } else if (mBuilder.gravity == IndicatorBuilder.GRAVITY_RIGHT) {
            x = location[0] + anchor.getWidth() - width;
        } else {
            x = location[0] + (anchor.getWidth() - width) / 2;
        }
        int y;
        // Opening above the anchor needs the dialog's full height, arrow padding included, before
        // it shows, so the content is measured here at the fixed width. This goes through
        // IndicatorView.onMeasure, so a set height still caps it. Opening below needs only the
        // anchor's bottom edge.
        if (mBuilder.arrowDirection == IndicatorBuilder.BOTTOM) {
            mContentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            y = location[1] - mContentView.getMeasuredHeight();
        } else {
            y = location[1] + anchor.getHeight();
        }

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            // A negative x, as in the −20 example, is moved to the left screen edge; y is not
            // clamped.
            lp.x = Math.max(0, x);
            lp.y = y;
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        show();
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Draws the rounded background and the arrow, and keeps the list within the builder's height.
     */
    private static class IndicatorView extends FrameLayout {

        private final IndicatorBuilder mBuilder;
        private final int mArrowHeight;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final RectF mRect = new RectF();

        IndicatorView(Context context, IndicatorBuilder builder, int arrowHeight) {
            super(context);
            mBuilder = builder;
            mArrowHeight = arrowHeight;
            mPaint.setColor(builder.bgColor);
            setWillNotDraw(false);
            // Vertical padding of half the corner radius keeps the first and last rows off the
            // rounded corners, and the arrow depth is added on the arrow's side. With radius 20
            // and a 16px arrow on top, this gives 26 above and 10 below.
            int inset = builder.radius / 2;
            if (builder.arrowDirection == IndicatorBuilder.BOTTOM) {
                setPadding(0, inset, 0, inset + arrowHeight);
            } else {
                setPadding(0, inset + arrowHeight, 0, inset);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A positive builder height turns any incoming spec into AT_MOST that height, so a
            // short list wraps and a long one stops there. A height of 0 keeps the parent's spec.
            if (mBuilder.height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mBuilder.height, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            boolean arrowOnTop = mBuilder.arrowDirection != IndicatorBuilder.BOTTOM;
            if (arrowOnTop) {
                mRect.set(0, mArrowHeight, w, h);
            } else {
                mRect.set(0, 0, w, h - mArrowHeight);
            }
            canvas.drawRoundRect(mRect, mBuilder.radius, mBuilder.radius, mPaint);
            if (mArrowHeight > 0) {
                // A triangle with its tip on the outer edge at arrowRectage of the width and a
                // base twice its depth. With width 300, ratio 0.5 and a 16px arrow, the tip is at
                // x 150 and the base runs from 134 to 166.
                float arrowX = w * mBuilder.arrowRectage;
                mPath.reset();
                if (arrowOnTop) {
                    mPath.moveTo(arrowX - mArrowHeight, mArrowHeight);
                    mPath.lineTo(arrowX, 0);
                    mPath.lineTo(arrowX + mArrowHeight, mArrowHeight);
                } else {
                    mPath.moveTo(arrowX - mArrowHeight, h - mArrowHeight);
                    mPath.lineTo(arrowX, h);
                    mPath.lineTo(arrowX + mArrowHeight, h - mArrowHeight);
                }
                mPath.close();
                canvas.drawPath(mPath, mPaint);
            }
        }
    }
}
