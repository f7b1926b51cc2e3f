/*
 * Binds income beans into rows of the user-income list layout, where each row only fills a date
 * header from the bean's publish time.
 */
package com.dream.zhchain.ui.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.FollowItemBean;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

public class UserIncomeAdapter extends SuperBaseAdapter<FollowItemBean> {
    
    Context context;
    
    public UserIncomeAdapter(Context mContext) {
        super(mContext);
        this.context = mContext;
    }
    
    @Override
    protected void convert(BaseViewHolder holder, FollowItemBean bean, int position) {
        String date = bean.getPublishTime();
        TextView tvDate = holder.getView(R.id.tv_item_user_income_header);
        // When CommonUtils.isEmpty reports the date empty, the header is set to GONE so it takes
        // no space. The else branch must set VISIBLE again because rows are recycled, and a view
        // hidden for one bean would otherwise stay hidden for the next.
        if (CommonUtils.isEmpty(date)) {
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        }
    }
    
    @Override
    public FollowItemBean getItem(int position) {
        return super.getItem(position);
    }
    
    
    @Override
    protected int getItemViewLayoutId(int position, FollowItemBean item) {
        return R.layout.st_ui_item_user_income_list;
    }
}
