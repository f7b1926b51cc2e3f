// Stand-in for cn.finalteam.loadingviewfinal (LoadingViewFinal, not served by any registry),
// written from this app's callers.
package cn.finalteam.loadingviewfinal;

/**
 * Called on the main thread when the list or scroll view reaches its end (or its footer is
 * tapped) while it has more to load.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
