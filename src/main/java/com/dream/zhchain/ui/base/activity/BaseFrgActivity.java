/*
 * FragmentActivity base that joins the static network listener list and ThemeManager in onCreate
 * and leaves the network list in onDestroy. It keeps a status bar colour that either follows theme
 * changes or stays pinned, and launches activities with or without a result code. It starts GET,
 * cached GET or POST requests through AsyncTaskCallBack, with itself registered as the callback
 * target. The request callbacks and onNetChange are empty hooks for subclasses.
 */
package com.dream.zhchain.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StatusBarCompat;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.component.broadcast.NetBroadcastReceiver;
import com.dream.zhchain.support.http.AsyncTaskCallBack;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * @描述 FragmentActivity 基类
 */

public class BaseFrgActivity extends FragmentActivity implements NetBroadcastReceiver.netEventHandler, SNetworkInterface, ThemeManager.IThemeListener {

    /**
     * Replaced on every request call; holds only the latest helper.
     */
    AsyncTaskCallBack asyncTaskCallBack;
    // 当前Activity主题颜色
    private int curActivityThemeColor = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加网络状态监听器
        NetBroadcastReceiver.mListeners.add(this);
        // 注册主题监听回调
        ThemeManager.with(this).registerListener(this);
    }

    public void setThemeColor() {
        // Clears the pin and applies the theme's current colour immediately.
        curActivityThemeColor = -1;
        settingThemeColor(ThemeManager.with(this).getCurrentColor());
    }

    public void setThemeColor(int color) {
        curActivityThemeColor = color;
        settingThemeColor(color);
    }

    private void settingThemeColor(int color) {
        StatusBarCompat.setStatusBarColor(this, color);
    }

    @Override
    public void onThemeChange(int color) {
        // Applies theme changes only while no colour is pinned.
        if (curActivityThemeColor == -1) {
            settingThemeColor(color);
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
     * A code of 0 starts with no result expected; any other value uses startActivityForResult,
     * e.g. openActivity(X.class, 3) expects a result with code 3.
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
     * 请求成功回调
     *
     * @param object
     * @param requestFlag
     */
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

    public synchronized void readCacheRequest(String url, String flag, boolean hideProgress) {
        if (asyncTaskCallBack != null) {
            asyncTaskCallBack = null;
        }
        asyncTaskCallBack = AsyncTaskCallBack.getInstance();
        asyncTaskCallBack.registerCallback(this);
        // Same steps as the GET form of requestData, except for the extra leading true passed to
        // getRequest.
        asyncTaskCallBack.getRequest(true, this, url, flag, hideProgress);
    }

    public synchronized void requestData(String url, String flag, boolean hideProgress) {
        if (asyncTaskCallBack != null) {
            asyncTaskCallBack = null;
        }
        asyncTaskCallBack = AsyncTaskCallBack.getInstance();
        asyncTaskCallBack.registerCallback(this);
        // Registers this activity as the callback target, then issues the GET; the callback
        // methods above are empty unless a subclass overrides them.
        asyncTaskCallBack.getRequest(this, url, flag, hideProgress);
    }

    public synchronized void requestData(String url, StringEntity data, String requestFlag) {
        if (asyncTaskCallBack != null) {
            asyncTaskCallBack = null;
        }
        asyncTaskCallBack = AsyncTaskCallBack.getInstance();
        asyncTaskCallBack.registerCallback(this);
        // POST variant that sends the given entity as the body.
        asyncTaskCallBack.postHttpRequest(this, url, data, requestFlag);
    }


    @SuppressWarnings("unchecked")
    protected final <E extends View> E findView(int pId) {
        try {
            // Unchecked cast; E comes from the caller's target type, and a failure is logged and
            // rethrown.
            return (E) findViewById(pId);
        } catch (ClassCastException ex) {
            Logger.e("BaseActivity_getView", "Could not cast View to concrete class. ex = " + ex.toString());
            throw ex;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves the static listener list so no network change call reaches a destroyed activity.
        NetBroadcastReceiver.mListeners.remove(this);
        super.onDestroy();
    }

}
