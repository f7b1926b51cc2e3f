/*
 * Shows a full-screen chooser of login methods and reacts to the presenter's login result. Tapping
 * the background or the cancel icon closes the chooser. The account button opens UserLoginActivity
 * instead. The third-party buttons record a login type, and the Facebook and Gmail buttons then
 * also ask LoginCompl to log in. LoginCompl reports back through ILoginView: success closes the
 * screen with a toast, while failure only shows a toast. The isClickLogin flag set by
 * thirdPartyLogin makes onResume schedule a delayed log entry.
 */
package com.dream.zhchain.ui.login.activity;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.login.interfaceview.ILoginView;
import com.dream.zhchain.ui.login.presenter.LoginCompl;
import com.umeng.analytics.MobclickAgent;

public class LoginDialogActivity extends BaseFrgActivity implements View.OnClickListener, ILoginView {

    private static final String TAG = "LoginActivity";

    private View rootView;
    private ImageView btnCancel;

    private RelativeLayout btnQQLogin;
    private RelativeLayout btnWechatLogin;
    private RelativeLayout btnFacebookLogin;
    private RelativeLayout btnWeiboLogin;
    private RelativeLayout btnGmailLogin;
    private RelativeLayout btnAccountLogin;

    private LoginCompl loginPresenterCompl;
    /**
     * Set to true by thirdPartyLogin and never cleared in this class, so every later resume
     * schedules the delayed log.
     */
    private boolean isClickLogin = false;
    private boolean isGetUserComplete = false;
    private int loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_ui_act_login_dialog);

        Window window = getWindow();
        // Makes the window match the screen in both directions instead of wrapping its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initViews();
        initListener();

        loginPresenterCompl = new LoginCompl(this);
    }

    private void initViews() {
        rootView = findView(R.id.act_login_layout);
        btnCancel = (ImageView) findView(R.id.iv_act_login_dialog_cancel);
        // 按下背景
        ToolForGe.setPressImage(btnCancel, R.drawable.ic_login_dialog_cancel_normal, R.drawable.ic_login_dialog_cancel_press);

        btnQQLogin = (RelativeLayout) findViewById(R.id.qq_login_btn);
        btnWechatLogin = (RelativeLayout) findViewById(R.id.weixin_login_btn);
        btnFacebookLogin = (RelativeLayout) findViewById(R.id.facebook_login_btn);
        btnGmailLogin = (RelativeLayout) findViewById(R.id.gmail_login_btn);
        btnAccountLogin = (RelativeLayout) findViewById(R.id.account_login_btn);
        btnWeiboLogin = (RelativeLayout) findViewById(R.id.weibo_login_btn);

        View headerView = findView(R.id.view_login_dialog_header);
        // 5dp is converted to pixels for the current density. It is passed for the first two
        // corner arguments and 0 for the last two, on a shape filled with the theme color.
        int cornerRadius = DensityUtils.dip2px(this, 5f);
        ShapeDrawable sd = ABShape.generateCornerShapeDrawable(ThemeManager.with(this).getCurrentColor(), cornerRadius, cornerRadius, 0, 0);
        CommonUtils.setBackground(headerView, sd);
    }

    private void initListener() {
        // The root layout also gets a listener, so a tap outside the buttons finishes the screen
        // just like the cancel icon.
        rootView.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnQQLogin.setOnClickListener(this);
        btnWechatLogin.setOnClickListener(this);
        btnFacebookLogin.setOnClickListener(this);
        btnGmailLogin.setOnClickListener(this);
        btnAccountLogin.setOnClickListener(this);
        btnWeiboLogin.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginDialogActivity");
        MobclickAgent.onResume(this);

        if (isClickLogin) {
            // Runs only after a third-party button was pressed: 6000 ms after each resume, it logs
            // the isGetUserComplete flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.e("------------------OnResume==== isGetUserComplete = " + isGetUserComplete);
                    if (!isGetUserComplete) {
                    }
                }
            }, 6000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginDialogActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        Logger.e(TAG, "-->onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_layout:
            case R.id.iv_act_login_dialog_cancel:
                finish();
                break;
            case R.id.weixin_login_btn:
                // Each third-party button stores its own type code: 1 for the WeChat button, 2 for
                // Weibo, 6 for Facebook and 7 for Gmail.
                thirdPartyLogin(1);
                break;
            case R.id.weibo_login_btn:
                thirdPartyLogin(2);
                break;
            case R.id.facebook_login_btn:
                thirdPartyLogin(6);
                // Facebook and Gmail also start the presenter's login, passing this activity in.
                loginPresenterCompl.facebookLogin(this);
                break;
            case R.id.gmail_login_btn:
                thirdPartyLogin(7);
                loginPresenterCompl.googleLogin(this);
                break;
            case R.id.account_login_btn:
                // Hands over to the account login screen and closes this chooser.
                openActivity(UserLoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, "-- > onActivityResult----" + requestCode + "---resultCode = " + resultCode);

        // Forwarded to super so the base activity and its fragments still receive the result.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 第三方登录
     */
    private void thirdPartyLogin(int mLoginType) {
        // Resets the completion flag and sets isClickLogin for the onResume check, keeps the type
        // in loginType, and saves it under the key ACCOUNT_LOGIN_TYPE through SPUtils.
        isGetUserComplete = false;
        isClickLogin = true;
        loginType = mLoginType;

        SPUtils.put(this, "ACCOUNT_LOGIN_TYPE", mLoginType);
    }

    private void WechatLogin() {
    }

    private void QQLogin() {
    }

    private void SinaWeiboLogin() {
    }

    @Override
    public void registerSuccess() {

    }

    @Override
    public void registerFailed(String failTips) {

    }

    @Override
    public void startLogin() {

    }

    @Override
    public void loginSuccess() {
        // A successful login closes the chooser; a failure below leaves it open so another method
        // can be tried.
        AppToast.showShortToast(UIUtils.getString(R.string.login_success));
        finish();
    }

    @Override
    public void loginFailed(String failTips) {
        // Shows the presenter's message when it has one, otherwise the generic login_failed text.
        if (!CommonUtils.isEmpty(failTips)) {
            AppToast.showShortToast(failTips);
        } else {
            AppToast.showShortToast(UIUtils.getString(R.string.login_failed));
        }
    }
}
