/*
 * Registers a new account from nickname, email and password, then follows the presenter's
 * automatic login through to the main screen. The four EditText fields share one TextWatcher,
 * which keeps the register button disabled and gray until every trimmed field has text. A click
 * checks the input locally, locks the form, shows a ProgressHUD and passes the data to LoginCompl.
 * The presenter answers through the ILoginView callbacks: registerSuccess relabels the HUD, and
 * loginSuccess or either failure callback dismisses it. The HUD's dismiss listener does the final
 * navigation, but only when closeDialog has stored a success flag.
 */
package com.dream.zhchain.ui.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.FormatUtil;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.utils.KeyBoardUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.login.interfaceview.ILoginView;
import com.dream.zhchain.ui.login.presenter.LoginCompl;
import com.umeng.analytics.MobclickAgent;

/**
 * 邮箱/密码 注册
 */
public class AccountRegisterActivity extends BaseFrgActivity implements View.OnClickListener, ILoginView {

    private EditText editNickName;
    private EditText editEmail;
    private EditText editPwd;
    private EditText editRePwd;
    private Button btnRegister;

    private LoginCompl loginPresenterCompl;

    private TitleBar mTitleBar;

    /**
     * One watcher serves all four fields, so a change in any field re-checks the whole form; a
     * nickname of only spaces trims to empty and keeps the button disabled.
     */
    TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String strNickName = editNickName.getText().toString().trim();
            String strEmail = editEmail.getText().toString().trim();
            String strPwd = editPwd.getText().toString().trim();
            String strRePwd = editRePwd.getText().toString().trim();

