/*
 * Declares the two callbacks through which the trade password presenter reports results.
 */
package com.dream.zhchain.ui.wallet.interfaceview;

/**
 * 设置交易密码
 */

public interface ISetTradePwdView {
    void callback(boolean isSuccess, String msg);

    void getNoPhoneCode(String mobileCode, String mobileNum, String msg);


}
