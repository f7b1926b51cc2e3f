// Stand-in for com.superrecycleview.superlibrary (SuperRecyclerView, not served by any
// registry), written from this app's callers.
package com.superrecycleview.superlibrary.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter given to setAdapter is shown
 * between a refresh header (list position 0) and a load-more footer (the last position), so a
 * row's list position is its adapter position + 1; positions that the adapter passes to
 * notifyItemChanged / notifyItemRangeChanged are taken as list positions, the way the callers
 * count them. Inserts, removals and moves redraw the whole list.
 *
 * A downward drag while the list is at its top pulls the header out; released past its refresh
 * height it starts a refresh (LoadingListener.onRefresh). setRefreshing(true) starts one the same
 * way. Scrolling to the last row starts a load-more (LoadingListener.onLoadMore), unless a
 * refresh or load-more is running or setNoMore(true) was called.
 */
public class SuperRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_LOAD_MORE_FOOTER = 10001;

    /**
     * The header follows the finger at half its speed.
     */
    private static final float DRAG_RATE = 2f;

    private static final int REFRESH_HEIGHT_DP = 50;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private WrapAdapter mWrapAdapter;
    private RecyclerView.Adapter mInnerAdapter;
    private RefreshHeader mRefreshHeader;
    private LoadMoreFooter mLoadMoreFooter;

    private boolean mRefreshEnabled = true;
    private boolean mIsRefreshing = false;
    private boolean mIsLoadingMore = false;
    private boolean mIsNoMore = false;
    private float mLastY = -1;
    private int mDefaultRefreshHeight;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDefaultRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                REFRESH_HEIGHT_DP, context.getResources().getDisplayMetrics());
        mRefreshHeader = new RefreshHeader(context);
        mLoadMoreFooter = new LoadMoreFooter(context);
        mLoadMoreFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // after loadMoreError the footer retries
                if (mLoadMoreFooter.mState == LoadMoreFooter.STATE_ERROR) {
                    startLoadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.mLoadingListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mInnerAdapter = adapter;
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    public void setRefreshEnabled(boolean enabled) {
        this.mRefreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /**
     * true shows the header at its default height and calls onRefresh; false ends the refresh.
     */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, mDefaultRefreshHeight);
    }

    /**
     * true shows the header at the given height in pixels and calls onRefresh; false ends the
     * refresh.
     */
    public void setRefreshing(boolean refreshing, int height) {
        if (!refreshing) {
            completeRefresh();
            return;
        }
        if (mIsRefreshing || !mRefreshEnabled || mLoadingListener == null) {
            return;
        }
        startRefresh(height);
    }

    /**
     * Hides the header. Paging starts again, so a setNoMore(true) is cleared.
     */
    public void completeRefresh() {
        mIsRefreshing = false;
        mRefreshHeader.setState(RefreshHeader.STATE_NORMAL);
        mRefreshHeader.setVisibleHeight(0);
        setNoMore(false);
    }

    public void completeLoadMore() {
        mIsLoadingMore = false;
        mLoadMoreFooter.setState(mIsNoMore ? LoadMoreFooter.STATE_NO_MORE : LoadMoreFooter.STATE_COMPLETE);
    }

    /**
     * Ends the load-more with a failure; a tap on the footer tries again.
     */
    public void loadMoreError() {
        mIsLoadingMore = false;
        mLoadMoreFooter.setState(LoadMoreFooter.STATE_ERROR);
    }

    public void setNoMore(boolean noMore) {
        mIsLoadingMore = false;
        mIsNoMore = noMore;
        mLoadMoreFooter.setState(noMore ? LoadMoreFooter.STATE_NO_MORE : LoadMoreFooter.STATE_COMPLETE);
    }

    private void startRefresh(int height) {
        mIsRefreshing = true;
        mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
        mRefreshHeader.setVisibleHeight(height);
        mLoadingListener.onRefresh();
    }

    private void startLoadMore() {
        if (mLoadingListener == null || mIsLoadingMore || mIsNoMore || mIsRefreshing) {
            return;
        }
        mIsLoadingMore = true;
        mLoadMoreFooter.setState(LoadMoreFooter.STATE_LOADING);
        mLoadingListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // layout passes report (0, 0); only a real downward scroll counts
        if (dy > 0) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (mWrapAdapter == null || mLoadingListener == null || mIsLoadingMore || mIsNoMore
                || mIsRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            int[] into = new int[staggered.getSpanCount()];
            staggered.findLastVisibleItemPositions(into);
            lastVisible = -1;
            for (int position : into) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            return;
        }
        int total = mWrapAdapter.getItemCount();
        // the last row is at total - 2, the footer after it; a list with no rows never loads more
        if (total > 2 && lastVisible >= total - 2) {
            startLoadMore();
        }
    }

    /**
     * The list is at its top while the refresh header (position 0) is laid out.
     */
    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (canPull() && isOnTop()) {
                    int visible = mRefreshHeader.getVisibleHeight();
                    if (visible > 0 || deltaY > 0) {
                        mRefreshHeader.setVisibleHeight(Math.max(0, (int) (visible + deltaY / DRAG_RATE)));
                        mRefreshHeader.setState(mRefreshHeader.getVisibleHeight() > mDefaultRefreshHeight
                                ? RefreshHeader.STATE_RELEASE_TO_REFRESH : RefreshHeader.STATE_NORMAL);
                        if (mRefreshHeader.getVisibleHeight() > 0) {
                            // the drag moves the header, not the rows
                            return false;
                        }
                    }
                }
                break;
            default:
                mLastY = -1;
                if (canPull()) {
                    if (mRefreshHeader.getVisibleHeight() > mDefaultRefreshHeight) {
                        startRefresh(mDefaultRefreshHeight);
                    } else {
                        mRefreshHeader.setState(RefreshHeader.STATE_NORMAL);
                        mRefreshHeader.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean canPull() {
        return mRefreshEnabled && !mIsRefreshing && mLoadingListener != null;
    }

    /**
     * Header and footer holder; they are never bound.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            this.mAdapter = adapter;
        }

        private boolean isFixed(int position) {
            return position == 0 || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return mAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedViewHolder(mRefreshHeader);
            }
            if (viewType == TYPE_LOAD_MORE_FOOTER) {
                return new FixedViewHolder(mLoadMoreFooter);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isFixed(position)) {
                mAdapter.onBindViewHolder(holder, position - 1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isFixed(position)) {
                mAdapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder instanceof FixedViewHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
                return;
            }
            mAdapter.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }

    /**
     * Pull-down header: a spinner and a line of text, as tall as it has been pulled.
     */
    private static class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;

        private final ProgressBar mProgressBar;
        private final TextView mStatusText;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            addView(mProgressBar);
            mStatusText = new TextView(context);
            mStatusText.setPadding(16, 0, 0, 0);
            addView(mStatusText);
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            switch (state) {
                case STATE_RELEASE_TO_REFRESH:
                    mProgressBar.setVisibility(GONE);
                    mStatusText.setText("释放立即刷新");
                    break;
                case STATE_REFRESHING:
                    mProgressBar.setVisibility(VISIBLE);
                    mStatusText.setText("正在刷新...");
                    break;
                default:
                    mProgressBar.setVisibility(GONE);
                    mStatusText.setText("下拉刷新");
                    break;
            }
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }

    /**
     * Load-more footer: hidden (no height) unless loading, failed or at the end of the data.
     */
    private static class LoadMoreFooter extends LinearLayout {
        static final int STATE_COMPLETE = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_NO_MORE = 2;
        static final int STATE_ERROR = 3;

        private final ProgressBar mProgressBar;
        private final TextView mStatusText;
        int mState = STATE_COMPLETE;

        LoadMoreFooter(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            setPadding(0, padding, 0, padding);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgressBar);
            mStatusText = new TextView(context);
            mStatusText.setPadding(16, 0, 0, 0);
            addView(mStatusText);
            setState(STATE_COMPLETE);
        }

        void setState(int state) {
            mState = state;
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = state == STATE_COMPLETE ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);
            switch (state) {
                case STATE_LOADING:
                    mProgressBar.setVisibility(VISIBLE);
                    mStatusText.setText("正在加载...");
                    break;
                case STATE_NO_MORE:
                    mProgressBar.setVisibility(GONE);
                    mStatusText.setText("没有更多了");
                    break;
                case STATE_ERROR:
                    mProgressBar.setVisibility(GONE);
                    mStatusText.setText("加载失败，点击重试");
                    break;
                default:
                    mProgressBar.setVisibility(GONE);
                    mStatusText.setText("");
                    break;
            }
        }
    }
}
