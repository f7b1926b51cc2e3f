/*
 * Runs a phone-number sign-up screen: the user types a mobile number, an SMS code (or a password
 * in account mode) and, when a stored preference allows, an invitation code, and the main button
 * hands them to a NewLoginCompl presenter. The presenter answers through getCode, startLogin and
 * loginComplete, and loginComplete closes the dialog made by showDialog, whose dismiss callback
 * opens MainAct only after success. A SoftInputObserver on the root layout slides the logo and
 * inputs up while the keyboard shows, and setIsUseAnim with TimeThread pauses that for 500 ms
 * around keyboard closes. Each instance registers with LoginCacheActivity on create and removes
 * itself on back and destroy.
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
import com.dream.zhchain.common.utils.SPUtils;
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
import com.umeng.analytics.MobclickAgent;

/**
 * 注册用登录界面
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory, INewLoginView {

    private TitleBar mTitleBar;//标题
    private EditText editText1, editText2, editText3;//编辑框
    private TextView btnRecoverPwd, btnRegister, btnToggleLoginType;//按钮
    private CustomTextView btnLogin;//登录按钮
    private View btnQQ, btnWechat, btnWeibo;//qq按钮、微信按钮、新浪按钮

    /**
     * Intent extra key for the mode flag; open writes it and onCreate reads it, falling back to
     * false (code mode) when the extra is missing.
     */
    private static final String LOGIN_TYPE_KEY = "login_type_key";//登录类型
    /**
     * True selects password login through accountLogin and false selects code registration through
     * codeRegister; it also picks the hints, input types and the action of the recover/send
     * button.
     */
    private boolean isAccountLogin = false;//是否是账号登录
    /**
     * Whether the invitation code row is shown and required; onCreate reads it from preferences
     * before initView uses it.
     */
    private boolean isShowCodeEdit = true;
    private SCountDownTimer countDownTimer;//倒计时
    private NewLoginCompl loginPresenterCompl;//前后台交互类

    private ImageSwitcher switcherBackground;//动画背景
    private RelativeLayout rootView;//根布局
    private ImageView ivLogo;//logo
    private FrameLayout layoutInput;//输入框总布局
    private SoftInputObserver inputObserver;
    /**
     * Records whether the slide-up has played, so show and hide each animate once per keyboard
     * cycle.
     */
    private boolean isSoftShow = false;
    /**
     * Volatile because TimeThread sets it back to true from a background thread while the keyboard
     * callbacks read it on the UI thread.
     */
    private volatile boolean isUseAnim = true;
    /**
     * Most recent pause thread; each TimeThread compares itself to this field so an older thread
     * cannot end a newer pause.
     */
    private TimeThread timeThread;


    /**
     * Replaced by every showDialog call; closeDialog only acts on it when it is non-null and
     * showing.
     */
    private ProgressHUD mProgressHUD = null;
    /**
     * Set by closeDialog before the dialog dismisses, so the dismiss callback knows whether to go
     * on to MainAct.
     */
    private boolean isLoginSuccess = false;

    /**
     * Starts this screen with the mode flag; onClick calls it with true to stack an account-mode
     * instance.
     */
    public static void open(Context context, boolean isAccountLogin) {
        Intent intent = new Intent(context, UserRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(LOGIN_TYPE_KEY, isAccountLogin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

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

        LoginCacheActivity.addActivity(this);
        isAccountLogin = getIntent().getBooleanExtra(LOGIN_TYPE_KEY, false);
        // Reads show_invitation_code_state with true as the default when nothing is stored; it
        // must be read before initView, which sets the row's visibility from it.
        isShowCodeEdit = (Boolean)
                SPUtils.get(this, "show_invitation_code_state", true);
        // initView wires listeners that use loginPresenterCompl, which initData creates right
        // after, before any click can be delivered.
        initView();
        initData();
    }

    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.transparent);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);

        editText1 = (EditText) findViewById(R.id.act_login_by_user_et_name);//输入框1
        editText2 = (EditText) findViewById(R.id.act_login_by_user_et_pwd);//输入框2
        editText3 = (EditText) findViewById(R.id.act_login_by_user_et_3);//输入框3
        btnRecoverPwd = (TextView) findViewById(R.id.act_login_by_user_recover_pwd);//恢复密码
        btnRegister = (TextView) findViewById(R.id.btn_act_login_by_user_register);//注册
        btnLogin = (CustomTextView) findViewById(R.id.act_login_by_user_loginbtn);//登录按钮
        btnToggleLoginType = (TextView) findViewById(R.id.btn_act_login_by_user_change);//切换登录方式
        // The mode switch is hidden on this screen; btnRegister, labelled as login, is the way
        // back instead.
        btnToggleLoginType.setVisibility(View.INVISIBLE);

        // Invitation code row; GONE removes it from the layout, and the register click then sends
        // an empty code.
        View codeEdit = findViewById(R.id.act_login_by_user_layout_3);
        if (isShowCodeEdit) {
            codeEdit.setVisibility(View.VISIBLE);
        } else {
            codeEdit.setVisibility(View.GONE);
        }

        //服务条款
        AutoLinkTextView linkTextView = (AutoLinkTextView)
                findViewById(R.id.tv_act_login_by_user_agreement);
        linkTextView.setCustomModeColor(UIUtils.getColor(R.color.theme_blue));
        linkTextView.setAutoLinkText(
                UIUtils.getString(R.string.txt_user_agreement1),
                UIUtils.getString(R.string.txt_user_agreement2),
                "");
        // Clicks on the custom-mode link open the user agreement in WebViewActivity, while the
        // mode-based callback above only logs.
        linkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                Logger.i("autoLinkMode == " + autoLinkMode.toString() + ",matchedText == " + matchedText);
            }

            @Override
            public void onAutoLinkTextClick(int targetId, String matchedText) {
                Logger.i("targetId == " + targetId + ",matchedText == " + matchedText);

                String groupStr = "http://app.example/user_agreement.html";
                if (!CommonUtils.isEmpty(groupStr)) {
                    WebViewActivity.openActivity(UserRegisterActivity.this,
                            UIUtils.getString(R.string.agreement_title), groupStr, false);
                }
            }
        });

        // The main button reads as register despite its login names; in code mode its click runs
        // codeRegister.
        btnLogin.setText(UIUtils.getString(R.string.txt_register));//登录button
        btnLogin.setSelectedTextColor(R.color.white, R.color.gray_color);
        btnRecoverPwd.setOnClickListener(this);//恢复密码
        btnLogin.setOnClickListener(this);//登陆button
        btnToggleLoginType.setOnClickListener(this);//切换登录方式
        // Labelled as login, this button just closes the screen to return to the previous one,
        // through its own listener rather than onClick.
        btnRegister.setText(UIUtils.getString(R.string.login));//注册
        btnRegister.setVisibility(View.VISIBLE);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the keyboard down, pausing stops a keyboard event during the close from
                // sliding the logo; with it up, the hide animation still plays as the keyboard
                // closes.
                if (!isSoftShow) {
                    setIsUseAnim();
                }
                closeKeyBoard();
                finish();
            }
        });

        //第三方注册
        btnQQ = findViewById(R.id.act_login_by_user_qq);
        btnWechat = findViewById(R.id.act_login_by_user_wechat);
        btnWeibo = findViewById(R.id.act_login_by_user_weibo);
        btnQQ.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        btnWeibo.setOnClickListener(this);
        // Only the WeChat entry is shown; QQ and Weibo stay invisible.
        btnQQ.setVisibility(View.INVISIBLE);
        btnWechat.setVisibility(View.VISIBLE);
        btnWeibo.setVisibility(View.INVISIBLE);

        rootView = (RelativeLayout) findViewById(R.id.act_user_login_rootview);
        ivLogo = (ImageView) findViewById(R.id.iv_act_user_login_logo);
        layoutInput = (FrameLayout) findViewById(R.id.act_login_by_user_layout_content);
        switcherBackground = (ImageSwitcher) findViewById(R.id.act_login_by_user_switcer);
        // The switcher calls makeView for each child view it needs.
        switcherBackground.setFactory(this);

        // Slide distance in pixels for 72 dp, for example 216 px on a screen whose density is 3.
        final int translationDistance = DensityUtils.dip2px(this, 72);
        // Watches rootView for the soft keyboard; the callbacks below drive the slide animations.
        inputObserver = new SoftInputObserver(rootView);
        inputObserver.a();
        inputObserver.a(new SoftInputObserver.a() {
            @Override
            public void onSoftInputShow(int softInputHeight) {
                // Both checks matter: isUseAnim skips animating during a pause, and isSoftShow
                // stops a repeated show event from replaying the slide.
                if (isUseAnim) {
                    if (!isSoftShow) {
                        isSoftShow = true;

                        // Shrinks the logo to 80% and moves logo and input block up together over
                        // 320 ms, e.g. from 0 to -216 px at density 3.
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(ivLogo, "scaleX", 1f, 0.8f),
                                ObjectAnimator.ofFloat(ivLogo, "scaleY", 1f, 0.8f),
                                ObjectAnimator.ofFloat(ivLogo, "translationY", 0, -translationDistance),
                                ObjectAnimator.ofFloat(layoutInput, "translationY", 0, -translationDistance)
                        );
                        animatorSet.setDuration(320);
                        animatorSet.start();
                    }
                }
            }

            @Override
            public void onSoftInputHide() {
                if (isUseAnim) {
                    if (isSoftShow) {
                        isSoftShow = false;

                        // Exact reverse of the show animation, starting at -translationDistance so
                        // both views land back on their layout positions.
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(ivLogo, "scaleX", 0.8f, 1f),
                                ObjectAnimator.ofFloat(ivLogo, "scaleY", 0.8f, 1f),
                                ObjectAnimator.ofFloat(ivLogo, "translationY", -translationDistance, 0),
                                ObjectAnimator.ofFloat(layoutInput, "translationY", -translationDistance, 0)
                        );
                        animatorSet.setDuration(320);
                        animatorSet.start();
                    }
                }
            }

            @Override
            public void onSoftInputChanged(int height) {
            }
        });

        // Phone and invitation code fields take digits; initViews sets the second field's type per
        // mode.
        editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText3.setInputType(InputType.TYPE_CLASS_NUMBER);
        Logger.e("onCreate isAccountLogin == " + isAccountLogin);
        // Countdown bound to btnRecoverPwd; started only when a verification code is sent.
        countDownTimer = new SCountDownTimer<>(btnRecoverPwd);
        // Applies the mode-dependent texts and input types, so it must follow the view lookups
        // above.
        initViews();
    }


    private void initViews() {
        // Account mode shows a password field and turns the left button into password recovery.
        if (isAccountLogin) {//是否账号登陆
            btnToggleLoginType.setText(UIUtils.getString(R.string.use_verification_login));//验证码登陆
            btnRecoverPwd.setText(UIUtils.getString(R.string.recover_pwd));//恢复密码
            editText2.setHint(UIUtils.getString(R.string.put_pwd));//密码
            // Text class with the password variation, so the typed password is masked.
            editText2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        } else {
            // Code mode: the second field takes the numeric SMS code and the left button sends it.
            btnToggleLoginType.setText(UIUtils.getString(R.string.use_account_login));//使用账号登陆
            btnRecoverPwd.setText(UIUtils.getString(R.string.get_verification_tip));//发送验证码
            editText2.setHint(UIUtils.getString(R.string.put_verification_code));//验证码
            editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }


    @Override
    public View makeView() {
        // Each child fills the switcher and is center-cropped, so any image set on it covers the
        // whole frame.
        ImageView image = new ImageView(this);
        image.setBackgroundColor(0x01000000);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return image;
    }


    public void initData() {
        // The presenter gets this activity as its INewLoginView and reports back through the
        // callbacks below.
        loginPresenterCompl = new NewLoginCompl(this);
    }


    @Override
    public void getCode(String code, String msg) {
        // Shows something only for an empty msg, and then only when getIsWebServiceError is true;
        // a non-empty msg is not displayed here.
        Logger.e("UserRegisterActivity getCode() code == " + code);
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
        // Locks the button and first two fields and shows the progress dialog, as the register
        // click does.
        btnLogin.setEnabled(false);
        editText1.setEnabled(false);
        editText2.setEnabled(false);
        showDialog(this, UIUtils.getString(R.string.login_being));
    }


    @Override
    public void loginComplete(boolean isSuccess, String tips) {
        // Both branches pause the keyboard animations and unlock the inputs; they differ only in
        // the message and icon passed to closeDialog.
        if (isSuccess) {
            setIsUseAnim();
            btnLogin.setEnabled(true);
            editText1.setEnabled(true);
            editText2.setEnabled(true);
            // Passing true stores isLoginSuccess, so once the dialog dismisses its callback opens
            // MainAct.
            closeDialog(true, UIUtils.getString(R.string.login_success));
        } else {
            setIsUseAnim();
            btnLogin.setEnabled(true);
            editText1.setEnabled(true);
            editText2.setEnabled(true);
            // Message priority: the server tip, then the web service notice when
            // getIsWebServiceError is true, then the generic failure text.
            if (!CommonUtils.isEmpty(tips)) {
                closeDialog(false, tips);
            } else {
                if (getIsWebServiceError()) {
                    closeDialog(false, MyApplication.WEBSERVICE_TIPS);
                } else {
                    closeDialog(false, UIUtils.getString(R.string.login_failed));
                }
            }
        }
    }


    /**
     * Turns the keyboard slide animations off for 500 ms and starts a thread to turn them back on.
     * Only the thread of the latest call turns them back on, so with calls at 0 ms and 300 ms the
     * animations return at 800 ms. While they are off, the show and hide callbacks also leave
     * isSoftShow unchanged.
     */
    private synchronized void setIsUseAnim() {
        isUseAnim = false;
        timeThread = new TimeThread();
        timeThread.start();
    }

    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(500);
                // The test runs under the same activity lock that setIsUseAnim holds, so a call
                // replacing timeThread cannot slip between the comparison and the write.
                synchronized (UserRegisterActivity.this) {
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
        // Analytics page timing starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("UserRegisterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserRegisterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Removes this screen from LoginCacheActivity and finishes without calling super;
        // onDestroy removes it again, covering exits that skip the back key.
        LoginCacheActivity.removeActivity(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginCacheActivity.removeActivity(this);
    }


    /**
     * Returns the phone field's text, an empty string when nothing is typed.
     */
    private String getEditText1() {
        String strEdit1 = editText1.getText().toString();
        if (strEdit1 == null) {
            strEdit1 = "";
        }
        return strEdit1;
    }

    private String getEditText2() {
        String strEdit2 = editText2.getText().toString();
        return strEdit2;
    }


    /**
     * Checks network, then empty phone, then phone format, stopping at the first failure, so at
     * most one toast shows; returns true only when all three pass.
     */
    private boolean isFirstEditOk() {
        boolean isOk = false;
        if (!NetUtils.isConnected(this)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
        } else if (CommonUtils.isEmpty(getEditText1())) {
            AppToast.showCustomToast(UIUtils.getString(R.string.put_phone_num));
        } else if (!FormatUtil.isMobileNO(getEditText1())) {
            AppToast.showCustomToast(UIUtils.getString(R.string.check_phonenum_tips));
        } else {
            isOk = true;
        }
        return isOk;
    }


    /**
     * Adds the second-field check after isFirstEditOk; the empty-field toast names a password in
     * account mode and a verification code otherwise.
     */
    private boolean isAllEditOk() {
        boolean isOk = false;
        boolean isAoc = isFirstEditOk();
        if (isAoc) {
            if (CommonUtils.isEmpty(getEditText2())) {
                if (isAccountLogin) {//是否是账号登录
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
            // The same button recovers a password in account mode and sends an SMS code in code
            // mode.
            case R.id.act_login_by_user_recover_pwd://恢复密码
                if (isAccountLogin) {
                    //恢复密码
                    AppConstants.JUMP_PAGE_ID = 101;

                    String textEdit1 = getEditText1();
                    // An empty phone opens RegisterOneActivity blank, a valid one is passed under
                    // phonenum, and an invalid one only shows a toast.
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
                    //发送验证码
                    if (isFirstEditOk()) {
                        // After validation, focus moves to the code field, the button becomes
                        // unclickable and the countdown starts before the request goes out; the
                        // presenter answers through getCode.
                        editText2.requestFocus();
                        btnRecoverPwd.setClickable(false);
                        countDownTimer.startTime();
                        loginPresenterCompl.sendCode(this, getEditText1());
                    }
                }
                break;

            case R.id.act_login_by_user_loginbtn://登陆按钮
                closeKeyBoard();
                if (isAllEditOk()) {
                    String strEdit3 = editText3.getText().toString();
                    // The invitation code is required only while its row is shown, otherwise an
                    // empty string is sent; a missing required code breaks out before anything is
                    // locked.
                    if (isShowCodeEdit) {
                        if (CommonUtils.isEmpty(strEdit3)) {
                            AppToast.showCustomToast(UIUtils.getString(R.string.recommend_code_not_null));
                            break;
                        }
                    } else {
                        strEdit3 = "";
                    }

                    // Locks input and shows the dialog before calling the presenter; loginComplete
                    // unlocks them and closes the dialog.
                    btnLogin.setEnabled(false);
                    editText1.setEnabled(false);
                    editText2.setEnabled(false);
                    String strEdit1 = getEditText1();
                    String strEdit2 = getEditText2();

                    showDialog(this, UIUtils.getString(R.string.login_being));//正在登录
                    // Account mode logs in with the password; code mode registers with phone, code
                    // and invitation code.
                    if (isAccountLogin) {//是否账号登陆
                        loginPresenterCompl.accountLogin(this, strEdit1, strEdit2);
                    } else {
                        loginPresenterCompl.codeRegister(this, strEdit1, strEdit2, strEdit3);
                    }
                }
                break;

            case R.id.btn_act_login_by_user_register://注册
                // Same animation pause as the btnRegister listener, here before opening
                // RegisterOneActivity.
                if (!isSoftShow) {
                    setIsUseAnim();
                }

                closeKeyBoard();
                AppConstants.JUMP_PAGE_ID = 102;
                openActivity(RegisterOneActivity.class);
                break;

            case R.id.btn_act_login_by_user_change://切换登陆方式
                // In account mode finishing returns to the previous screen; otherwise a new
                // account-mode instance is started on top.
                if (isAccountLogin) {
                    finish();
                } else {
                    open(this, true);
                }
                break;


            default:
                break;
        }
    }

    private void closeKeyBoard() {
        // Hides the keyboard from each of the first two fields.
        KeyBoardUtils.closeKeybord(editText1, this);
        KeyBoardUtils.closeKeybord(editText2, this);
    }


    private void showDialog(Context context, String content) {
        // A new dialog is made on every call; its dismiss callback reads isLoginSuccess, which
        // closeDialog sets before dismissing.
        mProgressHUD = new ProgressHUD(context);
        mProgressHUD.setMessage(content);
        mProgressHUD.showLoading(true);
        mProgressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                if (isLoginSuccess) {
                    openActivity(MainAct.class);
                    // Runs only after MainAct has been started, then calls finishActivity on
                    // LoginCacheActivity.
                    LoginCacheActivity.finishActivity();
                }
            }
        });
        mProgressHUD.show();
    }


    private void closeDialog(boolean isSuccess, String errorMsg) {
        // Stored even when no dialog is showing; in that case this method dismisses nothing.
        isLoginSuccess = isSuccess;
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            // Picks the success or failure icon shown with the message as the dialog dismisses.
            int resId = isSuccess ? R.drawable.ic_svstatus_success_white : R.drawable.ic_svstatus_failed_white;
            mProgressHUD.dismissWithImage(errorMsg, resId, 400);
        }
    }

}
