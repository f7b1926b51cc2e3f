/*
 * Builds an alert card entirely in code and shows it in a Dialog 85% of the screen wide. builder()
 * creates every part of the card: title, message, a line, and a button row with negative button,
 * divider and positive button, all hidden at first. The setters only store text and listeners and
 * raise show flags. show() then runs setLayout, which turns those flags into visibility before the
 * dialog opens, so a part appears only if its setter was called.
 */
package com.dream.zhchain.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.zhchain.R;

/**
 * The app's own alert: a white rounded card with an optional title and message and one or two
 * buttons (negative left, positive right). Tapping a button runs its listener and closes the
 * dialog. builder() must run before any setter, because the setters use the views it creates.
 */
public class AlertDialog {

    /**
     * COLOR_BUTTON is the text colour of both buttons; COLOR_LINE fills the line above the buttons
     * and the divider between them.
     */
    private static final int COLOR_BUTTON = Color.parseColor("#037BFF");
    private static final int COLOR_LINE = Color.parseColor("#DDDDDD");

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private View line_top;
    private LinearLayout layout_buttons;
    private TextView btn_neg;
    private TextView btn_pos;
    private View img_line;
    private Display display;
    /**
     * These flags are set by the setters and read only by setLayout; nothing clears them, so a
     * part once set stays shown on later show() calls.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    /**
     * The constructor only looks up the display; every view is created later in builder().
     */
    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialog builder() {
        // 15dp pads the sides and top of the title and message and also spaces the line above the
        // buttons.
        int padding = dip2px(15);
        // 85% of the screen width, truncated, e.g. 1080 px gives 918 px; it is used for both the
        // content and the window.
        int dialogWidth = (int) (display.getWidth() * 0.85);

        lLayout_bg = new LinearLayout(context);
        lLayout_bg.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dip2px(8));
        // The white card has 8dp corners; the window background is made transparent later so the
        // corners are visible.
        lLayout_bg.setBackgroundDrawable(bg);

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextColor(Color.BLACK);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txt_title.setTypeface(Typeface.DEFAULT_BOLD);
        txt_title.setPadding(padding, padding, padding, 0);
        // Hidden until setLayout finds showTitle set; the message below starts hidden the same
        // way.
        txt_title.setVisibility(View.GONE);
        lLayout_bg.addView(txt_title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        txt_msg = new TextView(context);
        txt_msg.setGravity(Gravity.CENTER);
        txt_msg.setTextColor(Color.BLACK);
        txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txt_msg.setPadding(padding, padding, padding, 0);
        txt_msg.setVisibility(View.GONE);
        lLayout_bg.addView(txt_msg, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        line_top = new View(context);
        line_top.setBackgroundColor(COLOR_LINE);
        LinearLayout.LayoutParams lineTopParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineTopParams.topMargin = padding;
        lLayout_bg.addView(line_top, lineTopParams);

        layout_buttons = new LinearLayout(context);
        layout_buttons.setOrientation(LinearLayout.HORIZONTAL);
        lLayout_bg.addView(layout_buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(43)));

        btn_neg = createButton();
        // Width 0 with weight 1 splits the row evenly between the buttons; when one button is
        // gone, the other takes the whole row.
        layout_buttons.addView(btn_neg, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        img_line = new View(context);
        img_line.setBackgroundColor(COLOR_LINE);
        // A one-pixel line between the two buttons, shown only when both are set.
        layout_buttons.addView(img_line, new LinearLayout.LayoutParams(1,
                LinearLayout.LayoutParams.MATCH_PARENT));
        btn_pos = createButton();
        btn_pos.setTypeface(Typeface.DEFAULT_BOLD);
        layout_buttons.addView(btn_pos, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // All three start hidden; setLayout decides which ones to show.
        btn_neg.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The no-title feature is requested before setContentView, which Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(lLayout_bg, new LinearLayout.LayoutParams(dialogWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // A transparent window background leaves only the rounded card drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        window.setAttributes(lp);
        return this;
    }

    private TextView createButton() {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(COLOR_BUTTON);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        StateListDrawable states = new StateListDrawable();
        // The pressed state comes first because the empty state set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#EEEEEE")));
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        button.setBackgroundDrawable(states);
        return button;
    }

    public AlertDialog setTitle(String title) {
        // The text is set now, but the title shows only when show() applies the flag.
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text);
        // Calling this again replaces the click handler, so only the last listener runs.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the dialog closes; a null listener just
                // closes it.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * A negative button that only closes the dialog.
     */
    public AlertDialog setNegativeButton(String text) {
        // Passes a null listener, so tapping the button only closes the dialog.
        return setNegativeButton(text, null);
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows only the parts that were set; with two buttons a line separates them.
     */
    private void setLayout() {
        // For example, with only a message and a positive button set, the message, line, button
        // row and positive button show, while the title, negative button and divider stay hidden.
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        // Without any button the line and the button row are hidden, so the card ends after the
        // text.
        boolean hasButton = showPosBtn || showNegBtn;
        line_top.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        layout_buttons.setVisibility(hasButton ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // Visibility is applied right before showing, so setters called in any order take effect.
        setLayout();
        dialog.show();
    }

    private int dip2px(float dp) {
        // Converts dp to pixels with the screen density and truncates, e.g. 43dp at density 2.0
        // gives 86 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
