/*
 * Draws a ring sized to the view: the gray unfinished ring in full, a blue arc over it sweeping
 * clockwise from the top, and "progress%" centered in white. setProgress clamps the value and
 * invalidates. The color setters update both the field and the paint, and onDraw reads only the
 * paints.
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
 * Ring progress: the unfinished ring is drawn whole, the finished part over it clockwise from
 * the top, with the percentage in the middle.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private Paint finishedPaint;
    private Paint unfinishedPaint;
    private Paint textPaint;

    private final RectF finishedOuterRect = new RectF();

    private int progress = 0;
    private int finishedStrokeColor = Color.rgb(66, 145, 241);
    private int unfinishedStrokeColor = Color.rgb(204, 204, 204);
    private float strokeWidth;
    private float textSize;
    private int textColor = Color.WHITE;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4 dp and the text 14 sp; initPainters must run after these are set,
        // because it copies them into the paints.
        strokeWidth = Utils.dp2px(getResources(), 4);
        textSize = Utils.sp2px(getResources(), 14);
        initPainters();
    }

    private void initPainters() {
        finishedPaint = new Paint();
        finishedPaint.setColor(finishedStrokeColor);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setAntiAlias(true);
        finishedPaint.setStrokeWidth(strokeWidth);

        unfinishedPaint = new Paint();
        unfinishedPaint.setColor(unfinishedStrokeColor);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setAntiAlias(true);
        unfinishedPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 120 shows as 100%.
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

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        finishedPaint.setColor(finishedStrokeColor);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        unfinishedPaint.setColor(unfinishedStrokeColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the whole stroke inside the view; an 8 px
        // stroke in a 100 px view gives an oval from 4 to 96. A non-square view gives an oval
        // ring.
        float half = strokeWidth / 2f;
        finishedOuterRect.set(half, half, getWidth() - half, getHeight() - half);

        // For example, progress 25 gives a 90 degree sweep.
        float sweep = progress * 360f / MAX;
        canvas.drawArc(finishedOuterRect, 0, 360, false, unfinishedPaint);
        // A start angle of -90 is the top, because Android places 0 degrees at 3 o'clock and
        // sweeps clockwise.
        canvas.drawArc(finishedOuterRect, -90, sweep, false, finishedPaint);

        String text = progress + "%";
        // Ascent is negative and descent positive, so subtracting their sum from the height and
        // halving places the baseline where the text's middle sits at the view's center.
        float textHeight = textPaint.descent() + textPaint.ascent();
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textHeight) / 2f, textPaint);
    }
}
