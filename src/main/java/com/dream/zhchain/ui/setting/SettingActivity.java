/*
 * Settings screen where the user can switch push notifications on or off, clear the local cache,
 * open the profile and security screens, and log out. onCreate builds the views and gets the cloud
 * push service. Each onResume then re-reads the stored push preference and the login state, syncs
 * the toggle and the push channel with them, and queues a cache-size refresh. The push switch
 * lives in the "PUSH_SWITCH_IS_OPEN" preference, which togglePush writes when the user flips it.
 * Cache clearing and loadCacheData share the isCleaning flag, and mHandler re-runs loadCacheData
 * one second after a successful clear.
 */
package com.dream.zhchain.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.widget.togglebutton.ToggleButton;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.DataCleanManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.AlertDialog;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.home.activity.detail.MineActivity;
import com.dream.zhchain.ui.login.activity.UserLoginActivity;
import com.dream.zhchain.ui.mine.activity.SecurityCenterActivity;
import com.dream.zhchain.ui.mine.activity.UserInfoActivity;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJHttp;

/**
 * Handles its own row clicks through onClick; the push toggle and the push row both end in
 * togglePush.
 */
public class SettingActivity extends BaseFrgActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private RelativeLayout _itemPush, _itemCleanCache;
    private View viewEditProfile, viewSecurityCenter, viewLogout;
    private TextView _mCleanCacheTxt;
    private ToggleButton mPushBtn;
    private KJHttp kjh;
    private ProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this); //字体黑色
        setThemeColor(UIUtils.getColor(R.color.white));
        setContentView(R.layout.ht_ui_setting);
        initViews();
        // Must run before onResume calls initData, because trunOnPush and trunOffPush use
        // pushService without a null check.
        initPush();

        // Used only by the cache-clear row, to empty this HTTP library's own cache along with the
        // app cache.
        kjh = new KJHttp();
    }

    private void initViews() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.system_settings), UIUtils.getColor(R.color.title_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);

        _itemPush = findViewById(R.id.item_rel_push);
        _itemCleanCache = findViewById(R.id.item_rel_cleanCache);
        viewEditProfile = findViewById(R.id.act_setting_edit_profile);
        viewSecurityCenter = findViewById(R.id.act_setting_security_center);
        viewLogout = findViewById(R.id.act_setting_logout_view);
        // Dragging or tapping the toggle goes through the same path as tapping the whole push row.
        mPushBtn = (ToggleButton) findViewById(R.id.toggle_push_type_item);
        mPushBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                togglePush(on);
            }
        });
        _mCleanCacheTxt = findViewById(R.id.cleanCache_type_txt);

        _itemPush.setOnClickListener(this);
        _itemCleanCache.setOnClickListener(this);
        viewEditProfile.setOnClickListener(this);
        viewSecurityCenter.setOnClickListener(this);
        viewLogout.setOnClickListener(this);
    }

    private void initData() {
        // Defaults to true, so push counts as enabled when no preference has been stored yet.
        boolean isOpenPush = (Boolean) SPUtils.get(this, "PUSH_SWITCH_IS_OPEN", true);
        if (isOpenPush) {
            mPushBtn.setToggleOn();
            // Runs on every resume, so the push channel is brought back in line with the stored
            // preference each time the screen is shown.
            trunOnPush();
        } else {
            mPushBtn.setToggleOff();
            trunOffPush();
        }

        // Profile editing and logout only make sense for a signed-in user, so both rows are hidden
        // otherwise.
        if (SPUtils.isLogin(this)) {
            viewEditProfile.setVisibility(View.VISIBLE);
            viewLogout.setVisibility(View.VISIBLE);
        } else {
            viewEditProfile.setVisibility(View.GONE);
            viewLogout.setVisibility(View.GONE);
        }

        // Posting runs the size calculation after onResume returns, still on the main thread.
        new Handler().post(new Runnable() {
            public void run() {
                loadCacheData();
            }
        });
    }

    /**
     * 页面重新恢复时候执行
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPageEnd/onPause calls below, so the analytics tool can time how long
        // this page is shown.
        MobclickAgent.onPageStart("SettingActivity");
        MobclickAgent.onResume(this);
        initData();
    }

    /**
     * 页面暂停时候触发
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * True while a clear is pending. It blocks a second clear until loadCacheData resets it.
     */
    boolean isCleaning;
    /**
     * Bound to the main thread because it is created with the activity. Message 1 means "recompute
     * and show the cache size".
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadCacheData();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 计算本地缓存文件大小
     */
    private void loadCacheData() {
        try {
            // Resetting here ends the cleaning window: the delayed message 1 sent after a clear
            // lands in this method and allows the next clear.
            isCleaning = false;
            String mCacheData = DataCleanManager.getStringTotalCacheSize(this);
            // If computing the size throws, the exception is printed and the label keeps its
            // previous text.
            _mCleanCacheTxt.setText(mCacheData.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_setting_edit_profile:
                if (!ToolForGe.isFastDoubleClick()) {
                    openActivity(UserInfoActivity.class);
                }
                break;
            case R.id.item_rel_push:
                // Flips the stored value rather than the toggle's on-screen state. For example, a
                // stored true leads to togglePush(false).
                boolean isOpenPush = (Boolean) SPUtils.get(this, "PUSH_SWITCH_IS_OPEN", true);
                togglePush(!isOpenPush);
                break;
            case R.id.item_rel_cleanCache:
                if (!ToolForGe.isFastDoubleClick()) {
                    // The HTTP cache is emptied on every accepted tap, even when the label already
                    // shows 0B.
                    kjh.cleanCache();
                    // Skips the clear when the label reads "0B" or a clear is pending. For
                    // example, with "2.3MB" shown and isCleaning false, the clear proceeds.
                    if (!_mCleanCacheTxt.getText().toString().trim().equals("0B") && !isCleaning) {
                        isCleaning = true;
                        boolean isSuccessClean = DataCleanManager.clearAllCache(this);
                        if (isSuccessClean) {
                            _mCleanCacheTxt.setText(UIUtils.getString(R.string.being_clear_cache));
                            // Shows the "clearing" text for one second. Message 1 then recomputes
                            // the size and resets isCleaning.
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            AppToast.showShortToast(this, UIUtils.getString(R.string.clear_cache_failed));
                            // Resets the flag after a failed clear so the user can try again.
                            isCleaning = false;
                        }
                    }
                }
                break;
            case R.id.act_setting_security_center:
                openActivity(SecurityCenterActivity.class);
                break;
            case R.id.act_setting_logout_view:
                if (!ToolForGe.isFastDoubleClick()) {

                    if (SPUtils.isLogin(this)) {
                        if (!isFinishing()) {
                            new AlertDialog(this).builder()
                                    .setTitle(UIUtils.getString(R.string.logout))
                                    .setMsg(UIUtils.getString(R.string.is_logout_tips))
                                    .setPositiveButton(UIUtils.getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SPUtils.getLoginType(SettingActivity.this);
                                            exitAccount();
                                        }
                                    })
                                    .setNegativeButton(UIUtils.getString(R.string.cancel)).show();
                        }
                    } else {
                        // Without a login the logout row only closes this screen. initData
                        // normally hides the row in that state anyway.
                        finish();
                    }

                }
                break;
        }
    }

    /**
     * 退出账户
     */
    private void exitAccount() {
        // When offline, it shows a toast and returns before anything changes, so the user stays
        // logged in.
        if (!NetUtils.hasNetwork()) {
            AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor_retry), 1200);
            return;
        }

        int userId = SPUtils.getUserID(this);
        String url = ApiHelper.getUrl("app/v1.1/login/loginout") + "?userId=" + userId;
        // Sends the logout request under the tag "rq_user_loginout". Local logout goes on without
        // waiting for the response.
        CommonHelper.getInstance().requestUrl(UIUtils.getContext(), url, "rq_user_loginout");

        //清空菜单额外的栈数据
        if (MainAct.MainActInstance != null) {
            // Finishes the static main and mine screen instances so that Back cannot return into
            // screens built for the old session.
            if (!MainAct.MainActInstance.isFinishing()) {
                MainAct.MainActInstance.finish();
            }
        }
        if (MineActivity.ActInstance != null) {
            if (!MineActivity.ActInstance.isFinishing()) {
                MineActivity.ActInstance.finish();
            }
        }
        // Clears the stored login first, then opens the login screen and closes this one.
        SPUtils.logout(this);
        openActivity(UserLoginActivity.class);
        finish();
    }

    /**
     * 消息开关
     */
    private void togglePush(boolean isOpenPush) {
        // The dialog's dismiss callback sets the toggle to the requested state, so the toggle only
        // changes once the dialog closes.
        showLoading(isOpenPush);
        if (isOpenPush) {
            trunOnPush();
        } else {
            trunOffPush();
        }
        // Written at once, without waiting for the asynchronous channel callbacks. Their onFailed
        // handlers are empty.
        SPUtils.put(this, "PUSH_SWITCH_IS_OPEN", isOpenPush);
    }

    //推送
    private CloudPushService pushService = null;

    private void initPush() {
        // Fetched once in onCreate and shared by both channel helpers.
        pushService = PushServiceFactory.getCloudPushService();
    }

    private void trunOnPush() {
        // Checks the channel state first and requests turnOn only when the status is not "on". For
        // example, a status of "off" leads to turnOnPushChannel.
        pushService.checkPushChannelStatus(new CommonCallback() {
            @Override
            public void onSuccess(final String s) {
                Logger.i("SettingActivity trunOnPush111 s == " + s);
                //判断阿里推送服务状态是否是开启或者关闭
                if (!s.equals("on")) {
                    pushService.turnOnPushChannel(new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Logger.i("SettingActivity trunOnPush222 s == " + s);
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                        }
                    });
                }

            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
    }

    private void trunOffPush() {
        pushService.checkPushChannelStatus(new CommonCallback() {
            @Override
            public void onSuccess(final String s) {
                Logger.i("SettingActivity trunOffPush111 s == " + s);
                // The mirror of trunOnPush: it turns the channel off only when the status is
                // exactly "on".
                if (s.equals("on")) {
                    pushService.turnOffPushChannel(new CommonCallback() {

                        @Override
                        public void onSuccess(String s) {
                            Logger.i("SettingActivity trunOffPush222 s == " + s);
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                        }
                    });
                }
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
    }

    private void showLoading(final boolean isOpenPush) {
        // Each call makes a new dialog. The field keeps the latest one, which the delayed runnable
        // later dismisses.
        progressHUD = new ProgressHUD(this);
        progressHUD.setMessage(UIUtils.getString(R.string.changing));
        progressHUD.setSpinnerImage(0);
        progressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                if (isOpenPush) {
                    mPushBtn.setToggleOn();
                } else {
                    mPushBtn.setToggleOff();
                }
            }
        });
        progressHUD.show();

        // Dismisses after 500 ms with a success message whatever the push callbacks report. That
        // dismissal is what triggers the toggle update.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismissWithMessage(UIUtils.getString(R.string.update_success));
            }
        }, 500);
    }
}
