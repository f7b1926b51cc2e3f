/*
 * Draws a pill-shaped gray track with a red bar over it, whose width is progress out of 100 of the
 * padded width. setAnimProgress animates progress with a ValueAnimator; each frame stores the
 * value and invalidates, so onDraw repaints.
 */
package com.dream.lib.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Horizontal rounded progress bar (0 to 100) whose bar grows to a new value with an animation.
 */
public class ZProgressBar extends View {

    private static final int MAX = 100;
    /**
     * Each setAnimProgress run lasts 800 ms and decelerates toward the target.
     */
    private static final long ANIM_DURATION = 800;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float progress = 0;
    private ValueAnimator animator;

    public ZProgressBar(Context context) {
        this(context, null);
    }

    public ZProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#FB4747"));
    }

    /**
     * Animates the bar from 0 to progress.
     */
    public void setAnimProgress(int progress) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0.
        if (progress > MAX) {
            progress = MAX;
        } else if (progress < 0) {
            progress = 0;
        }
        // Cancelling the previous animator stops it from writing progress alongside the new one;
        // each new run starts from 0, not from the current value.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ZProgressBar.this.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Using half the height as the corner radius gives fully round ends.
        float radius = height / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop();

        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);

        // For example, a 200 px width at progress 37.5 gives a 75 px bar; at 0 nothing is drawn
        // over the track.
        float progressWidth = width * progress / MAX;
        if (progressWidth > 0) {
            rect.set(left, top, left + progressWidth, top + height);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
