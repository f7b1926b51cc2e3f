/*
 * One screen serves five phone and password flows, chosen by the integer pageId that openPage puts
 * in the launch intent: 1 sets the login password with an SMS code, 2 sets the trade password with
 * a code and a confirmation, 3 verifies the current phone, 4 binds a new phone, and 5 submits a
 * real name. initData shows or hides fields to suit the chosen page. A tap on OK runs
 * requestAction(true), which validates the page's fields, disables the button, shows a progress
 * dialog and calls SetTradePwdCompl. callback stores the result and tips, then runs
 * requestAction(false) to close the dialog, and the dialog's dismiss listener finishes the screen
 * on success.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.dialog.SProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.login.SCountDownTimer;
import com.dream.zhchain.ui.login.interfaceview.INewLoginView;
import com.dream.zhchain.ui.login.presenter.NewLoginCompl;
import com.dream.zhchain.ui.mine.activity.UserInfoActivity;
import com.dream.zhchain.ui.wallet.interfaceview.ISetTradePwdView;
import com.dream.zhchain.ui.wallet.presenter.SetTradePwdCompl;
import com.umeng.analytics.MobclickAgent;

/**
 * Of the interface methods, only callback and getNoPhoneCode do any work here.
 */
public class UpPwdTwoActivity extends BaseFrgActivity implements View.OnClickListener,ISetTradePwdView,INewLoginView {

    private TitleBar mTitleBar;
    private EditText etPhoneNum,etCode,etPwd,etConfirmPwd;
    private TextView middleTips,bottomTips,btnOk,tvCountdown;
    private String pageTitle = "";
    /**
     * Stays -1 if the intent has no extras, and becomes 0 if the extras lack "pageId". Either way
     * no branch in initData or requestAction matches, so the screen shows its layout defaults and
     * OK does nothing.
     */
    private int pageId = -1;
    private ProgressHUD progressHUD;
    private SProgressHUD sprogressHUD;
    /**
     * Written only by callback; closeHUD, closeSHUD and both dismiss listeners read it to choose
     * between the success and failure paths.
     */
    private boolean isRequestSuccess = false;
    private SetTradePwdCompl compl;
    private SCountDownTimer countDownTimer;
    /**
     * Static, so a later instance of this activity can reach it. It is set only when pageId is 3
     * and cleared in onDestroy, and page 4's success path uses it to finish the page 3 screen that
     * opened it.
     */
    public static FragmentActivity instance = null;
    /**
     * Message from the last callback. When non-empty it replaces the default success or failure
     * text in closeHUD and closeSHUD.
     */
    private String tips = "";
    private NewLoginCompl loginCompl;

    /**
     * Variant for callers that need a result back; page 5 returns RESULT_OK with a "name" extra
     * when it succeeds.
     */
    public static void openPage(Activity context, String pageTitle, int pageId,int requstCode) {
        Intent mIntent = new Intent(context, UpPwdTwoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("title", pageTitle);
        mBundle.putInt("pageId", pageId);
        mIntent.putExtras(mBundle);
        context.startActivityForResult(mIntent,requstCode);
    }

    /**
     * Variant with no result; page 3 uses it to open page 4 after a successful check.
     */
    public static void openPage(Context context, String pageTitle, int pageId) {
        Intent mIntent = new Intent(context, UpPwdTwoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("title", pageTitle);
        mBundle.putInt("pageId", pageId);
        mIntent.putExtras(mBundle);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        setContentView(R.layout.st_ui_act_wt_set_pwd);
        // Keeps the soft keyboard hidden when the screen opens, even though an input field may
        // have focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBottomLine();
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        },1);
        etPhoneNum = (EditText) findViewById(R.id.act_wt_set_pwd_et0);
        etCode = (EditText) findViewById(R.id.et_act_wt_set_pwd_code);
        etPwd = (EditText) findViewById(R.id.act_wt_set_pwd_et1);
        etConfirmPwd = (EditText) findViewById(R.id.act_wt_set_pwd_et2);
        middleTips = (TextView) findViewById(R.id.tv_act_wt_set_pwd_mid_tip);
        bottomTips = (TextView) findViewById(R.id.tv_act_wt_set_pwd_tip2);
        btnOk = (TextView) findViewById(R.id.act_wt_set_pwd_btn_ok);
        tvCountdown = (TextView) findViewById(R.id.act_wt_set_pwd_btn_send);
        tvCountdown.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        setStyle();
        initData();
    }

