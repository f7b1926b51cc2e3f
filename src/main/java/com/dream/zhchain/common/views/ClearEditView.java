/*
 * Lays out an EditText and a clear icon side by side and keeps the icon's visibility in step with
 * the field. Both focus changes and text edits funnel into updateClearIcon, which reads the
 * field's current state, so the order of these events does not matter. Tapping the icon empties
 * the field, and that edit passes back through the same text watcher, which hides the icon again.
 */
package com.dream.zhchain.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dream.zhchain.R;

/**
 * An EditText with a clear icon at its right end. The icon shows while the field has focus and
 * holds text; tapping it empties the field.
 */
public class ClearEditView extends LinearLayout {

    private EditText editText;
    private ImageView ivClear;

    public ClearEditView(Context context) {
        this(context, null);
    }

    public ClearEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Focus changes are caught in the view itself, so callers stay free to set their own
        // OnFocusChangeListener on the EditText.
        editText = new EditText(context) {
            @Override
            protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
                super.onFocusChanged(focused, direction, previouslyFocusedRect);
                updateClearIcon();
            }
        };
        // With no background and no padding, the field draws no underline of its own and sits
        // flush inside the row.
        editText.setBackgroundDrawable(null);
        editText.setPadding(0, 0, 0, 0);
        // Width 0 with weight 1 gives the field all the width the icon leaves. For example, a
        // 300px row with a 48px icon leaves 252px for the field.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // Converts 8dp to pixels (24 on a density-3 screen); the padding widens the icon's tap
        // area.
        int iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        ivClear = new ImageView(context);
        ivClear.setImageResource(R.drawable.ic_search_del_normal);
        ivClear.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        ivClear.setVisibility(GONE);
        addView(ivClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides the icon, so no separate
                // hide call is needed.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    private void updateClearIcon() {
        // Losing focus or an empty text is enough to hide the icon.
        boolean show = editText.hasFocus() && editText.getText().length() > 0;
        ivClear.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The text as typed, not trimmed.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setMaxLength(int maxLength) {
        // setFilters replaces every filter already on the field, so this length limit is then the
        // only one.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
