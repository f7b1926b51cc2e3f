/*
 * View callbacks for code-based login: delivery of a verification code, and login or registration
 * results as a success flag with text.
 */
package com.dream.zhchain.ui.login.interfaceview;

public interface INewLoginView {
    void startLogin();

    void getCode(String code, String info);

    void loginComplete(boolean loginSuccess, String info);

    void registerComplete(boolean registerSuccess, String info);

}
