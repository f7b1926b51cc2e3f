/*
 * Maps a list of GroupEntity onto GroupedRecyclerViewAdapter's callbacks: the base class asks for
 * counts, layouts and bindings by group and child position, and each answer reads straight from
 * mGroups. Every group has a header and a footer, and the same three layouts serve every view
 * type. The list is kept by reference, so changes to it show after the adapter is notified.
 */
package com.dream.zhchain.ui.wallet.adapter;

import android.content.Context;

import com.dream.lib.pinnedsection.adapter.GroupedRecyclerViewAdapter;
import com.dream.lib.pinnedsection.holder.BaseViewHolder;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.ChildEntity;
import com.dream.zhchain.bean.GroupEntity;

import java.util.ArrayList;

/**
 * Grouped detail list: each GroupEntity shows its header, its children and its footer.
 */
public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * getGroupCount reports zero groups when this is null.
     */
    private ArrayList<GroupEntity> mGroups;

    public GroupedListAdapter(Context context, ArrayList<GroupEntity> groups) {
        super(context);
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ChildEntity> children = mGroups.get(groupPosition).getChildren();
        // A null child list counts as zero, so that group shows only its header and footer.
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    /**
     * viewType is ignored; every header uses this one layout, as do the footers and children
     * below.
     */
    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.wt_grouped_list_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.wt_grouped_list_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.wt_grouped_list_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_wt_grouped_header, mGroups.get(groupPosition).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_wt_grouped_footer, mGroups.get(groupPosition).getFooter());
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        holder.setText(R.id.tv_wt_grouped_child, mGroups.get(groupPosition).getChildren().get(childPosition).getChild());
    }
}
