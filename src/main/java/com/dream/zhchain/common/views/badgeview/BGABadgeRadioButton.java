/*
 * Keeps a radio button's badge state in a BGABadgeViewHelper created by the constructors, and
 * paints the badge over the button after each normal draw. showTextBadge and hiddenBadge only
 * forward to the helper, which posts an invalidate so onDraw runs again and picks up the new
 * state.
 */
package com.dream.zhchain.common.views.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * A RadioButton (a bottom tab) that can show a text badge near its top image.
 */
public class BGABadgeRadioButton extends AppCompatRadioButton {

    private BGABadgeViewHelper mBadgeViewHelper;

    public BGABadgeRadioButton(Context context) {
        this(context, null);
    }

    public BGABadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgeViewHelper = new BGABadgeViewHelper(this);
    }

    public BGABadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBadgeViewHelper = new BGABadgeViewHelper(this);
    }

    public BGABadgeViewHelper getBadgeViewHelper() {
        return mBadgeViewHelper;
    }

    /**
     * Sets the top image drawn at the given size in px.
     */
    public void setTopDrawablesWithBounds(Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, width, height);
        // The drawable's bounds must be set first, because setCompoundDrawables uses them as given
        // instead of the drawable's intrinsic size.
        setCompoundDrawables(null, drawable, null, null);
    }

    public void showTextBadge(String badgeText) {
        mBadgeViewHelper.showTextBadge(badgeText);
    }

    public void hiddenBadge() {
        mBadgeViewHelper.hiddenBadge();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This comes after super.onDraw so the badge covers the text and image.
        mBadgeViewHelper.drawBadge(canvas);
    }
}
