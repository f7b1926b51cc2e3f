package com.dream.lib.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.lib.R;

/**
 * Text that shows at most MAX_COLLAPSED_LINES lines with a toggle below it to show all of it and
 * fold it again. The view builds its own text and toggle; the layout declares it empty. Text and
 * size come from android:textSize and android:textColor of the layout.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;

    private static final int[] TEXT_ATTRS = new int[]{android.R.attr.textSize, android.R.attr.textColor};

    public interface OnExpandStateChangeListener {
        /**
         * Called after the toggle is tapped, with the new state.
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private TextView mTv;
    private TextView mToggle;

    private boolean mRelayout;
    private boolean mCollapsed = true;
    private int mPosition = -1;

    /**
     * Folded state by list position, for setText(text, collapsedStatus, position). The list's
     * adapter owns it, so all row views of one list share it.
     */
    private SparseBooleanArray mCollapsedStatus;

    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        mTv = new TextView(context);
        mTv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        int textSize = a.getDimensionPixelSize(0, 0);
        ColorStateList textColor = a.getColorStateList(1);
        a.recycle();
        if (textSize > 0) {
            mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != null) {
            mTv.setTextColor(textColor);
        }
        addView(mTv);

        mToggle = new TextView(context);
        mToggle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mToggle.setTextColor(Color.parseColor("#4A6DA7"));
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTv.getTextSize());
        mToggle.setText(R.string.expandable_text_expand);
        mToggle.setVisibility(View.GONE);
        mToggle.setOnClickListener(this);
        addView(mToggle);
    }

    @Override
    public void onClick(View view) {
        if (mToggle.getVisibility() != View.VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        if (mPosition >= 0) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mToggle.setText(mCollapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
        mRelayout = true;
        requestLayout();
        if (mListener != null) {
            mListener.onExpandStateChanged(mTv, !mCollapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;

        // Measure the whole text first to see whether it needs folding at all.
        mToggle.setVisibility(View.GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggle.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    public void setText(CharSequence text) {
        mPosition = -1;
        applyText(text);
    }

    /**
     * For list rows: the folded or open state is remembered per position, so a recycled row
     * shows the state its item was left in.
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus.get(position, true);
        applyText(text);
    }

    private void applyText(CharSequence text) {
        mToggle.setText(mCollapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
        mRelayout = true;
        mTv.setText(text);
        requestLayout();
    }

    public TextView getTextView() {
        return mTv;
    }
}
