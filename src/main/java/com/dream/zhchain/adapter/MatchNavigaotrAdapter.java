/*
 * Supplies a tab strip that is tied to a ViewPager, giving it one title view per string and a
 * single underline indicator. The tab count comes from the title list, and each title view is
 * built on demand for its index. Tapping a title moves the pager to that same index. The list and
 * the pager are both kept by reference. The pager must therefore be non-null before any title is
 * tapped.
 */
package com.dream.zhchain.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchNavigaotrAdapter extends CommonNavigatorAdapter {

	/**
	 * Kept as passed, without a copy; null counts as zero tabs.
	 */
	List<String> tabTitleList = null;
	ViewPager mViewPager;
	public MatchNavigaotrAdapter(ViewPager viewPager, List<String> listData){
		this.mViewPager = viewPager;
		this.tabTitleList = listData;
	}
	@Override
	public int getCount() {
		return tabTitleList == null ? 0 : tabTitleList.size();
	}
	@Override
	public IPagerTitleView getTitleView(Context context, final int index) {
		ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
		colorTransitionPagerTitleView.setText(tabTitleList.get(index));
		colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		colorTransitionPagerTitleView.setMinScale(1.0f);
		// Both colours are read from app resources each time a title is built.
		colorTransitionPagerTitleView.setNormalColor(UIUtils.getColor(R.color.item_title_color));
		colorTransitionPagerTitleView.setSelectedColor(UIUtils.getColor(R.color.cur_theme_color));
		colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mViewPager.setCurrentItem(index);
			}
		});
		return colorTransitionPagerTitleView;
	}
	@Override
	public IPagerIndicator getIndicator(Context context) {
		LinePagerIndicator indicator = new LinePagerIndicator(context);
		indicator.setMode(0);
        // A 1 dp line height is converted to pixels for the device's density, for example 3 px at
        // 3x density.
        indicator.setLineHeight(DensityUtils.dip2px(context, 1));
        // The colour list has one entry, so the line takes that one colour.
        List<String> colorList = new ArrayList<String>();
        colorList.add("#fb4747");
        indicator.setColorList(colorList);
		return indicator;
	}
}
