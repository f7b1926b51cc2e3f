/*
 * Builds the About screen: a white title bar with a back arrow, rows for a version check,
 * feedback, recommending the app, rating it through a market link and a contact page, plus a user
 * agreement link. onCreate sets the status bar and theme color, then initViews finds every view,
 * sends the clicks to onClick, fills in the version text and prepares the share fields. onResume
 * and onPause report page start and end to Umeng analytics. A back key press first tries to close
 * a ShareHelper progress before leaving.
 */
package com.dream.zhchain.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.SharePopupWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.ShareHelper;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar mTitleBar;

	private View itemNewVersion;
	private View itemFeedBack;
	private View itemRecommend;
	private View itemAppScore;
	private View itemContactUs;

	private TextView tvCurVersion;
	private TextView tvNewVersion;
	/**
	 * Read in loadData to decide whether tvNewVersion is shown; false hides it.
	 */
	private boolean isNewVersion = false ;

	/**
	 * Share fields filled by initShareData and handed to SharePopupWindow from the recommend row.
	 */
	private String title = null, titleUrl = null, imageUrl = null, shareText = null ;

	@Override
	protected void setTitleBar() {

	}

	@Override
	protected int getLayout() {
		return R.layout.st_ui_act_about;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScreenUtils.statusBarDarkMode(this);
		setThemeColor(UIUtils.getColor(R.color.white));
		initViews();
	}

	private void initViews() {
		mTitleBar = ((TitleBar) findViewById(R.id.title_bar));
		mTitleBar.setTitle(getResources().getString(R.string.title_about), UIUtils.getColor(R.color.title_color));
		mTitleBar.setTitleBarBackgroundColor(R.color.white);
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				// The title bar's back arrow just finishes the activity.
				finish();
			}
		}, 1);

		itemNewVersion = findViewById(R.id.item_act_about_new_version);
		itemFeedBack = findViewById(R.id.item_act_about_feedback);
		itemRecommend = findViewById(R.id.item_act_about_recommend);
		itemAppScore = findViewById(R.id.item_act_about_app_score);
		itemContactUs = findViewById(R.id.item_act_about_contact_us);

		tvCurVersion = (TextView) findViewById(R.id.tv_act_about_cur_version);
		tvNewVersion = (TextView) findViewById(R.id.tv_act_about_new_version);
		tvUserAgreement = (TextView) findViewById(R.id.tv_act_about_user_agreement);

		itemNewVersion.setOnClickListener(this);
		itemFeedBack.setOnClickListener(this);
		itemRecommend.setOnClickListener(this);
		itemAppScore.setOnClickListener(this);
		itemContactUs.setOnClickListener(this);
		tvUserAgreement.setOnClickListener(this);
		findView(R.id.act_about_ic_launcher).setOnClickListener(this);

		// Must run after the views above are found, since loadData writes into tvCurVersion and
		// tvNewVersion.
		loadData();
		initShareData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
		// Asks ShareHelper to close its progress each time the screen comes back to the front.
		ShareHelper.getInstance().closeProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}

	private void loadData(){
		try {
			// The current version line is the app name, two spaces, then the installed version
			// name; any exception is only printed.
			tvCurVersion.setText(UIUtils.getString(R.string.app_name) + "  " + AppUtils.getVersionName(this));
			tvNewVersion.setText("1.2.4");

			if(isNewVersion){
				tvNewVersion.setVisibility(View.VISIBLE);
			}else {
				tvNewVersion.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化分享数据
	 */
	private void initShareData() {
		title = UIUtils.getString(R.string.app_name);
		titleUrl = "http://www.share-site.example/";
		shareText = "";
		imageUrl = "";
	}


	/**
	 * Declared here, but found and wired in initViews with the other views.
	 */
	private TextView tvUserAgreement;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.item_act_about_new_version:
			//检查新版本
			if(NetUtils.isConnected(this)){
				AppToast.showShortToast(this,UIUtils.getString(R.string.checking_new_version));
				new Handler().postDelayed(new Runnable(){
					public void run() {
						AppToast.showShortToast(AboutActivity.this, UIUtils.getString(R.string.current_latest_version));
					}
				}, 1000);
			}
			break;

		case R.id.item_act_about_feedback:
			openActivity(FeedBackActivity.class);
			break;

		case R.id.item_act_about_recommend:
			new SharePopupWindow(this, true).setShareData(title, titleUrl, shareText, imageUrl);
			break;
		case R.id.item_act_about_app_score:
			// Rapid repeat taps are filtered out before the market page is opened.
			if (!ToolForGe.isFastDoubleClick()) {
				// A market: URI built from this app's package name; if no app can handle it, the
				// exception is only printed.
				String mAddress = "market://details?id="+getPackageName();
				Intent marketIntent = new Intent("android.intent.action.VIEW");
				marketIntent.setData(Uri.parse(mAddress));
				try {
					startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.item_act_about_contact_us:
			// ApiHelper builds the contact page URL from the page name, and WebViewActivity shows
			// it under the contact title.
			String contactUsUrl = ApiHelper.getUrl("contactInfoPage.html");
			WebViewActivity.openActivity(AboutActivity.this, UIUtils.getString(R.string.contact_us), contactUsUrl, false);
			break;

		case R.id.tv_act_about_user_agreement:
			if(!CommonUtils.isEmpty("http://agreement.example/user_agreement.html")){
				WebViewActivity.openActivity(AboutActivity.this, UIUtils.getString(R.string.agreement_title), "http://agreement.example/user_agreement.html",false);
			}

			break;

		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			// When closeProgress returns true, the back press is consumed and the screen stays;
			// otherwise normal back handling runs.
			if(ShareHelper.getInstance().closeProgress()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
