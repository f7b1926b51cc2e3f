/*
 * An empty BaseActivity subclass that sets up no title bar and returns 0 as its layout id.
 */
package com.dream.zhchain.ui.common.activity;

import com.dream.zhchain.ui.base.activity.BaseActivity;

/**
 * 过渡相关的activity
 */
public class TransitionActivity extends BaseActivity {
    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout() {
        return 0;
    }

}
