/*
 * Builds two tabs over a ViewPager and a MagicIndicator: the titles go to MatchNavigaotrAdapter,
 * the fragments to an inline FragmentPagerAdapter, and both lists must keep the same length and
 * order. A page-change listener passes every pager scroll and selection on to the indicator so the
 * tab strip follows swipes. The starting tab is read from the extras before the pager is built and
 * applied last, after the adapter and listener are attached.
 */
package com.dream.zhchain.ui.minivui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dream.lib.common.widget.magicindicator.MagicIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.MatchNavigaotrAdapter;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.mine.fragment.MyFansFrg;
import com.dream.zhchain.ui.mine.fragment.MyFollowFrg;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注、我的粉丝：the signed-in user's follow list then fans list. The "index" extra picks
 * the starting tab (0 follow, 1 fans); without it the follow list shows. The add button opens
 * AddFollowActivity.
 */
public class MyFollowActivity extends BaseActivity {
	private View btnBackView;
	private View btnAddView;
	private MagicIndicator mMagicIndicator;
	private ViewPager mViewPager;

	/**
	 * Only values from 1 up to the last tab index are applied; 0 or any out-of-range value leaves
	 * the pager on its first page.
	 */
	private int initIndex = 0;// 初始显示的页面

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
	}

	private void initViews() {
		btnBackView = findViewById(R.id.act_common_follow_back);
		btnAddView = findViewById(R.id.act_common_follow_add);
		mMagicIndicator = (MagicIndicator) findViewById(R.id.act_common_follow_indicator);
		mViewPager = (ViewPager) findViewById(R.id.act_common_follow_viewpager);

		btnBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAddView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(AddFollowActivity.class);
			}
		});
		initData();
	}

	private void initData() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// Defaults to 0 when the extras exist but lack the key.
			initIndex = mBundle.getInt("index", 0);
		}
		// Title order must match the fragment order in mTabs: follow first, fans second.
		List<String> titlesList = new ArrayList<>();
		titlesList.add(UIUtils.getString(R.string.follow));
		titlesList.add(UIUtils.getString(R.string.fans));

		// userId -1: the lists of the signed-in user.
		final List<Fragment> mTabs = new ArrayList<Fragment>();
		mTabs.add(MyFollowFrg.getInstance(true, -1));
		mTabs.add(MyFansFrg.getInstance(true, -1));

		// getItem is called only for positions the FragmentManager does not already hold, so these
		// list entries are the fragments shown on first creation.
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
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setEnablePivotScroll(true);
		commonNavigator.setAdapter(new MatchNavigaotrAdapter(mViewPager, titlesList) {
			@Override
			public IPagerIndicator getIndicator(Context context) {
				// the line as wide as its title, as on UserFollowActivity
				LinePagerIndicator indicator = (LinePagerIndicator) super.getIndicator(context);
				indicator.setMode(1);
				return indicator;
			}
		});
		mMagicIndicator.setNavigator(commonNavigator);
		// The indicator receives no pager events on its own here; without this listener the
		// highlighted title and line would not move on a swipe.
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
		// Set after the listener is attached so the indicator also receives the selection.
		// Example: index 1 opens the fans tab highlighted; 5 or −1 is ignored and the follow tab
		// stays.
		if (initIndex > 0 && initIndex < mTabs.size()) {
			mViewPager.setCurrentItem(initIndex);
		}
	}
}
