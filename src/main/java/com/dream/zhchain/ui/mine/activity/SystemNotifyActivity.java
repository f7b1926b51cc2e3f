/*
 * Hosts two notification tabs, system and personal, in a ViewPager with a MagicIndicator tab
 * strip. onCreate sets up the views, builds the pager once through showContent, then calls
 * NewMessageManager.hideTips(1). The static INIT_INDEX, set by a caller before launch, picks the
 * starting tab. Page scroll events are forwarded to the indicator so the strip tracks swipes.
 */
package com.dream.zhchain.ui.mine.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.widget.magicindicator.MagicIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.MatchNavigaotrAdapter;
import com.dream.zhchain.common.manager.NewMessageManager;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.mine.fragment.PersonNotifyFrg;
import com.dream.zhchain.ui.mine.fragment.SystemNotifyFrg;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: SystemNotifyActivity
 * @Package com.dream.zhchain.ui.mine.activity
 * @Description:   系统通知 个人消息
 */
public class SystemNotifyActivity extends BaseActivity {
    /**
     * Static, so a value set before one launch stays in effect for later launches until changed;
     * only 1 changes the start tab, and any other value opens the first tab.
     */
    public static int INIT_INDEX = 0;
    private TitleBar mTitleBar;
    private TextView unLoginView;
    private MagicIndicator mMagicIndicator;
    ViewPager mViewPager;
    /**
     * Passed to MyAdapter as its list, so MyAdapter's tabFrgs and this field are the same object.
     */
    private List<Fragment> mTabs = new ArrayList<>();
    /**
     * Guards showContent so the fragments are added only once per activity instance; a second call
     * would append duplicate tabs.
     */
    private boolean isInit = false;



    @Override
    protected void setTitleBar() {
    }


    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_common_mine_list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        initViews();
        // Must come after initViews, because showContent uses unLoginView and mViewPager, which
        // initViews looks up.
        showContent();
        NewMessageManager.getInstance().hideTips(1);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     *   隐藏登录提示，显示通知列表（仅初始化一次）
     */
    private void showContent() {
        if (!isInit) {
            isInit = true;
                unLoginView.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                initViewPager();
        }
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.txt_notify),
                UIUtils.getColor(R.color.title_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);
        unLoginView = (TextView) findView(R.id.tv_act_play_live_show_login_tips);
        mMagicIndicator = (MagicIndicator)findViewById(R.id.act_common_mine_indicator);
        mMagicIndicator.setVisibility(View.VISIBLE);
        mViewPager = (ViewPager) findView(R.id.vp_common_show);


        unLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * init ViewPager
     */
    private void initViewPager() {
        // Order matters: index 0 is system notifications and index 1 is personal messages,
        // matching titlesList and the INIT_INDEX check below.
        mTabs.add(new SystemNotifyFrg().getInstance(false));
        mTabs.add(new PersonNotifyFrg().getInstance(false));
        MyAdapter mAdapter = new MyAdapter(getSupportFragmentManager(), mTabs);
        mViewPager.setAdapter(mAdapter);

        List<String>titlesList = new ArrayList<>();
        titlesList.add(UIUtils.getString(R.string.txt_system));//系统通知
        titlesList.add(UIUtils.getString(R.string.txt_personal));//个人消息

        // Tab labels come from titlesList through this navigator adapter, not from
        // MyAdapter.getPageTitle.
        MatchNavigaotrAdapter mNavigatorAdapter = new MatchNavigaotrAdapter(mViewPager,titlesList);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two tabs to fill the strip's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setAdapter(mNavigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        // Without this forwarding the indicator would not follow swipes, since the pager and
        // indicator are not otherwise linked here.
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
        Logger.e("MyFollowActivity initData initIndex == "+INIT_INDEX);
        // Runs after the adapter is set, which setCurrentItem needs in order to move to page 1.
        if(INIT_INDEX==1){
            mViewPager.setCurrentItem(1);
        }
    }

    public  class MyAdapter extends FragmentPagerAdapter {

        List<Fragment> tabFrgs;

        public MyAdapter(FragmentManager fm, List<Fragment> mTabFrgs) {
            super(fm);
            this.tabFrgs = mTabFrgs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the index as text, e.g. "1" for the second page; the visible labels come
            // from the navigator instead.
            return position + "";
        }

        @Override
        public int getCount() {
            return tabFrgs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the outer mTabs, which is the same list as tabFrgs, so getCount and getItem
            // stay consistent.
            return mTabs.get(position);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }


}
