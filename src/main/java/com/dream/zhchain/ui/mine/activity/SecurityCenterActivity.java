/*
 * Security settings screen listing account security rows built from the locally stored bound phone
 * number. The row list is rebuilt in onResume through loadData, so a number bound on another
 * screen appears on return. Row clicks are debounced and routed by the row's string id to helpers
 * that open UpPwdTwoActivity with a title and a numeric mode, first checking whether a phone is
 * bound.
 */
package com.dream.zhchain.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.UserInfoAdapter;
import com.dream.zhchain.bean.CommentTextEntity;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.AlertDialog;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;
import com.dream.zhchain.ui.wallet.activity.UpPwdTwoActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: SecurityCenterActivity
 * @Package com.dream.zhchain.ui.mine.activity
 * @Description:  安全中心
 */
public class SecurityCenterActivity extends BaseFragmentActivity {
  private TitleBar   mTitleBar;
    private ListViewForScrollView mListView;
    /**
     * Created with a null list in initViews and filled by loadData; onCreate runs initViews before
     * onResume calls loadData, so the adapter exists by then.
     */
    private UserInfoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        // Called directly because this base class is a fragment activity, unlike the screens that
        // return a layout from getLayout.
        setContentView(R.layout.act_common_list_for_scroll);

        initViews();
        initListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SecurityCenterActivity");
        MobclickAgent.onResume(this);
        // Reloading here rather than in onCreate keeps the phone row current after the bind or
        // change pages finish.
        loadData();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SecurityCenterActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.security_center),
                UIUtils.getColor(R.color.title_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);

        mListView = (ListViewForScrollView) findViewById(R.id.lv_act_common_list_for_scroll);
        mAdapter = new UserInfoAdapter(this, null);
        mListView.setAdapter(mAdapter);
    }

    private void loadData() {
        // A fresh list each time, so refresh replaces rows instead of appending. With no stored
        // number, the single row reads as bind phone with a tip; with a number stored, it reads as
        // change bound phone with that number.
        List<CommentTextEntity> mListData = new ArrayList<>();
        String bindPhoneNum = SPUtils.getPwdPhoneNum(this);
        if (CommonUtils.isEmpty(bindPhoneNum)) {
            mListData.add(new CommentTextEntity("2", UIUtils.getString(R.string.bind_phone), UIUtils.getString(R.string.no_bind_phone_tips)));
        }else {
            mListData.add(new CommentTextEntity("2", UIUtils.getString(R.string.change_bind_phone), bindPhoneNum));

        }

        if (mAdapter != null) {
            // The true flag is passed through to the adapter's refresh; its meaning lives in
            // UserInfoAdapter.
            mAdapter.refresh(mListData, true);
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isFastDoubleClick filters rapid repeat taps so one tap cannot open the target
                // page twice.
                if (!ToolForGe.isFastDoubleClick()) {
                    CommentTextEntity commentTextEntity = (CommentTextEntity) mAdapter.getItem(position);
                    String titleId = commentTextEntity.getId();
                    // Dispatch is on the entity's string id, not the list position, so row order
                    // can change without affecting routing.
                    switch (titleId) {
                        case "1"://修改登录密码
                            changeLoginPassword();
                            break;
                        case "2"://绑定手机
                            bindPhone();
                            break;
                        case "3"://实名认证
                           UpPwdTwoActivity.openPage(SecurityCenterActivity.this, getResources().getString(R.string.real_name_auther), 5);
                            break;
                        default:
                            break;
                    }


                }
            }
        });
    }

    /**
     *   修改登录密码
     */
    private void changeLoginPassword(){

        String bindPhoneNum = SPUtils.getPwdPhoneNum(this);
        // Changing the login password requires a bound phone. Without one, the user gets a
        // cancelable dialog whose only action opens the bind-phone page in mode 4; with one, the
        // password page opens in mode 1.
        if (CommonUtils.isEmpty(bindPhoneNum)) {
            new AlertDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setMsg(
                            UIUtils.getString(R.string.need_bind_phone_txt))
                    .setNegativeButton(UIUtils.getString(R.string.now_bind_phone_txt),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    UpPwdTwoActivity.openPage(SecurityCenterActivity.this, getResources().getString(R.string.bind_phone), 4);
                                }
                            }).show();

        }else {
            UpPwdTwoActivity.openPage(SecurityCenterActivity.this, getResources().getString(R.string.change_login_pwd), 1);
        }
    }
    /**
     *  绑定手机   修改绑定手机
     */

    private void bindPhone(){
        // Both branches use mode 4 and differ only in the page title, so the same page handles
        // binding and rebinding.
        String bindPhoneNum = SPUtils.getPwdPhoneNum(this);
        if (CommonUtils.isEmpty(bindPhoneNum)) {
            UpPwdTwoActivity.openPage(SecurityCenterActivity.this, getResources().getString(R.string.bind_phone), 4);
        }else {
            UpPwdTwoActivity.openPage(SecurityCenterActivity.this, getResources().getString(R.string.change_bind_phone), 4);
        }
    }

}
