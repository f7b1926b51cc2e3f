/*
 * Lets the user set a trade password by typing it twice, checks it locally, sends it through
 * SetTradePwdCompl and shows a ProgressHUD while waiting. The request starts in onClick only after
 * isOk passes, and isOk also disables the OK button. The ISetTradePwdView callback then re-enables
 * the button, stores the outcome in isRequestSuccess and dismisses the HUD with a message. The
 * HUD's dismiss listener reads that flag. On success it starts any Intent the caller attached and
 * closes the screen.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.wallet.interfaceview.ISetTradePwdView;
import com.dream.zhchain.ui.wallet.presenter.SetTradePwdCompl;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置交易密码
 */
public class SetPasswordActivity extends BaseFrgActivity implements View.OnClickListener, ISetTradePwdView {
    private TitleBar mTitleBar;
    private EditText etPwd, etConfirmPwd;
    private TextView btnOk;
    private SetTradePwdCompl compl;
    private ProgressHUD progressHUD;
    /**
     * Written by callback just before the HUD is dismissed and read by the HUD's dismiss listener,
     * so it decides whether the screen moves on after the result message.
     */
    private boolean isRequestSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        setContentView(R.layout.st_ui_act_wt_set_pwd);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.set_trade_pwd));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                SetPasswordActivity.this.finish();
            }
        });
        etPwd = (EditText) findViewById(R.id.act_wt_set_pwd_et1);
        etConfirmPwd = (EditText) findViewById(R.id.act_wt_set_pwd_et2);
        findView(R.id.act_wt_set_pwd_line1).setVisibility(View.GONE);
        btnOk = (TextView) findViewById(R.id.act_wt_set_pwd_btn_ok);
        btnOk.setOnClickListener(this);
        setStyle();
        initData();
    }

    /**
     * Gives the input block a 0.5dp border with square corners and the OK button 5dp rounded
     * corners; the pressed button uses the press color for both stroke and fill.
     */
    private void setStyle() {
        int nomalBgColor = UIUtils.getColor(R.color.white);
        int pressBgColor = UIUtils.getColor(R.color.press_bg_color);
        int borderColor = UIUtils.getColor(R.color.common_border_color);
        int corner = DensityUtils.dip2px(this, 5);
        int width = DensityUtils.dip2px(this, 0.5f);
        GradientDrawable etDrawable = ABShape.getDrawable(width, borderColor, nomalBgColor,0);
        View etView = findView(R.id.act_wt_set_pwd_et_view);
        CommonUtils.setBackground(etView,etDrawable);

        GradientDrawable normalDrawable = ABShape.getDrawable(width, borderColor, nomalBgColor, corner);
        GradientDrawable pressDrawable = ABShape.getDrawable(width, pressBgColor, pressBgColor, corner);
        UIUtils.setSelectedTextColor(btnOk, R.color.item_title_color, R.color.gray_color);
        CommonUtils.setBackground(btnOk, ABShape.selectorClickSimple(normalDrawable, pressDrawable));
    }

    private void initData() {
        compl = new SetTradePwdCompl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same page name so the
        // analytics library can time each visit.
        MobclickAgent.onPageStart("SetPasswordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetPasswordActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Returns true only when the device is online, both trimmed inputs are non-empty and the two
     * raw texts are equal; each failed check shows its own toast and returns false. Emptiness is
     * tested on trimmed text but equality on untrimmed text, so "abc " against "abc" is reported
     * as not the same.
     */
    private boolean isOk() {
        boolean flag = false;//true and request,false not request
        if (!NetUtils.isConnected(this)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
        } else {
            String strPwd = etPwd.getText().toString().trim();
            String strRePwd = etConfirmPwd.getText().toString().trim();
            if (CommonUtils.isEmpty(strPwd) || CommonUtils.isEmpty(strRePwd)) {
                AppToast.showCustomToast(UIUtils.getString(R.string.pwd_not_null));
            } else {
                if (!etPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.password_not_same));
                } else {
                    // Disabling here blocks repeat taps while the request runs; callback turns the
                    // button back on whatever the outcome.
                    btnOk.setEnabled(false);
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.act_wt_set_pwd_btn_ok:
                if (isOk()) {
                    // The trimmed text is what gets sent, so entering "abc " in both fields
                    // submits "abc".
                    String strPwd = etPwd.getText().toString().trim();
                    compl.setTradePassword(this, strPwd, "", 0);
                    // The HUD is created here, right after the request starts, and callback
                    // dismisses it, so callback relies on this having run first.
                    showHUD();
                }
                break;
        }

    }

    private void showHUD() {
        progressHUD = new ProgressHUD(this);
        progressHUD.setMessage(UIUtils.getString(R.string.changing));
        progressHUD.setSpinnerImage(0);
        progressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                // Only a successful result leaves the screen; after a failure the user stays here
                // with the fields filled in to try again.
                if (isRequestSuccess) {
                    jumpNextPage();
                    finish();
                }
            }
        });
        progressHUD.show();
    }

    private void jumpNextPage() {
        // A caller may pass an Intent under "attachIntent" naming where to go once the password is
        // set; without it the activity just finishes.
        if (getIntent() != null && getIntent().getParcelableExtra("attachIntent") != null) {
            Intent intent = getIntent().getParcelableExtra("attachIntent");
            startActivity(intent);
        }
    }

    @Override
    public void getNoPhoneCode(String prefix, String noPhoneCode, String msg) {

    }

    @Override
    public void callback(boolean isSuccess, String str) {
        btnOk.setEnabled(true);
        isRequestSuccess = isSuccess;
        // A non-empty message from the request replaces the default text; for example, isSuccess
        // false with an empty str shows the setting_failed string.
        if (CommonUtils.isEmpty(str)) {
            if (isSuccess) {
                progressHUD.dismissWithMessage(UIUtils.getString(R.string.setting_success));
            } else {
                progressHUD.dismissWithMessage(UIUtils.getString(R.string.setting_failed));
            }
        } else {
            progressHUD.dismissWithMessage("" + str);
        }
    }
}
