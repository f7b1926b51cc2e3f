package com.dream.zhchain.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dream.zhchain.R;

/**
 * Holds a web page's layout (the success view) with a loading view and an error view over it, and
 * shows one of them at a time. Tapping the error view calls the retry listener.
 */
public class VaryWebLayout extends FrameLayout {

    public enum LoadResult {
        LOADING, ERROR, SUCCESS
    }

    private View successView;
    private View loadingView;
    private View errorView;
    private OnClickListener onRetryClickListener;

    public VaryWebLayout(Context context) {
        this(context, null);
    }

    public VaryWebLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VaryWebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the success layout with the loading and error views and starts in the loading
     * state.
     */
    public void init(int successLayoutId) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        successView = inflater.inflate(successLayoutId, this, false);
        loadingView = inflater.inflate(R.layout.loading_view_loading, this, false);
        errorView = inflater.inflate(R.layout.loading_view_error, this, false);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onClick(v);
                }
            }
        });
        addView(successView);
        addView(loadingView);
        addView(errorView);
        show(LoadResult.LOADING);
    }

    public View getSuccessView() {
        return successView;
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void show(LoadResult result) {
        // The success view is only made invisible, so a web view in it keeps its size and goes on
        // loading while another state shows.
        successView.setVisibility(result == LoadResult.SUCCESS ? VISIBLE : INVISIBLE);
        loadingView.setVisibility(result == LoadResult.LOADING ? VISIBLE : GONE);
        errorView.setVisibility(result == LoadResult.ERROR ? VISIBLE : GONE);
    }
}
