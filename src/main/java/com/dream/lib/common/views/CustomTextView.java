package com.dream.lib.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;

/**
 * TextView drawn on a rounded rectangle whose fill and border can be changed in code. Until one
 * of them is set, the background from the layout is kept.
 */
public class CustomTextView extends TextView {

    private static final float DEFAULT_CORNER_DP = 3;

    private int mSolidColor = Color.TRANSPARENT;
    private int mStrokeColor = Color.TRANSPARENT;
    private int mStrokeWidth = 0;
    private int mCornerRadius;

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mCornerRadius = DensityUtils.dip2px(context, DEFAULT_CORNER_DP);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            mSolidColor = ((ColorDrawable) background).getColor();
        }
    }

    /**
     * Fill colour (a colour value, not a resource id).
     */
    public void setSolidColor(int color) {
        mSolidColor = color;
        updateBackground();
    }

    /**
     * Border of width pixels in the colour resource colorResId.
     */
    public void setStrokeColorAndWidth(int width, int colorResId) {
        mStrokeWidth = width;
        mStrokeColor = ContextCompat.getColor(getContext(), colorResId);
        updateBackground();
    }

    /**
     * Border of width pixels in the colour value color.
     */
    public void setStrokeColor(int width, int color) {
        mStrokeWidth = width;
        mStrokeColor = color;
        updateBackground();
    }

    /**
     * Text colour from normalColorResId, and from selectedColorResId while pressed or selected.
     */
    public void setSelectedTextColor(int normalColorResId, int selectedColorResId) {
        int normal = ContextCompat.getColor(getContext(), normalColorResId);
        int selected = ContextCompat.getColor(getContext(), selectedColorResId);
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        setTextColor(new ColorStateList(states, new int[]{selected, selected, normal}));
    }

    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(mCornerRadius);
        drawable.setColor(mSolidColor);
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        CommonUtils.setBackground(this, drawable);
    }
}
