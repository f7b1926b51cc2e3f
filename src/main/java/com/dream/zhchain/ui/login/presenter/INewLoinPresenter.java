/*
 * Presenter contract for phone-based login: sending a verification code, then registering, logging
 * in or resetting the password with that code, plus account-password login and WeChat login.
 */
package com.dream.zhchain.ui.login.presenter;

import android.content.Context;

public interface INewLoinPresenter {
    void codeRegister(Context context, String phone, String code, String password);

    void codeLogin(Context context, String phone, String code);

    void accountLogin(Context context, String account, String password);

    void wechatLogin(Context context);

    void sendCode(Context context, String phone);

    void recoverPwd(Context context, String phone, String code, String password);
}
