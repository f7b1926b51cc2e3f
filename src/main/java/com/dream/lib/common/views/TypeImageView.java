package com.dream.lib.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dream.lib.R;
import com.dream.lib.common.utils.DensityUtils;

/**
 * List image that sizes itself from the image's aspect ratio and marks its type in the bottom
 * right corner: "GIF" for animated images, and a long-image tag for images taller than
 * MAX_RATIO, which are cut to that ratio in the list.
 */
public class TypeImageView extends ImageView {

    /**
     * Tallest height/width ratio shown whole in lists; set from the screen by setMaxRatio.
     */
    public static double MAX_RATIO = 3;

    /**
     * Height/width ratio from which the gallery treats an image as long; set by
     * setGalleryMaxRatio.
     */
    public static double GALLERY_MAX_RATIO = 3;

    private boolean isGif = false;
    private double mHeightRatio = 0;
    private boolean isLongImage = false;

    private final Paint mTagBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTagTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTagRect = new RectF();
    private int mTagPadding;
    private int mTagRadius;

    public TypeImageView(Context context) {
        super(context);
        init(context);
    }

    public TypeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TypeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTagPadding = DensityUtils.dip2px(context, 4);
        mTagRadius = DensityUtils.dip2px(context, 2);
        mTagBgPaint.setColor(Color.parseColor("#80000000"));
        mTagTextPaint.setColor(Color.WHITE);
        mTagTextPaint.setTextSize(DensityUtils.dip2px(context, 11));
    }

    /**
     * maxHeight and maxWidth are the largest area a list image may take, e.g. 1700 x 1020 px
     * gives MAX_RATIO 1.67.
     */
    public static void setMaxRatio(double maxHeight, double maxWidth) {
        MAX_RATIO = maxHeight / maxWidth;
    }

    public static void setGalleryMaxRatio(double maxHeight, double maxWidth) {
        GALLERY_MAX_RATIO = maxHeight / maxWidth;
    }

    public void setGif(boolean isGif) {
        if (this.isGif != isGif) {
            this.isGif = isGif;
            invalidate();
        }
    }

    /**
     * Ratio falls back to 1 when either side is zero or negative; it is capped at MAX_RATIO.
     */
    public void setHeightRatio(float width, float height) {
        double ratio = 1;
        if (width > 0 && height > 0) {
            ratio = height / width;
        }
        isLongImage = ratio > MAX_RATIO;
        double newRatio = isLongImage ? MAX_RATIO : ratio;
        if (newRatio != mHeightRatio) {
            mHeightRatio = newRatio;
            requestLayout();
        }
        invalidate();
    }

    public double getHeightRatio() {
        return mHeightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightRatio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String tag = null;
        if (isGif) {
            tag = getResources().getString(R.string.type_image_gif);
        } else if (isLongImage) {
            tag = getResources().getString(R.string.type_image_long);
        }
        if (tag == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float textWidth = mTagTextPaint.measureText(tag);
        Paint.FontMetrics fm = mTagTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float right = getWidth() - mTagPadding;
        float bottom = getHeight() - mTagPadding;
        mTagRect.set(right - textWidth - mTagPadding * 2, bottom - textHeight - mTagPadding,
                right, bottom);
        canvas.drawRoundRect(mTagRect, mTagRadius, mTagRadius, mTagBgPaint);
        canvas.drawText(tag, mTagRect.left + mTagPadding, mTagRect.top + mTagPadding / 2f - fm.ascent,
                mTagTextPaint);
    }
}
