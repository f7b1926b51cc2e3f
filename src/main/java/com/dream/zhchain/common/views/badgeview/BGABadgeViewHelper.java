package com.dream.zhchain.common.views.badgeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a text badge (a red rounded label with white text) over the top edge of the view that
 * owns it.
 */
public class BGABadgeViewHelper {

    private View mBadgeable;
    private Paint mBadgePaint;
    private int mBadgeBgColor = Color.RED;
    private int mBadgeTextColor = Color.WHITE;
    private int mBadgeTextSize;
    private int mBadgePadding;
    private int mBadgeMargin;
    private Rect mBadgeNumberRect = new Rect();
    private RectF mBadgeRectF = new RectF();

    private String mBadgeText;
    private boolean mIsShowBadge = false;
    /**
     * When above 0, the badge's centre is put this many px right of the view's centre, over the
     * corner of a centred top image; otherwise the badge sits in the view's top-right corner.
     */
    private int mImageRealWidthPx = 0;

    public BGABadgeViewHelper(View badgeable) {
        mBadgeable = badgeable;
        mBadgeTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                badgeable.getResources().getDisplayMetrics());
        mBadgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                badgeable.getResources().getDisplayMetrics());
        mBadgeMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                badgeable.getResources().getDisplayMetrics());
        mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBadgePaint.setStyle(Paint.Style.FILL);
        mBadgePaint.setTextAlign(Paint.Align.CENTER);
        mBadgePaint.setTextSize(mBadgeTextSize);
    }

    public void setImageRealWidthPx(int imageRealWidthPx) {
        mImageRealWidthPx = imageRealWidthPx;
        mBadgeable.postInvalidate();
    }

    public void showTextBadge(String badgeText) {
        mBadgeText = badgeText;
        mIsShowBadge = true;
        mBadgeable.postInvalidate();
    }

    public void hiddenBadge() {
        mIsShowBadge = false;
        mBadgeable.postInvalidate();
    }

    public boolean isShowBadge() {
        return mIsShowBadge;
    }

    public void drawBadge(Canvas canvas) {
        if (!mIsShowBadge) {
            return;
        }
        String text = mBadgeText == null ? "" : mBadgeText;
        mBadgePaint.getTextBounds(text, 0, text.length(), mBadgeNumberRect);
        // At least as wide as it is high, so one character makes a circle.
        float badgeHeight = mBadgeNumberRect.height() + mBadgePadding * 2;
        float badgeWidth = Math.max(badgeHeight, mBadgeNumberRect.width() + mBadgePadding * 2);

        float left;
        if (mImageRealWidthPx > 0) {
            left = mBadgeable.getWidth() / 2f + mImageRealWidthPx - badgeWidth / 2f;
        } else {
            left = mBadgeable.getWidth() - mBadgeMargin - badgeWidth;
        }
        float top = mBadgeable.getPaddingTop() + mBadgeMargin / 2f;
        mBadgeRectF.set(left, top, left + badgeWidth, top + badgeHeight);

        mBadgePaint.setColor(mBadgeBgColor);
        canvas.drawRoundRect(mBadgeRectF, badgeHeight / 2, badgeHeight / 2, mBadgePaint);

        mBadgePaint.setColor(mBadgeTextColor);
        float x = mBadgeRectF.centerX();
        float y = mBadgeRectF.centerY() - (mBadgePaint.descent() + mBadgePaint.ascent()) / 2;
        canvas.drawText(text, x, y, mBadgePaint);
    }
}
