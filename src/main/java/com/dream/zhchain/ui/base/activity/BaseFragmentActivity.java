/*
 * Fragment-capable base activity that adds user feedback on top of BaseFrgActivity. It offers a
 * ProgressHUD dialog that closes with a result image, an SVProgressHUD loading overlay, and a
 * comment actions popup with report and copy buttons. Each show call builds a fresh dialog or
 * popup and stores it in a field, and the matching dismiss call acts only on that stored instance.
 * onDestroy marks the page finished before the parent removes its network listener.
 */
package com.dream.zhchain.ui.base.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.widget.svprogresshud.SVProgressHUD;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.CustomPopupWindow;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;

/**
 * @描述 Activity 基类（扩展对Fragment的支持）
 */
public class BaseFragmentActivity extends BaseFrgActivity {

    private ProgressHUD progressHUD;
    private SVProgressHUD loadingHUD;
    private CustomPopupWindow mPopupWindow;
    public final static int FAILED = 0;
    public final static int SUCCESS = 1;
    public final static int NONETWORK = 4;

    // 页面是否已销毁
    public boolean pageIsFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoading() {
        showLoading(UIUtils.getString(R.string.sending), null);
    }

    public void showLoading(String tipText, ProgressHUD.OnDialogDismiss onDialogDismiss) {
        // Each call replaces the stored dialog, so the dismiss methods act only on the latest one.
        progressHUD = new ProgressHUD(this);
        progressHUD.setMessage(tipText);
        // Unlike BaseActivity's version, which hides the spinner, this one shows the loading
        // indicator.
        progressHUD.showLoading(true);
        if(onDialogDismiss != null){
            progressHUD.setOnDialogDismiss(onDialogDismiss);
        }
        progressHUD.show();
    }

    public void dismissLoading(boolean isComplete) {
        dismissLoading(isComplete, null);
    }

    public void dismissLoading(boolean isComplete, String showText) {
        dismissLoading(isComplete, showText, 0);
    }

    public void dismissLoading(boolean isComplete, String showText, int delayMillis) {
        // No-op when no dialog exists or it has closed. Null or empty showText falls back to the
        // default success or failure text, and isComplete picks the icon; e.g.
        // dismissLoading(true, "Saved") shows "Saved" with the success icon.
        if (progressHUD != null && progressHUD.isShowing()) {
            if(CommonUtils.isEmpty(showText)){
                if (isComplete) {
                    progressHUD.dismissWithImage(UIUtils.getString(R.string.send_success), R.drawable.ic_svstatus_success_white, delayMillis);
                } else {
                    progressHUD.dismissWithImage(UIUtils.getString(R.string.send_failed), R.drawable.ic_svstatus_failed_white, delayMillis);
                }
            }else {
                if (isComplete) {
                    progressHUD.dismissWithImage(showText, R.drawable.ic_svstatus_success_white, delayMillis);
                } else {
                    progressHUD.dismissWithImage(showText, R.drawable.ic_svstatus_failed_white, delayMillis);
                }
            }
        }
    }

    /**
     * 关闭加载提示
     */
    public void dismissLoading() {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }


    /**
     * 开启加载提示HUD
     *
     * @param tipText
     */
    public void showLoadingHUD(String tipText) {
        // Defaults to the black mask type.
        showLoadingHUD(tipText, SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    /**
     * 开启加载提示HUD
     *
     * @param tipText
     * @param maskType
     */
    public void showLoadingHUD(String tipText, SVProgressHUD.SVProgressHUDMaskType maskType) {
        // Each call replaces the stored HUD, so closeLoadingHUD closes only the latest one.
        loadingHUD = new SVProgressHUD(this);
        loadingHUD.showWithStatus(tipText, maskType);
    }

    /**
     * 关闭加载提示HUD
     */
    public void closeLoadingHUD() {
        // Does nothing if showLoadingHUD was never called or the HUD is already closed.
        if(loadingHUD != null){
            if(loadingHUD.isShowing()){
                loadingHUD.dismiss();
            }
        }
    }


    public void showPop(View view, final int type, final String mContent, final int userId, final int commentId) {
        mPopupWindow = new CustomPopupWindow(this, R.layout.st_ui_pop_comments);
        int width = mPopupWindow.getWidth();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 水平居中显示
        int xpos = (screenWidth - width) / 2;
        // The negative y offset lifts the popup from below the anchor by its own height plus half
        // the anchor height, so its bottom edge meets the anchor's vertical middle; e.g. a 120 px
        // popup and an 80 px anchor give an offset of -160.
        int ypos = mPopupWindow.getHeight() + view.getHeight() / 2;
        mPopupWindow.showAsDropDown(view, xpos, -ypos);

        View mView = mPopupWindow.getView();
        Button mReply = (Button) mView.findViewById(R.id.btn_reply);
        View line1 = mView.findViewById(R.id.long_comments_pop_line1);
        // The reply button and its divider are always hidden here.
        mReply.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);

        Button mReport = (Button) mView.findViewById(R.id.btn_report);
        View line2 = mView.findViewById(R.id.long_comments_pop_line2);

        Button mCopy = (Button) mView.findViewById(R.id.btn_copy);

        // Report and its divider are hidden when the comment's user id matches the stored current
        // user; otherwise tapping report dismisses the popup.
        if (userId == SPUtils.getUserID(this)) {
            mReport.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            // 举报评论或者回复
            mReport.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (type == 2) {
                    }
                    if(mPopupWindow != null){
                        mPopupWindow.dismiss();
                    }
                }
            });
        }

        // copy 按钮
        mCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Shows the success toast, passes the comment text to ToolForGe.copy, then closes
                // the popup.
                AppToast.showCustomToast(UIUtils.getString(R.string.copy_success));
                ToolForGe.copy(mContent, BaseFragmentActivity.this);
                if(mPopupWindow != null){
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Marks the page finished before the parent removes it from the network listener list.
        pageIsFinish = true;
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

}
