// Stand-in for com.superrecycleview.superlibrary (SuperRecyclerView, not served by any
// registry), written from this app's callers.
package com.superrecycleview.superlibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of SuperBaseAdapter. Looked-up views are cached by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();

    /**
     * Data position this holder was last bound to (header views left out); -1 for a header.
     */
    int mDataPosition = -1;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * false makes the view GONE.
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A SuperBaseAdapter.OnItemChildClickListener is tied to this holder, so its click reports the
     * data position of the row the holder shows at that time.
     */
    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        if (listener instanceof SuperBaseAdapter.OnItemChildClickListener) {
            ((SuperBaseAdapter.OnItemChildClickListener) listener).mViewHolder = this;
        }
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
