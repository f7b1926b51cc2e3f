package com.dream.zhchain.common.widget;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * Colours a text by markers: the parts between the two separator characters (by default "{}")
 * get the inner colour, the rest the outer colour, and the separators themselves are dropped.
 * For example "a {b} c" formats to "a b c" with only "b" in the inner colour. With a click
 * listener set, each inner part is also clickable and reports its own text.
 */
public class ColorPhrase {

    private CharSequence pattern;
    private char openChar = '{';
    private char closeChar = '}';
    private int innerColor = Color.RED;
    private int outerColor = Color.BLACK;
    private OnTextClickListener onTextClickListener;

    private ColorPhrase(CharSequence pattern) {
        this.pattern = pattern;
    }

    public static ColorPhrase from(CharSequence pattern) {
        return new ColorPhrase(pattern);
    }

    /**
     * The first character opens an inner part and the last one closes it; a one-character
     * separator does both.
     */
    public ColorPhrase withSeparator(String separator) {
        openChar = separator.charAt(0);
        closeChar = separator.charAt(separator.length() - 1);
        return this;
    }

    public ColorPhrase innerColor(int color) {
        this.innerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        this.outerColor = color;
        return this;
    }

    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

    /**
     * Builds the coloured text. An opening separator with no closing one after it is kept as
     * plain outer text.
     */
    public CharSequence format() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (pattern == null) {
            return builder;
        }
        String text = pattern.toString();
        int index = 0;
        while (index < text.length()) {
            int open = text.indexOf(openChar, index);
            int close = open < 0 ? -1 : text.indexOf(closeChar, open + 1);
            if (open < 0 || close < 0) {
                appendOuter(builder, text.substring(index));
                break;
            }
            appendOuter(builder, text.substring(index, open));
            appendInner(builder, text.substring(open + 1, close));
            index = close + 1;
        }
        return builder;
    }

    private void appendOuter(SpannableStringBuilder builder, String part) {
        if (part.length() == 0) {
            return;
        }
        int start = builder.length();
        builder.append(part);
        builder.setSpan(new ForegroundColorSpan(outerColor), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void appendInner(SpannableStringBuilder builder, final String part) {
        if (part.length() == 0) {
            return;
        }
        int start = builder.length();
        builder.append(part);
        builder.setSpan(new ForegroundColorSpan(innerColor), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (onTextClickListener != null) {
            final OnTextClickListener listener = onTextClickListener;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.textClicked(part);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the inner colour, without the link underline.
                    ds.setColor(innerColor);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public interface OnTextClickListener {
        /**
         * @param clickedText the inner part that was tapped, without separators
         */
        boolean textClicked(String clickedText);
    }
}
