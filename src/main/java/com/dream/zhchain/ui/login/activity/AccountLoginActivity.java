/*
 * Shows an account and password login screen that checks the input, passes the credentials to
 * LoginCompl and shows the result through the ILoginView callbacks. Tapping login disables the
 * inputs and opens a ProgressHUD. loginFailed re-enables the inputs, and both result callbacks
 * dismiss the HUD with a message. A dismissal after success opens MainAct and finishes this
 * screen. A soft-keyboard observer shrinks and raises the logo and raises the input block when the
 * keyboard appears, and reverses this when it hides. isUseAnim turns these animations off for 500
 * ms after results or navigation.
 */
package com.dream.zhchain.ui.login.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.SoftInputObserver;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.utils.KeyBoardUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.login.interfaceview.ILoginView;
import com.dream.zhchain.ui.login.presenter.LoginCompl;
import com.umeng.analytics.MobclickAgent;

public class AccountLoginActivity extends BaseFrgActivity implements View.OnClickListener, ViewSwitcher.ViewFactory,
		ILoginView
{
	/**
	 * Cleared in onDestroy only while it still points at this instance, so an older instance's
	 * destruction never erases a newer one.
	 */
	public static FragmentActivity AccountLoginInstance = null;

	private Button btnLogin;
	private EditText editText1, editText2;
	private TextView btnChage;
	private LoginCompl loginPresenterCompl;
	private TitleBar mTitleBar;

	private ImageView ivLogo;

	private FrameLayout layoutInput;

	private RelativeLayout rootView;

	private ImageSwitcher switcherBackground;

	/**
	 * Records whether the raise animation has run, so show and hide animations alternate and
	 * repeated show events animate once.
	 */
	private boolean isSoftShow = false;

	private SoftInputObserver inputObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.st_ui_act_login_by_account);
		setThemeColor();
		initView();
		initData();
		AccountLoginInstance = this;
	}

	/**
	 * Volatile because TimeThread writes it from a background thread while keyboard callbacks read
	 * it on the UI thread.
	 */
	private volatile boolean isUseAnim = true;

	public void initView()
	{
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener()
		{

			@Override
			public void onTitleBackClick()
			{
				finish();
			}
		});
		mTitleBar.setTitle(UIUtils.getString(R.string.login));
		editText1 = (EditText) findViewById(R.id.act_login_by_account_et_one);
		editText2 = (EditText) findViewById(R.id.act_login_by_account_et_two);
		btnChage = (TextView) findViewById(R.id.act_login_by_account_tv_change);
		btnLogin = (Button) findViewById(R.id.act_login_by_account_loginbtn);
		btnLogin.setBackgroundColor(ThemeManager.with(this).getCurrentColor());
		btnChage.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		rootView = (RelativeLayout) findViewById(R.id.act_account_login_rootview);
		ivLogo = (ImageView) findViewById(R.id.iv_act_account_login_logo);
		switcherBackground = (ImageSwitcher) findViewById(R.id.is_user_account);
		switcherBackground.setFactory(this);
		// One shift distance is used for both directions, so hiding returns the views exactly to
		// their starting position.
		final int offset = DensityUtils.dip2px(this, 85);
		layoutInput = (FrameLayout) findViewById(R.id.layout_user_account);
		inputObserver = new SoftInputObserver(rootView);
		inputObserver.a();
		inputObserver.a(new SoftInputObserver.a()
		{
			@Override
			public void onSoftInputShow(int softInputHeight)
			{
				Logger.e("AccountLoginActivity onSoftInputShow isUseAnim == " + isUseAnim);
				// Runs only when animations are allowed and the views are not already raised; it
				// scales the logo to 60% and lifts the logo and the input frame by offset over 320
				// ms.
				if (isUseAnim && !isSoftShow)
				{
					isSoftShow = true;
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(ObjectAnimator.ofFloat(ivLogo, "scaleX", 1.0f, 0.6f), ObjectAnimator
							.ofFloat(ivLogo, "scaleY", 1.0f, 0.6f),
							ObjectAnimator.ofFloat(ivLogo, "translationY", 0.0f, -offset), ObjectAnimator.ofFloat(
									layoutInput, "translationY", 0.0f, -offset));
					animatorSet.setDuration(320);
					animatorSet.start();
				}
			}

			@Override
			public void onSoftInputHide()
			{
				Logger.e("AccountLoginActivity onSoftInputHide isUseAnim == " + isUseAnim);
				// Mirror of the show animation; without the isSoftShow check, a hide event without
				// a preceding show would move the views below their rest position.
				if (isUseAnim && isSoftShow)
				{
					isSoftShow = false;
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(ObjectAnimator.ofFloat(ivLogo, "scaleX", 0.6f, 1.0f), ObjectAnimator
							.ofFloat(ivLogo, "scaleY", 0.6f, 1.0f), ObjectAnimator.ofFloat(ivLogo, "translationY",
							-offset, 0.0f), ObjectAnimator.ofFloat(layoutInput, "translationY", -offset, 0.0f));
					animatorSet.setDuration(320);
					animatorSet.start();
				}
			}

			@Override
			public void onSoftInputChanged(int height)
			{
				Logger.e("AccountLoginActivity onSoftInputChanged isUseAnim == " + isUseAnim);
			}
		});
	}

	public void initData()
	{
		// Created after the views exist, because the presenter reports back through this
		// activity's ILoginView callbacks.
		loginPresenterCompl = new LoginCompl(this);
	}

	@Override
	public void registerSuccess()
	{

	}

	@Override
	public void registerFailed(String failTips)
	{

	}

	@Override
	public void startLogin()
	{

	}

	@Override
	public void loginSuccess()
	{
		// Keyboard events in the next 500 ms will not animate while the result dialog closes.
		setIsUseAnim();
		closeDialog(true, UIUtils.getString(R.string.login_success));
	}

	@Override
	public void loginFailed(String failTips)
	{
		setIsUseAnim();
		// Restores the inputs disabled in onClick so the user can retry.
		btnLogin.setEnabled(true);
		editText1.setEnabled(true);
		editText2.setEnabled(true);

		// Falls back to the generic failure text when the presenter gives no message.
		if (!CommonUtils.isEmpty(failTips))
		{
			closeDialog(false, failTips);
		}
		else
		{
			closeDialog(false, UIUtils.getString(R.string.login_failed));
		}
	}

	/**
	 * Each call starts its own thread, so with calls at 0 ms and 300 ms animations turn back on at
	 * 500 ms, set by the first thread.
	 */
	private synchronized void setIsUseAnim()
	{
		isUseAnim = false;
		new TimeThread().start();
	}

	private class TimeThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				// If the sleep is interrupted, the assignment is skipped and isUseAnim stays
				// false.
				sleep(500);
				isUseAnim = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page and session tracking for the analytics SDK, paired with the calls in onPause.
		MobclickAgent.onPageStart("AccountLoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("AccountLoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		if (AccountLoginInstance == this)
		{
			AccountLoginInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.act_login_by_account_loginbtn:
			{
				closeKeyBoard();
				// The first field is treated as the email and the second as the password; both are
				// trimmed before the checks.
				String strEmail = editText1.getText().toString().trim();
				String strPwd = editText2.getText().toString().trim();
				// The checks run in order: email, password, then network. The first failure shows
				// a toast and returns with the inputs still enabled.
				if (CommonUtils.isEmpty(strEmail))
				{
					AppToast.showCustomToast(UIUtils.getString(R.string.email_not_null));
					return;
				}
				else if (CommonUtils.isEmpty(strPwd))
				{
					AppToast.showCustomToast(UIUtils.getString(R.string.pwd_not_null));
					return;
				}
				else if (!NetUtils.isConnected(this))
				{
					AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
					return;
				}
				else
				{
					// Inputs stay disabled until a result callback arrives, which blocks repeat
					// submissions.
					btnLogin.setEnabled(false);
					editText1.setEnabled(false);
					editText2.setEnabled(false);
					showDialog(this, UIUtils.getString(R.string.login_being));
					loginPresenterCompl.loginByAccount(this, strEmail, strPwd);
				}
				break;
			}
			case R.id.act_login_by_account_tv_change:
			{
				// Animations are suppressed only while the keyboard is down, so a keyboard event
				// during the switch to registration does not raise the logo; if the keyboard is
				// up, its hide animation still runs.
				if (!isSoftShow)
				{
					setIsUseAnim();
				}
				closeKeyBoard();
				openActivity(AccountRegisterActivity.class);
				break;
			}
			default:
				break;
		}

	}

	private void closeKeyBoard()
	{
		KeyBoardUtils.closeKeybord(editText1, this);
		KeyBoardUtils.closeKeybord(editText2, this);
	}

	@Override
	public View makeView()
	{
		ImageView iv = new ImageView(this);
		// An almost fully transparent black background, with a centre-cropped image filling the
		// switcher.
		iv.setBackgroundColor(0x01000000);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	private ProgressHUD mProgressHUD = null;

	/**
	 * Written by closeDialog before the dismissal starts and read by the dismiss listener to
	 * decide whether to navigate.
	 */
	private boolean isLoginSuccess = false;

	/**
	 * description：显示dialog
	 * 
	 * @param context
	 */
	private void showDialog(Context context, String str)
	{
		// Each call builds a new HUD and replaces the previous reference.
		mProgressHUD = new ProgressHUD(context);
		mProgressHUD.setMessage(str);
		mProgressHUD.setSpinnerInvisible();
		mProgressHUD.setOnDialogDismiss(new ProgressHUD.OnDialogDismiss()
		{

			@Override
			public void onDismiss()
			{
				// Only a successful result navigates; after a failed dismissal the user stays on
				// this screen.
				if (isLoginSuccess)
				{
					openActivity(MainAct.class);
					finish();
				}
			}
		});
		mProgressHUD.show();
	}

	private void closeDialog(boolean isSuccess, String str)
	{
		isLoginSuccess = isSuccess;
		// isLoginSuccess is updated even when no HUD is showing, but then no message appears and
		// nothing navigates.
		if (mProgressHUD != null && mProgressHUD.isShowing())
		{
			if (isSuccess)
			{
				mProgressHUD.dismissWithImage(str, R.drawable.ic_svstatus_success_white, 0);
			}
			else
			{
				mProgressHUD.dismissWithImage(str, R.drawable.ic_svstatus_failed_white, 0);
			}
		}
	}

}
