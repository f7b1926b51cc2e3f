// Stand-in for com.commonsware.cwac.span (CWAC-RichEdit, not served by any registry), written
// from this app's callers.
package com.commonsware.cwac.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.QuoteSpan;

/**
 * Quote span with its own spacing: leftMargin pixels before the stripe, then the stripe in the
 * given colour, then paddingLeft pixels before the text.
 */
public class SdQuoteSpan extends QuoteSpan {

    private static final int STRIPE_WIDTH = 4;

    private final int mPaddingLeft;
    private final int mLeftMargin;

    public SdQuoteSpan(int color, int paddingLeft, int leftMargin) {
        super(color);
        this.mPaddingLeft = paddingLeft;
        this.mLeftMargin = leftMargin;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return mLeftMargin + STRIPE_WIDTH + mPaddingLeft;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        Paint.Style style = p.getStyle();
        int color = p.getColor();

        p.setStyle(Paint.Style.FILL);
        p.setColor(getColor());
        int stripeStart = x + dir * mLeftMargin;
        int stripeEnd = stripeStart + dir * STRIPE_WIDTH;
        c.drawRect(Math.min(stripeStart, stripeEnd), top, Math.max(stripeStart, stripeEnd), bottom, p);

        p.setStyle(style);
        p.setColor(color);
    }
}
