/*
 * Adapts detail beans into two kinds of rows chosen by item type: type 1 becomes a single-text
 * header row and every other type a four-column row. Each row shows fixed text, not bean data.
 */
package com.dream.zhchain.ui.wallet.adapter;

import android.content.Context;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.WtDetailedBean;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

public class WtDetailedAdapter extends SuperBaseAdapter<WtDetailedBean> {
    
    Context context;
    
    public WtDetailedAdapter(Context mContext) {
        super(mContext);
        this.context = mContext;
    }
    
    @Override
    protected void convert(BaseViewHolder holder, WtDetailedBean bean, int position) {
        if (bean.getItemType() == 1) {
            
            holder.setText(R.id.tv_item_sigle_textview, "我是头部视图");
        } else {
            holder.setText(R.id.tv1_item_user_detailed, "第一个");
            holder.setText(R.id.tv2_item_user_detailed, "第二个");
            holder.setText(R.id.tv3_item_user_detailed, "第三个");
            holder.setText(R.id.tv4_item_user_detailed, "第四个");
        }
        
    }
    
    @Override
    public WtDetailedBean getItem(int position) {
        return super.getItem(position);
    }
    
    
    @Override
    protected int getItemViewLayoutId(int position, WtDetailedBean item) {
        // Must agree with the branch in convert, which sets view ids that exist only in the
        // matching layout. For example, type 1 uses the single-textview layout, while type 0 and
        // type 2 both use the detailed-list layout.
        return item.getItemType() == 1 ? R.layout.st_ui_item_single_textview : R.layout.st_ui_item_user_detailed_list;
    }
}
