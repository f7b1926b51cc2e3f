/*
 * Runs the second step of phone registration or password recovery. It reads the phone number and
 * an optional code from the intent extras and shows the number masked. The user can request a code
 * through the countdown label, or enter the code and a password twice and submit. A valid submit
 * disables the inputs, shows a ProgressHUD and calls the NewLoginCompl presenter. The presenter
 * answers through the INewLoginView callbacks: loginComplete stores the outcome in isLoginSuccess
 * and dismisses the HUD, and on success the dismiss listener opens MainAct and finishes the cached
 * login screens.
 */
package com.dream.zhchain.ui.login.activity;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.SoftInputObserver;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.KeyBoardUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.AppConstants;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.login.LoginCacheActivity;
import com.dream.zhchain.ui.login.SCountDownTimer;
import com.dream.zhchain.ui.login.interfaceview.INewLoginView;
import com.dream.zhchain.ui.login.presenter.NewLoginCompl;
import com.umeng.analytics.MobclickAgent;

public class RegisterTwoActivity extends BaseFrgActivity implements View.OnClickListener, INewLoginView {

    private TitleBar mTitleBar;

    /**
     * From their view ids, these are the verification code field, the password field and the
     * password confirmation field.
     */
    private EditText editText1, editText2, editText3;
    private TextView tvCountdown;
    /**
     * Built around tvCountdown in initView and cancelled in onDestroy.
     */
    private SCountDownTimer countDownTimer;
    private CustomTextView btnOk;


    private SoftInputObserver inputObserver;

    private NewLoginCompl loginPresenterCompl;
    /**
     * Holds the unmasked number, which is sent to the presenter for both sending a code and
     * submitting; only the masked copy is displayed.
     */
    private String mPhoneNum = "";
    /**
     * Null until the first valid submit; showDialog creates a new HUD on every submit.
     */
    private ProgressHUD mProgressHUD = null;
    /**
     * Written by closeDialog and read later by the HUD's dismiss listener to decide whether to
     * leave for MainAct.
     */
    private boolean isLoginSuccess = false;
    private RelativeLayout rootView;

