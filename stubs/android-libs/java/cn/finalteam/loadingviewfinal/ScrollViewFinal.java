// Stand-in for cn.finalteam.loadingviewfinal (LoadingViewFinal, not served by any registry),
// written from this app's callers.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that calls OnLoadMoreListener.loadMore when it is scrolled down to its bottom (or its
 * footer is tapped) while it has more to load and is not loading already. The ILoadMoreView is
 * appended to the scroll view's child layout and shows the state; with
 * setNoLoadMoreHideView(true) the footer is hidden while there is nothing more to load.
 */
public class ScrollViewFinal extends ScrollView {

    private OnLoadMoreListener mOnLoadMoreListener;
    private ILoadMoreView mLoadMoreView;
    private boolean mHasLoadMore = true;
    private boolean mNoLoadMoreHideView = false;
    private boolean mLoadingMore = false;

    public ScrollViewFinal(Context context) {
        super(context);
    }

    public ScrollViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewFinal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    /**
     * The footer goes at the end of the child layout, which must be a ViewGroup.
     */
    public void setLoadMoreView(ILoadMoreView loadMoreView) {
        if (mLoadMoreView != null) {
            View old = mLoadMoreView.getFooterView();
            if (old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
        }
        mLoadMoreView = loadMoreView;
        View footer = loadMoreView.getFooterView();
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                executeLoadMore();
            }
        });
        ((ViewGroup) getChildAt(0)).addView(footer);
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
     * true hides the footer while there is nothing more to load.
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
     * Ends the running load-more with a failure; scrolling to the bottom or tapping the footer
     * tries again.
     */
    public void showFailUI() {
        mLoadingMore = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.showFail();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (child != null && t > oldt && t + getHeight() >= child.getBottom()) {
            executeLoadMore();
        }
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
        boolean show = mHasLoadMore || !mNoLoadMoreHideView;
        mLoadMoreView.getFooterView().setVisibility(show ? VISIBLE : GONE);
    }
}
