/*
 * Animates ViewPager pages during a swipe. ViewPager passes each page's offset, which is 0 when
 * centered and ±1 one page width aside. As a page leaves the center it shrinks toward 70% scale,
 * fades toward half opacity and is shifted inward, and pages beyond one width stay at that
 * minimum.
 */
package com.dream.zhchain.common.views.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩小效果
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        if (position < -1) {
            // 当前页面向左滑动，滑出屏幕之外
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
        else if (position <= 1) {
            // scaleFactor clamps at 0.7 once |position| reaches 0.3. At position 0.2 it is 0.8, so
            // the margins are 10% of width and height and alpha becomes 0.5 + (0.1/0.3)*0.5 ≈
            // 0.67.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                /**
                * 当前页面向左滑动
                */
                page.setTranslationX(horzMargin - vertMargin / 2);
                // Scale follows position directly rather than scaleFactor: 1 at the center, 0.85
                // at -0.5 and 0.7 at -1, which matches the off-screen minimum.
                page.setScaleX(1+0.3f*position);
                page.setScaleY(1+0.3f*position);
            } else {
                /**
                * 当前页面向右滑动
                */
                page.setTranslationX(-horzMargin + vertMargin / 2);
                page.setScaleX(1-0.3f*position);
                page.setScaleY(1-0.3f*position);
            }
            // 当前界面(position = 0)时 scaleFactor = 1, alpha = 1
            page.setAlpha(MIN_ALPHA+(((scaleFactor-MIN_SCALE)/(1-MIN_SCALE))*(1-MIN_ALPHA)));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        }
    }
}
