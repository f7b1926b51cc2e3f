// Stand-in for com.superrecycleview.superlibrary (SuperRecyclerView, not served by any
// registry), written from this app's callers.
package com.superrecycleview.superlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with header views followed by the data rows. getItemCount counts both. Every position
 * that reaches a subclass or a listener (convert, getItemViewLayoutId, getItem, onItemClick,
 * onItemChildClick, remove) is a data position, with the header views left out. Each row's view
 * type is the layout id that getItemViewLayoutId returns.
 */
public abstract class SuperBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Header view types count up from here, one new type per added header view, so they never
     * meet a layout id.
     */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData = new ArrayList<T>();

    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<Integer> mHeaderTypes = new ArrayList<Integer>();
    private int mNextHeaderType = HEADER_TYPE_BASE;

    private OnItemClickListener mOnItemClickListener;
    private OnRecyclerViewItemChildClickListener mOnRecyclerViewItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(SuperBaseAdapter adapter, View view, int position);
    }

    /**
     * Click listener for a view inside a row, given to BaseViewHolder.setOnClickListener. It
     * reports to the adapter's OnRecyclerViewItemChildClickListener with the row's data position.
     */
    public class OnItemChildClickListener implements View.OnClickListener {

        BaseViewHolder mViewHolder;

        public OnItemChildClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewItemChildClickListener != null && mViewHolder != null
                    && mViewHolder.mDataPosition >= 0) {
                mOnRecyclerViewItemChildClickListener.onItemChildClick(SuperBaseAdapter.this, v,
                        mViewHolder.mDataPosition);
            }
        }
    }

    public SuperBaseAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    protected abstract int getItemViewLayoutId(int position, T item);

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = mHeaderViews.size();
        if (position < headerCount) {
            return mHeaderTypes.get(position);
        }
        int dataPosition = position - headerCount;
        return getItemViewLayoutId(dataPosition, mData.get(dataPosition));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerIndex = mHeaderTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            return new BaseViewHolder(mHeaderViews.get(headerIndex));
        }
        return new BaseViewHolder(mLayoutInflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int headerCount = mHeaderViews.size();
        if (position < headerCount) {
            holder.mDataPosition = -1;
            return;
        }
        int dataPosition = position - headerCount;
        holder.mDataPosition = dataPosition;
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clicked = holder.mDataPosition;
                    if (mOnItemClickListener != null && clicked >= 0 && clicked < mData.size()) {
                        mOnItemClickListener.onItemClick(v, mData.get(clicked), clicked);
                    }
                }
            });
        }
        convert(holder, mData.get(dataPosition), dataPosition);
    }

    /**
     * Header views span every column of a staggered grid.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.mDataPosition < 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    public void addData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Inserts the list before the item now at the given data position.
     */
    public void addData(int position, List<T> data) {
        mData.addAll(position, data);
        notifyDataSetChanged();
    }

    /**
     * The list becomes the adapter's data (null gives an empty list).
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the first count items.
     */
    public void removeTop(int count) {
        mData.subList(0, Math.min(count, mData.size())).clear();
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        mHeaderTypes.add(mNextHeaderType++);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        mHeaderViews.clear();
        mHeaderTypes.clear();
        notifyDataSetChanged();
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        this.mOnRecyclerViewItemChildClickListener = listener;
    }
}
