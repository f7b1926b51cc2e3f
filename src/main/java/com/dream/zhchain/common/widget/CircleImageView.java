package com.dream.zhchain.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle: whatever drawable it holds (a bitmap, a Glide drawable or a
 * placeholder) is cropped to the centred circle of the view, filling it with center-crop.
 */
public class CircleImageView extends ImageView {

    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOutsidePath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Everything outside the circle is cleared, so the path is filled inverted.
        mOutsidePath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mOutsidePath.reset();
        float contentW = w - getPaddingLeft() - getPaddingRight();
        float contentH = h - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(contentW, contentH) / 2f;
        mOutsidePath.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f,
                radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(mOutsidePath, mClearPaint);
        canvas.restoreToCount(saveCount);
    }
}
