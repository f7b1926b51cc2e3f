/*
 * Lets the user pick a payee and hands the chosen wallet id back to the screen that opened it.
 * onCreate applies the theme and builds a title bar plus a ViewPager holding one AddPayeeFrg page.
 * The fragment reports a selection through onItemClick, which puts the wallet id into the result
 * and closes the activity.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.wallet.fragment.AddPayeeFrg;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加收款人
 */
public class AddPayeeActivity extends BaseActivity {
    private ViewPager mViewPager;

    /**
     * Left empty because the title bar is found and titled in initViews instead.
     */
    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_add_payee;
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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        final TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        mTitleBar.setTitle(UIUtils.getString(R.string.add_payee_txt));

        mViewPager = (ViewPager) findViewById(R.id.act_add_payee_viewpager);
        // Final so the anonymous adapter below can read it; getCount and getItem both come
        // straight from this list, which holds a single page.
        final List<Fragment> mTabs = new ArrayList<Fragment>();
        AddPayeeFrg mAddPayeeFrg = new AddPayeeFrg();
        mTabs.add(AddPayeeFrg.getInstance(true));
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
        mViewPager.setOffscreenPageLimit(2);//左右各缓存2个
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    //Frag回调
    public void onItemClick(FollowItemBean bean) {
        // A null bean is ignored, so no result is set and the screen stays open.
        if (bean != null) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // The caller must read the wallet id under this same key; RESULT_OK is set before
            // finish so the result reaches it.
            bundle.putString("result_string", bean.getWalletId());
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
