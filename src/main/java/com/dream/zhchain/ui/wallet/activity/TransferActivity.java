/*
 * First step of a transfer, where the user supplies the receiving account and moves on. The
 * account can be typed, prefilled from a "walletId" extra, read from a QR scan or picked from
 * AddPayeeActivity. Scanning first passes a camera permission check through EasyPermissions; the
 * scanner and the payee picker both report back in onActivityResult, told apart by their request
 * codes. A result that carries a value is written into the single account field. Tapping next
 * sends that text as "walletId" to TransferNextActivity.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.CheckPermissionUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.thirdparty.lib_zxing.activity.CaptureActivity;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 转账页面 -- 填写转账账号
 */
public class TransferActivity extends BaseFrgActivity implements View.OnClickListener,
EasyPermissions.PermissionCallbacks {
    public static final int REQUEST_CAMERA_PERM = 101;
    private TitleBar mTitleBar;
    private EditText etReceiveName;
    private final int QR_REQUEST_CODE = 1001;//扫描二维码requestCode
    private final int ADD_PAYEE_CODE = 1002;//选择收款人 requestCode

    private ProgressHUD mProgressHUD = null;
    private boolean isLoginSuccess = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        setContentView(R.layout.st_ui_act_wt_transfer);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.wt_item_transfer));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                TransferActivity.this.finish();
            }
        });

        mTitleBar.setRightViewText(getResources().getString(R.string.transfer_record_txt));
        TextView btnQR = (TextView) findViewById(R.id.act_wt_transfer_btn_qr);
        TextView btnAtt = (TextView) findViewById(R.id.act_wt_transfer_btn_att);
        TextView btnNext = (TextView) findViewById(R.id.act_wt_transfer_btn_next);
        etReceiveName = (EditText) findViewById(R.id.act_wt_transfer_et);
        // Dropping focus, together with the hidden-keyboard input mode, keeps the keyboard from
        // popping up when the screen opens.
        etReceiveName.clearFocus();
        int nomalBgColor = UIUtils.getColor(R.color.white);
        int pressBgColor = UIUtils.getColor(R.color.press_bg_color);
        int borderColor = UIUtils.getColor(R.color.common_border_color);
        int corner = DensityUtils.dip2px(this, 5);
        int width = DensityUtils.dip2px(this, 0.5f);

        GradientDrawable normalDrawable = ABShape.getDrawable(width, borderColor, nomalBgColor, corner);
        GradientDrawable pressDrawable = ABShape.getDrawable(width, pressBgColor, pressBgColor, corner);

        CommonUtils.setBackground(btnQR, ABShape.selectorClickSimple(normalDrawable, pressDrawable));
        CommonUtils.setBackground(btnAtt, ABShape.selectorClickSimple(normalDrawable, pressDrawable));
        CommonUtils.setBackground(btnNext, ABShape.selectorClickSimple(normalDrawable, pressDrawable));

        UIUtils.setSelectedTextColor(btnQR, R.color.item_title_color, R.color.gray_color);
        UIUtils.setSelectedTextColor(btnAtt, R.color.item_title_color, R.color.gray_color);
        UIUtils.setSelectedTextColor(btnNext, R.color.item_title_color, R.color.gray_color);


        // Both input containers get a bordered background with a 0 corner radius, unlike the three
        // buttons, which have 5dp rounded corners.
        GradientDrawable etDrawable = ABShape.getDrawable(width, borderColor, nomalBgColor,0);
        ABShape.generateCornerStrokeDrawable(borderColor, width, 0);
        View etView = findViewById(R.id.act_wt_transfer_et_view);
        View etView2 = findViewById(R.id.act_wt_transfer_et_view2);
        CommonUtils.setBackground(etView,etDrawable);
        CommonUtils.setBackground(etView2,etDrawable);


        btnQR.setOnClickListener(this);
        btnAtt.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // A caller can prefill the account through the "walletId" extra; the cursor is moved to
        // the end so further typing appends. startTransfer uses the same key when handing off.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            String walletId = mBundle.getString("walletId");
            if (!CommonUtils.isEmpty(walletId)) {
                etReceiveName.setText("" + walletId);
                etReceiveName.setSelection(etReceiveName.getText().length());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same page name so the
        // analytics library can time each visit.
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
        Intent intent = null;
        int id = v.getId();
        switch (id) {
            case R.id.act_wt_transfer_btn_qr:
                //扫描二维码
                cameraTask();
                break;
            case R.id.act_wt_transfer_btn_att:
                //选择收款人
                intent = new Intent(this, AddPayeeActivity.class);
                startActivityForResult(intent, ADD_PAYEE_CODE);
                break;
            case R.id.act_wt_transfer_btn_next:
                //下一步
                startTransfer();
                break;
        }
    }

    private void startTransfer() {
        // The raw, untrimmed text is passed on; only an empty value is stopped, with a toast built
        // from the field label plus the not_empty string.
        String mName = etReceiveName.getText().toString();
        if (CommonUtils.isEmpty(mName)) {
            AppToast.showShortToast(UIUtils.getString(R.string.receivables_account_txt) + UIUtils.getString(R.string.not_empty));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("walletId", mName);
            openActivity(TransferNextActivity.class, bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        // Both branches require non-null data, so a scanner or picker that returns without an
        // Intent leaves the field unchanged; a missing extras bundle also ends the method.
        if (requestCode == QR_REQUEST_CODE && data != null) {
            bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A result_type of 1 puts the "result_string" text into the field and 2 shows the
            // parse_qr_failed toast; any other value, including 0 when the key is absent, does
            // nothing.
            int code = bundle.getInt("result_type");
            if (code == 1) {
                String result = bundle.getString("result_string");
                // An empty scan string is ignored here without a message, while the payee branch
                // below shows a data_exception toast in the same case.
                if (!CommonUtils.isEmpty(result)) {
                    etReceiveName.setText("" + result);
                    etReceiveName.setSelection(etReceiveName.getText().length());
                }
            } else if (code == 2) {
                AppToast.showShortToast(UIUtils.getString(R.string.parse_qr_failed));
            }
        }
        //add payee
        if (requestCode == ADD_PAYEE_CODE && data != null) {
            bundle = data.getExtras();
            if (bundle == null) {
                Logger.e("返回结果 == null");
                return;
            }
            // The payee picker is expected to return its choice under the same "result_string" key
            // the scanner uses.
            String result = bundle.getString("result_string");
            Logger.e("返回结果:" + result);
            if (!CommonUtils.isEmpty(result)) {
                etReceiveName.setText("" + result);
                etReceiveName.setSelection(etReceiveName.getText().length());
            }else{
                AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
            }
        }
    }

    private void showDialog(Context context, String msg) {
        mProgressHUD = new ProgressHUD(context);
        mProgressHUD.setMessage(msg);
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

    private void closeDialog(boolean isSuccess, String msg) {
        isLoginSuccess = isSuccess;
        if (mProgressHUD != null) {
            if (mProgressHUD.isShowing()) {
                int iconId = 0;
                if (isSuccess) {
                    iconId = R.drawable.ic_svstatus_success_white;
                } else {
                    iconId = R.drawable.ic_svstatus_failed_white;
                }
                mProgressHUD.dismissWithImage(msg, iconId, 0);
            }
        }
    }

    /**
     * 初始化权限
     */
    private void initPermission() {
        String[] permissions = CheckPermissionUtils.checkPermission(this);
        if (permissions.length != 0) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens the scanner for QR_REQUEST_CODE when camera permission is already held, otherwise asks
     * for it with an explanation. Because of the annotation, EasyPermissions calls this method
     * again once REQUEST_CAMERA_PERM is granted, so the scanner opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            //打开二维码扫描器
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, QR_REQUEST_CODE);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, UIUtils.getString(R.string.need_camera_permission), REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the scan itself resumes through the annotated re-run of cameraTask.
        Logger.e("执行onPermissionsGranted()...");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.e("执行onPermissionsDenied()...");
        // After a permanent refusal the system will not show the permission prompt again, so a
        // toast shows the open_camera_permission string instead; after an ordinary refusal nothing
        // else happens.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppToast.showShortToast(UIUtils.getString(R.string.open_camera_permission));
        }
    }
}
