/*
 * Supplies the tab titles for a magic-indicator navigator bound to a ViewPager: one scaling title
 * view per Channel, and tapping a title switches the pager to that index. No indicator is drawn
 * under the tabs. getCurTabTitle reads the pager's current page and caches that channel's title.
 * getTitleView also writes that cache, so both feed the same field.
 */
package com.dream.zhchain.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.dream.lib.itemTouchHelper.model.Channel;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

import java.util.List;

public class HomeHeaderTabAdapter extends CommonNavigatorAdapter {

    List<Channel>                      tabList  = null;
    ViewPager                          mViewPager;
    /**
     * Last title resolved. getTitleView overwrites it with each title it builds, so before a valid
     * lookup it holds the most recently created tab's title.
     */
    String                             curTabTitle = null;

    public HomeHeaderTabAdapter(ViewPager viewPager, List<Channel> listData) {
        mViewPager = viewPager;
        tabList = listData;
    }

    @Override
    public int getCount() {
        // A null list yields zero tabs instead of failing.
        return null == tabList ? 0 : tabList.size();
    }

    public String getCurTabTitle() {
        int cur = mViewPager.getCurrentItem();
        // The range check keeps the previously cached title, rather than throwing, when the pager
        // index lies outside the list.
        if (null != tabList && cur >= 0 && cur < tabList.size()) {
            curTabTitle = tabList.get(cur).getTitle();
        }
        return curTabTitle;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
        // index must lie within tabList; there is no range or null check here.
        curTabTitle = tabList.get(index).getTitle();
        colorTransitionPagerTitleView.setText(tabList.get(index).getTitle());
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        // A minimum scale of 1.0 means the title never shrinks below its normal size while scaling
        // between selected and unselected.
        colorTransitionPagerTitleView.setMinScale(1.0f);
        colorTransitionPagerTitleView.setNormalColor(UIUtils.getColor(R.color.black_transparent38));
        colorTransitionPagerTitleView.setSelectedColor(UIUtils.getColor(R.color.black_transparent87));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final index captured at creation picks the page, so each title always jumps
                // to its own position.
                mViewPager.setCurrentItem(index);
            }
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null leaves the navigator with no indicator under the titles.
        return null;
    }
}
