/*
 * Runs a phone login screen in one of two modes, chosen by a boolean intent extra: account mode
 * asks for a password, and code mode asks for an SMS verification code. Entered values are checked
 * and passed to the NewLoginCompl presenter, which reports back through the INewLoginView
 * callbacks. A ProgressHUD spans each login attempt; when it is dismissed after a success, MainAct
 * opens and LoginCacheActivity.finishActivity is called. When the soft keyboard shows or hides,
 * the logo and input block animate, but only while isUseAnim is true, and setIsUseAnim clears that
 * flag for 500 ms.
 */
package com.dream.zhchain.ui.login.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.FormatUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.utils.SoftInputObserver;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.KeyBoardUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkMode;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkOnClickListener;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkTextView;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.AppConstants;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.login.LoginCacheActivity;
import com.dream.zhchain.ui.login.SCountDownTimer;
import com.dream.zhchain.ui.login.interfaceview.INewLoginView;
import com.dream.zhchain.ui.login.presenter.NewLoginCompl;

/**
 * Acts as its own click listener, its own view factory for the background ImageSwitcher, and the
 * view that NewLoginCompl reports to.
 */
public class TestLoginActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory,INewLoginView {
    @Override
    protected void setTitleBar() {
        ToolForGe.changeH(titleBar, 0);
    }

    /**
     * Bundle key for the mode flag; true selects account login, and a missing extra falls back to
     * code login in initView.
     */
    private static final String LOGIN_TYPE_KEY = "login_type_key";
    private TitleBar mTitleBar;
    private View infoView;//提示用户是否需要申请验证码的提示语
    private SoftInputObserver inputObserver;
    private RelativeLayout rootView;
    private ImageView ivLogo;
    private FrameLayout layoutInput;
    private EditText editText1, editText2, editText3;//第一个是用户名，第二个是密码
    private NewLoginCompl loginPresenterCompl;
    private TextView btnRecoverPwd, btnRegister;//btnRegister是注册按钮，btnRecoverPwd是忘记密码按钮
    private TextView btnToggleLoginType;//是切换账号或者验证码登录，目前默认是验证码登录
    private CustomTextView btnLogin;// 登录按钮
    private View btnWechat, btnQQ, btnWeibo;//三方登录的按钮
    private ImageSwitcher switcherBackground;

    private boolean isSoftShow = false;//键盘是否显示中
    private boolean isAccountLogin = false;//是否是帐号登录，true时，以帐号登录，false为验证码登录
    private boolean isUseAnim = true;//是否应用软键盘动画
    private SCountDownTimer countDownTimer;

    private ProgressHUD mProgressHUD = null;
    private boolean isLoginSuccess = false;

