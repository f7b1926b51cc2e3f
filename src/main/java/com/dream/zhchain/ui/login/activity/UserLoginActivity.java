/*
 * Drives a phone-number login screen with two modes, verification-code login and account-password
 * login. It checks the two input fields and passes requests to a NewLoginCompl presenter, which
 * reports back through the INewLoginView callbacks startLogin, loginComplete and getCode. A
 * SoftInputObserver on the root layout raises and shrinks the logo and input area when the
 * keyboard appears and reverses this when it hides. The isUseAnim flag, cleared by setIsUseAnim
 * and restored 500 ms later by a TimeThread, stops that animation around keyboard closes triggered
 * by the code. A ProgressHUD covers a running login; closeDialog stores the outcome in
 * isLoginSuccess, and the HUD's dismiss listener then opens MainAct and finishes the activities
 * held by LoginCacheActivity.
 */
package com.dream.zhchain.ui.login.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.dream.lib.common.widget.EasyDialog.core.EasyButton;
import com.dream.lib.common.widget.EasyDialog.core.EasyDialog;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.VersionUpdateManager;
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
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.login.LoginCacheActivity;
import com.dream.zhchain.ui.login.SCountDownTimer;
import com.dream.zhchain.ui.login.interfaceview.INewLoginView;
import com.dream.zhchain.ui.login.presenter.NewLoginCompl;

