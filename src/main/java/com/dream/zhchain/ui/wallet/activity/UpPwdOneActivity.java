/*
 * First step of changing the trade password: the user enters the current password,
 * SetTradePwdCompl checks it, and success opens UpPwdTwoActivity. initViews reuses the
 * set-password layout, hides the second field and its lines, and relabels the button as the next
 * step. A click runs isOk, which checks the network and a non-empty password and disables the
 * button, then sends the request and opens the HUD. The presenter replies through callback, which
 * re-enables the button and either moves on or shows the failure text.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.wallet.interfaceview.ISetTradePwdView;
import com.dream.zhchain.ui.wallet.presenter.SetTradePwdCompl;
import com.umeng.analytics.MobclickAgent;

public class UpPwdOneActivity extends BaseFrgActivity implements View.OnClickListener, ISetTradePwdView {

	private TitleBar mTitleBar;

	private EditText etPwd;
	private TextView btnOk;
	/**
	 * Created in initData with this activity as its view, so the presenter's results arrive in
	 * callback.
	 */
	private SetTradePwdCompl compl;

	private ProgressHUD progressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setThemeColor();
		setContentView(R.layout.st_ui_act_wt_set_pwd);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
	}

	private void initViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(getResources().getString(R.string.wt_item_change_pwd));
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

		etPwd = (EditText) findViewById(R.id.act_wt_set_pwd_et1);
		TextView tvTopTips = (TextView) findView(R.id.tv_act_wt_set_pwd_tip1);//顶部提示文本
		tvTopTips.setText(UIUtils.getString(R.string.put_cur_trade_pwd));
		findView(R.id.act_wt_set_pwd_et2).setVisibility(View.GONE);
		findView(R.id.act_wt_set_pwd_line1).setVisibility(View.GONE);
		findView(R.id.act_wt_set_pwd_line2).setVisibility(View.GONE);
		btnOk = (TextView) findViewById(R.id.act_wt_set_pwd_btn_ok);
		btnOk.setText(UIUtils.getString(R.string.next_step));
		btnOk.setOnClickListener(this);
		setStyle();
		initData();
	}

	/**
	 * The field row gets a square-cornered thin border; the button gets 5dp rounded corners whose
	 * pressed state fills with the press colour.
	 */
	private void setStyle(){
		int nomalBgColor = UIUtils.getColor(R.color.white);
		int pressBgColor = UIUtils.getColor(R.color.press_bg_color);
		int borderColor = UIUtils.getColor(R.color.common_border_color);
		int corner = DensityUtils.dip2px(this, 5);
		int width = DensityUtils.dip2px(this, 0.5f);

		GradientDrawable etDrawable = ABShape.getDrawable(width, borderColor, nomalBgColor, 0);
		View etView = findView(R.id.act_wt_set_pwd_et_view);
		//设置边框背景
		CommonUtils.setBackground(etView, etDrawable);

		GradientDrawable normalDrawable = ABShape.getDrawable(width, borderColor, nomalBgColor, corner);
		GradientDrawable pressDrawable = ABShape.getDrawable(width, pressBgColor, pressBgColor, corner);
		UIUtils.setSelectedTextColor(btnOk, R.color.item_title_color, R.color.gray_color);
		CommonUtils.setBackground(btnOk, ABShape.selectorClickSimple(normalDrawable, pressDrawable));
	}

	private void initData() {
		compl = new SetTradePwdCompl(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetPasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetPasswordActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns true only when a network is connected and the trimmed password is non-empty, each
	 * failing case with its own toast. On true it disables the button, so a second tap cannot send
	 * another request before callback re-enables it.
	 */
	private boolean isOk() {
		if (!NetUtils.isConnected(this)) {
			AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
		} else {
			String strPwd = etPwd.getText().toString().trim();
			if (CommonUtils.isEmpty(strPwd)) {
				AppToast.showCustomToast(UIUtils.getString(R.string.pwd_not_null));
			} else {
				btnOk.setEnabled(false);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_wt_set_pwd_btn_ok://下一步:验证原始密码
			if (isOk()) {
				String strPwd = etPwd.getText().toString().trim();
				// Sends the trimmed password, an empty string and 1 to the presenter, then opens
				// the HUD.
				compl.setTradePassword(this, strPwd, "", 1);
				showHUD();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A new HUD each time, stored in the field that callback later dismisses, with no dismiss
	 * listener.
	 */
	private void showHUD() {
		progressHUD = new ProgressHUD(this);
		progressHUD.setMessage(UIUtils.getString(R.string.loading));
		progressHUD.setSpinnerImage(0);
		progressHUD.setOnDialogDismiss(null);
		progressHUD.show();
	}

	@Override
	public void getNoPhoneCode(String code, String phoneNum, String tips) {

	}

	@Override
	public void callback(boolean isSuccess, String tips) {
		// Re-enabled in both outcomes so the user can retry after a failure or on returning from
		// the next step.
		btnOk.setEnabled(true);
		if (isSuccess) {
			progressHUD.dismiss();
			// Passes the change-password title and 2 to the second step; this screen stays open
			// beneath it.
			UpPwdTwoActivity.openPage(this, getResources().getString(R.string.wt_item_change_pwd), 2);
		} else {
			// The presenter's tips text is shown when present, otherwise a default failure string.
			if (CommonUtils.isEmpty(tips)) {
				progressHUD.dismissWithMessage(UIUtils.getString(R.string.setting_failed));
			} else {
				progressHUD.dismissWithMessage("" + tips);
			}
		}
	}

}
