/*
 * Wraps an item view and remembers each child it has looked up by id, so later binds of a recycled
 * holder skip findViewById.
 */
package com.dream.lib.pinnedsection.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of a header, child or footer of GroupedRecyclerViewAdapter; caches the views it has
 * looked up.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        // A stored null reads as absent, so an id missing from the view is searched for again on
        // each call; the cast is unchecked, so a wrong target type fails where the result is used.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = get(viewId);
        textView.setText(text);
        return this;
    }
}