/**
 * <pre>
 *     desc   : 登录页面
 * </pre>
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory, INewLoginView {

    private TitleBar mTitleBar;
    private ImageSwitcher switcherBackground;
    private EditText editText1;
    private EditText editText2;
    private CustomTextView btnLogin;
    private TextView btnLeftBtn;
    private TextView btnRegister;
    private TextView btnRecoverPwd;
    /**
     * 验证码登录和密码登录相互切换
     */
    private TextView btnToggleLoginType;
    private View btnQQ;
    private View btnWechat;
    private View btnWeibo;
    private RelativeLayout rootView;
    private ImageView ivLogo;
    private FrameLayout layoutInput;
    private SoftInputObserver inputObserver;
    /**
     * True while the raised keyboard layout is in effect; it makes the raise and lower animations
     * alternate instead of repeating on duplicate callbacks.
     */
    private boolean isSoftShow = false;
    /**
     * False means verification-code mode, which is the starting mode; true means password mode.
     * initViews, onClick and isAllEditOk all branch on it.
     */
    private boolean isAccountLogin = false;

    /**
     * Volatile because TimeThread writes it from a background thread while the keyboard callbacks
     * read it on the UI thread.
     */
    private volatile boolean isUseAnim = true;
    /**
     * Holds the most recently started timer; each TimeThread compares itself with this so that
     * only the newest one turns animation back on.
     */
    private TimeThread timeThread;
    private NewLoginCompl loginPresenterCompl;
    /**
     * Bound to btnRecoverPwd, which acts as the send-code button in code mode.
     */
    private SCountDownTimer countDownTimer;
    // 是否登录成功
    private boolean isLoginSuccess = false;
    //加载对话框
    private ProgressHUD mProgressHUD = null;

    @Override
    protected void setTitleBar() {
        ToolForGe.changeH(titleBar, 0);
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
        // Registers this screen so that LoginCacheActivity.finishActivity, called after a
        // successful login, closes it together with the other cached pages.
        LoginCacheActivity.addActivity(this);
        initView();
        // Runs after initView; the presenter it creates is first used from click handlers, which
        // can only fire once the activity is showing.
        initData();
        showWebServiceDialog();
    }

    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setVisibility(View.GONE);
        RelativeLayout viewLayout3 = (RelativeLayout) findViewById(R.id.act_login_by_user_layout_3);
        viewLayout3.setVisibility(View.GONE);
        editText1 = (EditText) findViewById(R.id.act_login_by_user_et_name);
        editText2 = (EditText) findViewById(R.id.act_login_by_user_et_pwd);
        btnRecoverPwd = (TextView) findViewById(R.id.act_login_by_user_recover_pwd);
        btnLeftBtn = (TextView) findViewById(R.id.btn_act_login_by_user_account);
        if (isAccountLogin) {
            btnLeftBtn.setVisibility(View.VISIBLE);
        }
        btnLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the layout is not raised, animation is suspended for 500 ms so keyboard
                // callbacks in that window are ignored. If it is raised, animation stays on so the
                // hide callback from closeKeyBoard can lower the layout again.
                if (!isSoftShow) {
                    setIsUseAnim();
                }
                closeKeyBoard();
                // Flips the mode, then initViews rebuilds the hint, input type and button texts
                // for the new mode.
                isAccountLogin = !isAccountLogin;
                initViews();
            }
        });
        btnRegister = (TextView) findViewById(R.id.btn_act_login_by_user_register);
        btnRegister.setText(UIUtils.getString(R.string.txt_register));
        btnRegister.setVisibility(View.VISIBLE);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSoftShow) {
                    setIsUseAnim();
                }
                closeKeyBoard();
                // This listener is the one attached to btnRegister, so the button opens
                // UserRegisterActivity without extras.
                openActivity(UserRegisterActivity.class);
            }
        });
        btnToggleLoginType = (TextView) findViewById(R.id.btn_act_login_by_user_change);
        // INVISIBLE keeps the toggle's layout space while hiding it; switching modes happens
        // through btnLeftBtn instead.
        btnToggleLoginType.setVisibility(View.INVISIBLE);
        btnLogin = (CustomTextView) findViewById(R.id.act_login_by_user_loginbtn);
        AutoLinkTextView linkTextView = (AutoLinkTextView) findViewById(R.id.tv_act_login_by_user_agreement);
        linkTextView.setCustomModeColor(UIUtils.getColor(R.color.theme_blue));
        linkTextView.setAutoLinkText(UIUtils.getString(R.string.txt_user_agreement1), UIUtils.getString(R.string.txt_user_agreement2), "");
        linkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                Logger.i("autoLinkMode == " + autoLinkMode.toString() + ",matchedText == " + matchedText);
            }

            @Override
            public void onAutoLinkTextClick(int targetId, String matchedText) {
                // Clicking the linked agreement text opens the agreement page in WebViewActivity
                // under the agreement title string.
                Logger.i("targetId == " + targetId + ",matchedText == " + matchedText);
                if (!CommonUtils.isEmpty("http://site.example/user_agreement.html")) {
                    WebViewActivity.openActivity(UserLoginActivity.this, UIUtils.getString(R.string.agreement_title),
                            "http://site.example/user_agreement.html",
                            false);
                }
            }
        });
        btnLogin.setText(UIUtils.getString(R.string.login));
        btnLogin.setSelectedTextColor(R.color.white, R.color.gray_color);
        btnRecoverPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnToggleLoginType.setOnClickListener(this);
        btnQQ = findViewById(R.id.act_login_by_user_qq);
        btnWechat = findViewById(R.id.act_login_by_user_wechat);
        btnWeibo = findViewById(R.id.act_login_by_user_weibo);
        btnQQ.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        btnWeibo.setOnClickListener(this);
        // Only the WeChat entry is shown, and among the three social views onClick handles only
        // its id.
        btnQQ.setVisibility(View.INVISIBLE);
        btnWechat.setVisibility(View.VISIBLE);
        btnWeibo.setVisibility(View.INVISIBLE);

        rootView = (RelativeLayout) findViewById(R.id.act_user_login_rootview);
        ivLogo = (ImageView) findViewById(R.id.iv_act_user_login_logo);
        layoutInput = (FrameLayout) findViewById(R.id.act_login_by_user_layout_content);
        switcherBackground = (ImageSwitcher) findViewById(R.id.act_login_by_user_switcer);
        switcherBackground.setFactory(this);
        // 72 dp converted to pixels; both the logo and the input area move up by this same
        // distance.
        final int index = DensityUtils.dip2px(this, 72);
        inputObserver = new SoftInputObserver(rootView);
        inputObserver.a();
        inputObserver.a(new SoftInputObserver.a() {
            @Override
            public void onSoftInputShow(int softInputHeight) {
                Logger.e("AccountLoginActivity onSoftInputShow isUseAnim == " + isUseAnim);
                // The layout is raised only when animation is enabled and the layout is not
                // already raised.
                if (isUseAnim) {
                    if (!isSoftShow) {
                        isSoftShow = true;
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Over 320 ms the logo scales to 80% and the logo and inputs move up by
                        // index; the hide animation uses the same values in reverse, so both
                        // return exactly to their start.
                        animatorSet.playTogether(ObjectAnimator.ofFloat(ivLogo, "scaleX", 1.0f, 0.8f),
                                ObjectAnimator.ofFloat(ivLogo, "scaleY", 1.0f, 0.8f),
                                ObjectAnimator.ofFloat(ivLogo, "translationY", 0, -index),
                                ObjectAnimator.ofFloat(layoutInput, "translationY", 0, -index));
                        animatorSet.setDuration(320);
                        animatorSet.start();
                    }
                }
            }

            @Override
            public void onSoftInputHide() {
                Logger.e("AccountLoginActivity onSoftInputHide isUseAnim == " + isUseAnim);
                // The layout is lowered only when it is currently raised, which mirrors the guard
                // in onSoftInputShow.
                if (isUseAnim) {
                    if (isSoftShow) {
                        isSoftShow = false;
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(ivLogo, "scaleX", 0.8f, 1.0f),
                                ObjectAnimator.ofFloat(ivLogo, "scaleY", 0.8f, 1.0f),
                                ObjectAnimator.ofFloat(ivLogo, "translationY", -index, 0),
                                ObjectAnimator.ofFloat(layoutInput, "translationY", -index, 0));
                        animatorSet.setDuration(320);
                        animatorSet.start();
                    }
                }
            }

            @Override
            public void onSoftInputChanged(int softInputHeight) {
                Logger.e("AccountLoginActivity onSoftInputChanged isUseAnim == " + isUseAnim);
            }
        });
        Logger.e("onCreate isAccountLogin == " + isAccountLogin);
        // The first field accepts digits only, because it holds a phone number that
        // FormatUtil.isMobileNO checks later.
        editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        countDownTimer = new SCountDownTimer<TextView>(btnRecoverPwd);
        // Applies the starting code-mode state, since isAccountLogin begins false.
        initViews();
    }

    private void initViews() {
        // Clears the second field on every mode switch so a password is not carried into the code
        // field, or a code into the password field.
        editText2.setText("");
        if (isAccountLogin) {
            btnRecoverPwd.setText(UIUtils.getString(R.string.recover_pwd));
            btnRecoverPwd.setVisibility(View.GONE);
            btnLeftBtn.setText(UIUtils.getString(R.string.use_verification_login));
            editText2.setHint(UIUtils.getString(R.string.put_pwd));
            // The password variation masks input only when combined with TYPE_CLASS_TEXT.
            editText2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            btnRecoverPwd.setText(UIUtils.getString(R.string.get_verification_tip));
            btnRecoverPwd.setVisibility(View.VISIBLE);
            btnLeftBtn.setText(UIUtils.getString(R.string.use_account_login));
            editText2.setHint(UIUtils.getString(R.string.put_verification_code));
            // A verification code is entered as digits only.
            editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        // ARGB colour with an alpha of 1 out of 255, which is almost fully transparent black.
        imageView.setBackgroundColor(0x01000000);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each switcher child fills the switcher, and CENTER_CROP scales the image to cover it.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    public void initData() {
        // The presenter receives this activity as its view, so its results come back through the
        // INewLoginView methods below.
        loginPresenterCompl = new NewLoginCompl(this);
    }

    @Override
    public void getCode(String code, String msg) {
        Logger.e("UserRegisterActivity getCode() code == " + code);
        // A toast appears only when msg is empty and the web-service error flag is set; in every
        // other case nothing is shown.
        if (CommonUtils.isEmpty(msg)) {
            if (getIsWebServiceError()) {
                AppToast.showCustomToast(MyApplication.WEBSERVICE_TIPS, 2500);
            }
        }
    }

    @Override
    public void registerComplete(boolean isSuccess, String tips) {

    }

    @Override
    public void startLogin() {
        // Mirrors the login branch of onClick: it locks the inputs and shows the progress HUD.
        btnLogin.setEnabled(false);
        editText1.setEnabled(false);
        editText2.setEnabled(false);
        showDialog(this, UIUtils.getString(R.string.login_being));
    }

    @Override
    public void loginComplete(boolean isSuccess, String tips) {
        // Both outcomes suspend the keyboard animation for 500 ms and unlock the inputs before
        // closing the HUD. On success, closeDialog(true, ...) sets isLoginSuccess, so dismissing
        // the HUD leads to MainAct.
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
            // The failure message is chosen in this order: the presenter's tips, then the
            // web-service tips held for 2500 ms, and otherwise the generic failure string.
            if (!CommonUtils.isEmpty(tips)) {
                closeDialog(false, tips);
            } else {
                if (getIsWebServiceError()) {
                    closeDialog(false, MyApplication.WEBSERVICE_TIPS, 2500);
                } else {
                    closeDialog(false, UIUtils.getString(R.string.login_failed));
                }
            }
        }
    }

    private void showWebServiceDialog() {
        // The notice appears only when the service status flag is false and the tips text is not
        // empty. The back key and outside touches cannot dismiss it, and autoDismiss lets the
        // button close it.
        if (!MyApplication.WEBSERVICE_STATUS && !CommonUtils.isEmpty(MyApplication.WEBSERVICE_TIPS)) {
            new EasyDialog.Builder<>(this)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .content(MyApplication.WEBSERVICE_TIPS)
                    .contentGravity(Gravity.LEFT)
                    .negativeText(UIUtils.getString(R.string.ok))
                    .negativeColorRes(R.color.gray_color)
                    .autoDismiss(true)
                    .onNegative(new EasyDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {

                        }
                    })
                    .buttonTextSize(14f)
                    .show();
        }
    }

    /**
     * 设置是否使用动画
     */
    private synchronized void setIsUseAnim() {
        // Synchronized with TimeThread's block so that replacing timeThread and checking it cannot
        // interleave. For example, with calls at 0 ms and 300 ms, the first thread wakes at 500
        // ms, finds it is no longer timeThread and does nothing; the second wakes at 800 ms and
        // turns animation back on.
        isUseAnim = false;
        timeThread = new TimeThread();
        timeThread.start();
    }

    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                // Sleeps off the UI thread, so the 500 ms wait does not block input.
                Thread.sleep(500);
                synchronized (UserLoginActivity.this) {
                    if (timeThread == this) {
                        isUseAnim = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a version check only when MyApplication.isRequestVersionUpdate is false.
        if (!MyApplication.isRequestVersionUpdate) {
            VersionUpdateManager manager = new VersionUpdateManager(this);
            manager.changeVersion(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Removes itself from the cache and finishes without calling super. onDestroy also removes
        // it, which covers a finish that does not come from the back key.
        LoginCacheActivity.removeActivity(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginCacheActivity.removeActivity(this);
    }

    /**
     * Returns the first field's text, with an empty string in place of null.
     */
    private String getEditText1() {
        String strEdit1 = editText1.getText().toString();
        if (strEdit1 == null) {
            strEdit1 = "";
        }
        return strEdit1;
    }

    private String getEditText2() {
        String strEdit1 = editText2.getText().toString();
        return strEdit1;
    }

    /**
     * 检测第一个编辑框是否符合要求
     */
    private boolean isFirstEditOk() {
        // Checks run in this order: network, then empty field, then phone format. The first
        // failure shows one toast and returns false.
        boolean isOk = false;
        if (!NetUtils.isConnected(this)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
        } else {
            if (CommonUtils.isEmpty(getEditText1())) {
                AppToast.showCustomToast(UIUtils.getString(R.string.put_phone_num));
            } else {
                if (!FormatUtil.isMobileNO(getEditText1())) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.check_phonenum_tips));
                } else {
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * 检测所有编辑框是否符合要求
     */
    private boolean isAllEditOk() {
        boolean isOk = false;
        // The phone checks and their toasts come first. The second field is then only required to
        // be non-empty, and the toast wording depends on the mode.
        boolean isFirstEditOk = isFirstEditOk();
        if (isFirstEditOk) {
            if (CommonUtils.isEmpty(getEditText2())) {
                if (isAccountLogin) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.pwd_not_null));
                } else {
                    AppToast.showCustomToast(UIUtils.getString(R.string.verification_not_null));
                }
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_by_user_recover_pwd:
                // In password mode, the button sets JUMP_PAGE_ID to 101 and opens
                // RegisterOneActivity. A valid number is passed under "phonenum", an empty field
                // opens the page without extras, and an invalid number only shows a toast.
                if (isAccountLogin) {
                    AppConstants.JUMP_PAGE_ID = 101;
                    String textEdit1 = getEditText1();
                    if (CommonUtils.isEmpty(textEdit1)) {
                        openActivity(RegisterOneActivity.class);
                    } else {
                        if (!FormatUtil.isMobileNO(textEdit1)) {
                            AppToast.showCustomToast(UIUtils.getString(R.string.check_phonenum_tips));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putCharSequence("phonenum", textEdit1);
                            openActivity(RegisterOneActivity.class, bundle);
                        }
                    }
                } else {
                    // In code mode, once the number is valid the code field takes focus, the
                    // button stops taking clicks while the countdown runs, and the presenter sends
                    // the code.
                    if (isFirstEditOk()) {
                        editText2.requestFocus();
                        btnRecoverPwd.setClickable(false);
                        countDownTimer.startTime();
                        loginPresenterCompl.sendCode(this, getEditText1());
                    }
                }
                break;
            case R.id.act_login_by_user_loginbtn:
                // The keyboard is closed before validation, so it closes whether or not the fields
                // pass.
                closeKeyBoard();
                boolean isAllEditOk = isAllEditOk();
                if (isAllEditOk) {
                    // The inputs are locked before the request is sent; loginComplete unlocks them
                    // when the result arrives.
                    btnLogin.setEnabled(false);
                    editText1.setEnabled(false);
                    editText2.setEnabled(false);
                    String strEdit1 = getEditText1();
                    String strEdit2 = getEditText2();
                    showDialog(this, UIUtils.getString(R.string.login_being));
                    // The mode decides whether the second field goes to accountLogin as a password
                    // or to codeLogin as a code.
                    if (isAccountLogin) {
                        loginPresenterCompl.accountLogin(this, strEdit1, strEdit2);
                    } else {
                        loginPresenterCompl.codeLogin(this, strEdit1, strEdit2);
                    }
                }
                break;
            case R.id.btn_act_login_by_user_register:
                if (!isSoftShow) {
                    setIsUseAnim();
                }
                closeKeyBoard();
                AppConstants.JUMP_PAGE_ID = 102;
                openActivity(RegisterOneActivity.class);
                break;
            case R.id.btn_act_login_by_user_change:
                // Flips the mode the same way btnLeftBtn does, but without the keyboard and
                // animation handling.
                isAccountLogin = !isAccountLogin ? true : false;
                initViews();
                break;
            case R.id.act_login_by_user_wechat:
                // The presenter handles the WeChat flow, and its result comes back through the
                // view callbacks.
                loginPresenterCompl.wechatLogin(this);
                break;
        }
    }

    private void closeKeyBoard() {
        // Both fields are closed because either one may hold focus.
        KeyBoardUtils.closeKeybord(editText1, this);
        KeyBoardUtils.closeKeybord(editText2, this);
    }

    private void showDialog(Context context, String text) {
        // A new HUD is created on each call, replacing the old reference. Its dismiss listener
        // navigates only if closeDialog set isLoginSuccess to true before the dismissal.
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
        // A time of 0 makes the three-argument overload use a 400 ms dismissal.
        closeDialog(isSuccess, text, 0);
    }

    private void closeDialog(boolean isSuccess, String text, int time) {
        int icImage;
        // The outcome is stored even when no HUD is showing, but the icon dismissal, and so the
        // navigation, happens only when one is showing. For example, closeDialog(false, tips,
        // 2500) shows the failure icon for 2500 ms, and closeDialog(true, text) shows success for
        // 400 ms.
        isLoginSuccess = isSuccess;
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            if (isSuccess) {
                icImage = R.drawable.ic_svstatus_success_white;
            } else {
                icImage = R.drawable.ic_svstatus_failed_white;
            }
            if (time > 0) {
                mProgressHUD.dismissWithImage(text, icImage, time);
            } else {
                mProgressHUD.dismissWithImage(text, icImage, 400);
            }
        }
    }
}
