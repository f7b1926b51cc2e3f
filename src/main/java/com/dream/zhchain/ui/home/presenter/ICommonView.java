/*
 * Declares the login-related operations: account and password login, phone and code login, sending
 * a code, wechatLogin and password recovery, each taking an Android Context.
 */
package com.dream.zhchain.ui.home.presenter;

import android.content.Context;

public interface ICommonView
{

	public void accountLogin(final Context aContext, String strAccount, String strPwd);

	public void codeLogin(final Context aContext, String strPhone, String strCode);

	public void sendCode(Context aContext, String strPhone);

	public void wechatLogin(Context aContext);

	public void recoverPwd(Context aContext, String strPhone, String strCode, String strPassword);

}
