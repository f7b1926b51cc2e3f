// Stand-in for cn.finalteam.loadingviewfinal (LoadingViewFinal, not served by any registry),
// written from this app's callers.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that calls OnLoadMoreListener.loadMore when it is scrolled to its last row (or its
 * footer is tapped) while it has more to load and is not loading already. The ILoadMoreView is
 * added as the footer and shows the state; with setNoLoadMoreHideView(true) the footer is taken
 * out while there is nothing more to load.
 */
public class ListViewFinal extends ListView {

    private OnLoadMoreListener mOnLoadMoreListener;
    private ILoadMoreView mLoadMoreView;
    private boolean mHasLoadMore = true;
    private boolean mNoLoadMoreHideView = false;
    private boolean mLoadingMore = false;
    private boolean mFooterAdded = false;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public ListViewFinal(Context context) {
        super(context);
        init();
    }

    public ListViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewFinal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState == SCROLL_STATE_IDLE && isAtEnd()) {
                    executeLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // only a scroll by the user counts, not a layout pass
                if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    executeLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    public void setLoadMoreView(ILoadMoreView loadMoreView) {
        if (mLoadMoreView != null && mFooterAdded) {
            removeFooterView(mLoadMoreView.getFooterView());
            mFooterAdded = false;
        }
        mLoadMoreView = loadMoreView;
        mLoadMoreView.getFooterView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                executeLoadMore();
            }
        });
        showState();
        updateFooter();
    }

    /**
     * Also ends a running load-more: callers report a loaded page only through this.
     */
    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
        mLoadingMore = false;
        showState();
        updateFooter();
    }

    /**
     * true takes the footer out while there is nothing more to load.
     */
    public void setNoLoadMoreHideView(boolean hide) {
        mNoLoadMoreHideView = hide;
        updateFooter();
    }

    /**
     * Ends the running load-more.
     */
    public void onLoadMoreComplete() {
        mLoadingMore = false;
        showState();
    }

    /**
     * Ends the running load-more with a failure; scrolling to the end or tapping the footer tries
     * again.
     */
    public void showFailUI() {
        mLoadingMore = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.showFail();
        }
    }

    private boolean isAtEnd() {
        int count = getCount();
        return count > 0 && getLastVisiblePosition() >= count - 1;
    }

    private void executeLoadMore() {
        if (!mHasLoadMore || mLoadingMore || mOnLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        if (mLoadMoreView != null) {
            mLoadMoreView.showLoading();
        }
        mOnLoadMoreListener.loadMore();
    }

    private void showState() {
        if (mLoadMoreView == null || mLoadingMore) {
            return;
        }
        if (mHasLoadMore) {
            mLoadMoreView.showNormal();
        } else {
            mLoadMoreView.showNoMore();
        }
    }

    private void updateFooter() {
        if (mLoadMoreView == null) {
            return;
        }
        View footer = mLoadMoreView.getFooterView();
        boolean show = mHasLoadMore || !mNoLoadMoreHideView;
        if (show && !mFooterAdded) {
            addFooterView(footer, null, false);
            mFooterAdded = true;
        } else if (!show && mFooterAdded) {
            removeFooterView(footer);
            mFooterAdded = false;
        }
    }
}
