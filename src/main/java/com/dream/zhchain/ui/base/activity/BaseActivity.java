/*
 * Abstract AppCompat base activity that inflates the subclass layout, wires an optional title bar
 * and joins two shared listener sets. onCreate inflates getLayout() and sets it as content. It
 * then looks up the title bar, adds the activity to the static network listener list and registers
 * it with ThemeManager. onDestroy takes it back out of the network list. Subclasses supply
 * setTitleBar and getLayout and may override the empty request callbacks, while theme colour,
 * loading dialogs and activity launching are shared helpers.
 */
package com.dream.zhchain.ui.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StatusBarCompat;
import com.dream.lib.common.widget.titleview.TitleBarView;
import com.dream.zhchain.R;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.component.broadcast.NetBroadcastReceiver;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.http.AsyncTaskCallBack;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.netEventHandler, SNetworkInterface, ThemeManager.IThemeListener {

    protected Activity mContext;
    // 标题栏View
    protected TitleBarView titleBar;
    // 内容视图
    protected View mContentView;
    /**
     * Holds the helper for the latest requestData call; each call replaces it.
     */
    AsyncTaskCallBack asyncTaskCallBack;
    // 当前Activity主题颜色
    private int curActivityThemeColor = -1;
    // 状态栏显示类型
    protected int type = 0;

    // 页面是否已销毁
    public boolean pageIsFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = BaseActivity.this;
        // getLayout() is called here, before any subclass code that follows its super.onCreate
        // call, so it must not depend on fields that code sets.
        mContentView = View.inflate(mContext, getLayout(), null);

        setContentView(mContentView);

        // 初始化标题栏
        initTitle();
        // 添加网络状态监听器
        NetBroadcastReceiver.mListeners.add(this);
        // 注册主题监听回调
        ThemeManager.with(this).registerListener(this);
    }

    public boolean getIsWebServiceError(){
        // True only when the web service status flag is off and a tip text is present; a down
        // status with an empty tip counts as no error.
        return !MyApplication.WEBSERVICE_STATUS && !CommonUtils.isEmpty(MyApplication.WEBSERVICE_TIPS);
    }

    /**
     * 初始化标题栏
     */
    protected void initTitle() {
        // The title bar is optional: if the layout has no view with this id, titleBar stays null
        // and none of the setup below runs, including setTitleBar().
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        if (titleBar != null) {
            // 获取状态栏模式类型
            type = titleBar.getStatusBarModeType();
            // 设置状态栏透明度
            if (type <= 0) {
                // A mode type of zero or below gets a fixed status alpha of 102; positive mode
                // types keep the title bar's own setting.
                titleBar.setStatusAlpha(102);
            }
            // Runs after the mode type is read and the alpha set, so subclass title setup sees
            // that state.
            setTitleBar();
            // 设置通用点击事件
            titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left title text acts as a back button.
                    onBackPressed();
                }
            });
            // 设置底部分割线
            setTitleLine(isShowLine());
        }
    }

    // 设置标题栏分割线
    public void setTitleLine(boolean flag) {
        // Requires a title bar; titleBar is null when the layout lacks one.
        titleBar.setDividerVisible(flag);
    }

    protected void setContentViewAgo() {

    }

    // 初始化标题栏
    protected abstract void setTitleBar();

    // 返回setContentView的layout
    @LayoutRes
    protected abstract int getLayout();


    public void setThemeColor() {
        // Resets the pin to -1 so later onThemeChange calls apply again, then applies the current
        // theme colour at once.
        curActivityThemeColor = -1;
        settingThemeColor(ThemeManager.with(this).getCurrentColor());
    }

    public void setThemeColor(int color) {
        // Pins the colour; a colour of -1 (opaque white as an ARGB int) equals the marker, so it
        // is treated as not pinned.
        curActivityThemeColor = color;
        settingThemeColor(color);
    }

    private void settingThemeColor(int color) {
        StatusBarCompat.setStatusBarColor(this, color);
    }

    @Override
    public void onThemeChange(int color) {
        // Example: after setThemeColor(0xFF2196F3) a theme change is ignored; after
        // setThemeColor() it reaches the status bar.
        if (curActivityThemeColor == -1) {
            settingThemeColor(color);
        }
    }

    // 是否显示分割线
    protected boolean isShowLine() {
        return false;
    }

    public synchronized void requestData(String url, String flag, boolean hideProgress) {
        if (asyncTaskCallBack != null) {
            asyncTaskCallBack = null;
        }
        // Registers this activity as the SNetworkInterface target, then issues the GET; the
        // callback methods below are empty here, so results are handled only if a subclass
        // overrides them, telling requests apart by requestFlag.
        asyncTaskCallBack = AsyncTaskCallBack.getInstance();
        asyncTaskCallBack.registerCallback(this);
        asyncTaskCallBack.getRequest(this, url, flag, hideProgress);
    }

    public synchronized void requestData(String url, StringEntity data, String requestFlag) {
        if (asyncTaskCallBack != null) {
            asyncTaskCallBack = null;
        }
        asyncTaskCallBack = AsyncTaskCallBack.getInstance();
        asyncTaskCallBack.registerCallback(this);
        // Same steps as the GET variant, but posts the given entity as the body.
        asyncTaskCallBack.postHttpRequest(this, url, data, requestFlag);
    }

    @Override
    public void callBackSuccess(JSONObject object, String requestFlag) {
    }

    /**
     * 请求失败回调
     *
     * @param requestFlag
     */
    @Override
    public void callBackFailed(String requestFlag) {
    }

    /**
     * 请求结束回调
     */
    @Override
    public void callBackFinished(boolean isSuccess, String requestFlag) {
    }

    /**
     * Only the dialog from the most recent showLoading call is kept, so the dismiss methods act on
     * that one.
     */
    private ProgressHUD progressHUD;

    /**
     * 开启自定义加载提示
     */
    public void showLoading() {
        showLoading(UIUtils.getString(R.string.sending), null);
    }

    /**
     * 开启自定义加载提示
     *
     * @param tipText
     * @param onDialogDismiss
     */
    public void showLoading(String tipText, ProgressHUD.OnDialogDismiss onDialogDismiss) {
        // A new dialog is built on every call, with the spinner hidden.
        progressHUD = new ProgressHUD(this);
        progressHUD.setMessage(tipText);
        progressHUD.setSpinnerInvisible();
        if (onDialogDismiss != null) {
            progressHUD.setOnDialogDismiss(onDialogDismiss);
        }
        progressHUD.show();
    }

    /**
     * 关闭自定义加载提示(自定义图片)
     *
     * @param isComplete
     */
    public void dismissLoading(boolean isComplete) {
        dismissLoading(isComplete, null);
    }

    /**
     * 关闭自定义加载提示(自定义图片)
     *
     * @param isComplete
     * @param showText
     */
    public void dismissLoading(boolean isComplete, String showText) {
        dismissLoading(isComplete, showText, 0);
    }

    /**
     * 关闭自定义加载提示(自定义图片)
     *
     * @param isComplete
     * @param showText
     * @param delayMillis
     */
    public void dismissLoading(boolean isComplete, String showText, int delayMillis) {
        // Does nothing if no dialog was shown or it is already closed. With null or empty showText
        // the default success or failure text is used, and isComplete picks the icon; e.g.
        // dismissLoading(false) arrives here with showText null and delay 0, so the failure text
        // and icon show with no delay.
        if (progressHUD != null && progressHUD.isShowing()) {
            if (CommonUtils.isEmpty(showText)) {
                if (isComplete) {
                    progressHUD.dismissWithImage(UIUtils.getString(R.string.send_success), R.drawable.ic_svstatus_success_white, delayMillis);
                } else {
                    progressHUD.dismissWithImage(UIUtils.getString(R.string.send_failed), R.drawable.ic_svstatus_failed_white, delayMillis);
                }
            } else {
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
            // Plain close, with no result image.
            progressHUD.dismiss();
        }
    }

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null, 0);
    }

    public void openActivity(Class<?> pClass, int requestCode) {
        openActivity(pClass, null, requestCode);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        openActivity(pClass, pBundle, 0);
    }

    /**
     * A requestCode of 0 means a plain start with no result expected; any other value uses
     * startActivityForResult, so 0 cannot serve as a result code. Example: openActivity(X.class,
     * 5) expects a result with code 5, openActivity(X.class) does not.
     */
    public void openActivity(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    // 网络变化
    @Override
    public void onNetChange() {
        if (NetUtils.getNetworkState(this) == 0) {
        }
    }

    /**
     * 查找View并转换为所需类型
     *
     * @param pId View的ID
     * @return 找到的View，未找到时为 <code>null</code>
     */
    @SuppressWarnings("unchecked")
    protected final <E extends View> E findView(int pId) {
        try {
            // Unchecked cast; E is inferred from the caller's target type.
            return (E) findViewById(pId);
        } catch (ClassCastException ex) {
            // Logs the failure and rethrows, so the caller still gets the exception.
            Logger.e("BaseActivity_getView", "Could not cast View to concrete class. ex = " + ex.toString());
            throw ex;
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so code that runs later can check whether the page is gone.
        pageIsFinish = true;
        // 移除网络状态监听器
        NetBroadcastReceiver.mListeners.remove(this);
        super.onDestroy();
    }
}
