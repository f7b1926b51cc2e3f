/*
 * Shows one coin's market data. onCreate applies the theme colour, reads the MarketBean from the
 * "detail_bean" extra, then calls initViews. initViews fills the title bar, the texts and two
 * images from that bean. Every value is shown as the string the bean holds; only the colour of the
 * range is worked out here.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.MarketBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 行情详情：one coin of the market list (HomeMarketFragment), read from the "detail_bean" extra.
 * Shows the values of the list row and the ones the row leaves out: volume, market cap,
 * circulating supply and the trend chart.
 */
public class MarketDetailActivity extends BaseActivity {
    private TitleBar mTitleBar;
    /**
     * Set once in onCreate before initViews, which reads it without a check, so the extra must be
     * present.
     */
    private MarketBean detailBean;

    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_market_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the views are filled.
        setThemeColor();
        detailBean = (MarketBean) getIntent().getSerializableExtra("detail_bean");
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // The coin name is used as the page title as well as in the name text below it.
        mTitleBar.setTitle(detailBean.getCoinName());
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        ImageView ivCoin = findView(R.id.iv_act_market_detail_coin);
        // The coin icon is loaded through the shared loader, with the gray drawable as
        // placeholder.
        ImageLoaderFactory.getLoader().loadImage(this, detailBean.getCoinImage(), ivCoin, R.drawable.gray);
        TextView tvName = findView(R.id.tv_act_market_detail_name);
        tvName.setText(detailBean.getCoinName());
        TextView tvPrice = findView(R.id.tv_act_market_detail_price);
        tvPrice.setText(detailBean.getPrice());

        // As in the list row: a "-" in the range marks a fall, shown red; anything else is green.
        String rangeNum = detailBean.getRangeNum();
        TextView tvRange = findView(R.id.tv_act_market_detail_range);
        tvRange.setText(rangeNum);
        // The test looks for a "-" anywhere in the string: "-1.20%" turns red, while "+0.85%" or
        // "0" turns green.
        if (rangeNum.contains("-")) {
            tvRange.setTextColor(UIUtils.getColor(R.color.red));
        } else {
            tvRange.setTextColor(UIUtils.getColor(R.color.lable_green));
        }

        TextView tvVolume = findView(R.id.tv_act_market_detail_volume);
        tvVolume.setText(detailBean.getVolume());
        TextView tvCap = findView(R.id.tv_act_market_detail_cap);
        tvCap.setText(detailBean.getMaketCap());
        TextView tvCirculating = findView(R.id.tv_act_market_detail_circulating);
        tvCirculating.setText(detailBean.getCirculating());

        ImageView ivTrend = findView(R.id.iv_act_market_detail_trend);
        // The trend chart uses the fit-center loader, unlike the icon.
        ImageLoaderFactory.getLoader().loadImageFitCenter(this, detailBean.getTrendChartSrc(), ivTrend, R.drawable.gray);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("MarketDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MarketDetailActivity");
        MobclickAgent.onPause(this);
    }
}
