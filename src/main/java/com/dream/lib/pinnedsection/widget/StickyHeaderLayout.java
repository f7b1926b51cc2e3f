/*
 * Watches the first RecyclerView added to it and, on every scroll or layout pass, finds the group
 * of the topmost child. It binds that group's header into a single holder inside an overlay
 * FrameLayout, and shifts the overlay up when the next group's header comes within its height. The
 * overlay holder is created once from the adapter's header type and rebound only when the group
 * changes; mCurrentStickyGroup tracks that group, and -1 forces a rebind. Nothing is shown unless
 * the adapter is a GroupedRecyclerViewAdapter, sticking is on and the top group has a header.
 */
package com.dream.lib.pinnedsection.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dream.lib.pinnedsection.adapter.GroupedRecyclerViewAdapter;
import com.dream.lib.pinnedsection.holder.BaseViewHolder;

/**
 * Wraps a RecyclerView with a GroupedRecyclerViewAdapter and, while sticky, pins the header of the
 * group at the top of the list over it; the next group's header pushes it up as it arrives.
 */
public class StickyHeaderLayout extends FrameLayout {

    private RecyclerView mRecyclerView;
    private FrameLayout mStickyLayout;
    private BaseViewHolder mStickyHolder;
    private int mCurrentStickyGroup = -1;
    private boolean isSticky = true;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // All addView overloads end here, so children inflated from a layout file are caught too;
        // only the first RecyclerView is wired.
        if (mRecyclerView == null && child instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) child;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dx == 0 && dy == 0) {
                        // a new layout (e.g. changed data): bind the header again
                        mCurrentStickyGroup = -1;
                    }
                    updateStickyView();
                }
            });
            // the pinned header lies over the list
            mStickyLayout = new FrameLayout(getContext());
            // Added after the list so that it draws over it; calling super skips this override's
            // checks.
            super.addView(mStickyLayout, -1, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setSticky(boolean sticky) {
        // Repeated calls with the same value do nothing; before a RecyclerView has been added, the
        // change is only stored.
        if (isSticky != sticky) {
            isSticky = sticky;
            if (mRecyclerView != null) {
                updateStickyView();
            }
        }
    }

    private void updateStickyView() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof GroupedRecyclerViewAdapter)) {
            return;
        }
        GroupedRecyclerViewAdapter groupedAdapter = (GroupedRecyclerViewAdapter) adapter;
        // Child 0 is taken as the item at the top; the result is NO_POSITION when the list is
        // empty or that child is being removed.
        int firstPosition = mRecyclerView.getChildCount() > 0
                ? mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)) : RecyclerView.NO_POSITION;
        int groupPosition = firstPosition == RecyclerView.NO_POSITION
                ? -1 : groupedAdapter.getGroupPositionForPosition(firstPosition);
        if (!isSticky || groupPosition < 0 || !groupedAdapter.hasHeader(groupPosition)) {
            mStickyLayout.setVisibility(GONE);
            return;
        }

        if (mStickyHolder == null) {
            // Created with the adapter's own header layout, since the TYPE_HEADER argument is what
            // makes it call getHeaderLayout.
            mStickyHolder = groupedAdapter.onCreateViewHolder(mStickyLayout, GroupedRecyclerViewAdapter.TYPE_HEADER);
            mStickyLayout.addView(mStickyHolder.itemView);
        }
        if (groupPosition != mCurrentStickyGroup) {
            groupedAdapter.onBindHeaderViewHolder(mStickyHolder, groupPosition);
            mCurrentStickyGroup = groupPosition;
        }
        mStickyLayout.setVisibility(VISIBLE);

        // the next group's header pushes the pinned one up
        int offset = 0;
        // Before the overlay is first laid out its height is 0, so no push-up is applied.
        int stickyHeight = mStickyLayout.getHeight();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION
                    && groupedAdapter.judgeType(position) == GroupedRecyclerViewAdapter.TYPE_HEADER
                    && groupedAdapter.getGroupPositionForPosition(position) > groupPosition) {
                // Example: with a 48 px overlay and the next header's top at 30, the offset is -18
                // and moves the pinned header 18 px up; with that top at 48 or more, the offset
                // stays 0.
                if (child.getTop() < stickyHeight) {
                    offset = child.getTop() - stickyHeight;
                }
                // Only the first header of a later group among the visible children matters.
                break;
            }
        }
        mStickyLayout.setTranslationY(offset);
    }
}
