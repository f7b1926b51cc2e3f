package com.dream.zhchain.common.widget.autolinktext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dream.zhchain.bean.ItemUser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView whose text carries clickable links:
 * <ul>
 * <li>users named by setAutoLinkText(title, users), shown after the title as "//@name:text" and
 * reported by user id;</li>
 * <li>the link part of setAutoLinkText(text, link, suffix), reported with id 0;</li>
 * <li>and, for each mode added with addAutoLinkMode, every hashtag, mention, URL, phone number or
 * e-mail address found in the text, reported by mode.</li>
 * </ul>
 * Only taps on a link are taken; a tap elsewhere goes to the parent as usual.
 */
public class AutoLinkTextView extends TextView {

    private static final Pattern HASHTAG_PATTERN = Pattern.compile("#[\\p{L}\\p{N}_]+");
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[\\p{L}\\p{N}_\\-]+");

    private static final int DEFAULT_COLOR = Color.parseColor("#ff4a90e2");

    private List<AutoLinkMode> autoLinkModes = new ArrayList<>();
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

    public void addAutoLinkMode(AutoLinkMode... modes) {
        for (AutoLinkMode mode : modes) {
            if (!autoLinkModes.contains(mode)) {
                autoLinkModes.add(mode);
            }
        }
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
        List<int[]> userRanges = new ArrayList<>();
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
                userRanges.add(new int[]{start, builder.length()});
                builder.append(":");
                if (user.getTitle() != null) {
                    builder.append(user.getTitle());
                }
            }
        }
        addModeLinks(builder, userRanges);
        setText(builder);
    }

    /**
     * Shows text, then link, then suffix; the link is drawn in the custom colour and reports id 0
     * with its text.
     */
    public void setAutoLinkText(String text, final String link, String suffix) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        List<int[]> linkRanges = new ArrayList<>();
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
            linkRanges.add(new int[]{start, builder.length()});
        }
        if (suffix != null) {
            builder.append(suffix);
        }
        addModeLinks(builder, linkRanges);
        setText(builder);
    }

    /**
     * Links every match of the added modes, except where a link is already set.
     */
    private void addModeLinks(SpannableStringBuilder builder, List<int[]> takenRanges) {
        String text = builder.toString();
        for (final AutoLinkMode mode : autoLinkModes) {
            Pattern pattern = getPattern(mode);
            if (pattern == null) {
                continue;
            }
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (isTaken(takenRanges, start, end)) {
                    continue;
                }
                final String matchedText = matcher.group();
                builder.setSpan(new LinkSpan(getModeColor(mode)) {
                    @Override
                    public void onClick(View widget) {
                        if (autoLinkOnClickListener != null) {
                            autoLinkOnClickListener.onAutoLinkTextClick(mode, matchedText);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                takenRanges.add(new int[]{start, end});
            }
        }
    }

    private boolean isTaken(List<int[]> takenRanges, int start, int end) {
        for (int[] range : takenRanges) {
            if (start < range[1] && end > range[0]) {
                return true;
            }
        }
        return false;
    }

    private Pattern getPattern(AutoLinkMode mode) {
        switch (mode) {
            case MODE_HASHTAG:
                return HASHTAG_PATTERN;
            case MODE_MENTION:
                return MENTION_PATTERN;
            case MODE_URL:
                return Patterns.WEB_URL;
            case MODE_PHONE:
                return Patterns.PHONE;
            case MODE_EMAIL:
                return Patterns.EMAIL_ADDRESS;
            default:
                // Custom links come only from setAutoLinkText.
                return null;
        }
    }

    private int getModeColor(AutoLinkMode mode) {
        switch (mode) {
            case MODE_MENTION:
                return mentionModeColor;
            case MODE_CUSTOM:
                return customModeColor;
            default:
                return DEFAULT_COLOR;
        }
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
