package com.dream.zhchain.common.widget.autolinktext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dream.zhchain.bean.ItemUser;

import java.util.List;

/**
 * A TextView whose text carries clickable links:
 * <ul>
 * <li>users named by setAutoLinkText(title, users), shown after the title as "//@name:text" and
 * reported by user id;</li>
 * <li>the link part of setAutoLinkText(text, link, suffix), reported with id 0.</li>
 * </ul>
 * Only taps on a link are taken; a tap elsewhere goes to the parent as usual.
 */
public class AutoLinkTextView extends TextView {

    private static final int DEFAULT_COLOR = Color.parseColor("#ff4a90e2");

    private AutoLinkOnClickListener autoLinkOnClickListener;

    private int mentionModeColor = DEFAULT_COLOR;
    private int customModeColor = DEFAULT_COLOR;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMentionModeColor(int mentionModeColor) {
        this.mentionModeColor = mentionModeColor;
    }

    public void setCustomModeColor(int customModeColor) {
        this.customModeColor = customModeColor;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        this.autoLinkOnClickListener = autoLinkOnClickListener;
    }

    /**
     * Shows the title followed by one "@name:text" part per user, parts joined by "//", e.g.
     * "nice//@Tom:agree//@Ann:" for two forwarders. Each "@name" reports the user's id. With an
     * empty title the text starts with the first user's part.
     */
    public void setAutoLinkText(String title, List<ItemUser> userList) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (title != null) {
            builder.append(title);
        }
        if (userList != null) {
            for (final ItemUser user : userList) {
                if (builder.length() > 0) {
                    builder.append("//");
                }
                int start = builder.length();
                final String name = user.getName() == null ? "" : user.getName();
                builder.append("@").append(name);
                builder.setSpan(new LinkSpan(mentionModeColor) {
                    @Override
                    public void onClick(View widget) {
                        if (autoLinkOnClickListener != null) {
                            autoLinkOnClickListener.onAutoLinkTextClick(user.getUserId(), name);
                        }
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(":");
                if (user.getTitle() != null) {
                    builder.append(user.getTitle());
                }
            }
        }
        setText(builder);
    }

    /**
     * Shows text, then link, then suffix; the link is drawn in the custom colour and reports id 0
     * with its text.
     */
    public void setAutoLinkText(String text, final String link, String suffix) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text != null) {
            builder.append(text);
        }
        if (link != null && link.length() > 0) {
            int start = builder.length();
            builder.append(link);
            builder.setSpan(new LinkSpan(customModeColor) {
                @Override
                public void onClick(View widget) {
                    if (autoLinkOnClickListener != null) {
                        autoLinkOnClickListener.onAutoLinkTextClick(0, link);
                    }
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (suffix != null) {
            builder.append(suffix);
        }
        setText(builder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        int action = event.getAction();
        if (text instanceof Spanned && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
            ClickableSpan span = findSpan((Spanned) text, event);
            if (span != null) {
                if (action == MotionEvent.ACTION_UP) {
                    span.onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan findSpan(Spanned text, MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
        for (ClickableSpan span : spans) {
            // getSpans also returns a span that ends at the offset; only one covering it counts.
            if (text.getSpanStart(span) <= offset && offset < text.getSpanEnd(span)) {
                return span;
            }
        }
        return null;
    }

    /**
     * A link in its own colour, without underline.
     */
    private abstract static class LinkSpan extends ClickableSpan {

        private int color;

        LinkSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
