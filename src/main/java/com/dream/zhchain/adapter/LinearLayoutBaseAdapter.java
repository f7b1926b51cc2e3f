package com.dream.zhchain.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Adapter for LinearLayoutForListView: the layout asks getView for every row each time it fills
 * itself, so no recycled view is passed in. notifyDataSetChanged makes the bound layout fill
 * itself again.
 */
public abstract class LinearLayoutBaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<? extends Object> list;
    /**
     * Whether rows pass taps on to the layout's OnItemClickListener.
     */
    private boolean isItemClickable;

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public LinearLayoutBaseAdapter(Context context, List<? extends Object> list, boolean isItemClickable) {
        this.context = context;
        this.list = list;
        this.isItemClickable = isItemClickable;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public boolean isItemClickable() {
        return isItemClickable;
    }

    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Null when there is no item at the position.
     */
    public Object getItem(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the row at the position.
     */
    public abstract View getView(int position);

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Refills the layout the adapter is set on.
     */
    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
