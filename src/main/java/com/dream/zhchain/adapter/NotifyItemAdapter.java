/*
 * Binds each NotifyBean to an st_ui_item_notify_list row, showing its icon URL in a
 * SimpleDraweeView and its title, child title and formatted date as text.
 */
package com.dream.zhchain.adapter;

import android.content.Context;
import android.net.Uri;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.NotifyBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

public class NotifyItemAdapter extends SuperBaseAdapter<NotifyBean> {

    Context context;
    public NotifyItemAdapter(Context mContext) {
        super(mContext);
        this.context=mContext;
    }
    @Override
    protected void convert(BaseViewHolder holder, NotifyBean item, int position) {
        // The icon string is parsed into a Uri before it is handed to the Fresco view.
        Uri uri = Uri.parse(item.getIcon());
        SimpleDraweeView circleImageView = (SimpleDraweeView) holder.getView(R.id.iv_item_notify_avatar);
        circleImageView.setImageURI(uri);
        holder.setText(R.id.tv_item_notify_title,item.getTitle());
        holder.setText(R.id.tv_item_notify_child_title,item.getChildTitle());
        holder.setText(R.id.tv_item_notify_date,item.getFormatDate());
    }
    @Override
    public NotifyBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected int getItemViewLayoutId(int position, NotifyBean item) {
        // Every position uses the same row layout.
        return R.layout.st_ui_item_notify_list;
    }

}
