/*
 * Hosts at most one CommonNavigator and forwards it the page callbacks that the caller passes in
 * from its own ViewPager listener. Nothing is forwarded until setNavigator is called.
 */
package com.dream.lib.common.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Tab strip container: hosts a navigator and passes it the page events that the caller forwards
 * from its ViewPager listener.
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Events that arrive while no navigator is set are dropped, not stored.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again returns early, so it is not removed and added back.
        if (mNavigator == navigator) {
            return;
        }
        // The old navigator is removed before the new one is added. Passing null leaves the
        // container empty.
        removeAllViews();
        mNavigator = navigator;
        if (mNavigator != null) {
            addView(mNavigator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
