/*
 * Builds a bottom action sheet entirely in code and shows it in a Dialog. builder() creates the
 * view tree: a root column holding a rounded card (title plus a scrollable item column) and a
 * separate cancel button. addSheetItem only records items in a list. show() clears the item
 * column, rebuilds one row per recorded item and then opens the dialog, so items added after
 * builder() still appear. The shared display sizes both the window width and the cap on the item
 * list's height.
 */
package com.dream.zhchain.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dream.zhchain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices sliding up from the bottom: an optional title, the items in the order added
 * and a separate cancel button. Tapping an item runs its listener and closes the sheet.
 * builder() must run before any setter.
 */
public class ActionSheetDialog {

    /**
     * COLOR_LINE fills the one-pixel dividers between rows; COLOR_TITLE is the grey title text.
     */
    private static final int COLOR_LINE = Color.parseColor("#DDDDDD");
    private static final int COLOR_TITLE = Color.parseColor("#8F8F8F");

    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    /**
     * Set only by setTitle; setSheetItems reads it to decide whether the first row gets a divider
     * above it.
     */
    private boolean showTitle = false;
    /**
     * Created on the first addSheetItem call, so null means no item was added; setSheetItems
     * treats null and empty the same way.
     */
    private List<SheetItem> sheetItemList;
    /**
     * Read once in the constructor; its width sizes the root and the window, and its height caps a
     * long item list.
     */
    private Display display;

    public ActionSheetDialog(Context context) {
        this.context = context;
        // The constructor only looks up the display; no view exists until builder() runs.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog builder() {
        // One 8dp value serves as the padding around the card and as the gap above the cancel
        // button.
        int margin = dip2px(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);
        // The root is at least the full screen width, so the sheet spans the bottom edge.
        root.setMinimumWidth(display.getWidth());

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // Only the title and the items sit inside this white card with 8dp corners; the cancel
        // button is a separate rounded block below it.
        card.setBackgroundDrawable(roundRect(Color.WHITE));
        root.addView(card, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextColor(COLOR_TITLE);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txt_title.setMinHeight(dip2px(45));
        txt_title.setPadding(dip2px(15), dip2px(10), dip2px(15), dip2px(10));
        // The title starts hidden and becomes visible only through setTitle.
        txt_title.setVisibility(View.GONE);
        card.addView(txt_title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Rows go into lLayout_content inside this ScrollView, so a capped list can still reach
        // every row.
        sLayout_content = new ScrollView(context);
        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        sLayout_content.addView(lLayout_content, new ScrollView.LayoutParams(
                ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        card.addView(sLayout_content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The cancel button uses the same 45dp row look as the items but has its own rounded
        // background, because it sits outside the card.
        txt_cancel = createItemView(context.getString(R.string.cancel), Color.BLACK);
        txt_cancel.setBackgroundDrawable(pressable(roundRect(Color.WHITE), roundRect(Color.parseColor("#EEEEEE"))));
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; no item listener runs.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(45));
        // The top margin leaves the 8dp gap between the card and the cancel block.
        cancelParams.topMargin = margin;
        root.addView(txt_cancel, cancelParams);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        // The window sits at the bottom-left with zero offsets and screen width, so the sheet
        // rests along the bottom of the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // Besides showing the title, the flag makes the first item row get a divider that
        // separates it from the title.
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    /**
     * Both of these setters forward to the Dialog that builder() created.
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  the item's text
     * @param color    the item's text colour
     * @param listener runs with the item's 1-based position when it is tapped
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // Items are appended in call order, and duplicates are kept, each getting its own row.
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        // Only the data is stored here; the row view is built in show(), so an item added after
        // show() appears only on the next show().
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Builds the item rows; seven or more items scroll within half the screen height.
     */
    private void setSheetItems() {
        // With no items the list area stays empty and only the title, if set, and the cancel
        // button appear.
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }
        int size = sheetItemList.size();
        // From seven rows on (7 × 45dp) the list is fixed to half the screen height in pixels,
        // e.g. 960 px on a 1920 px screen, and scrolls; fewer rows just wrap their content.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
            params.height = display.getHeight() / 2;
            sLayout_content.setLayoutParams(params);
        }
        // The loop counts from 1 so the listener receives the 1-based position; the list itself is
        // read at i - 1.
        for (int i = 1; i <= size; i++) {
            final int index = i;
            SheetItem sheetItem = sheetItemList.get(i - 1);
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;
            SheetItemColor color = sheetItem.color;

            // Dividers go between rows, and above the first row only when a title is shown: three
            // items give two dividers without a title and three with one.
            if (i > 1 || showTitle) {
                View line = new View(context);
                line.setBackgroundColor(COLOR_LINE);
                lLayout_content.addView(line, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            // The text colour comes from parsing the enum's hex string, e.g. Red gives "#FD4A2E".
            TextView textView = createItemView(sheetItem.name, Color.parseColor(color.getName()));
            // A transparent normal background lets the card's white show through; only the pressed
            // state turns grey.
            textView.setBackgroundDrawable(pressable(new ColorDrawable(Color.TRANSPARENT),
                    new ColorDrawable(Color.parseColor("#EEEEEE"))));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the sheet still closes.
                    if (listener != null) {
                        listener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dip2px(45)));
        }
    }

    public void show() {
        // Clearing first lets show() be called again without stacking duplicate rows.
        lLayout_content.removeAllViews();
        setSheetItems();
        dialog.show();
    }

    private TextView createItemView(String text, int textColor) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        // These 45dp params are replaced by the ones passed to addView wherever the view is added.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(45)));
        return textView;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dip2px(8));
        return drawable;
    }

    private StateListDrawable pressable(Drawable normal,
                                        Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first matching state, and the empty set matches everything,
        // so the pressed entry must come first or it would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    private int dip2px(float dp) {
        // Converts dp to pixels with the screen density and truncates, e.g. 45dp at density 3.0
        // gives 135 px and 8dp at 1.5 gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public interface OnSheetItemClickListener {
        /**
         * which is the item's 1-based position in the order added.
         */
        void onClick(int which);
    }

    /**
     * Holds an item's text, colour and listener until show() turns it into a row.
     */
    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a hex colour string that Color.parseColor reads when the row is
         * built.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        /**
         * Returns the hex colour string, not a display name.
         */
        public String getName() {
            return name;
        }
    }
}
