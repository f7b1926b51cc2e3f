/*
 * Builds and shows a prompt dialog whose whole view is made in code. Builder collects texts,
 * colors, sizes and flags, and show() passes the builder to the constructor, which builds the view
 * tree once from those fields and sizes the window. The dialog keeps the builder, so the layout
 * reflects the builder as it was at construction, while onClick reads autoDismiss and the negative
 * callback from it at click time. Each button sends its click to the dialog's onClick, which tells
 * the negative button apart by reference.
 */
package com.dream.lib.common.widget.EasyDialog.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple prompt dialog: an optional title, a content text and up to two buttons (positive on the
 * left, negative on the right), built with {@link Builder}.
 */
public class EasyDialog extends Dialog implements View.OnClickListener {

    /**
     * Shared with the Builder that created the dialog; setter calls made on it after show() change
     * click handling in onClick but not the views already built.
     */
    private final Builder mBuilder;
    /**
     * Set only when negativeText is non-empty; otherwise it stays null, so no clicked view matches
     * it and every button click dismisses.
     */
    private EasyButton mNegativeButton;

    protected EasyDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createView());
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the root's white
            // GradientDrawable show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width
            lp.width = (int) (builder.context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            // The width is written back through setAttributes; on a 1080 px wide display it
            // becomes 864 px.
            window.setAttributes(lp);
        }
    }

    private View createView() {
        Context context = mBuilder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        root.setBackgroundDrawable(bg);

        int padding = dp(20);
        // The title row is added only for a non-null, non-empty title; its bottom padding is 0, so
        // the content's 20 dp top padding separates the two.
        if (!TextUtils.isEmpty(mBuilder.title)) {
            TextView title = new TextView(context);
            title.setText(mBuilder.title);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(padding, padding, padding, 0);
            root.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Content is always added, even when null, with the builder's gravity and sp size; 3 dp of
        // extra spacing goes between lines.
        TextView content = new TextView(context);
        content.setText(mBuilder.content);
        content.setTextColor(0xff555555);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.contentTextSize);
        content.setGravity(mBuilder.contentGravity);
        content.setLineSpacing(dp(3), 1f);
        content.setPadding(padding, padding, padding, padding);
        root.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        boolean hasPositive = !TextUtils.isEmpty(mBuilder.positiveText);
        boolean hasNegative = !TextUtils.isEmpty(mBuilder.negativeText);
        // The 1 px separator and the button row appear only when at least one button text is
        // non-empty; with neither, the dialog ends with the content.
        if (hasPositive || hasNegative) {
            View line = new View(context);
            line.setBackgroundColor(0xffdddddd);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (hasPositive) {
                // Width 0 with weight 1 makes the buttons split the row evenly; a single button
                // takes the whole row.
                buttons.addView(createButton(mBuilder.positiveText, mBuilder.positiveColor), new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            // A 1 px vertical divider sits between the buttons only when both exist, keeping
            // positive on the left and negative on the right.
            if (hasPositive && hasNegative) {
                View divider = new View(context);
                divider.setBackgroundColor(0xffdddddd);
                buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (hasNegative) {
                mNegativeButton = createButton(mBuilder.negativeText, mBuilder.negativeColor);
                buttons.addView(mNegativeButton, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    /**
     * Each button gets the dialog as its click listener, so every click goes through onClick.
     */
    private EasyButton createButton(CharSequence text, int color) {
        EasyButton button = new EasyButton(mBuilder.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.buttonTextSize);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Converts dp to pixels and truncates the result; for example, 6 dp at density 1.5 gives 9 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mBuilder.context.getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // The positive button only closes the dialog.
        if (v == mNegativeButton) {
            // The negative callback runs before any dismiss, so it can still use the open dialog.
            if (mBuilder.onNegativeCallback != null) {
                mBuilder.onNegativeCallback.onClick(this, EasyButton.EasyButtonType.NEGATIVE);
            }
        }
        // With autoDismiss off the negative button leaves the dialog open until the callback closes it.
        if (mBuilder.autoDismiss || v != mNegativeButton) {
            dismiss();
        }
    }

    /**
     * Called when a dialog button is clicked.
     */
    public interface SingleButtonCallback {
        void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which);
    }

    /**
     * Holds each setting with its default. The setters only store values and return the builder
     * for chaining; show() builds the dialog from them.
     */
    public static class Builder<T extends EasyDialog> {

        protected final Context context;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        protected CharSequence title;
        protected CharSequence content;
        protected int contentGravity = Gravity.LEFT;
        protected float contentTextSize = 16;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        /**
         * Both buttons default to opaque dark gray; only the ColorRes setters replace these
         * colors.
         */
        protected int positiveColor = 0xff333333;
        protected int negativeColor = 0xff333333;
        protected float buttonTextSize = 16;
        protected boolean autoDismiss = true;
        protected SingleButtonCallback onNegativeCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder<T> cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder<T> canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder<T> title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder<T> content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder<T> contentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }

        /**
         * @param size text size in sp
         */
        public Builder<T> contentTextSize(float size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder<T> positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder<T> positiveColorRes(@ColorRes int colorRes) {
            // Resolves the color resource right away against the builder's context, so the field
            // holds an ARGB value rather than a resource id.
            this.positiveColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder<T> negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder<T> negativeColorRes(@ColorRes int colorRes) {
            this.negativeColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * Only the negative button takes a callback; without one, a negative click with
         * autoDismiss off does nothing.
         */
        public Builder<T> onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        /**
         * @param size text size of the buttons in sp
         */
        public Builder<T> buttonTextSize(float size) {
            this.buttonTextSize = size;
            return this;
        }

        /**
         * Whether a negative button click closes the dialog (true by default); the positive button always does.
         */
        public Builder<T> autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        @SuppressWarnings("unchecked")
        public T show() {
            // Always creates a plain EasyDialog, shows it, and returns it through a generic cast
            // to T.
            EasyDialog dialog = new EasyDialog(this);
            dialog.show();
            return (T) dialog;
        }
    }
}
