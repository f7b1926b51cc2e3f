/*
 * Binds coin market rows to a single layout through SuperBaseAdapter's convert hook. Each row
 * shows the coin icon, name and price. The change value is coloured red when it contains a minus
 * sign and green when it does not.
 */
package com.dream.zhchain.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.MarketBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.UIUtils;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

public class HomeMarketAdapter extends SuperBaseAdapter<MarketBean> {

    Context context;

    public HomeMarketAdapter(Context mContext) {
        super(mContext);
        context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, MarketBean item, int position) {
        ImageView ivCoin = (ImageView) holder.getView(R.id.iv_item_home_market);
        ImageLoaderFactory.getLoader().loadImage(context, item.getCoinImage(), ivCoin, R.drawable.gray);
        holder.setText(R.id.tv1_item_home_market, item.getCoinName());
        holder.setText(R.id.tv2_item_home_market, item.getPrice());
        String rangeNum = item.getRangeNum();
        holder.setText(R.id.tv3_item_home_market, rangeNum);
        // Any "-" in the change text counts as a fall: "-2.5%" is shown red, while "+1.2%" or
        // "0.0%" is shown green.
        if (rangeNum.contains("-")) {
            holder.setTextColor(R.id.tv3_item_home_market, UIUtils.getColor(R.color.red));
        } else {
            holder.setTextColor(R.id.tv3_item_home_market, UIUtils.getColor(R.color.lable_green));
        }
    }

    @Override
    public MarketBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected int getItemViewLayoutId(int position, MarketBean item) {
        return R.layout.st_ui_item_home_market;
    }

}
