/*
 * Shows a single CommonFollowFrg inside a ViewPager below a TitleBar whose back arrow finishes the
 * activity. The fragment is created once in initViews, and the one-page adapter returns that same
 * instance, so the list state lives in that fragment.
 */
package com.dream.zhchain.ui.minivui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.minivui.fragment.CommonFollowFrg;

/**
 * 添加关注：the recommended users (CommonFollowFrg page 100), each with its follow button.
 */
public class AddFollowActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private ViewPager mViewPager;

    /**
     * Left empty; the title text and back handling are set on the layout's TitleBar in initViews.
     */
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

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.add_follow_title));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        // The arguments false, 100 and −1 are passed as they stand. FragmentPagerAdapter calls
        // getItem only when the FragmentManager holds no fragment for the position, so this
        // instance is what is shown on first creation.
        final Fragment recommendFrg = CommonFollowFrg.getInstance(false, 100, -1);
        mViewPager = findView(R.id.vp_common_show);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                return recommendFrg;
            }
        });
    }
}
