/*
 * Callbacks a login screen gets as registration and account login succeed or fail.
 */
package com.dream.zhchain.ui.login.interfaceview;

/**
 * 用户登录类
 */
public interface ILoginView {
    
    void startLogin();

    void loginSuccess();
    
    void loginFailed(String msg);

    void registerSuccess();

    /**
     * LoginCompl passes null here when a request fails or its response cannot be handled.
     */
    void registerFailed(String msg);
}