    /**
     * Starts a fresh instance in the requested mode; the toggle case in onClick uses this with
     * true to open account mode.
     */
    public static void open(Context context, boolean userAccount) {
        Intent intent = new Intent(context, TestLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(LOGIN_TYPE_KEY, userAccount);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_login_by_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        // Registers the screen in LoginCacheActivity; onBackPressed and onDestroy remove it, and
        // LoginCacheActivity.finishActivity is called after a successful login.
        LoginCacheActivity.addActivity(this);
        // initView must run first, because it reads the mode extra and sets up the fields that
        // later callbacks touch; initData then creates the presenter.
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.transparent);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);
        //这个布局没有使用，隐藏掉使用
        final RelativeLayout viewLayout3 = (RelativeLayout) findViewById(R.id.act_login_by_user_layout_3);
        // The third input row is hidden, so only the phone and password/code fields are shown.
        viewLayout3.setVisibility(View.GONE);
        //第一个是用户名，第二个是密码
        editText1 = (EditText) findViewById(R.id.act_login_by_user_et_name);
        editText2 = (EditText) findViewById(R.id.act_login_by_user_et_pwd);
        //提示用户是否需要申请验证码的提示语
        infoView = findView(R.id.act_login_by_user_tv_info);
        //这个也没有使用的输入框
        editText3 = (EditText) findViewById(R.id.act_login_by_user_et_3);
        //btnRecoverPwd是忘记密码按钮
        btnRecoverPwd = (TextView) findViewById(R.id.act_login_by_user_recover_pwd);
        btnRecoverPwd.setVisibility(View.GONE);
        //btnRegister是注册按钮
        btnRegister = (TextView) findViewById(R.id.btn_act_login_by_user_register);
        btnLogin = (CustomTextView) findViewById(R.id.act_login_by_user_loginbtn);// 登录按钮
        // 切换账号或者验证码登录，目前默认是验证码登录
        btnToggleLoginType = (TextView) findViewById(R.id.btn_act_login_by_user_change);
        // The mode toggle is invisible, so it takes no touches even though onClick handles its id.
        btnToggleLoginType.setVisibility(View.INVISIBLE);
        btnRegister.setText(UIUtils.getString(R.string.txt_register));
        btnRegister.setVisibility(View.VISIBLE);
        // This listener closes the screen. When the keyboard is down, setIsUseAnim first
        // suppresses keyboard animations for 500 ms while the screen closes.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSoftShow) {
                    setIsUseAnim();
                }
                closeKeyBoard();
                finish();
            }
        });

        AutoLinkTextView linkTextView = (AutoLinkTextView) findViewById(R.id.tv_act_login_by_user_agreement);
        linkTextView.setCustomModeColor(UIUtils.getColor(R.color.theme_blue));
        linkTextView.setAutoLinkText(UIUtils.getString(R.string.txt_user_agreement1),
                UIUtils.getString(R.string.txt_user_agreement2), "");
        // Of the two callbacks, only the target-id one navigates: any click there opens the
        // agreement page in WebViewActivity, and the other callback only logs.
        linkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                Logger.i("autoLinkMode == " + autoLinkMode.toString() + ",matchedText == " + matchedText);
            }

            @Override
            public void onAutoLinkTextClick(int targetId, String matchedText) {
                Logger.i("targetId == " + targetId + ",matchedText == " + matchedText);
                if (!CommonUtils.isEmpty("http://app.example/user_agreement.html"))
                    WebViewActivity.openActivity(TestLoginActivity.this, UIUtils.getString(R.string.agreement_title), "http://app.example/user_agreement.html", false);
            }
        });
        btnLogin.setText(UIUtils.getString(R.string.login));
        btnLogin.setSelectedTextColor(R.color.white, R.color.gray_color);
        btnRecoverPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnToggleLoginType.setOnClickListener(this);
        //qq微信微博三方登录按钮
        btnQQ = findViewById(R.id.act_login_by_user_qq);
        btnWechat = findViewById(R.id.act_login_by_user_wechat);
        btnWeibo = findViewById(R.id.act_login_by_user_weibo);
        btnQQ.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        btnWeibo.setOnClickListener(this);
        // Only the WeChat button is visible; none of these three ids has a case in onClick, so a
        // click reaches the default branch and does nothing.
        btnQQ.setVisibility(View.INVISIBLE);
        btnWechat.setVisibility(View.VISIBLE);
        btnWeibo.setVisibility(View.INVISIBLE);
        rootView = (RelativeLayout) findViewById(R.id.act_user_login_rootview);
        ivLogo = (ImageView) findViewById(R.id.iv_act_user_login_logo);
        layoutInput = (FrameLayout) findViewById(R.id.act_login_by_user_layout_content);
        //背景轮换的图片控件
        switcherBackground = (ImageSwitcher) findViewById(R.id.act_login_by_user_switcer);
        // Makes the switcher build each of its image views through makeView.
        switcherBackground.setFactory(this);
        // Distance in pixels that both the logo and the input block slide up; for example, if
        // dip2px returns 216 here, both move 216 px up while the logo shrinks to 80%.
        int offset = DensityUtils.dip2px(this, 72);
        inputObserver = new SoftInputObserver(rootView);
        inputObserver.a();
        inputObserver.a(new SoftInputObserver.a() {
            @Override
            public void onSoftInputShow(int i) {
                // isSoftShow keeps a second show event from restarting the animation, and
                // isUseAnim lets setIsUseAnim suppress it briefly.
                if (isUseAnim && !isSoftShow) {
                    isSoftShow = true;
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(ivLogo, "scaleX", 1f, 0.8f),
                            ObjectAnimator.ofFloat(ivLogo, "scaleY", 1f, 0.8f),
                            ObjectAnimator.ofFloat(ivLogo, "translationY", 0, -offset),
                            ObjectAnimator.ofFloat(layoutInput, "translationY", 0, -offset));
                    // Both animator sets run for 320 ms, so showing and hiding are symmetric.
                    animatorSet.setDuration(320L);
                    animatorSet.start();
                }
            }

            @Override
            public void onSoftInputHide() {
                // Mirrors the show animation and runs only when the show animation has run,
                // returning the logo to full size and both views to translation 0.
                if (isUseAnim && isSoftShow) {
                    isSoftShow = false;
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(ivLogo, "scaleX", 0.8f, 1f),
                            ObjectAnimator.ofFloat(ivLogo, "scaleY", 0.8f, 1f),
                            ObjectAnimator.ofFloat(ivLogo, "translationY", -offset, 0),
                            ObjectAnimator.ofFloat(layoutInput, "translationY", -offset, 0));
                    animatorSet.setDuration(320L);
                    animatorSet.start();
                }
            }

            @Override
            public void onSoftInputChanged(int i) {
            }
        });
        // If the intent has no extras, getExtras returns null and getBoolean throws; the catch
        // then keeps code mode. A bundle without the key also yields false.
        try {
            isAccountLogin = getIntent().getExtras().getBoolean(LOGIN_TYPE_KEY);
        } catch (NullPointerException e) {
            isAccountLogin = false;
        } catch (Exception e) {
            isAccountLogin = false;
        }
        // The phone field and the hidden third field accept digits only.
        editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText3.setInputType(InputType.TYPE_CLASS_NUMBER);
        Logger.e("onCreate isAccountLogin == " + isAccountLogin);
        // The timer is bound to btnRecoverPwd, which in code mode acts as the get-code button.
        countDownTimer = new SCountDownTimer(btnRecoverPwd);//申请验证码计时器
        // Mode decides the hint text, the button labels and whether the second field masks input;
        // account mode combines the password variation with TYPE_CLASS_TEXT, and code mode shows
        // plain text.
        if (isAccountLogin) {
            infoView.setVisibility(View.INVISIBLE);
            btnToggleLoginType.setText(UIUtils.getString(R.string.use_verification_login));
            btnRecoverPwd.setText(UIUtils.getString(R.string.recover_pwd));
            editText2.setHint(UIUtils.getString(R.string.put_pwd));
            editText2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            infoView.setVisibility(View.VISIBLE);
            btnToggleLoginType.setText(UIUtils.getString(R.string.use_account_login));
            btnRecoverPwd.setText(UIUtils.getString(R.string.get_verification_tip));
            editText2.setHint(UIUtils.getString(R.string.put_pwd));
            editText2.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * 设置轮换背景的图片
     */
    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        // Alpha 1 of 255, so each background image view is almost fully transparent until an image
        // is set.
        imageView.setBackgroundColor(0x01000000);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    public void initData() {
        // The presenter keeps this activity as its view and calls startLogin, loginComplete and
        // getCode on it.
        loginPresenterCompl = new NewLoginCompl(this);
    }

    @Override
    public void getCode(String code, String msg) {
        // Only logs the result of a code request; the countdown started in onClick runs on
        // regardless.
        Logger.e("UserRegisterActivity getCode() code == " + code);
    }

    @Override
    public void registerComplete(boolean isSuccess, String tips) {

    }

    @Override
    public void startLogin() {
        // Blocks further input while a login runs, as the login-button branch of onClick does
        // before it calls the presenter.
        btnLogin.setEnabled(false);
        editText1.setEnabled(false);
        editText2.setEnabled(false);
        showDialog(this, UIUtils.getString(R.string.login_being));
    }

    @Override
    public void loginComplete(boolean isSuccess, String tips) {
        // Both outcomes re-enable the inputs and suppress keyboard animation for 500 ms; a failure
        // shows the presenter's tip, or the generic failure text when the tip is empty.
        if (isSuccess) {
            setIsUseAnim();
            btnLogin.setEnabled(true);
            editText1.setEnabled(true);
            editText2.setEnabled(true);
            closeDialog(true, UIUtils.getString(R.string.login_success));
        } else {
            setIsUseAnim();
            btnLogin.setEnabled(true);
            editText1.setEnabled(true);
            editText2.setEnabled(true);
            if (!CommonUtils.isEmpty(tips))
                closeDialog(false, tips);
            else
                closeDialog(false, UIUtils.getString(R.string.login_failed));
        }
    }

    /**
     * Clears the flag and starts a TimeThread that sets it back after 500 ms; each call starts its
     * own thread, so overlapping calls can restore the flag before the later 500 ms is up.
     */
    private synchronized void setIsUseAnim() {
        isUseAnim = false;
        new TimeThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Skips super.onBackPressed, removes the screen from the cache and finishes; onDestroy
        // removes it a second time.
        LoginCacheActivity.removeActivity(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginCacheActivity.removeActivity(this);
    }

    private String getEditText1() {
        String temp = editText1.getText().toString();
        if (temp == null)
            temp = "";
        return temp;
    }

    private String getEditText2() {
        String temp = editText2.getText().toString();
        return temp;
    }

    /**
     * Checks the network first and then the phone field, showing one toast for the first check
     * that fails; it returns true only when both pass.
     */
    private boolean isFirstEditOk() {
        boolean result = false;
        if (!NetUtils.isConnected(this)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
        } else {
            if (CommonUtils.isEmpty(getEditText1())) {
                AppToast.showCustomToast(UIUtils.getString(R.string.put_phone_num));
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Adds the second-field check on top of isFirstEditOk, and the empty-field toast names a
     * password or a code to match the mode.
     */
    private boolean isAllEditOk() {
        boolean result = false;
        boolean isEditOk = isFirstEditOk();
        if (isEditOk) {
            if (CommonUtils.isEmpty(getEditText2())) {
                if (isAccountLogin) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.pwd_not_null));
                } else {
                    AppToast.showCustomToast(UIUtils.getString(R.string.verification_not_null));
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_by_user_recover_pwd:
                // In account mode this button starts password recovery: it sets the shared
                // AppConstants.JUMP_PAGE_ID to 101 and opens RegisterOneActivity. An empty phone
                // opens it with no bundle, an invalid number only shows a toast, and a valid one
                // is passed as "phonenum".
                if (isAccountLogin) {
                    //前往找回密码的流程
                    AppConstants.JUMP_PAGE_ID = 101;//找回密码
                    String phone = getEditText1();
                    if (CommonUtils.isEmpty(phone)) {
                        openActivity(RegisterOneActivity.class);
                    } else {
                        if (!FormatUtil.isMobileNO(phone)) {
                            AppToast.showCustomToast(UIUtils.getString(R.string.check_phonenum_tips));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putCharSequence("phonenum", phone);
                            openActivity(RegisterOneActivity.class, bundle);
                        }
                    }
                } else {
                    //申请验证码的流程
                    if (isFirstEditOk()) {
                        editText2.requestFocus();
                        btnRecoverPwd.setClickable(false);
                        countDownTimer.startTime();
                        loginPresenterCompl.sendCode(this, getEditText1());
                    }
                }
                break;
            case R.id.act_login_by_user_loginbtn://登录按钮
                // The keyboard is closed before validation, so its hide animation runs while the
                // HUD is shown.
                closeKeyBoard();
                if (isAllEditOk()) {
                    btnLogin.setEnabled(false);
                    editText1.setEnabled(false);
                    editText2.setEnabled(false);

                    String strEdit1 = getEditText1();
                    String strEdit2 = getEditText2();
                    // The HUD stays up until loginComplete calls closeDialog with the presenter's
                    // result.
                    showDialog(this, UIUtils.getString(R.string.login_being));

                    loginPresenterCompl.accountLogin(this, strEdit1, strEdit2);
                }
                break;
            case R.id.btn_act_login_by_user_register:
                if (!isSoftShow) {
                    setIsUseAnim();
                }
                closeKeyBoard();
                // Sets the shared page id to 102 before opening RegisterOneActivity, telling it
                // apart from the 101 recovery flow.
                AppConstants.JUMP_PAGE_ID = 102;//立即注册的界面
                openActivity(RegisterOneActivity.class);
                break;
            case R.id.btn_act_login_by_user_change:
                // Account mode finishes this screen; code mode opens a new account-mode instance
                // on top.
                if (isAccountLogin) {
                    finish();
                } else {
                    open(TestLoginActivity.this, true);
                }
                break;

            default:
                break;
        }
    }

    private void closeKeyBoard() {
        KeyBoardUtils.closeKeybord(editText1, this);
        KeyBoardUtils.closeKeybord(editText2, this);
    }

    /**
     * Each call builds a new HUD and replaces the stored one. The dismiss listener reads
     * isLoginSuccess only when dismissal happens, so it uses the value closeDialog set just
     * before.
     */
    private void showDialog(Context context, String text) {
        mProgressHUD = new ProgressHUD(context);
        mProgressHUD.setMessage(text);
        mProgressHUD.showLoading(true);
        mProgressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                if (isLoginSuccess) {
                    openActivity(MainAct.class);
                    LoginCacheActivity.finishActivity();
                }
            }
        });
        mProgressHUD.show();
    }

    private void closeDialog(boolean isSuccess, String text) {

        // The flag is stored before dismissing so that the dismiss listener sees it; if no HUD is
        // showing, the flag is still set but nothing is dismissed and no navigation follows.
        isLoginSuccess = isSuccess;
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            int res;
            if (isSuccess) {
                res = R.drawable.ic_svstatus_success_white;
                // Success and failure differ only in icon; both pass the text and the same 400
                // value to dismissWithImage.
                mProgressHUD.dismissWithImage(text, res, 400);
            } else {
                res = R.drawable.ic_svstatus_failed_white;
                mProgressHUD.dismissWithImage(text, res, 400);
            }
        }
    }

    /**
     * Background thread that restores isUseAnim after 500 ms; if the sleep throws, the stack trace
     * is printed and the flag stays false.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(500L);
                isUseAnim = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
