/*
 * Presenter contract for account registration, account login, and Google or Facebook login, each
 * taking the Context the work runs against.
 */
package com.dream.zhchain.ui.login.presenter;

import android.content.Context;

public interface ILoinPresenter {
    void registerByAccount(Context context, String phone, String userAccount, String userPwd);

    void loginByAccount(Context context, String userAccount, String userPwd);

    void googleLogin(Context context);
    
    void facebookLogin(Context context);
}
