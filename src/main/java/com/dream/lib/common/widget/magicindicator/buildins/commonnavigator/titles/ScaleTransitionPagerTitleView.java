/*
 * A TextView title for CommonNavigator that blends its text colour between a normal and a selected
 * colour and its scale between minScale and 1. onSelected and onDeselected set the end states.
 * onLeave and onEnter interpolate linearly by the fraction CommonNavigator passes in, and a title
 * settles at an end state when a page is selected.
 */
package com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text title whose colour goes from the normal to the selected colour, and whose size grows
 * from minScale to full size, as its page comes in.
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {

    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    /**
     * Both colours start at 0, which is fully transparent, until set.
     */
    private int mNormalColor;
    private int mSelectedColor;
    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    /**
     * Scale of the title while its page is not the current one (1 keeps the size).
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        setScale(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        setScale(mMinScale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // Colour runs from selected to normal as the page is left, the reverse of onEnter.
        setTextColor((Integer) mArgbEvaluator.evaluate(leavePercent, mSelectedColor, mNormalColor));
        // Example with minScale 0.75: leaving at 0.4 gives scale 0.9, and entering at 0.4 gives
        // 0.85.
        setScale(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor((Integer) mArgbEvaluator.evaluate(enterPercent, mNormalColor, mSelectedColor));
        setScale(mMinScale + (1.0f - mMinScale) * enterPercent);
    }
}
