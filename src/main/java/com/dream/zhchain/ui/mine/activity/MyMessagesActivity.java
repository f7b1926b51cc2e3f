/*
 * Shows the user's messages in a ViewPager when logged in, and a login tip in the pager's place
 * when not. Every onResume calls requestToken, which toggles the two views. The pager and its
 * adapter are built only on the first logged-in resume, guarded by isInit, so later resumes only
 * change visibility. titles is filled in onCreate before any resume can build the adapter. The
 * pager holds one MessageListFragment made by newInstance(1).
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

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.mine.fragment.MessageListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyMessagesActivity extends BaseFrgActivity {
    private TitleBar mTitleBar;

    ViewPager mViewPager;
    private TextView unLoginView;

    /**
     * Three tab titles, handed to the adapter when it is built.
     */
    String[] titles;
    /**
     * This list is shared with MyAdapter. getItem reads it directly, and it is the same object
     * passed in as tabFrgs, so getCount and getItem agree.
     */
    private List<Fragment> mTabs = new ArrayList<>();
    /**
     * Set once the pager is built, so showContent never adds a second fragment or replaces the
     * adapter.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        // The layout is set before initViews because initViews looks up the title bar, tip and
        // pager by id.
        setContentView(R.layout.st_ui_act_common_mine_list);
        titles = new String[]{
                UIUtils.getString(R.string.me_about),
                UIUtils.getString(R.string.my_comments),
                UIUtils.getString(R.string.system_notice)
        };
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyMessagesActivity"); // statistics
        MobclickAgent.onResume(this); // statistics
        // Login state is checked on every resume, so a login or logout made while away is
        // reflected when the user returns.
        requestToken();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyMessagesActivity"); // statistics
        MobclickAgent.onPause(this); // statistics
    }

    private void requestToken() {
        if (SPUtils.isLogin(this)) {
            // Both branches show the content, so connectivity does not change what this screen
            // displays.
            if (NetUtils.isConnected(this)) {
                showContent();
            } else {
                showContent();
            }
        } else {
            unLoginView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        // Shown on every call: a logout since the last call may have hidden the pager.
        unLoginView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        if (!isInit) {
            isInit = true;
            // Running this more than once would append another fragment to mTabs and attach a new
            // adapter.
            initViewPager();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    ///////////// init Views ///////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.my_messages));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        unLoginView = (TextView) findView(R.id.tv_act_play_live_show_login_tips);
        mViewPager = (ViewPager) findView(R.id.vp_common_show);
        unLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initViewPager() {
        mTabs.add(new MessageListFragment().newInstance(1));
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles, mTabs));
    }

    /**
     * The page count equals the size of the fragment list, which is 1 here.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;
        List<Fragment> _tabFrgs;

        public MyAdapter(FragmentManager fm, String[] titles, List<Fragment> tabFrgs) {
            super(fm);
            this._titles = titles;
            this._tabFrgs = tabFrgs;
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

    // Skips saving instance state
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}
