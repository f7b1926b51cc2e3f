/*
 * A transfer screen that takes an amount and a password and sends a transfer request for the
 * wallet whose id came in the launching intent's extras. initViews styles the form, hides the scan
 * and attach rows, and attaches one shared text watcher that enables the submit button only while
 * both fields hold non-blank text. A click on submit runs startTransfer, which checks the amount,
 * opens a progress HUD through showDialog and calls CommonHelper. The network callbacks then end
 * that HUD through closeDialog with a success or failure icon and text. A separate camera path
 * uses EasyPermissions to open a QR capture screen, whose result returns through onActivityResult.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StringUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.CheckPermissionUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.thirdparty.lib_zxing.activity.CaptureActivity;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class TransferNextActivity extends BaseFrgActivity implements
        View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TitleBar mTitleBar;

    private EditText etMoney, etPassword;
    /**
     * Shared by the startActivityForResult call in cameraTask and the check in onActivityResult,
     * so the two stay linked.
     */
    private final int QR_REQUEST_CODE = 1001;
    private TextView btnNext;

    /**
     * Null until showDialog first runs; closeDialog checks for null, so a callback that arrives
     * with no HUD only updates the flag.
     */
    private ProgressHUD mProgressHUD = null;

    /**
     * Written by closeDialog with the outcome of the last request and read by the HUD's dismiss
     * listener.
     */
    private boolean isLoginSuccess = false;
    /**
     * Read from the "walletId" extra; it stays null when the intent has no extras and is passed
     * unchanged to the transfer request.
     */
    private String walletId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        setContentView(R.layout.st_ui_act_wt_transfer);

        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();

    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.wt_item_transfer));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        TextView btnQR = (TextView) findViewById(R.id.act_wt_transfer_btn_qr);
        TextView btnAtt = (TextView) findViewById(R.id.act_wt_transfer_btn_att);
        btnNext = (TextView) findViewById(R.id.act_wt_transfer_btn_next);
        etMoney = (EditText) findViewById(R.id.act_wt_transfer_et2);
        etPassword = (EditText) findViewById(R.id.act_wt_transfer_et3);

        // One watcher serves both fields, so an edit in either one re-checks both values.
        etMoney.addTextChangedListener(editTextWatcher);
        etPassword.addTextChangedListener(editTextWatcher);

        int nomalBgColor = UIUtils.getColor(R.color.white);
        int pressBgColor = UIUtils.getColor(R.color.press_bg_color);
        int borderColor = UIUtils.getColor(R.color.common_border_color);
        // The 5dp corner radius and 0.5dp stroke are converted to pixels for the current screen
        // density.
        int corner = DensityUtils.dip2px(this, 5);
        int width = DensityUtils.dip2px(this, 0.5f);
        GradientDrawable normalDrawable = ABShape.getDrawable(width,
                borderColor, nomalBgColor, corner);
        // The pressed state uses the press colour for both stroke and fill, so the border merges
        // into the fill while the button is touched.
        GradientDrawable pressDrawable = ABShape.getDrawable(width, pressBgColor,
                pressBgColor, corner);

        CommonUtils.setBackground(btnQR,
                ABShape.selectorClickSimple(normalDrawable, pressDrawable));
        CommonUtils.setBackground(btnAtt,
                ABShape.selectorClickSimple(normalDrawable, pressDrawable));
        CommonUtils.setBackground(btnNext,
                ABShape.selectorClickSimple(normalDrawable, pressDrawable));

        UIUtils.setSelectedTextColor(btnQR, R.color.item_title_color,
                R.color.gray_color);
        UIUtils.setSelectedTextColor(btnAtt, R.color.item_title_color,
                R.color.gray_color);
        UIUtils.setSelectedTextColor(btnNext, R.color.item_title_color,
                R.color.gray_color);

        // Same thin border as the buttons but with corner 0, giving the field rows square corners.
        GradientDrawable etDrawable = ABShape.getDrawable(width, borderColor,
                nomalBgColor, 0);

        ABShape.generateCornerStrokeDrawable(borderColor, width, 0);
        View etView = findViewById(R.id.act_wt_transfer_et_view);
        View etView2 = findViewById(R.id.act_wt_transfer_et_view2);
        View etView3 = findViewById(R.id.act_wt_transfer_et_view3);

        CommonUtils.setBackground(etView, etDrawable);
        CommonUtils.setBackground(etView2, etDrawable);
        CommonUtils.setBackground(etView3, etDrawable);

        btnQR.setOnClickListener(this);
        btnAtt.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // This screen uses only the amount and password rows: both tips above them, the first
        // field row, btnAtt and btnQR are hidden, while the later tips and rows are shown.
        findViewById(R.id.tv_act_wt_transfer_tips1).setVisibility(View.GONE);
        findViewById(R.id.tv_act_wt_transfer_tips2).setVisibility(View.GONE);
        etView.setVisibility(View.GONE);
        btnAtt.setVisibility(View.GONE);
        btnQR.setVisibility(View.GONE);

        findViewById(R.id.tv_act_wt_transfer_tips3).setVisibility(View.VISIBLE);
        etView2.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_act_wt_transfer_tips4).setVisibility(View.VISIBLE);
        etView3.setVisibility(View.VISIBLE);
        btnNext.setText(UIUtils.getString(R.string.wt_item_transfer));

        Bundle mBundle = getIntent().getExtras();

        // Without extras walletId keeps its null default.
        if (mBundle != null) {
            walletId = mBundle.getString("walletId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TransferActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TransferActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // btnAtt is registered here too, but its id falls through to default and does nothing.
        switch (id) {
            case R.id.act_wt_transfer_btn_qr:
                cameraTask();
                break;
            case R.id.act_wt_transfer_btn_next://转账
                startTransfer();
                break;
            default:
                break;
        }
    }

    /**
     * 开始转账
     */
    private void startTransfer(){
        // The amount is checked untrimmed here, while the watcher trims it, so " 5" can enable the
        // button and still fail this check if StringUtils rejects spaces.
        String mMoney = etMoney.getText().toString();
            // Returns before any HUD opens, so a bad amount only shows a toast. The password is
            // not re-checked, because the button is enabled only after the watcher sees both
            // trimmed fields non-empty.
            if(!StringUtils.isNumericFloat(mMoney)){
                AppToast.showShortToast(UIUtils.getString(R.string.amount_error_txt));
                return;
            }
        String mPassword = etPassword.getText().toString();

        // The HUD must be showing before the request goes out, because closeDialog only dismisses
        // a HUD that is currently showing.
        showDialog(TransferNextActivity.this, "转账中...");

            // Falls back to 0 if parsing fails, although the numeric check above has already
            // passed.
            double  longMoney = CommonUtils.parseDouble(mMoney, 0);
            CommonHelper.getInstance().getTransferMoney(this, walletId, longMoney, mPassword, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                    // Code 0 means success. Any other code shows the server's "message" when
                    // present, otherwise a default failure text.
                    int code = CommonJson.instance(TransferNextActivity.this).getCode(jsonObject.toString());
                    String msg = null;
                    try {
                        // If reading the message throws, the catch block still closes the HUD with
                        // the failure text, so the user is never left with a spinner.
                        msg = JsonPacket.getString("message", jsonObject);
                        if(code == 0){
                            closeDialog(true, UIUtils.getString(R.string.receive_success));
                        }else{
                            if(CommonUtils.isEmpty(msg)){
                                closeDialog(false, UIUtils.getString(R.string.receive_failed));
                            }else {
                                closeDialog(false, "" + msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeDialog(false, UIUtils.getString(R.string.receive_failed));
                    }
                    // Logged after either branch; msg is null if reading it threw.
                    Logger.e("CommonJson------getCode message = " + msg);
                }

                @Override
                public void callBackFailed(String requestIdentity) {
                    closeDialog(false, UIUtils.getString(R.string.receive_failed));
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });
    }

    TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String money = etMoney.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // Both trimmed values must be non-empty. For example, amount "5" with password "   "
            // trims to an empty password, so the button turns grey and is disabled.
            if (!CommonUtils.isEmpty(money)
                    && !CommonUtils.isEmpty(password)) {
                btnNext.setTextColor(UIUtils.getColor(R.color.item_title_color));
                btnNext.setEnabled(true);
            } else {
                btnNext.setTextColor(UIUtils.getColor(R.color.gray_color));
                btnNext.setEnabled(false);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and missing data or extras return quietly. result_type
        // 2 shows a toast that decoding failed, and any type other than 1 or 2 is ignored.
        if (requestCode == QR_REQUEST_CODE) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                if (!CommonUtils.isEmpty(result)) {
                }
            } else if (bundle.getInt("result_type") == 2) {
                AppToast.showShortToast("解析二维码失败");
            }
        }
    }

    /**
     * Each call builds a new HUD and replaces the field, so closeDialog always acts on the latest
     * one; the spinner is hidden and only the text shows.
     */
    private void showDialog(Context context, String text) {
        mProgressHUD = new ProgressHUD(context);
        mProgressHUD.setMessage(text);
        mProgressHUD.setSpinnerInvisible();
        mProgressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                if (isLoginSuccess) {
                }
            }

        });
        mProgressHUD.show();
    }

    /**
     * Records the outcome first, then dismisses a showing HUD with a success or failure icon and
     * the given text; if no HUD is showing, only the flag changes.
     */
    private void closeDialog(boolean isClose, String text) {
        isLoginSuccess = isClose;
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            int iconRes = 0;
            if (isClose) {
                iconRes = R.drawable.ic_svstatus_success_white;
            } else {
                iconRes = R.drawable.ic_svstatus_failed_white;
            }

            mProgressHUD.dismissWithImage(text, iconRes, 0);
        }
    }

    public static final int REQUEST_CAMERA_PERM = 101;
    /**
     * Asks for whatever CheckPermissionUtils reports as missing, with request code 100; an empty
     * array means nothing to request. Code 100 differs from REQUEST_CAMERA_PERM, so granting here
     * does not re-run cameraTask.
     */
    private void initPermission() {
        String permissions[] = CheckPermissionUtils.checkPermission(this);
        if (permissions.length == 0) {
            return;
        } else {
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which dispatches to the callbacks below and to
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        // With camera access the capture screen opens at once; otherwise permission is requested,
        // and a grant leads back here through the annotation.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // 已经打开权限
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent,QR_REQUEST_CODE);
        } else {
            // 未打开相机权限
            EasyPermissions.requestPermissions(this,  "需要请求camera权限",
                    REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.e("执行onPermissionsGranted()...");

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.e("执行onPermissionsDenied()...");
        // The toast appears only when the denial is permanent, because then the system dialog will
        // not be shown again and access must be granted in settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppToast.showShortToast("需要到设置页面打开camera权限");
        }
    }
}
