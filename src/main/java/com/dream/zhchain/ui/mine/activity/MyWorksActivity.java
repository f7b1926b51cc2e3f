/*
 * Shows the user's works in a ViewPager when logged in, and a login tip in the pager's place when
 * not. It reuses the same layout ids as the messages screen. Each onResume calls requestToken to
 * toggle the views, and the pager and its single MyWorksAndFavoriteFrg are built only once,
 * guarded by isInit. On pause, media playback is stopped, and all video players are released when
 * UIHelper.mIsCanPlay is false. The back key is first offered to JCVideoPlayer.backPress.
 */
package com.dream.zhchain.ui.mine.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.lib.videoplaylib.video.JCVideoPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.mine.fragment.MyWorksAndFavoriteFrg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyWorksActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private TextView unLoginView;
    ViewPager mViewPager;

    /**
     * Shared with MyAdapter; getItem reads this list directly, and it is the same object the
     * adapter counts.
     */
    private List<Fragment> mTabs = new ArrayList<>();
    /**
     * Set once the pager is built, so later resumes only change visibility.
     */
    private boolean isInit = false;

    @Override
    protected void setTitleBar() {
    }

    @Override
    protected int getLayout() {
        // Same layout as the messages screen; initViews depends on its title bar, tip and pager
        // ids.
        return R.layout.st_ui_act_common_mine_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyWorksActivity"); // statistics
        MobclickAgent.onResume(this); // statistics
        // Login state is checked on every resume, so a login or logout made while away is
        // reflected on return.
        requestToken();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyWorksActivity"); // statistics
        MobclickAgent.onPause(this); // statistics

        // Stop media playback when leaving the page
        UIHelper.stopPlayMedia();
        // stopPlayMedia always runs. Players are released only when UIHelper.mIsCanPlay is false
        // after it; otherwise they are kept.
        if (!UIHelper.mIsCanPlay) {
            JMediaPlayer.releaseAllVideos();
        }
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
            // Running this more than once would append a second fragment to mTabs and attach a new
            // adapter.
            initViewPager();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    ///////////// init Views ///////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.my_works));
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
        mTabs.add(new MyWorksAndFavoriteFrg().newInstance(false, 1));
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), mTabs));
    }

    public class MyAdapter extends FragmentPagerAdapter {
        List<Fragment> _tabFrgs;

        public MyAdapter(FragmentManager fm, List<Fragment> tabFrgs) {
            super(fm);
            this._tabFrgs = tabFrgs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the position as text, for example "0" for the single page.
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

    // Skips saving instance state
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // When the video player handles the back press, the key is consumed so the activity
            // stays open. Otherwise default handling runs.
            if (JCVideoPlayer.backPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
