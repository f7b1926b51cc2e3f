/*
 * First registration step, also reused for password recovery: it checks a phone number and asks
 * NewLoginCompl to send a verification code to it. initView picks the mode from
 * AppConstants.JUMP_PAGE_ID, which sets the title and tip text and, in recovery mode, pre-fills
 * the number from the intent. Tapping Next checks the number, locks the input and calls sendCode.
 * The presenter answers through getCode, which unlocks the input and, if a code came back, opens
 * RegisterTwoActivity with the number and the code. The activity adds itself to LoginCacheActivity
 * when created and removes itself on back.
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
import com.dream.lib.common.utils.FormatUtil;
import com.dream.lib.common.utils.Logger;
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
import com.dream.zhchain.ui.login.interfaceview.INewLoginView;
import com.dream.zhchain.ui.login.presenter.NewLoginCompl;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册 第一步
 */
public class RegisterOneActivity extends BaseFrgActivity implements View.OnClickListener, INewLoginView {

    private EditText etPhoneNum;
    private CustomTextView btnNext;

    private NewLoginCompl loginPresenterCompl;

    private TextView tvTips;
    private TitleBar mTitleBar;

    private ProgressHUD mProgressHUD = null;
    /**
     * Set by closeDialog and read only in the dismiss listener set up by showDialog.
     */
    private boolean isLoginSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_ui_act_register_one);
        setThemeColor();
        // Adds this screen to LoginCacheActivity's list. onBackPressed removes it, and the title
        // bar's back button calls onBackPressed, so both ways out remove it.
        LoginCacheActivity.addActivity(this);

        initView();

        initData();
    }

    public void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                onBackPressed();
            }
        });

        int borderColor = UIUtils.getColor(R.color.common_border_color);
        int radius = DensityUtils.dip2px(this, 5f);
        // A 1-pixel stroke around the name row, with corners of 5dp converted to pixels.
        int strokeWidth = 1;
        RelativeLayout nameLayout = (RelativeLayout) findViewById(R.id.act_register_one_layout_name);
        ShapeDrawable sd = ABShape.generateCornerStrokeDrawable(borderColor, strokeWidth, radius);
        CommonUtils.setBackground(nameLayout, sd);

        etPhoneNum = (EditText) findViewById(R.id.act_register_one_et_name);
        btnNext = (CustomTextView) findViewById(R.id.act_register_one_next);
        btnNext.setSelectedTextColor(R.color.item_title_color, R.color.gray_color);
        btnNext.setOnClickListener(this);
        tvTips = (TextView) findViewById(R.id.act_register_one_tips);

        // 101: opened from the password recovery flow
        if (AppConstants.JUMP_PAGE_ID == 101) {
            mTitleBar.setTitle(UIUtils.getString(R.string.recover_pwd));
            tvTips.setText("");

            String mPhoneNum = "";
            try {
                // getExtras() returns null when the intent has no extras. The catch then leaves
                // mPhoneNum empty, so nothing is pre-filled.
                mPhoneNum = getIntent().getExtras().getString("phonenum");
            } catch (NullPointerException e) {
            } catch (Exception e) {
            }
            if (!CommonUtils.isEmpty(mPhoneNum)) {
                etPhoneNum.setText("" + mPhoneNum);
            }
        } else {
            mTitleBar.setTitle(UIUtils.getString(R.string.register));
            tvTips.setText(UIUtils.getString(R.string.register_one_tips));
        }
    }

    public void initData() {
        loginPresenterCompl = new NewLoginCompl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("AccountLoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("AccountLoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Overridden so that leaving this step also removes it from LoginCacheActivity before
        // finishing.
        LoginCacheActivity.removeActivity(this);
        finish();
    }

    private String getPhoneNumText() {
        // Returns the raw, untrimmed text, so the format check and the next step see any spaces
        // exactly as typed.
        String strPhoneNum = etPhoneNum.getText().toString();
        return strPhoneNum;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_register_one_next:
                closeKeyBoard();

                String strPhoneNum = getPhoneNumText();

                // Network, emptiness and FormatUtil.isMobileNO are checked in that order; the
                // first failure shows its toast and stops.
                if (!NetUtils.isConnected(this)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                    break;
                }
                if (CommonUtils.isEmpty(strPhoneNum)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.put_phone_num));
                    break;
                }
                if (!FormatUtil.isMobileNO(strPhoneNum)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.check_phonenum_tips));
                    break;
                }

                // Locks Next and the phone field until getCode answers, so the number sent and the
                // number read again in getCode stay the same.
                btnNext.setClickable(false);
                etPhoneNum.setEnabled(false);
                loginPresenterCompl.sendCode(this, strPhoneNum);
                break;
        }
    }

    private void closeKeyBoard() {
        KeyBoardUtils.closeKeybord(etPhoneNum, this);
    }

    @Override
    public void getCode(String code, String msg) {
        Logger.e("UserRegisterActivity getCode() code == " + code);
        // Unlocks the input whatever the result, before branching on it.
        btnNext.setClickable(true);
        etPhoneNum.setEnabled(true);

        // An empty code means failure: the presenter's msg is shown if it has one, otherwise
        // request_err.
        if (CommonUtils.isEmpty(code)) {
            if (CommonUtils.isEmpty(msg)) {
                AppToast.showShortToast(UIUtils.getString(R.string.request_err));
            } else {
                AppToast.showShortToast("" + msg);
            }
        } else {
            Bundle bundle = new Bundle();
            // The number is read from the field again; it has not changed because the field was
            // disabled during the request.
            bundle.putCharSequence("phonenum", getPhoneNumText());
            bundle.putCharSequence("code", "" + code);
            openActivity(RegisterTwoActivity.class, bundle);
        }
    }

    @Override
    public void registerComplete(boolean isSuccess, String tips) {

    }

    @Override
    public void startLogin() {

    }

    @Override
    public void loginComplete(boolean isSuccess, String tips) {
        // On success it sets the flag and dismisses the HUD, whose listener opens MainAct and
        // finishes this activity. On failure it unlocks the input and dismisses the HUD with the
        // tips or login_failed.
        if (isSuccess) {
            closeDialog(true, UIUtils.getString(R.string.login_success));
        } else {
            btnNext.setEnabled(true);
            etPhoneNum.setEnabled(true);

            if (!CommonUtils.isEmpty(tips)) {
                closeDialog(false, tips);
            } else {
                closeDialog(false, UIUtils.getString(R.string.login_failed));
            }
        }
    }

    private void showDialog(Context context, String text) {
        mProgressHUD = new ProgressHUD(context);
        mProgressHUD.setMessage(text);
        mProgressHUD.setSpinnerInvisible();
        mProgressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                if (isLoginSuccess) {
                    openActivity(MainAct.class);
                    finish();
                }
            }
        });

        mProgressHUD.show();
    }

    private void closeDialog(boolean isSuccess, String text) {
        this.isLoginSuccess = isSuccess;

        // Nothing is dismissed unless a HUD made by showDialog is still showing, and in that case
        // the flag alone triggers no navigation.
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            int resId = isSuccess ? R.drawable.ic_svstatus_success_white : R.drawable.ic_svstatus_failed_white;
            mProgressHUD.dismissWithImage(text, resId, 0);
        }
    }
}
