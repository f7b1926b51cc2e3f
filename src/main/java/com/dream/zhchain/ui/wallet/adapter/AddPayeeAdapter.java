/*
 * Binds each followed-account bean into one row of the followed-item layout, showing its avatar
 * image, title and wallet id; the payee fragment below uses it for its list.
 */
package com.dream.zhchain.ui.wallet.adapter;

import android.content.Context;
import android.net.Uri;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.FollowItemBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

public class AddPayeeAdapter extends SuperBaseAdapter<FollowItemBean> {
    
    Context context;
    
    public AddPayeeAdapter(Context mContext) {
        super(mContext);
        this.context = mContext;
    }
    
    @Override
    protected void convert(BaseViewHolder holder, FollowItemBean bean, int position) {
        // Uri.parse throws on a null string, so every bean needs a non-null image URL; the Drawee
        // view then loads the avatar from that Uri.
        Uri uri = Uri.parse(bean.getImageUrl());
        SimpleDraweeView circleImageView = holder.getView(R.id.iv_item_followed_avatar);
        circleImageView.setImageURI(uri);
        holder.setText(R.id.tv_item_followed_name, bean.getTitle());
        holder.setText(R.id.tv_item_followed_id, bean.getWalletId());
    }
    
    @Override
    public FollowItemBean getItem(int position) {
        return super.getItem(position);
    }
    
    
    @Override
    protected int getItemViewLayoutId(int position, FollowItemBean item) {
        return R.layout.st_ui_item_followed;
    }
}
