/*
 * Draws a bar along the bottom edge of its view, under the current page's title, and slides it
 * between titles as the pages scroll. Each scroll callback stores the position and offset and
 * redraws. onDraw reads the title views' bounds from the list given by onPositionDataProvide,
 * interpolates both ends of the bar between the current and next title, and blends the bar colour
 * the same way.
 */
package com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line under the current title that slides (and changes colour) with the pages.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * The line is as wide as the title view.
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * The line is as wide as the title's text.
     */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private final List<Integer> mColors = new ArrayList<>();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<View> mTitleViews;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * MODE_MATCH_EDGE or MODE_WRAP_CONTENT.
     */
    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /**
     * @param lineHeight in pixels
     */
    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    /**
     * Line colours as color strings ("#fb4747"), one per page in turn.
     */
    public void setColorList(List<String> colorList) {
        mColors.clear();
        for (String color : colorList) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
            // leaving the colours parsed so far in the list.
            mColors.add(Color.parseColor(color));
        }
        invalidate();
    }

    /**
     * Line colours, one per page in turn.
     */
    public void setIntColorList(List<Integer> colorList) {
        mColors.clear();
        mColors.addAll(colorList);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        // The list is kept as given, so titles added to or removed from it later are seen at the
        // next draw.
        mTitleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // when the pages are not moving, e.g. right after the titles were built
        if (mPositionOffset == 0) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float left(View view) {
        // In wrap mode the bar spans only the text, centred in the view. A view at left 100, 120
        // wide, with 60px of text gives left 130 and right 190. Views that are not TextViews use
        // their full bounds.
        if (mMode == MODE_WRAP_CONTENT && view instanceof TextView) {
            TextView textView = (TextView) view;
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            return view.getLeft() + (view.getWidth() - textWidth) / 2;
        }
        return view.getLeft();
    }

    private float right(View view) {
        if (mMode == MODE_WRAP_CONTENT && view instanceof TextView) {
            TextView textView = (TextView) view;
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            return view.getLeft() + (view.getWidth() + textWidth) / 2;
        }
        return view.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleViews == null || mTitleViews.isEmpty()) {
            return;
        }
        // Clamping both indexes to the last title keeps the lookups in range if the list shrinks.
        // On the last page, next is the same view, so the bar stays put.
        int position = Math.min(mPosition, mTitleViews.size() - 1);
        View current = mTitleViews.get(position);
        View next = mTitleViews.get(Math.min(position + 1, mTitleViews.size() - 1));
        // Example: current left 0, next left 120, offset 0.5 gives a bar left of 60.
        float lineLeft = left(current) + (left(next) - left(current)) * mPositionOffset;
        float lineRight = right(current) + (right(next) - right(current)) * mPositionOffset;

        if (!mColors.isEmpty()) {
            // Colours cycle by page: with two colours, page 3 uses colour 1 and blends toward
            // colour 0. With no colours, the paint keeps whatever colour it already has.
            int currentColor = mColors.get(position % mColors.size());
            int nextColor = mColors.get((position + 1) % mColors.size());
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(mPositionOffset, currentColor, nextColor));
        }
        canvas.drawRect(lineLeft, getHeight() - mLineHeight, lineRight, getHeight(), mPaint);
    }
}
