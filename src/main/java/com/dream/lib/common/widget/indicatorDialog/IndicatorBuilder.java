package com.dream.lib.common.widget.indicatorDialog;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

/**
 * Builds an IndicatorDialog: a list popup next to an anchor view, with an optional arrow that
 * points at the anchor.
 */
public class IndicatorBuilder {

    /**
     * Arrow on the top edge: the dialog opens below the anchor.
     */
    public static final int TOP = 12;
    /**
     * Arrow on the bottom edge: the dialog opens above the anchor.
     */
    public static final int BOTTOM = 13;
    /**
     * The dialog's left edge lines up with the anchor's left edge.
     */
    public static final int GRAVITY_LEFT = 687;
    /**
     * The dialog is centred on the anchor.
     */
    public static final int GRAVITY_CENTER = 688;
    /**
     * The dialog's right edge lines up with the anchor's right edge.
     */
    public static final int GRAVITY_RIGHT = 689;

    final Activity context;
    int width;
    int height;
    int arrowDirection = TOP;
    boolean isShowArrow = true;
    int bgColor = 0xffffffff;
    int gravity = GRAVITY_CENTER;
    boolean dimEnabled = true;
    float arrowRectage = 0.5f;
    int radius;
    RecyclerView.LayoutManager layoutManager;
    BaseAdapter adapter;

    public IndicatorBuilder(Activity context) {
        this.context = context;
    }

    /**
     * Width of the dialog in pixels.
     */
    public IndicatorBuilder width(int width) {
        this.width = width;
        return this;
    }

    /**
     * Greatest height of the dialog in pixels; a shorter list wraps its content.
     */
    public IndicatorBuilder height(int height) {
        this.height = height;
        return this;
    }

    /**
     * TOP or BOTTOM.
     */
    public IndicatorBuilder ArrowDirection(int arrowDirection) {
        this.arrowDirection = arrowDirection;
        return this;
    }

    public IndicatorBuilder IsShowArrow(boolean isShowArrow) {
        this.isShowArrow = isShowArrow;
        return this;
    }

    public IndicatorBuilder bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /**
     * GRAVITY_LEFT, GRAVITY_CENTER or GRAVITY_RIGHT.
     */
    public IndicatorBuilder gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Whether the page behind the dialog is dimmed.
     */
    public IndicatorBuilder dimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
        return this;
    }

    /**
     * Where the arrow sits along the dialog's width, from 0 (left) to 1 (right).
     */
    public IndicatorBuilder ArrowRectage(float arrowRectage) {
        this.arrowRectage = arrowRectage;
        return this;
    }

    /**
     * Corner radius in pixels.
     */
    public IndicatorBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public IndicatorBuilder layoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndicatorBuilder adapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public IndicatorDialog create() {
        return new IndicatorDialog(this);
    }
}
