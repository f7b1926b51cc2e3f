/*
 * Hosts FourthFrg under a title bar. The static ActInstance lets other screens reach the live
 * instance, and onDestroy clears it only when it still points at this instance.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.app.Activity;
import android.os.Bundle;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.home.fragment.FourthFrg;

/**
 * 我的：the personal centre page (FourthFrg) opened from the wallet's user view.
 */
public class MineActivity extends BaseActivity {
    /**
     * Static reference set in onCreate; SettingActivity finishes it on logout.
     */
    public static Activity ActInstance = null;

    private TitleBar mTitleBar;

    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the page is built, so the reference exists as soon as the activity is
        // created.
        ActInstance = this;
        setThemeColor();

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.mine_title));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        // The fragment is added only on the first creation; after a recreation the fragment
        // manager restores FourthFrg itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.act_mine_content, FourthFrg.newInstance(false))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so an older instance destroyed after
        // a newer one's onCreate leaves the newer reference in place.
        if (ActInstance == this) {
            ActInstance = null;
        }
        super.onDestroy();
    }
}