    private void setStyle() {
        final int nomalBgColor = UIUtils.getColor(R.color.white);
        final int selectedBgColor = UIUtils.getColor(R.color.press_bg_color);
        final int borderColor = UIUtils.getColor(R.color.common_border_color);
        // Both sizes are converted from dp to pixels, giving a 5dp corner for the button and a
        // 0.5dp stroke.
        final int corner = DensityUtils.dip2px(this,5);
        final int width = DensityUtils.dip2px(this, 0.5f);
        // The input group gets a square drawable (corner 0) built from the thin stroke, the border
        // colour and white. The OK button's drawable uses pale red for both colours and the 5dp
        // corner.
        GradientDrawable etDrawable = ABShape.getDrawable(width,borderColor, nomalBgColor, 0);
        View etView = (View) findView(R.id.act_wt_set_pwd_et_view);
        CommonUtils.setBackground(etView,etDrawable);
        final int nomalBgColor1 = UIUtils.getColor(R.color.pale_red);
        GradientDrawable normalDrawable = ABShape.getDrawable(width,nomalBgColor1,nomalBgColor1,corner);
        UIUtils.setSelectedTextColor(btnOk,R.color.white,R.color.gray_color);
        CommonUtils.setBackground(btnOk, normalDrawable);
    }

    private void initData() {
        compl = new SetTradePwdCompl(this);
        loginCompl = new NewLoginCompl(this);
        // The timer drives the text of the send-code button. onClick starts it and onDestroy
        // cancels it.
        countDownTimer = new SCountDownTimer(tvCountdown);
        Intent intent = getIntent();
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                pageTitle = bundle.getString("title");
                pageId = bundle.getInt("pageId");
            }
        }

        // The title bar keeps its default text unless a non-empty title came with the intent.
        if(!CommonUtils.isEmpty(pageTitle)){
            mTitleBar.setTitle(pageTitle,UIUtils.getColor(R.color.title_color));
        }
        findView(R.id.tv_act_wt_set_pwd_tip1).setVisibility(View.GONE);
        // Page 1 hides the confirmation field and its divider, which matches isOk1 checking only
        // the code and one password.
        if(pageId == 1){
            etPwd.setHint(UIUtils.getString(R.string.put_new_pwd));
            findView(R.id.act_wt_set_pwd_code_view).setVisibility(View.VISIBLE);
            findView(R.id.act_wt_set_pwd_et2).setVisibility(View.GONE);
            findView(R.id.act_wt_set_pwd_line2).setVisibility(View.GONE);
        }else if(pageId == 2){
            findView(R.id.act_wt_set_pwd_code_view).setVisibility(View.VISIBLE);
        }else if(pageId == 3){
            instance = this;
            findView(R.id.act_wt_set_pwd_code_view).setVisibility(View.VISIBLE);
            etPhoneNum.setVisibility(View.VISIBLE);
            etPhoneNum.setHint(UIUtils.getString(R.string.put_cur_phone));
            findView(R.id.act_wt_set_pwd_line0).setVisibility(View.VISIBLE);
            findView(R.id.act_wt_set_pwd_line1).setVisibility(View.GONE);
            findView(R.id.act_wt_set_pwd_line2).setVisibility(View.GONE);
            etPwd.setVisibility(View.GONE);
            etConfirmPwd.setVisibility(View.GONE);
        }else if(pageId == 4){
            findView(R.id.act_wt_set_pwd_code_view).setVisibility(View.VISIBLE);
            etPhoneNum.setVisibility(View.VISIBLE);
            etPhoneNum.setHint(UIUtils.getString(R.string.put_new_phone));
            findView(R.id.act_wt_set_pwd_line0).setVisibility(View.VISIBLE);
            findView(R.id.act_wt_set_pwd_line1).setVisibility(View.GONE);
            findView(R.id.act_wt_set_pwd_line2).setVisibility(View.GONE);
            etPwd.setVisibility(View.GONE);
            etConfirmPwd.setVisibility(View.GONE);

            bottomTips.setVisibility(View.VISIBLE);
            bottomTips.setText(UIUtils.getString(R.string.new_bind_phone_tips));
        }else if(pageId == 5){
            findView(R.id.act_wt_set_pwd_code_view).setVisibility(View.GONE);
            findView(R.id.act_wt_set_pwd_line1).setVisibility(View.GONE);
            etConfirmPwd.setVisibility(View.GONE);
            middleTips.setVisibility(View.VISIBLE);
            middleTips.setText(UIUtils.getString(R.string.real_name_auth_tips));
            etPwd.setHint(UIUtils.getString(R.string.put_real_name));
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            etConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            String wechatRealName = UserInfoManager.with(this).getWechatRealName();
            etPwd.setText(wechatRealName);
            etPwd.setSelection(wechatRealName.length());
        }
    }

    /**
     * Checks run in a fixed order: network, then code, then password. Only the first failure is
     * toasted, so the user sees one message at a time. Values are trimmed, so input made only of
     * spaces counts as empty.
     */
    private boolean isOk1() {
        if(!NetUtils.isConnected(this)){
            AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
            return false;
        }
        String strCode = etCode.getText().toString().trim();
        String strPwd = etPwd.getText().toString().trim();
        if (CommonUtils.isEmpty(strCode)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.verification_not_null));
            return false;
        }else if (CommonUtils.isEmpty(strPwd)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.pwd_not_null));
            return false;
        }
        return true;
    }

    /**
     * Runs isOk1 first, then requires a non-empty confirmation. The equality test uses untrimmed
     * text, so "abc" and "abc " are rejected as different even though both would trim to the same
     * value.
     */
    private boolean isOk2(){
        if(isOk1()){
            String strRePwd = etConfirmPwd.getText().toString().trim();
            if(CommonUtils.isEmpty(strRePwd)){
                AppToast.showCustomToast(UIUtils.getString(R.string.pwd_not_null));
                return false;
            }else if (!etPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
                AppToast.showCustomToast(UIUtils.getString(R.string.password_not_same));
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Shared by pages 3 and 4. It requires the phone and the code, but not a password.
     */
    private boolean isOk3(){
        if(!NetUtils.isConnected(this)){
            AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
            return false;
        }
        String strPhone = etPhoneNum.getText().toString().trim();
        if (CommonUtils.isEmpty(strPhone)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.put_phone_num));
            return false;
        }
        String strCode = etCode.getText().toString().trim();
        if (CommonUtils.isEmpty(strCode)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.verification_not_null));
            return false;
        }
        return true;
    }

    /**
     * Page 5 reads the real name from etPwd, the field that initData relabelled for it.
     */
    private boolean isOk5(){
        if(!NetUtils.isConnected(this)){
            AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
            return false;
        }
        String realName = etPwd.getText().toString().trim();
        if (CommonUtils.isEmpty(realName)) {
            AppToast.showCustomToast(UIUtils.getString(R.string.put_real_name));
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same analytics page name is reported for all five page variants.
        MobclickAgent.onPageStart("SetPasswordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetPasswordActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that a code request started, then clears the static reference so no
        // other screen keeps reaching this activity.
        countDownTimer.cancel();
        instance = null;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id){
            case R.id.act_wt_set_pwd_btn_send:
                // Pages 3 and 4 send the code to the number typed in. An empty number breaks out
                // before the timer starts, so the countdown never runs without a request.
                if(pageId == 3 || pageId == 4){
                    String strPhone = etPhoneNum.getText().toString().trim();
                    if (CommonUtils.isEmpty(strPhone)) {
                        AppToast.showCustomToast(UIUtils.getString(R.string.put_phone_num));
                        break;
                    }
                    countDownTimer.startTime();
                    loginCompl.sendCode(this, strPhone);
                }else{
                    // The other pages send the code to the account's own phone; the number used
                    // comes back through getNoPhoneCode.
                    countDownTimer.startTime();
                    compl.getNoPhoneCode(this);
                }
                break;
            case R.id.act_wt_set_pwd_btn_ok:
                requestAction(true);
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is built on each request. Its dismiss listener finishes the screen only when
     * isRequestSuccess is true, so after a failure the user can correct the input and retry.
     */
    private void showHUD(String message){
        progressHUD = new ProgressHUD(this);
        progressHUD.setMessage(message);
        progressHUD.setSpinnerImage(0);
        progressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                if(isRequestSuccess){
                    finish();
                }
            }
        });
        progressHUD.show();
    }

    /**
     * Picks the message shown as the dialog is dismissed: server tips first, otherwise the default
     * success or failure text.
     */
    private void closeHUD(){
        if(CommonUtils.isEmpty(tips)){
            if(isRequestSuccess){
                progressHUD.dismissWithMessage(UIUtils.getString(R.string.update_success));
            }else{
                progressHUD.dismissWithMessage(UIUtils.getString(R.string.update_failed));
            }
        }else{
            progressHUD.dismissWithMessage(""+tips);
        }
    }

    private void showSHUD(){
        sprogressHUD = new SProgressHUD(this);
        sprogressHUD.setMessage("");
        // On success, page 4 also finishes the page 3 screen if it is still open. Page 5 saves the
        // name locally and returns it as a result. Every successful page then finishes itself.
        sprogressHUD.setOnDialogDismiss(new SProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                if(isRequestSuccess){
                    if (pageId == 4) {
                        FragmentActivity mActivity = UpPwdTwoActivity.instance;
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mActivity.finish();
                        }
                    }
                    if (pageId == 5) {
                        String realName = etPwd.getText().toString().trim();
                        UserInfoManager.with(UpPwdTwoActivity.this).putWechatRealName(realName);
                        Intent intent = new Intent(UpPwdTwoActivity.this,UserInfoActivity.class);
                        intent.putExtra("name",realName);
                        setResult(Activity.RESULT_OK,intent);
                    }
                    finish();
                }
            }
        });
        sprogressHUD.show();
    }

    /**
     * Same message order as closeHUD, but the text appears as a toast, and only when isShowToast
     * is true. Page 3 passes false because requestAction shows its own messages.
     */
    private void closeSHUD(boolean isShowToast){
        String message = "";
        if(CommonUtils.isEmpty(tips)){
            if(isRequestSuccess){
                message = UIUtils.getString(R.string.update_success);
                sprogressHUD.dismissWithDialog();
                if(isShowToast) {
                    AppToast.showCustomToast(message);
                }
            }else{
                message = UIUtils.getString(R.string.update_failed);
                sprogressHUD.dismissWithDialog();
                if(isShowToast) {
                    AppToast.showCustomToast(message);
                }
            }
        }else{
            message = ""+tips;
            sprogressHUD.dismissWithDialog();
            if(isShowToast) {
                AppToast.showCustomToast(message);
            }
        }
    }

    /**
     * isStart true validates the input and sends the request for the current page; false handles
     * the reply after callback has stored isRequestSuccess and tips. Pages 1 and 2 use
     * ProgressHUD, while pages 3 to 5 use SProgressHUD.
     */
    private void requestAction(boolean isStart){
        String strPwd,strCode,strPhone,realName;
        switch (pageId){
            case 1:
                if(isStart) {
                    if(isOk1()) {
                        // Disabled until callback re-enables it, so a second tap cannot send a
                        // duplicate request.
                        btnOk.setEnabled(false);
                        strCode = etCode.getText().toString().trim();
                        strPwd = etPwd.getText().toString().trim();
                        showHUD(UIUtils.getString(R.string.changing));
                        compl.setLoginPassword(this, strPwd, strCode);
                    }
                }else {
                    closeHUD();
                }
                break;
            case 2:
                if(isStart) {
                    if(isOk2()) {
                        btnOk.setEnabled(false);
                        strCode = etCode.getText().toString().trim();
                        strPwd = etPwd.getText().toString().trim();
                        showHUD(UIUtils.getString(R.string.changing));
                        compl.setTradePassword(this, strPwd, strCode, 2);
                    }
                }else{
                    closeHUD();
                }
                break;
            case 3:
                if(isStart) {
                    if(isOk3()) {
                        btnOk.setEnabled(false);
                        strPhone = etPhoneNum.getText().toString().trim();
                        strCode = etCode.getText().toString().trim();
                        showSHUD();
                        // Pages 3 and 4 send the same bind request and differ only in its final
                        // argument.
                        compl.setBindPhone(this, strPhone, strCode, 0);
                    }
                }else{
                    // After a successful check of the current phone, the page 4 screen opens to
                    // bind a new one. A failure shows the server tips, or a generic error when the
                    // server gave none.
                    closeSHUD(false);
                    if(isRequestSuccess){
                        UpPwdTwoActivity.openPage(this,getResources().getString(R.string.bind_phone),4);
                    }else{
                        if(CommonUtils.isEmpty(tips)){
                            AppToast.showCustomToast(UIUtils.getString(R.string.request_err));
                            return;
                        }
                        AppToast.showCustomToast(tips);
                    }
                }
                break;
            case 4:
                if(isStart) {
                    if(isOk3()) {
                        btnOk.setEnabled(false);
                        strPhone = etPhoneNum.getText().toString().trim();
                        strCode = etCode.getText().toString().trim();
                        showSHUD();
                        compl.setBindPhone(this, strPhone, strCode, 1);
                    }
                }else{
                    closeSHUD(true);
                }
                break;
            case 5:
                if(isStart) {
                    if(isOk5()) {
                        btnOk.setEnabled(false);
                        realName = etPwd.getText().toString().trim();
                        showSHUD();
                        compl.wxRealNameAuthor(this,realName);
                    }
                }else{
                    closeSHUD(true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void callback(boolean isSuccess, String mTips) {
        // Result and tips must be stored before requestAction(false), because closeHUD, closeSHUD
        // and the dismiss listeners read them. Re-enabling the button allows a retry after a
        // failure.
        isRequestSuccess = isSuccess;
        this.tips = mTips;
        btnOk.setEnabled(true);
        requestAction(false);
    }

    @Override
    public void getNoPhoneCode(String code, String phoneNum, String tips) {
        // Shows which number the code went to, and only when the reply includes one.
        if(!CommonUtils.isEmpty(phoneNum)){
            bottomTips.setVisibility(View.VISIBLE);
            bottomTips.setText(String.format(UIUtils.getString(R.string.phone_verification_tips),phoneNum));
        }
    }

    /**
     * getCode, startLogin, loginComplete and registerComplete have empty bodies, so a reply
     * through any of them changes nothing on this screen.
     */
    @Override
    public void getCode(String code, String tips) {
    }

    @Override
    public void startLogin() {

    }

    @Override
    public void loginComplete(boolean isSuccess, String tips) {

    }

    @Override
    public void registerComplete(boolean isSuccess, String mTips) {
    }

}
