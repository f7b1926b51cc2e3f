/*
 * Adds pull-up loading to a SwipeRefreshLayout. After inflation, the first ListView child gets a
 * status footer and this class as its scroll listener. dispatchTouchEvent records where each
 * gesture starts and where it last moved. On release and on each list scroll, canLoad asks for a
 * pull up of at least the touch slop with the end of the list showing. loadData then marks a load
 * as running and calls the OnLoadListener.
 */
package com.dream.zhchain.common.views.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.zhchain.R;

/**
 * A SwipeRefreshLayout around a ListView that also loads more: pulling up at the end of the list
 * calls the OnLoadListener. A footer at the end of the list shows the load-more state set with
 * isLoadMore.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /** Load-more states for isLoadMore. */
    private static final int STATE_NO_MORE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_HIDDEN = 2;

    /**
     * Scaled system touch slop in px; a pull up shorter than this does not count as a load
     * request.
     */
    private final int mTouchSlop;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;

    private LinearLayout mFooterView;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;

    /**
     * Hidden at first, so the footer row has no visible content until isLoadMore is called.
     */
    private int mLoadState = STATE_HIDDEN;
    /**
     * Set by loadData and cleared only through setLoading(false); while it is true canLoad
     * refuses, so one pull starts at most one load.
     */
    private boolean isLoading = false;
    /**
     * Screen y of the gesture's ACTION_DOWN and of its latest ACTION_MOVE; their difference is the
     * pull distance.
     */
    private int mYDown;
    private int mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first ListView child is taken; with none, isBottom is always false and
        // load-more never fires.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                break;
            }
        }
        if (mListView != null) {
            // The footer is added before any adapter is set, and only its content is hidden.
            mFooterView = createFooterView();
            mListView.addFooterView(mFooterView, null, false);
            mListView.setOnScrollListener(this);
            showFooter();
        }
    }

    private LinearLayout createFooterView() {
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setPadding(0, padding, padding / 2, padding);
        footer.addView(mFooterProgress);
        mFooterText = new TextView(context);
        mFooterText.setPadding(0, padding, 0, padding);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.addView(mFooterText);
        return footer;
    }

    /**
     * Sets the load-more state: 0 no more items, 1 loading more, 2 nothing shown.
     */
    public void isLoadMore(int state) {
        mLoadState = state;
        showFooter();
    }

    private void showFooter() {
        if (mFooterView == null) {
            return;
        }
        // Any value other than 0 or 1 falls to the default branch and hides both views, the same
        // as 2.
        switch (mLoadState) {
            case STATE_NO_MORE:
                mFooterProgress.setVisibility(GONE);
                mFooterText.setVisibility(VISIBLE);
                mFooterText.setText(R.string.load_complete);
                break;
            case STATE_LOADING:
                mFooterProgress.setVisibility(VISIBLE);
                mFooterText.setVisibility(VISIBLE);
                mFooterText.setText(R.string.loading);
                break;
            default:
                mFooterProgress.setVisibility(GONE);
                mFooterText.setVisibility(GONE);
                break;
        }
    }

    /**
     * Ends (false) or marks (true) a load-more. Ending it hides the loading footer but keeps the
     * no-more footer.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (!loading && mLoadState == STATE_LOADING) {
            isLoadMore(STATE_HIDDEN);
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // This is checked on release so that a pull at the end of a list that cannot
                // scroll any further still starts a load.
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * At the end of the list, pulled up, and neither loading nor refreshing.
     */
    private boolean canLoad() {
        return isBottom() && !isLoading && !isRefreshing() && isPullUp();
    }

    private boolean isBottom() {
        if (mListView != null && mListView.getAdapter() != null && mListView.getCount() > 0) {
            // After addFooterView, the ListView's adapter wraps the caller's and counts the
            // footer, so this holds once the footer row is on screen: 20 items plus the footer
            // give a count of 21 and need last visible position 20.
            return mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
        }
        return false;
    }

    private boolean isPullUp() {
        // Example: down at y 800 and last move at y 760 is a 40 px pull up, enough for a 24 px
        // slop; moving down gives a negative value, which never counts.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private void loadData() {
        if (mOnLoadListener != null) {
            // The pull that started this load is used up.
            mLastY = mYDown;
            // setLoading(true) runs before onLoad, so a listener that calls setLoading(false) at
            // once is not overwritten.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A fling that ends at the bottom loads too.
        if (canLoad()) {
            // This still needs a pull recorded by the current or last gesture; loadData cleared
            // that, so further scrolling without a new pull starts nothing.
            loadData();
        }
    }

    /**
     * The implementer must call setLoading(false) when done, or no later load can start.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
