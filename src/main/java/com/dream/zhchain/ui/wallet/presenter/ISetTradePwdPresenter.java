package com.dream.zhchain.ui.wallet.presenter;

import android.content.Context;

/**
 * 设置交易密码
 */

public interface ISetTradePwdPresenter {
    /**
     * 无手机修改密码验证码
     */
    void getNoPhoneCode(Context context);

    /**
     * 设置登录密码
     */
    void setLoginPassword(Context context, String password, String code);

    /**
     * 设置交易密码
     *
     * @param type 0-设置交易密码 1-修改交易密码
     */
    void setTradePassword(Context context, String pwd_trad, String code, int type);

    /**
     * 设置绑定手机
     *
     * @param type 1-同时保存为修改密码所用手机号
     */
    void setBindPhone(Context context, String phoneNum, String code, int type);

    /**
     * 微信实名认证
     */
    void wxRealNameAuthor(Context context, String realName);

    /**
     * 支付宝实名认证
     */
    void zfbRealNameAuthor(Context context, String realName);

    /**
     * 实名认证
     */
    void realNameAuthor(Context context, String txName, String txCardId);

}
