/*
 * Shows one view per adapter item, laid out left to right and wrapped onto new rows. setAdapter
 * registers an observer, so any data change rebuilds all child views through reloadData. onMeasure
 * uses a wrap rule to size the layout and onLayout uses the same rule to place the children.
 * Children need MarginLayoutParams, which the generateLayoutParams overrides provide. Each tag's
 * click handler may flip its selected state, then passes the view and position to the
 * OnTagClickListener.
 */
package com.dream.lib.common.widget.flowlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays out the tag views of an adapter in rows, starting a new row when a tag no longer fits.
 * The views are rebuilt whenever the adapter's data changes.
 */
public class FlowTagLayout extends ViewGroup {

    /**
     * Tags are only clicked, never checked.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;

    private ListAdapter mAdapter;
    /**
     * The observer registered on mAdapter, kept so it can be unregistered when the adapter is
     * replaced.
     */
    private DataSetObserver mDataSetObserver;
    private OnTagClickListener mOnTagClickListener;
    /**
     * Read on every click, so changing the mode also affects tags already shown.
     */
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FLOW_TAG_CHECKED_NONE: tags are only clicked; any other mode also flips the clicked tag's
     * selected state.
     */
    public void setTagCheckedMode(int tagCheckMode) {
        mTagCheckMode = tagCheckMode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its data changes from rebuilding this layout
        // after it is replaced.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }

                @Override
                public void onInvalidated() {
                    reloadData();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Reload runs even for a null adapter, which clears the old tags.
        reloadData();
    }

    private void reloadData() {
        // Every child is dropped and recreated. getView receives a null convertView, so no view is
        // reused, and selected states set by clicks are lost.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Captured per tag for the listener; it is the adapter position at reload time.
            final int position = i;
            final View tagView = mAdapter.getView(i, null, this);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTagCheckMode != FLOW_TAG_CHECKED_NONE) {
                        tagView.setSelected(!tagView.isSelected());
                    }
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, tagView, position);
                    }
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Room for each row, excluding horizontal padding.
        int maxLineWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A tag starts a new row only when the current row already holds a tag and the width
            // is bounded, so a tag wider than the row still gets a row of its own. With
            // maxLineWidth 300 and tags 120, 120, 100, the third would make 340 > 300, so row one
            // is 240 wide and row two starts at 100.
            if (lineWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED && lineWidth + childWidth > maxLineWidth) {
                // start a new row
                contentWidth = Math.max(contentWidth, lineWidth);
                contentHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The widest row plus horizontal padding; the last row, never closed inside the loop, is
        // counted here.
        contentWidth = Math.max(contentWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
        contentHeight += lineHeight + getPaddingTop() + getPaddingBottom();
        int width = contentWidth;
        // EXACTLY uses the given width, AT_MOST caps the content width at it, and UNSPECIFIED
        // keeps the content width.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(contentWidth, widthSize);
        }
        // Height takes the spec size only in EXACTLY mode; otherwise it is the summed row heights
        // plus vertical padding.
        setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? heightSize : contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps by the same rule as onMeasure, against the right edge inside padding of the
            // assigned bounds.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child within its slot, which is its measured width plus both
            // margins.
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * MarginLayoutParams are required because onMeasure and onLayout cast each child's params to
     * it; checkLayoutParams makes addView convert other params through
     * generateLayoutParams(LayoutParams).
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
