/*
 * Draws a white circle outline fitted to the view's shorter side and, inset from it by a gap, a
 * white pie whose wedge grows clockwise from the top as progress goes from 0 to 100. setProgress
 * clamps the value and invalidates.
 */
package com.dream.lib.common.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator for images: a thin circle outline with a pie filling clockwise from the top
 * as progress (0 to 100) grows.
 */
public class LoadingProgress extends View {

    private static final int MAX = 100;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pieRect = new RectF();

    private int progress = 0;
    private final float strokeWidth;
    private final float gap;

    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The outline is 1.5 dp thick, and the pie edge sits 3 dp inside the outline's radius.
        strokeWidth = Utils.dp2px(getResources(), 1.5f);
        gap = Utils.dp2px(getResources(), 3);

        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);

        piePaint.setColor(Color.WHITE);
        piePaint.setStyle(Paint.Style.FILL);
    }

    public void setProgress(int progress) {
        if (progress > MAX) {
            progress = MAX;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking half the stroke off the radius keeps the outline within the shorter side; a 100
        // px square with a 4 px stroke gives radius 48.
        float radius = size / 2f - strokeWidth / 2f;
        canvas.drawCircle(cx, cy, radius, outlinePaint);

        float pieRadius = radius - gap;
        pieRect.set(cx - pieRadius, cy - pieRadius, cx + pieRadius, cy + pieRadius);
        // useCenter true closes the arc through the center, making a filled wedge; progress 50
        // gives a half disc.
        canvas.drawArc(pieRect, -90, progress * 360f / MAX, true, piePaint);
    }
}