            if (CommonUtils.isEmpty(strNickName) || CommonUtils.isEmpty(strEmail)
                    || CommonUtils.isEmpty(strPwd) || CommonUtils.isEmpty(strRePwd)) {
                setBtnEnabled(false);
            } else {
                setBtnEnabled(true);
            }
        }
    };

    /**
     * showDialog creates a new HUD on each call; setDialogMessage and closeDialog check it for
     * null and visibility before using it.
     */
    private ProgressHUD mProgressHUD = null;
    /**
     * closeDialog sets this flag and the HUD dismiss listener reads it to decide whether to leave
     * for the main screen.
     */
    private boolean isLoginSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_ui_act_register_by_account);
        setThemeColor();

        initView();

        initData();
    }

    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        mTitleBar.setTitle(UIUtils.getString(R.string.register));

        editNickName = (EditText) findViewById(R.id.act_register_by_account_et_nickname);
        editEmail = (EditText) findViewById(R.id.act_register_by_account_et_email);
        editPwd = (EditText) findViewById(R.id.act_register_by_account_et_pwd);
        editRePwd = (EditText) findViewById(R.id.act_register_by_account_et_repwd);

        btnRegister = (Button) findViewById(R.id.act_register_by_account_btn);
        btnRegister.setOnClickListener(this);

        // The button starts disabled because the fields begin empty and the watcher only runs
        // after a later text change.
        setBtnEnabled(false);

        editNickName.addTextChangedListener(editTextWatcher);
        editEmail.addTextChangedListener(editTextWatcher);
        editPwd.addTextChangedListener(editTextWatcher);
        editRePwd.addTextChangedListener(editTextWatcher);
    }

    public void initData() {
        // The presenter gets this activity as its ILoginView, so its results arrive in the
        // callbacks below.
        loginPresenterCompl = new LoginCompl(this);
    }

    @Override
    public void registerSuccess() {
        // Registration has finished and login is running. If the registering HUD is still up, only
        // its text changes; otherwise a new HUD is shown.
        setDialogMessage(this, UIUtils.getString(R.string.login_being));
    }

    @Override
    public void registerFailed(String failTips) {
        // Unlocks the fields and button for another try. This changes only the enabled state, not
        // the theme or gray background that setBtnEnabled manages.
        setIsEdit(true);

        if (!CommonUtils.isEmpty(failTips)) {
            closeDialog(false, failTips);
        } else {
            closeDialog(false, UIUtils.getString(R.string.register_failed));
        }
    }

    @Override
    public void loginSuccess() {
        // Only records success and starts the HUD's dismissal; the navigation happens in the
        // dismiss listener set up by showDialog.
        closeDialog(true, UIUtils.getString(R.string.login_success));
    }

    @Override
    public void startLogin() {

    }

    @Override
    public void loginFailed(String failTips) {
        setIsEdit(true);

        if (!CommonUtils.isEmpty(failTips)) {
            closeDialog(false, failTips);
        } else {
            closeDialog(false, UIUtils.getString(R.string.login_failed));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("AccountRegisterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("AccountRegisterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_register_by_account_btn:
                // The checks run in a fixed order, and each failure shows one toast and breaks
                // out, so the user only sees the first problem found.
                closeKeyBoard();

                if (!NetUtils.isConnected(this)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                    break;
                }

                String nickName = editNickName.getText().toString().trim();
                String strEmail = editEmail.getText().toString().trim();
                String pwd = editPwd.getText().toString().trim();
                String rePwd = editRePwd.getText().toString().trim();

                if (CommonUtils.isEmpty(nickName)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.nickname_not_null));
                    break;
                }
                if (CommonUtils.isEmpty(strEmail)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.email_not_null));
                    break;
                }
                if (CommonUtils.isEmpty(pwd) || CommonUtils.isEmpty(rePwd)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.pwd_not_null));
                    break;
                }
                if (!FormatUtil.isEmail(strEmail)) {
                    AppToast.showShortToast(UIUtils.getString(R.string.input_correct_mailbox));
                    break;
                }
                // Lengths are counted on trimmed text. A nickname "A" (1 character) is rejected
                // and "Al" passes; a 5-character password fails and 6 to 12 characters pass.
                if (nickName.length() < 2 || nickName.length() > 20) {
                    AppToast.showShortToast(UIUtils.getString(R.string.tips_name_limit));
                    break;
                }
                if (pwd.length() < 6 || pwd.length() > 12) {
                    AppToast.showShortToast(UIUtils.getString(R.string.tips_pwd_limit));
                    break;
                }
                // Equality is tested on the untrimmed field text, unlike the trimmed values used
                // by the checks above.
                if (!editPwd.getText().toString().equals(editRePwd.getText().toString())) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.password_not_same));
                    break;
                }

                // Locks the form before the request so the button and fields cannot be used while
                // the HUD is showing.
                setIsEdit(false);
                showDialog(this, UIUtils.getString(R.string.registing));
                // The arguments are passed as nickname, password, email, which differs from the
                // order of the fields on screen.
                loginPresenterCompl.registerByAccount(this, nickName, pwd, strEmail);
                break;
        }
    }

    private void closeKeyBoard() {
        // Closes the soft keyboard through each field in turn, since the code does not track which
        // field has focus.
        KeyBoardUtils.closeKeybord(editNickName, this);
        KeyBoardUtils.closeKeybord(editEmail, this);
        KeyBoardUtils.closeKeybord(editPwd, this);
        KeyBoardUtils.closeKeybord(editRePwd, this);
    }

    /**
     * Keeps the enabled state and the look together: the ThemeManager current color when enabled,
     * gray1_color when disabled.
     */
    private void setBtnEnabled(boolean isEnable) {
        btnRegister.setEnabled(isEnable);
        if (isEnable) {
            int curThemeColor = ThemeManager.with(this).getCurrentColor();
            btnRegister.setBackgroundColor(curThemeColor);
        } else {
            btnRegister.setBackgroundColor(UIUtils.getColor(R.color.gray1_color));
        }
    }

    private void setIsEdit(boolean isEdit) {
        btnRegister.setEnabled(isEdit);
        editNickName.setEnabled(isEdit);
        editEmail.setEnabled(isEdit);
        editPwd.setEnabled(isEdit);
        editRePwd.setEnabled(isEdit);
    }

    private void showDialog(Context context, String text) {
        mProgressHUD = new ProgressHUD(context);
        mProgressHUD.setMessage(text);
        mProgressHUD.setSpinnerInvisible();
        mProgressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                // On success it opens MainAct, finishes the screen held in AccountLoginActivity's
                // static field if that screen is still alive, then finishes itself. On failure the
                // user stays on the form.
                if (isLoginSuccess) {
                    openActivity(MainAct.class);

                    FragmentActivity loginActivity = AccountLoginActivity.AccountLoginInstance;
                    if (loginActivity != null && !loginActivity.isFinishing()) {
                        AccountLoginActivity.AccountLoginInstance.finish();
                    }
                    finish();
                }
            }
        });

        mProgressHUD.show();
    }

    private void setDialogMessage(Context context, String text) {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.setMessage(text);
        } else {
            showDialog(context, text);
        }
    }

    private void closeDialog(boolean isSuccess, String text) {
        this.isLoginSuccess = isSuccess;

        // If no HUD is showing, only the flag changes and nothing is dismissed, so the dismiss
        // listener and its navigation do not run.
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            int resId = isSuccess ? R.drawable.ic_svstatus_success_white : R.drawable.ic_svstatus_failed_white;
            // Dismisses the HUD with a success or failure icon and the given text; the dismiss
            // listener set in showDialog runs after this.
            mProgressHUD.dismissWithImage(text, resId, 0);
        }
    }

}
