package com.dream.lib.common.views.varyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a loading, empty or error view in the place of a page's data view (in the same parent,
 * with the data view's layout params, the data view hidden), and the data view again. Build it
 * with Builder once the data view is in the layout. The refresh listener is what a tap on the
 * empty or error view does (retry).
 */
public class VaryViewHelper implements ICaseViewHelper {

    private final View mDataView;
    private final View mLoadingView;
    private final View mEmptyView;
    private final View mErrorView;

    private ViewGroup mParentView;
    private ViewGroup.LayoutParams mParams;
    private int mViewIndex;
    private View mCurrentView;

    private VaryViewHelper(Builder builder) {
        mDataView = builder.mDataView;
        mLoadingView = builder.mLoadingView;
        mEmptyView = builder.mEmptyView;
        mErrorView = builder.mErrorView;
        mCurrentView = mDataView;
        if (builder.mRefreshListener != null) {
            if (mEmptyView != null) {
                mEmptyView.setOnClickListener(builder.mRefreshListener);
            }
            if (mErrorView != null) {
                mErrorView.setOnClickListener(builder.mRefreshListener);
            }
        }
    }

    /**
     * Finds where the data view sits; done on first use so the helper may be built before the
     * data view is attached.
     */
    private boolean initParent() {
        if (mParentView != null) {
            return true;
        }
        mParams = mDataView.getLayoutParams();
        if (mDataView.getParent() == null) {
            return false;
        }
        mParentView = (ViewGroup) mDataView.getParent();
        int count = mParentView.getChildCount();
        for (int index = 0; index < count; index++) {
            if (mDataView == mParentView.getChildAt(index)) {
                mViewIndex = index;
                break;
            }
        }
        return true;
    }

    public void showLoadingView() {
        showCaseLayout(mLoadingView);
    }

    public void showEmptyView() {
        showCaseLayout(mEmptyView);
    }

    public void showErrorView() {
        showCaseLayout(mErrorView);
    }

    public void showDataView() {
        restoreLayout();
    }

    @Override
    public View inflate(int resLayoutId) {
        return LayoutInflater.from(getContext()).inflate(resLayoutId, null, false);
    }

    @Override
    public void showCaseLayout(int resLayoutId) {
        showCaseLayout(inflate(resLayoutId));
    }

    @Override
    public void showCaseLayout(View view) {
        if (view == null || !initParent() || mCurrentView == view) {
            return;
        }
        // The data view stays in its parent, only hidden, so the page can still find its views
        // (and fill them) while a loading, empty or error view is shown in its place.
        if (mCurrentView != mDataView) {
            mParentView.removeView(mCurrentView);
        }
        mCurrentView = view;
        if (view == mDataView) {
            mDataView.setVisibility(View.VISIBLE);
            return;
        }
        // The same view may not sit in two parents.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mDataView.setVisibility(View.GONE);
        mParentView.addView(view, mViewIndex, mParams);
    }

    @Override
    public Context getContext() {
        return mDataView.getContext();
    }

    @Override
    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public View getDataView() {
        return mDataView;
    }

    @Override
    public void restoreLayout() {
        showCaseLayout(mDataView);
    }

    public static class Builder {
        private View mDataView;
        private View mLoadingView;
        private View mEmptyView;
        private View mErrorView;
        private View.OnClickListener mRefreshListener;

        public Builder setDataView(View dataView) {
            mDataView = dataView;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            mLoadingView = loadingView;
            return this;
        }

        public Builder setEmptyView(View emptyView) {
            mEmptyView = emptyView;
            return this;
        }

        public Builder setErrorView(View errorView) {
            mErrorView = errorView;
            return this;
        }

        public Builder setRefreshListener(View.OnClickListener refreshListener) {
            mRefreshListener = refreshListener;
            return this;
        }

        public VaryViewHelper build() {
            return new VaryViewHelper(this);
        }
    }
}
