package com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The indicator drawn over the titles of CommonNavigator; implementations are Views.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The title views, in page order; their bounds are read when the indicator draws.
     */
    void onPositionDataProvide(List<View> titleViews);
}
