package com.dream.zhchain.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dream.zhchain.adapter.LinearLayoutBaseAdapter;

/**
 * A vertical LinearLayout that fills itself with one row per adapter item, for short lists placed
 * inside a ScrollView.
 */
public class LinearLayoutForListView extends LinearLayout {

    private LinearLayoutBaseAdapter adapter;
    private OnItemClickListener onItemClickListener;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindLinearLayout();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public LinearLayoutBaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the rows with those of the new adapter; the layout follows its later
     * notifyDataSetChanged calls.
     */
    public void setAdapter(LinearLayoutBaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        bindLinearLayout();
    }

    /**
     * The listener is looked up at tap time, so it may be set before or after the adapter.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void bindLinearLayout() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final View v = adapter.getView(i);
            final int position = i;
            if (adapter.isItemClickable()) {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClicked(v, adapter.getItem(position), position);
                        }
                    }
                });
            }
            addView(v);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, Object obj, int position);
    }
}