    /**
     * The layout must be set before initView because initView looks views up with findViewById.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_register_two);
        setThemeColor();
        // Registering here lets LoginCacheActivity.finishActivity close this screen after a
        // successful submit; onBackPressed removes it again.
        LoginCacheActivity.addActivity(this);
        initView();
        initData();
    }

    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override public void onTitleBackClick() {
                onBackPressed();
            }
        });

        mTitleBar.setTitle(UIUtils.getString(R.string.login));
        int color = UIUtils.getColor(R.color.common_border_color);
        int mWidth = 1;
        // The 5dp corner radius is converted to pixels for the current screen.
        int mCorner = DensityUtils.dip2px(this, 5f);

        RelativeLayout layout1 =
                (RelativeLayout) findViewById(R.id.view_act_register_two_verification_code);
        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.view_act_register_two_pwd);
        RelativeLayout layout3 =
                (RelativeLayout) findViewById(R.id.view_act_register_two_pwd_confim);
        // One stroke-and-corner drawable is built and used as the background of all three input
        // rows.
        ShapeDrawable shapeDrawable = ABShape.generateCornerStrokeDrawable(color, mWidth, mCorner);
        CommonUtils.setBackground(layout1, shapeDrawable);
        CommonUtils.setBackground(layout2, shapeDrawable);
        CommonUtils.setBackground(layout3, shapeDrawable);

        editText1 =
                (EditText) findViewById(R.id.et_act_register_two_verification_code);
        editText2 = (EditText) findViewById(R.id.et_act_register_two_pwd);
        editText3 = (EditText) findViewById(R.id.et_act_register_two_pwd_confim);

        TextView tips = (TextView) findViewById(R.id.tv_act_register_two_tips);
        tvCountdown = (TextView) findViewById(R.id.tv_act_register_two_time);
        btnOk = (CustomTextView) findViewById(R.id.btn_act_register_two_ok);
        btnOk.setSelectedTextColor(R.color.item_title_color, R.color.gray_color);

        tvCountdown.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // The extras must contain "phonenum" with at least 7 characters, or substring(7) below
        // throws. For example, "12345678901" becomes "123****8901".
        mPhoneNum = bundle.getString("phonenum");
        // A non-empty "code" extra starts the countdown at once; otherwise it starts only when the
        // user taps the countdown label.
        String mCode = bundle.getString("code");
        // Mask the middle digits of the phone number in the tip text
        String newPhoneNum = mPhoneNum.substring(0, 3) + "****" + mPhoneNum.substring(7);
        tips.setText(String.format(UIUtils.getString(R.string.phone_verification_tips),
                newPhoneNum));

        countDownTimer = new SCountDownTimer<>(tvCountdown);
        if (!CommonUtils.isEmpty(mCode)) {
            countDownTimer.startTime();
        }

        // The shared AppConstants.JUMP_PAGE_ID value picks the labels: 101 shows the
        // recover-password title and a submit button, and any other value shows the register
        // labels. The submit path below is the same in both modes.
        if (AppConstants.JUMP_PAGE_ID == 101) {
            mTitleBar.setTitle(UIUtils.getString(R.string.recover_pwd));
            btnOk.setText(UIUtils.getString(R.string.submit));
        } else {
            mTitleBar.setTitle(UIUtils.getString(R.string.register));
            btnOk.setText(UIUtils.getString(R.string.register_ok));
        }

        rootView = (RelativeLayout) findViewById(R.id.act_register_two_rootview);
        // The keyboard callbacks registered below only log the keyboard state and height.
        inputObserver = new SoftInputObserver(rootView);
        inputObserver.a();
        inputObserver.a(new SoftInputObserver.a() {
            @Override public void onSoftInputShow(int keyboardHeight) {
                Logger.e("AccountLoginActivity onSoftInputShow paramInt == " + keyboardHeight);
            }

            @Override public void onSoftInputHide() {
                Logger.e("AccountLoginActivity onSoftInputHide");
            }

            @Override public void onSoftInputChanged(int keyboardHeight) {
                Logger.e("AccountLoginActivity onSoftInputChanged paramInt == " + keyboardHeight);
            }
        });
    }

    public void initData() {
        // The presenter gets this activity as its view, so its results come back through getCode,
        // registerComplete, startLogin and loginComplete.
        loginPresenterCompl = new NewLoginCompl(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // Page-start here and page-end in onPause form a pair for the analytics page timing.
        MobclickAgent.onPageStart("AccountLoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountLoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override protected void onStop() {
        super.onStop();
        Logger.e("onStop");
    }

    /**
     * The title bar's back arrow also comes here; the screen is dropped from LoginCacheActivity
     * and then finished, without calling super.
     */
    @Override public void onBackPressed() {
        LoginCacheActivity.removeActivity(this);
        this.finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Logger.e("onDestroy");
        // Cancelling the timer keeps the countdown from running on after the screen is destroyed.
        countDownTimer.cancel();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_act_register_two_ok:
                // The keyboard is hidden first, even when a check below then fails.
                closeKeyBoard();
                String strCode = editText1.getText().toString().trim();
                String strPwd = editText2.getText().toString().trim();
                String strPwdConfirm = editText3.getText().toString().trim();

                // The checks run in this order: network, then code, then password, then its
                // confirmation. Each failure shows a toast and returns before any field is locked
                // or the dialog is shown.
                if (!NetUtils.isConnected(this)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                    return;
                }

                if (CommonUtils.isEmpty(strCode)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.verification_not_null));
                    return;
                }

                if (CommonUtils.isEmpty(strPwd)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.pwd_not_null));
                    return;
                }

                // The length is measured after trimming: "abc12" (5 characters) and a 13-character
                // password are rejected, while "abc123" (6) passes.
                if (strPwd.length() < 6 || strPwd.length() > 12) {
                    AppToast.showShortToast(UIUtils.getString(R.string.tips_pwd_limit));
                    return;
                }

                // Both values are trimmed, so "abc123 " in the confirmation field still matches
                // "abc123".
                if (!strPwd.equals(strPwdConfirm)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.password_not_same));
                    return;
                }

                Logger.e("click okay mPhoneNum == " + mPhoneNum);
                // The inputs stay disabled until loginComplete reports a failure; after a success
                // they stay disabled while the HUD closes and MainAct opens.
                setEnabled(false);
                showDialog(RegisterTwoActivity.this,
                        UIUtils.getString(R.string.login_being));
                // The raw phone number is sent, not the masked one; the outcome arrives through
                // loginComplete.
                loginPresenterCompl.recoverPwd(this, strCode, mPhoneNum, strPwd);
                break;
            case R.id.tv_act_register_two_time:
                if (!NetUtils.isConnected(this)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                    return;
                }

                // The label is made unclickable before the countdown starts, so quick repeated
                // taps do not send several code requests.
                tvCountdown.setClickable(false);
                countDownTimer.startTime();
                loginPresenterCompl.sendCode(this, mPhoneNum);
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
     * 设置输入框和登录按钮状态
     */
    private void setEnabled(boolean bool) {
        btnOk.setEnabled(bool);
        editText1.setEnabled(bool);
        editText2.setEnabled(bool);
    }

    /**
     * The dismiss listener reads isLoginSuccess only when the dialog is dismissed, so closeDialog
     * must set the flag before it dismisses.
     */
    private void showDialog(Context mContext, String text) {
        mProgressHUD = new ProgressHUD(mContext);
        mProgressHUD.setMessage(text);
        mProgressHUD.setSpinnerInvisible();
        mProgressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
            @Override public void onDismiss() {
                if (isLoginSuccess) {
                    openActivity(MainAct.class);
                    LoginCacheActivity.finishActivity();
                }
            }
        });

        mProgressHUD.show();
    }

    private void closeDialog(boolean success, String msg) {
        // Set before dismissing so that the dismiss listener sees the new outcome.
        isLoginSuccess = success;
        // If no HUD exists or it is no longer showing, only the flag changes and no navigation
        // happens.
        if (null != mProgressHUD && mProgressHUD.isShowing()) {
            // A success shows the success icon and a failure shows the failed icon, each with the
            // given message.
            int rid = success ? R.drawable.ic_svstatus_success_white
                    : R.drawable.ic_svstatus_failed_white;
            mProgressHUD.dismissWithImage(msg, rid, 0);
        }
    }

    @Override public void getCode(String code, String msg) {
        Logger.e("UserRegisterActivity getCode() code == " + code);
        if (CommonUtils.isEmpty(code)) {

        }
    }

    @Override public void registerComplete(boolean isSuccess, String tips) {

    }

    @Override public void startLogin() {

    }

    @Override public void loginComplete(boolean isSuccess, String tips) {
        // On success the HUD closes with the success message, and its dismiss listener opens
        // MainAct and finishes the cached login screens.
        if (isSuccess) {
            closeDialog(true, UIUtils.getString(R.string.login_success));
        } else {
            // A failure re-enables the inputs so the user can retry, and shows the presenter's
            // tips text, or the generic failure text when tips is empty.
            setEnabled(true);
            if (CommonUtils.isEmpty(tips)) {
                closeDialog(false, UIUtils.getString(R.string.login_failed));
            } else {
                closeDialog(false, tips);
            }
        }
    }

}
