/*
 * Shows the account wallet id stored in SPUtils as text and as a QR code, and saves the code as a
 * JPEG on request. initViews wires the title bar and gives the save button a bordered background
 * that changes when pressed, then initData reads the id. An empty id shows a toast and hides the
 * QR image and the save button. Otherwise CodeUtils encodes the id into a square bitmap with the
 * launcher icon passed in as the logo, and the bitmap is kept in mQRBitmap. A tap on save
 * compresses that bitmap to JPEG bytes and passes them to AsyncImageLoader to store.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.zhchain.R;
import com.dream.zhchain.common.imagecache.AsyncImageLoader;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.thirdparty.lib_zxing.activity.CodeUtils;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 二维码界面
 */
public class ReceiveActivity extends BaseFrgActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private ImageView ivQR;
    private TextView tvQRInfo;
    private TextView btnSave;
    /**
     * Shared between initData and savaQRBitmap; it stays null when no wallet id is stored, so a
     * tap on save then does nothing.
     */
    Bitmap mQRBitmap = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        setContentView(R.layout.st_ui_act_wt_receive);
        initViews();
    }
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.wt_item_receive));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                ReceiveActivity.this.finish();
            }
        });

        ivQR = (ImageView)findViewById(R.id.iv_act_wt_receive_qr);
        tvQRInfo = (TextView)findViewById(R.id.tv_act_wt_receive_qr);
        btnSave = (TextView)findViewById(R.id.btn_act_wt_receive_save);
        btnSave.setOnClickListener(this);
        int nomalBgColor = UIUtils.getColor(R.color.white);
        int pressBgColor = UIUtils.getColor(R.color.press_bg_color);
        int borderColor = UIUtils.getColor(R.color.common_border_color);
        // The button gets 5dp corners and a 0.5dp border, both converted to pixels for this
        // screen's density.
        int corner = DensityUtils.dip2px(this, 5);
        int width = DensityUtils.dip2px(this, 0.5f);
        GradientDrawable normalDrawable = ABShape.getDrawable(width, borderColor, nomalBgColor, corner);
        // The pressed state uses the press color for both border and fill, so the border blends
        // into the background while the button is held.
        GradientDrawable pressDrawable = ABShape.getDrawable(width, pressBgColor, pressBgColor, corner);
        // The selector switches between the two drawables as the button is pressed and released.
        CommonUtils.setBackground(btnSave, ABShape.selectorClickSimple(normalDrawable, pressDrawable));
        UIUtils.setSelectedTextColor(btnSave, R.color.item_title_color, R.color.gray_color);

        initData();
    }
    private void initData(){
        // The empty-string default means a missing key is handled the same as a stored empty id.
        String accountWalletId = (String) SPUtils.get(UIUtils.getContext(), "account_wallet_id_key", "");
        if(CommonUtils.isEmpty(accountWalletId)){
            AppToast.showCustomToast(UIUtils.getString(R.string.data_exception));
            // INVISIBLE keeps the hidden views' space in the layout, and the info text is left
            // unset.
            btnSave.setVisibility(View.INVISIBLE);
            ivQR.setVisibility(View.INVISIBLE);
        }else {
            tvQRInfo.setText(accountWalletId);
            // The same pixel size is used for width and height, giving a square code 180dp on a
            // side.
            int width = DensityUtils.dip2px(this,180);
            mQRBitmap = CodeUtils.createImage(accountWalletId, width, width, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            ivQR.setImageBitmap(mQRBitmap);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReceiveActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReceiveActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        switch (mId){
            case R.id.btn_act_wt_receive_save:
                savaQRBitmap();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return super.onKeyDown(keyCode,event);
    }

    private void savaQRBitmap(){
        if(mQRBitmap!=null) {
            byte[] bitmapByte = ImageUtil.bitmap2Bytes(mQRBitmap, Bitmap.CompressFormat.JPEG);
            //图片名
            String imgName = "MINEQR.JPG";
            new AsyncImageLoader(this).saveImageFromByte(bitmapByte, imgName);
        }
    }
}
