/*
 * Lets a TextView's compound drawables be set in code and swapped for a spinning arc while
 * loading. startLoading saves the drawables and text colours, hides them, disables the view and
 * starts drawing. onDraw then draws one arc frame, advances the start angle and schedules the next
 * frame. stopLoading restores the saved drawables and colours and re-enables the view. Both calls
 * return at once when the view is already in the requested state, so the saved values are taken
 * once per loading run.
 */
package com.dream.lib.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dream.lib.common.utils.DensityUtils;

/**
 * TextView with compound drawables set in code and a loading state: while loading, the text and
 * drawables are hidden, a spinning arc is drawn in their place and clicks are off.
 */
public class DrawableTextView extends TextView {

    private static final int ARC_SWEEP = 270;
    /**
     * Degrees the arc advances per frame; at 16 ms per frame that is 30 frames, about 480 ms, per
     * full turn.
     */
    private static final int ARC_STEP = 12;
    private static final long FRAME_DELAY = 16;

    private boolean isLoading = false;
    private Drawable[] mSavedDrawables;
    private ColorStateList mSavedTextColors;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mArcStart = 0;

    public DrawableTextView(Context context) {
        super(context);
        init(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(DensityUtils.dip2px(context, 2));
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setDrawableNull() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void startLoading() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        mSavedDrawables = getCompoundDrawables();
        mSavedTextColors = getTextColors();
        // The arc takes the text colour read before the text is made transparent; reading it
        // afterwards would give an invisible arc.
        mArcPaint.setColor(getCurrentTextColor());
        setCompoundDrawables(null, null, null, null);
        setTextColor(Color.TRANSPARENT);
        setEnabled(false);
        invalidate();
    }

    public void stopLoading() {
        if (!isLoading) {
            return;
        }
        isLoading = false;
        setCompoundDrawables(mSavedDrawables[0], mSavedDrawables[1], mSavedDrawables[2], mSavedDrawables[3]);
        setTextColor(mSavedTextColors);
        setEnabled(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isLoading) {
            // The arc's circle is half the shorter side across, centred in the view. For example,
            // a 200 x 80 view gives size 40 and radius 20, so the circle is 40 across at (100,
            // 40).
            float size = Math.min(getWidth(), getHeight()) / 2f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = size / 2f;
            mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(mArcRect, mArcStart, ARC_SWEEP, false, mArcPaint);
            mArcStart = (mArcStart + ARC_STEP) % 360;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
