/*
 * Draws a two-state switch entirely in onDraw from the mToggleOn flag and a fixed palette, and
 * sizes itself to 50 by 30 dp unless the parent dictates otherwise. A click handler set in the
 * constructor flips the flag, repaints and then reports the new state to the listener. setToggleOn
 * and setToggleOff change the state and repaint without reporting.
 */
package com.dream.lib.common.widget.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, on the right and coloured when on. A click
 * flips it and tells the OnToggleChanged listener; setToggleOn/setToggleOff only set the state.
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = 0xff4ebb7f;
    private static final int OFF_BORDER_COLOR = 0xffdadbda;
    private static final int OFF_COLOR = 0xffffffff;
    private static final int KNOB_COLOR = 0xffffffff;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mToggleOn = false;
    private OnToggleChanged mListener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view installs its own click listener here, so calling setOnClickListener on it from
        // outside replaces the flip behaviour.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mToggleOn = !mToggleOn;
                invalidate();
                if (mListener != null) {
                    mListener.onToggle(mToggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default under UNSPECIFIED, takes the parent's size under
        // EXACTLY and the smaller of the two under AT_MOST; at density 2 the default is 100 by 60
        // px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // With a 100 by 60 px view, radius is 30 and border is max(1, 4) = 4, so the off track
        // shows a 4 px grey rim around a white inside.
        float border = Math.max(1, height / 15);

        // track: its border, then its inside
        mRect.set(0, 0, width, height);
        mPaint.setColor(mToggleOn ? ON_COLOR : OFF_BORDER_COLOR);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (!mToggleOn) {
            mRect.set(border, border, width - border, height - border);
            mPaint.setColor(OFF_COLOR);
            canvas.drawRoundRect(mRect, radius - border, radius - border, mPaint);
        }

        // knob
        float knobRadius = radius - border;
        // The knob sits one radius in from the chosen end: x = 30 when off and 100 - 30 = 70 when
        // on, both at y = 30 with radius 26.
        float cx = mToggleOn ? width - radius : radius;
        mPaint.setColor(mToggleOn ? KNOB_COLOR : OFF_BORDER_COLOR);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
        // When off, a white disc of radius 22 drawn over the grey one leaves a 4 px grey ring that
        // matches the track's rim.
        if (!mToggleOn) {
            mPaint.setColor(KNOB_COLOR);
            canvas.drawCircle(cx, radius, knobRadius - border, mPaint);
        }
    }
}
