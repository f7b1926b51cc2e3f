/*
 * Hosts two swipeable tabs, Weibo and Twitter, each a lazily loaded ExpressInfoFrg that gets its
 * own NavBarBean. A ViewPager holds the pages, and a MagicIndicator navigator draws the tab titles
 * and an underline. The pager's scroll events are passed on to the indicator, and tapping a title
 * switches the pager, so the two stay in step. The page is also registered as a theme listener
 * when its view is created.
 */
package com.dream.zhchain.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.widget.magicindicator.MagicIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.NavBarBean;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.ui.base.fragment.lazybase.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class ExpressRootFrg extends LazyFragment implements ThemeManager.IThemeListener {

    private View btnBackView;
    private View btnAddView;
    private MagicIndicator mMagicIndicator ;
    private ViewPager mViewPager ;

    public static ExpressRootFrg newInstance(boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        ExpressRootFrg fragment = new ExpressRootFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        ThemeManager.with(getActivity()).registerListener(this);
        setContentView(R.layout.st_ui_act_common_follow);
        initViews();
    }

    @Override
    public void onThemeChange(int color) {

    }

    private void initViews(){
        btnBackView = findViewById(R.id.act_common_follow_back);
        btnAddView = findViewById(R.id.act_common_follow_add);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.act_common_follow_indicator);
        mViewPager = (ViewPager) findViewById(R.id.act_common_follow_viewpager);

        // The back and add buttons in the shared layout are hidden, but they still take up space
        // because INVISIBLE is used.
        btnBackView.setVisibility(View.INVISIBLE);
        btnAddView.setVisibility(View.INVISIBLE);
        // The titles must stay in the same order as mTabs, because the title at index i switches
        // the pager to page i.
        List<String> titlesList = new  ArrayList<>();
        titlesList.add(UIUtils.getString(R.string.weibo_txt));
        titlesList.add(UIUtils.getString(R.string.twitter_txt));
        List<Fragment> mTabs = new ArrayList<Fragment>();
        NavBarBean navBarBean1 = new NavBarBean() ;
        // Each tab gets its own bean. The title set on it is the value each ExpressInfoFrg sends
        // as typeName and compares against refresh tags.
        navBarBean1.setId(88);
        navBarBean1.setType(1);
        navBarBean1.setTitle("微博");
        ExpressInfoFrg frg1 = new ExpressInfoFrg();
        mTabs.add(ExpressInfoFrg.getInstance(true ,navBarBean1));
        NavBarBean navBarBean = new NavBarBean() ;
        navBarBean.setId(77);
        navBarBean.setType(1);
        navBarBean.setTitle("twitter");
        ExpressInfoFrg frg = new ExpressInfoFrg();
        mTabs.add(ExpressInfoFrg.getInstance(true ,navBarBean));

        // Uses the child fragment manager, so the tab fragments are managed under this fragment
        // rather than the activity.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }
        };
        // With only two pages, a limit of 3 keeps both tabs alive once created, so switching tabs
        // does not destroy either list.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);

        NavigaotrAdapter mNavigatorAdapter = new NavigaotrAdapter(mViewPager ,titlesList);
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setAdapter(mNavigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        // Passes each pager event to the indicator, so the underline and title scaling follow the
        // swipe.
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
        // Opens on the Weibo tab.
        mViewPager.setCurrentItem(0);
    }

    /**
     * Builds one title view per entry in tabTitleList, plus a single line indicator. A null list
     * gives zero tabs.
     */
    class NavigaotrAdapter extends CommonNavigatorAdapter{
        List<String> tabTitleList = null ;
        ViewPager mViewPager ;

        public NavigaotrAdapter( ViewPager viewPager ,List<String> listData){
            this.mViewPager = viewPager ;
            tabTitleList =  listData;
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
            colorTransitionPagerTitleView.setSelectedColor(UIUtils.getColor(R.color.theme_blue));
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
            // The underline is 1 dp high and uses only the theme blue color.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(1);
            indicator.setLineHeight(DensityUtils.dip2px(context, 1));
            List<Integer> colorList =new ArrayList<>();
            colorList.add(UIUtils.getColor(R.color.theme_blue));
            indicator.setIntColorList( colorList);
            return indicator;
        }

    }
}
