/*
 * Shows a user's following and fans lists as two swipeable pages with a tab indicator above them.
 * onCreate sets the theme color, then initViews finds the views, wires the back button and calls
 * initData. initData reads the "index" and "userId" extras, builds one fragment per tab for that
 * user, and connects the ViewPager to a FragmentPagerAdapter and to a CommonNavigator inside the
 * MagicIndicator. Page-change callbacks from the ViewPager are forwarded to the indicator, and tab
 * clicks set the ViewPager's page, so the two stay in step. When the intent has no extras, nothing
 * is attached and only an error is logged.
 */
package com.dream.zhchain.ui.minivui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.widget.magicindicator.MagicIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.mine.fragment.MyFansFrg;
import com.dream.zhchain.ui.mine.fragment.MyFollowFrg;

import java.util.ArrayList;
import java.util.List;

public class UserFollowActivity extends BaseActivity implements View.OnClickListener {
	private View btnBackView;
	private View btnAddView;
	private MagicIndicator mMagicIndicator;
	private ViewPager mViewPager;

	/**
	 * Read from the "index" extra in initData and defaults to 0, the following tab.
	 */
	private int initIndex = 0;// 初始显示的页面
	/**
	 * Read from the "userId" extra, staying -1 when the extra is absent; this value is passed
	 * unchanged to both fragments.
	 */
	private int userId = -1;

	@Override
	protected void setTitleBar() {

	}

	@Override
	protected int getLayout() {
		return R.layout.st_ui_act_common_follow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setThemeColor(UIUtils.getColor(R.color.black));
		initViews();
		setListener();
	}

	private void initViews() {
		btnBackView = findViewById(R.id.act_common_follow_back);
		btnAddView = findViewById(R.id.act_common_follow_add);
		// INVISIBLE rather than GONE keeps the button's space, so the rest of the header row keeps
		// its position.
		btnAddView.setVisibility(View.INVISIBLE);
		mMagicIndicator = (MagicIndicator) findViewById(R.id.act_common_follow_indicator);
		mViewPager = (ViewPager) findViewById(R.id.act_common_follow_viewpager);

		btnBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// initData uses mViewPager and mMagicIndicator, so it must run after the findViewById
		// calls above.
		initData();
	}

	private void setListener() {

	}

	private void initData() {
		// getExtras returns null when the intent carries no extras; the else branch then only
		// logs, leaving the pager and indicator empty.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			initIndex = mBundle.getInt("index", 0);
			userId = mBundle.getInt("userId", -1);
			// Titles are added in the same order as mTabs below, so position 0 is the following
			// list and 1 is the fans list for both the navigator and the pager.
			List<String> titlesList = new ArrayList<>();
			titlesList.add(UIUtils.getString(R.string.someone_follow));
			titlesList.add(UIUtils.getString(R.string.someone_fans));

			Logger.e(("initIndex == " + initIndex + ",userId == " + userId));

			List<Fragment> mTabs = new ArrayList<Fragment>();
			MyFollowFrg mFollowFrg = null;
			mFollowFrg = MyFollowFrg.getInstance(true, userId);
			mTabs.add(mFollowFrg);

			MyFansFrg mFansFrg = null;
			mFansFrg = MyFansFrg.getInstance(true, userId);
			mTabs.add(mFansFrg);

			// Hands out the prebuilt fragments by position, so getCount and getItem both rely on
			// mTabs keeping the same order as titlesList.
			FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public int getCount() {
					return mTabs.size();
				}

				@Override
				public Fragment getItem(int arg0) {
					return mTabs.get(arg0);
				}
			};
			mViewPager.setAdapter(mAdapter);
			// The navigator adapter gets the same ViewPager so a tab click can switch the page.
			NavigaotrAdapter mNavigatorAdapter = new NavigaotrAdapter(mViewPager, titlesList);
			CommonNavigator commonNavigator = new CommonNavigator(this);
			commonNavigator.setEnablePivotScroll(true);
			commonNavigator.setAdapter(mNavigatorAdapter);
			mMagicIndicator.setNavigator(commonNavigator);
			// This listener is what keeps the indicator in step with swipes: every scroll offset,
			// selection and scroll-state change is passed straight to mMagicIndicator.
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}

				@Override
				public void onPageSelected(int position) {
					mMagicIndicator.onPageSelected(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					mMagicIndicator.onPageScrollStateChanged(state);
				}
			});
			// Only 1 passes this check, and 0 is already the first page. Any other value, for
			// example 5 or -1, is ignored, and the following tab shows.
			if (initIndex > 0 && initIndex < 2) {
				mViewPager.setCurrentItem(initIndex);
			}

		} else {
			Logger.e("UserFollowActivity initData bundle == null !!");
		}
	}

	/**
	 * Builds one title view per entry in tabTitleList plus a single line indicator; a null list
	 * yields zero tabs.
	 */
	class NavigaotrAdapter extends CommonNavigatorAdapter {
		List<String> tabTitleList = null;
		ViewPager mViewPager;

		public NavigaotrAdapter(ViewPager viewPager, List<String> listData) {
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
			colorTransitionPagerTitleView.setNormalColor(UIUtils.getColor(R.color.item_title_color));
			colorTransitionPagerTitleView.setSelectedColor(UIUtils.getColor(R.color.cur_theme_color));

			colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			return colorTransitionPagerTitleView;
		}

		@Override
		public IPagerIndicator getIndicator(Context context) {
			LinePagerIndicator indicator = new LinePagerIndicator(context);
			indicator.setMode(1);
			// 1dp converted to pixels for the device density.
			indicator.setLineHeight(DensityUtils.dip2px(context, 1));
			List<String> colorList = new ArrayList<String>();
			colorList.add("#fb4747");
			indicator.setColorList(colorList);
			return indicator;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
