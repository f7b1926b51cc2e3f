/*
 * Builds a strip of page titles from a CommonNavigatorAdapter and keeps it in step with pager
 * events. init() rebuilds the whole view tree: a horizontal scroll view holding a frame with the
 * title row and, over it, the adapter's indicator, so both scroll together. It runs on setAdapter
 * and whenever the adapter calls notifyDataSetChanged. Page events then update the titles through
 * IPagerTitleView and pass on to the indicator. With pivot scroll on, they keep the current title
 * centred. mCurrentIndex carries the selected page across rebuilds.
 */
package com.dream.lib.common.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the adapter's titles in a horizontal scroll, with the adapter's indicator drawn over
 * them, and moves both with the page events forwarded by MagicIndicator.
 */
public class CommonNavigator extends FrameLayout {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<View> mTitleViews = new ArrayList<>();

    private CommonNavigatorAdapter mAdapter;
    /**
     * Titles share the width equally and do not scroll.
     */
    private boolean mAdjustMode;
    /**
     * Keeps the current title centred while the pages scroll.
     */
    private boolean mEnablePivotScroll;
    /**
     * Last page reported by onPageSelected. init clamps it to the new title count and selects it
     * again.
     */
    private int mCurrentIndex;
    /**
     * Set by init because new titles have no positions until laid out. onLayout does the centring
     * scroll once and clears it.
     */
    private boolean mNeedScrollToCurrent;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Read only by init, so a change takes effect the next time the titles are built.
     */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setEnablePivotScroll(boolean enablePivotScroll) {
        mEnablePivotScroll = enablePivotScroll;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes trigger init. A null adapter still gets an empty scroll view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        init();
    }

    /**
     * (Re)builds the titles and the indicator from the adapter.
     */
    private void init() {
        removeAllViews();
        mTitleViews.clear();
        mIndicator = null;

        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        // In adjust mode the scroll view stretches its content to its own width and the title row
        // matches it. The weighted titles below then share the full width instead of wrapping.
        mScrollView.setFillViewport(mAdjustMode);
        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new FrameLayout.LayoutParams(
                mAdjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
            View view = (View) titleView;
            LinearLayout.LayoutParams lp;
            if (mAdjustMode) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            mTitleContainer.addView(view, lp);
            mTitleViews.add(view);
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator != null) {
            // The indicator covers the whole content frame. It is given mTitleViews itself, so it
            // can read the titles' bounds when it draws.
            content.addView((View) mIndicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIndicator.onPositionDataProvide(mTitleViews);
        }
        // Example: a current index of 5 with 3 titles becomes 2; with no titles it becomes 0.
        if (mCurrentIndex >= count) {
            mCurrentIndex = count > 0 ? count - 1 : 0;
        }
        selectTitle(mCurrentIndex);
        if (mIndicator != null) {
            mIndicator.onPageSelected(mCurrentIndex);
        }
        mNeedScrollToCurrent = true;
    }

    private void selectTitle(int index) {
        int count = mTitleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = (IPagerTitleView) mTitleViews.get(i);
            if (i == index) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mNeedScrollToCurrent && mEnablePivotScroll && mCurrentIndex < mTitleViews.size()) {
            mNeedScrollToCurrent = false;
            scrollToCenter(mCurrentIndex, 0);
        }
    }

    /**
     * Scrolls so that the point between the centres of titles index and index + 1, at offset,
     * sits in the middle of the strip.
     */
    private void scrollToCenter(int index, float offset) {
        // Example: a title at left 100, width 80 has centre 140. The next one, at left 180, width
        // 120, has centre 240. At offset 0.25 the target is 165, so a 200px-wide scroll view
        // scrolls to 65. At the last title the offset is ignored, as there is no next one.
        View current = mTitleViews.get(index);
        float center = current.getLeft() + current.getWidth() / 2f;
        if (offset > 0 && index + 1 < mTitleViews.size()) {
            View next = mTitleViews.get(index + 1);
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * offset;
        }
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitleViews.size();
        // Positions outside the titles are ignored entirely, the indicator included.
        if (position < 0 || position >= count) {
            return;
        }
        // While moving toward the next page, both titles get the same fraction. At position 1 and
        // offset 0.3, title 1 leaves by 0.3 and title 2 enters by 0.3.
        if (positionOffset > 0 && position + 1 < count) {
            ((IPagerTitleView) mTitleViews.get(position)).onLeave(position, count, positionOffset);
            ((IPagerTitleView) mTitleViews.get(position + 1)).onEnter(position + 1, count, positionOffset);
        } else if (positionOffset == 0) {
            // the pages have settled on position
            selectTitle(position);
        }
        if (mEnablePivotScroll) {
            scrollToCenter(position, positionOffset);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // The index is stored even when out of range, so a later rebuild can clamp and select it.
        mCurrentIndex = position;
        if (position < mTitleViews.size()) {
            selectTitle(position);
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}
