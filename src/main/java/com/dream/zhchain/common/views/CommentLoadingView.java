/*
 * A status panel for a comment list. It inflates a layout holding an image, a status text and a
 * retry button, then switches their visibility and text for the empty, error and loading states.
 * Callers choose a state with showEmpty or showError. showLoading runs only from the retry click
 * handler, which checks connectivity before calling the caller's listener. The image is hidden in
 * all three states.
 */
package com.dream.zhchain.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;

public class CommentLoadingView extends RelativeLayout {

    private View rootView;

    private ImageView imageView;

    private TextView tvStatus;

    private TextView btnRetry;

    public CommentLoadingView(Context context) {
        this(context, null);
    }

    public CommentLoadingView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor so inflation and view lookup happen in one
        // place.
        this(context, attrs, -1);
    }

    public CommentLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the layout's views become children of this view and the returned
        // root is this view, so the lookups below search this view.
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.st_ui_comment_loading_view, this, true);
        imageView = (ImageView) rootView.findViewById(R.id.comment_loading_view_imageview);
        tvStatus = (TextView) rootView.findViewById(R.id.comment_loading_view_text);
        btnRetry = (TextView) rootView.findViewById(R.id.comment_loading_view_retry_btn);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void showEmpty() {
        imageView.setVisibility(GONE);
        tvStatus.setVisibility(VISIBLE);
        btnRetry.setVisibility(GONE);
        tvStatus.setText(UIUtils.getString(R.string.no_comments));
    }

    public void showError() {
        imageView.setVisibility(GONE);
        tvStatus.setVisibility(VISIBLE);
        btnRetry.setVisibility(VISIBLE);
        // The message is chosen by connectivity at the moment showError runs. When connected it
        // shows the load-failed text, otherwise the network-unusable text.
        if (NetUtils.isConnected(getContext())) {
            tvStatus.setText(UIUtils.getString(R.string.load_failed));
        } else {
            tvStatus.setText(UIUtils.getString(R.string.net_unusable));
        }
    }

    private void showLoading() {
        imageView.setVisibility(GONE);
        tvStatus.setVisibility(VISIBLE);
        btnRetry.setVisibility(GONE);
        tvStatus.setText(UIUtils.getString(R.string.loading));
    }

    /**
     * A null listener leaves any click handler already on the retry button in place.
     */
    public void setOnRetryClickListener(final onRetryClickListener onRetryClickListener) {
        if(onRetryClickListener != null) {
            btnRetry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When offline, only a toast appears and the panel keeps its error state.
                    // Otherwise the loading text is shown before the caller's listener runs, so
                    // the reload starts with loading visible.
                    if (NetUtils.isConnected(getContext())) {
                        showLoading();
                        onRetryClickListener.onClick();
                    } else {
                        AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
                    }
                }
            });
        }
    }

    public interface onRetryClickListener {
        void onClick();
    }
}
