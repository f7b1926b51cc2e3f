/*
 * Flattens groups into one position range from the abstract counts: each group takes its optional
 * header, its children, then its optional footer. Each list position is mapped back to a group, an
 * item type and a child index. Every lookup walks the groups from the first and sums
 * countGroupItem, so positions hold only while the counts match what the RecyclerView was last
 * told. Binding dispatches to the subclass's header, footer or child binder and attaches the
 * footer and child click listeners when they are set.
 */
package com.dream.lib.pinnedsection.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.lib.pinnedsection.holder.BaseViewHolder;

/**
 * A RecyclerView adapter over groups: each group is an optional header, its children and an
 * optional footer, laid out one after the other.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * These are the only item view types getItemViewType returns, so onCreateViewHolder only ever
     * sees these three values.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;
    private OnFooterClickListener mOnFooterClickListener;
    private OnChildClickListener mOnChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    @LayoutRes
    public abstract int getHeaderLayout(int viewType);

    @LayoutRes
    public abstract int getFooterLayout(int viewType);

    @LayoutRes
    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /**
     * Number of list items of a group: its header, children and footer.
     */
    private int countGroupItem(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        if (hasHeader(groupPosition)) {
            // Example: a group with a header, 2 children and a footer counts 4; a group with no
            // header or footer and 3 children counts 3.
            count++;
        }
        if (hasFooter(groupPosition)) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    /**
     * The group of a list position, or -1 past the end.
     */
    public int getGroupPositionForPosition(int position) {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
            // With those two groups, position 5 passes the total of 4 and falls below 7, so it is
            // in group 1; any position from 7 up returns -1.
            if (position < count) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of a list item within its group: 0 is the header when the group has one.
     */
    private int getPositionInGroup(int position, int groupPosition) {
        int start = 0;
        for (int i = 0; i < groupPosition; i++) {
            start += countGroupItem(i);
        }
        // Subtracts the items of all earlier groups: position 5 in group 1 is 5 - 4 = 1.
        return position - start;
    }

    /**
     * TYPE_HEADER, TYPE_CHILD or TYPE_FOOTER for a list position.
     */
    public int judgeType(int position) {
        int groupPosition = getGroupPositionForPosition(position);
        int positionInGroup = getPositionInGroup(position, groupPosition);
        if (hasHeader(groupPosition) && positionInGroup == 0) {
            return TYPE_HEADER;
        }
        // The footer is the group's last item; a group with a header and a footer but no children
        // has its header at 0 and its footer at 1.
        if (hasFooter(groupPosition) && positionInGroup == countGroupItem(groupPosition) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    private int getChildPositionForPosition(int position, int groupPosition) {
        int positionInGroup = getPositionInGroup(position, groupPosition);
        // Skips the header: in the first example group, in-group positions 1 and 2 are children 0
        // and 1.
        return hasHeader(groupPosition) ? positionInGroup - 1 : positionInGroup;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == TYPE_HEADER) {
            layoutId = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layoutId = getFooterLayout(viewType);
        } else {
            layoutId = getChildLayout(viewType);
        }
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int type = judgeType(position);
        final int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            // The listener is attached on each bind and captures this bind's group and child
            // positions.
            if (mOnFooterClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnFooterClickListener.onFooterClick(GroupedRecyclerViewAdapter.this, holder, groupPosition);
                    }
                });
            }
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            final int childPosition = getChildPositionForPosition(position, groupPosition);
            if (mOnChildClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder,
                                groupPosition, childPosition);
                    }
                });
            }
            onBindChildViewHolder(holder, groupPosition, childPosition);
        }
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        mOnFooterClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public interface OnFooterClickListener {
        void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder,
                          int groupPosition, int childPosition);
    }
}
