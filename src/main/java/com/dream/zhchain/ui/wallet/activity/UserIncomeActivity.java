/*
 * Shows the user's income in a ViewPager that holds a single UserIncomeFrg page. onCreate inflates
 * a shared list layout and sets up the title bar. It then calls showContent, which hides the tip
 * view and builds the pager.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.wallet.fragment.UserIncomeFrg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserIncomeActivity extends BaseFrgActivity {

    private TitleBar mTitleBar;
    private TextView unLoginView;
    ViewPager mViewPager;
    private List<Fragment> mTabs = new ArrayList<>();
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        setContentView(R.layout.st_ui_act_common_mine_list);
        initViews();
        showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserIncomeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserIncomeActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Overrides only the two-argument overload, with an empty body, so nothing is saved through
     * it. The one-argument onSaveInstanceState is left to the base class.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * The isInit guard makes repeat calls no-ops. Without it, a second call would add another
     * UserIncomeFrg to mTabs and the pager would report 2 pages.
     */
    private void showContent(){
        if(!isInit) {
            isInit = true;
            unLoginView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            initViewPager();
        }
    }

    private void initViews(){
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.wt_item_income));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        unLoginView = (TextView) findView(R.id.tv_act_play_live_show_login_tips);
        mViewPager = (ViewPager) findView(R.id.vp_common_show);
        // The listener does nothing, but setting one makes the tip view clickable, so it consumes
        // taps.
        unLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initViewPager(){
        mTabs.add(UserIncomeFrg.getInstance(true));
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager(),mTabs));
    }

    /**
     * getCount reads _tabFrgs while getItem reads the outer mTabs. They agree because
     * initViewPager passes mTabs itself. Page titles are the position as text, such as "0".
     */
    public class MyAdapter extends FragmentPagerAdapter{
        List<Fragment> _tabFrgs;
        public MyAdapter(FragmentManager fm, List<Fragment> tabFrgs) {
            super(fm);
            _tabFrgs = tabFrgs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position + "";
        }

        @Override
        public int getCount() {
            return _tabFrgs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position);
        }
    }
}
