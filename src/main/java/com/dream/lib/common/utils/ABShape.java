package com.dream.lib.common.utils;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Builds shape backgrounds in code. Sizes are in pixels.
 */
public class ABShape {

    /**
     * Rounded rectangle filled with solidColor, with a strokeWidth border in strokeColor.
     */
    public static GradientDrawable getDrawable(int strokeWidth, int strokeColor, int solidColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(solidColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Shows pressed while pressed (or selected), and normal otherwise.
     */
    public static StateListDrawable selectorClickSimple(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * Rounded rectangle outline of strokeWidth in color, with an empty inside.
     */
    public static ShapeDrawable generateCornerStrokeDrawable(int color, int strokeWidth, float radius) {
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        Paint paint = drawable.getPaint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        return drawable;
    }

    /**
     * Rectangle filled with color, each corner with its own radius: top left, top right, bottom
     * right, bottom left.
     */
    public static ShapeDrawable generateCornerShapeDrawable(int color, float topLeft, float topRight,
                                                            float bottomRight, float bottomLeft) {
        float[] outerRadii = new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        Paint paint = drawable.getPaint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return drawable;
    }
}
