// Stand-in for cn.finalteam.loadingviewfinal (LoadingViewFinal, not served by any registry),
// written from this app's callers.
package cn.finalteam.loadingviewfinal;

import android.view.View;

/**
 * The footer of ListViewFinal and ScrollViewFinal and its four states.
 */
public interface ILoadMoreView {

    /**
     * More can be loaded; nothing is loading.
     */
    void showNormal();

    void showNoMore();

    void showLoading();

    void showFail();

    View getFooterView();
}
