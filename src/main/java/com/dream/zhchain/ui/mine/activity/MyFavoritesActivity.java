/*
 * Shows the signed-in user's favorites in a one-page ViewPager hosting a MyWorksAndFavoriteFrg, or
 * a sign-in notice when no one is signed in. Each onResume rechecks login, so signing in or out
 * elsewhere updates the screen on return. The pager and its fragment are built only on the first
 * signed-in resume. Videos are released on pause when UIHelper.mIsCanPlay is false, and the back
 * key is first offered to the video player.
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

import com.dream.lib.common.utils.CommonUtils;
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

public class MyFavoritesActivity extends BaseActivity {

    private TextView unLoginView;
    ViewPager mViewPager;
    private TitleBar mTitleBar;

    /**
     * Holds the single page fragment; the adapter reads this list, so it must be filled before
     * setAdapter.
     */
    private List<Fragment> mTabs = new ArrayList<Fragment>();


    /**
     * Guards initViewPager so repeated resumes do not add a second fragment or reset the adapter.
     */
    private boolean isInit = false;

    private String bTitle = "";
    /**
     * Page type from the "toIndex" extra; -1 when there are no extras, and 0 when extras lack the
     * key.
     */
    private int bToIndex = -1;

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
        setThemeColor();

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFavoritesActivity");
        MobclickAgent.onResume(this);

        // Runs on every resume, not only in onCreate, so a login change while away is picked up.
        requestToken();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFavoritesActivity");
        MobclickAgent.onPause(this);

        //判断是4g是否播放
        if (!UIHelper.mIsCanPlay) {
            JMediaPlayer.releaseAllVideos();
        }
    }

    private void requestToken() {
        // Network state does not change the outcome here; only login decides between content and
        // the sign-in notice.
        if (SPUtils.isLogin(this)) {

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
            initViewPager();
        }
    }

    private void initViews() {

        Bundle mBundle = getIntent().getExtras();
        if (null != mBundle) {

            // A missing "title" gives null, which still counts as empty below and falls back to
            // the default favorites title.
            bTitle = mBundle.getString("title");
            bToIndex = mBundle.getInt("toIndex");
        }

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (CommonUtils.isEmpty(bTitle)) {
            mTitleBar.setTitle(UIUtils.getString(R.string.my_favorites));
        } else {
            mTitleBar.setTitle(bTitle + "");
        }


        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                MyFavoritesActivity.this.finish();
            }
        });

        unLoginView = findView(R.id.tv_act_play_live_show_login_tips);
        mViewPager = findView(R.id.vp_common_show);


        unLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }


    private void initViewPager() {

        // Only a positive toIndex is passed through. For example, -1 or 0 becomes 2, while 5 stays
        // 5.
        if (bToIndex > 0) {
            mTabs.add(MyWorksAndFavoriteFrg.newInstance(false, bToIndex));
        } else {

            mTabs.add(MyWorksAndFavoriteFrg.newInstance(false, 2));
        }
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), mTabs));

    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // intentionally does not save state
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Lets a full-screen or playing video handle back first; true consumes the key, so the
            // activity stays open.
            if (JCVideoPlayer.backPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public class MyAdapter extends FragmentPagerAdapter {
        List<Fragment> _tabFrgs;

        public MyAdapter(FragmentManager fm, List<Fragment> tabFrgs) {
            super(fm);
            _tabFrgs = tabFrgs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are just the position as text, such as "0".
            return position + "";
        }

        @Override
        public int getCount() {
            return _tabFrgs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the outer mTabs, which is the same list handed in as _tabFrgs.
            return mTabs.get(position);
        }
    }


}
