/*
 * Runs the wallet tab: a header with the user's name, avatar, wallet id and balance, plus a menu
 * of wallet actions. On lazy view creation it inflates the layout, binds views, applies theme
 * backgrounds and fills the header from cached user data and preferences. The balance is then
 * fetched from the network on lazy start and on every resume, cached under "account_balance_key"
 * and shown. Menu taps go through mOnClick; transfer, receive and password change first pass the
 * trade-password and phone checks in isSetPwd. A listener registered with ThemeManager reapplies
 * the colours when the theme changes.
 */
package com.dream.zhchain.ui.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.NoDoubleClickListener;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.dialog.AlertDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.base.fragment.lazybase.LazyFragment;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.dream.zhchain.ui.home.activity.detail.MineActivity;
import com.dream.zhchain.ui.wallet.activity.BlockInfoActivity;
import com.dream.zhchain.ui.wallet.activity.MineDetailedActivity;
import com.dream.zhchain.ui.wallet.activity.ReceiveActivity;
import com.dream.zhchain.ui.wallet.activity.SetPasswordActivity;
import com.dream.zhchain.ui.wallet.activity.TransferActivity;
import com.dream.zhchain.ui.wallet.activity.UpPwdOneActivity;
import com.dream.zhchain.ui.wallet.activity.UpPwdTwoActivity;
import com.dream.zhchain.ui.wallet.activity.UserIncomeActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 我的钱包fragment
 *
 */
public class WalletFrg extends LazyFragment implements View.OnClickListener,
        ThemeManager.IThemeListener {

    private View mHeaderView;

    private SimpleDraweeView ivUserAvatar;

    private TextView tvUserName, tvWalletId, tvCopyId, tvDetailed, tvBalance;

    private TextView mItemIncome, mItemInfo, mItemTransfer, mItemReceive, mItemChangePwd,
            mItemUpgrade, mItemBuy;

    /**
     * The lazy flag goes into the arguments bundle rather than a field, so the framework restores
     * it when it recreates the fragment.
     */
    public static WalletFrg newInstance(boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        WalletFrg libMineFrg = new WalletFrg();
        libMineFrg.setArguments(bundle);
        return libMineFrg;
    }

    /**
     * The balance is requested here and again in onFragmentStartLazy, so it is refreshed every
     * time the tab becomes visible. The page name must match the one in onPauseSuper so the
     * analytics start and end events pair up.
     */
    @Override
    protected void onResumeSuper() {
        super.onResumeSuper();
        MobclickAgent.onPageStart("HomeMineFragment");
        balanceRequest();
    }

    @Override
    protected void onPauseSuper() {
        super.onPauseSuper();
        MobclickAgent.onPageEnd("HomeMineFragment");
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        balanceRequest();
    }

    /**
     * Fetches the balance through CommonHelper and applies it only when the response code is 0.
     * The failure and finished callbacks do nothing, so on a network error the last cached value
     * stays on screen. Any parsing exception is caught and printed, leaving both the cache and the
     * view unchanged.
     */
    private void balanceRequest() {
        CommonHelper.getInstance().getBalance(getApplicationContext(),
                new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject jsonObject,
                                                String requestIdentity) {
                        int code = CommonJson.instance(getApplicationContext())
                                .getCode(jsonObject.toString());
                        if (code == 0) {
                            try {
                                JSONObject dataJson = JsonPacket.getJSONObject(
                                        "data", jsonObject);
                                String balance = JsonPacket.getString(
                                        "amount", dataJson);
                                JsonPacket.getString(
                                        "walletId", dataJson);
                                // The amount is cached before it is displayed, so setInfo can show
                                // it at once the next time the view is built, before the network
                                // answers.
                                SPUtils.put(getApplicationContext(),
                                        "account_balance_key", balance);
                                tvBalance.setText(balance);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {

                    }

                    @Override
                    public void callBackFinished(boolean isSuccess,
                                                 String requestIdentity) {

                    }
                });
    }

    /**
     * The theme listener is registered before initViews, so later theme changes reach
     * onThemeChange, while initViews sets the current colours itself through setItemBg.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        ThemeManager.with(getActivity()).registerListener(this);
        setContentView(R.layout.st_ui_frg_home_wallet);
        initViews();
    }

    /**
     * Binds every view before any listener or text is set, because setItemBg and setInfo
     * dereference these fields without null checks.
     */
    private void initViews() {
        mHeaderView = findViewById(R.id.home_wallet_header);
        ivUserAvatar = (SimpleDraweeView) findViewById(R.id.home_wallet_avatar);
        tvUserName = (TextView) findViewById(R.id.home_wallet_uname);
        tvWalletId = (TextView) findViewById(R.id.tv_home_wallet_id);
        tvCopyId = (TextView) findViewById(R.id.tv_home_wallet_copy_id);
        tvBalance = (TextView) findViewById(R.id.home_wallet_money);
        tvDetailed = (TextView) findViewById(R.id.home_wallet_detailed);

        // The user area opens the profile screen directly, without the repeat-tap guard used by
        // the menu items.
        View userView = findViewById(R.id.home_wallet_userview);
        userView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(MineActivity.class);
            }
        });
        mItemIncome = (TextView) findViewById(R.id.home_wallet_item_income);
        mItemInfo = (TextView) findViewById(R.id.home_wallet_item_info);
        mItemTransfer = (TextView) findViewById(R.id.home_wallet_item_transfer);
        mItemReceive = (TextView) findViewById(R.id.home_wallet_item_receive);
        mItemChangePwd = (TextView) findViewById(R.id.home_wallet_item_change_pwd);
        mItemUpgrade = (TextView) findViewById(R.id.home_wallet_item_upgrade);
        mItemBuy = (TextView) findViewById(R.id.home_wallet_item_buy);

        // All of these share one NoDoubleClickListener that forwards to mOnClick, so a rapid
        // second tap on any of them is dropped.
        tvCopyId.setOnClickListener(onClickListener);
        tvDetailed.setOnClickListener(onClickListener);
        mItemIncome.setOnClickListener(onClickListener);
        mItemInfo.setOnClickListener(onClickListener);
        mItemTransfer.setOnClickListener(onClickListener);
        mItemReceive.setOnClickListener(onClickListener);
        mItemChangePwd.setOnClickListener(onClickListener);
        mItemUpgrade.setOnClickListener(onClickListener);
        mItemBuy.setOnClickListener(onClickListener);

        SPUtils.isLogin(getApplicationContext());
        setItemBg();

        setInfo();
    }

    /**
     * Fills the header from cached data only, with no network call. An empty user name shows the
     * "not logged in" text instead.
     */
    private void setInfo() {
        String userName = UserInfoManager.with(getActivity()).getUserName();
        if (CommonUtils.isEmpty(userName)) {
            tvUserName.setText(UIUtils.getString(R.string.not_logged_in));
        } else {
            tvUserName.setText(userName);
        }

        String avatarUrl = UserInfoManager.with(getActivity())
                .getUserAvatarUrl();
        if (!CommonUtils.isEmpty(avatarUrl)) {
            Uri uri = Uri.parse(avatarUrl);
            ivUserAvatar.setImageURI(uri);
        } else {
            // fall back to the default avatar drawable of the app
            Uri uri = Uri.parse("res://"
                    + AppUtils.getAppInfo(getActivity()).getPackageName()
                    + "/2130837738");
            ivUserAvatar.setImageURI(uri);
        }

        String walletId = (String) SPUtils.get(UIUtils.getContext(),
                "account_wallet_id_key", "");
        // The id is shown with its label, e.g. a cached id "abc" becomes "<wallet id label>: abc".
        // With no cached id, the layout's own text is left as is.
        if (!CommonUtils.isEmpty(walletId)) {
            tvWalletId.setText(UIUtils.getString(R.string.wallet_id_txt)
                    + ": " + walletId);
        }
        String balance = (String) SPUtils.get(UIUtils.getContext(),
                "account_balance_key", "");
        if (!CommonUtils.isEmpty(balance)) {
            tvBalance.setText(balance);
        }
    }

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    /**
     * Applies the selector background to each menu item and paints the header in ThemeManager's
     * current colour. If the fragment has no activity, nothing is updated at all, including the
     * header.
     */
    private void setItemBg() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UIUtils.setThemeBg(activity, mItemIncome,
                    R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemInfo,
                    R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemTransfer,
                    R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemReceive,
                    R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemChangePwd,
                    R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemUpgrade,
                    R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemBuy,
                    R.drawable.menu_list_bg_selector);
            int themeColor = ThemeManager.with(activity).getCurrentColor();
            mHeaderView.setBackgroundColor(themeColor);
        }
    }

    /**
     * Forwards to the same dispatcher as the item listener, with ToolForGe's fast-double-click
     * check in place of NoDoubleClickListener.
     */
    @Override
    public void onClick(View v) {
        if (!ToolForGe.isFastDoubleClick()) {
            mOnClick(v);
        }
    }

    private NoDoubleClickListener onClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            super.onNoDoubleClick(v);
            mOnClick(v);
        }
    };

    /**
     * Dispatches on the tapped view's id. Ids not listed fall through the switch and do nothing.
     */
    private void mOnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_home_wallet_copy_id:
                // Copies only when a wallet id has been cached. With an empty id there is no copy
                // and no toast.
                String mWalletId = (String) SPUtils.get(UIUtils.getContext(),
                        "account_wallet_id_key", "");
                if (!CommonUtils.isEmpty(mWalletId)) {
                    ToolForGe.copy(mWalletId, getApplicationContext());
                    AppToast.showShortToast(UIUtils
                            .getString(R.string.copy_success));
                }
                break;
            case R.id.home_wallet_detailed:
                openActivity(MineDetailedActivity.class);
                break;
            case R.id.home_wallet_item_income:
                openActivity(UserIncomeActivity.class);
                break;

            // Transfer and receive pass isNext = true, so a user who must first set a trade
            // password is sent on to the target screen afterwards. Changing the password passes
            // false.
            case R.id.home_wallet_item_transfer:
                isSetPwd(TransferActivity.class, true);
                break;
            case R.id.home_wallet_item_receive:
                isSetPwd(ReceiveActivity.class, true);
                break;
            case R.id.home_wallet_item_info:
                openActivity(BlockInfoActivity.class);
                break;
            case R.id.home_wallet_item_change_pwd:
                isSetPwd(UpPwdOneActivity.class, false);
                break;
            // Upgrade and buy show fixed HTML text in WebViewActivity, using the tapped item's
            // label as the page title.
            case R.id.home_wallet_item_upgrade:
                String content = "<p>1、什么是见证人?<p>" + "<p>&nbsp;&nbsp;说明是见证人。<p>"
                        + "<p>2、见证人有什么权益?<p>" + "<p>&nbsp;&nbsp;很多权益等你来拿,还等什么,赶紧加入吧!<p>"
                        + "<p>3、如何升级为见证人?<p>"
                        + "<p>&nbsp;&nbsp;你可以访问我们的官方网站:www.official-site.example,登录你的帐号,让回在账户-升级见证人中提交申请。<p>";
                WebViewActivity.openContent(getActivity(),
                        mItemUpgrade.getText().toString(), content, false);
                break;
            case R.id.home_wallet_item_buy:
                String content1 = "<p>您可以在我们的官方合作交易所DTU交易所中购买或者卖出NEWT币种。<p><p><p><p>DTC交易所官方网站:<p><p>www.exchange.example<p><p><p><p>交易所下载地址<p>";
                WebViewActivity.openContent(getActivity(), mItemBuy.getText()
                        .toString(), content1, false);
                break;
        }
    }

    /** 只有 选择下一步时 isNext 才为 true */
    private void isSetPwd(Class<?> nextClass, boolean isNext) {
        // Decides the route in three cases. If a trade password is set, the target opens directly.
        // If none is set and no phone number is stored, a dialog offers to bind a phone first. If
        // none is set but a phone is bound, the password-setting screen opens, carrying the target
        // along when isNext is true.
        boolean isSet = UserInfoManager.with(getApplicationContext())
                .getIsSetTradePwd();// 是否设置交易密码
        Logger.e("是否设置交易密码 == " + isSet);
        if (isSet) {
            openActivity(nextClass);
        } else {
            String bindPhoneNum = SPUtils
                    .getPwdPhoneNum(getApplicationContext());
            if (CommonUtils.isEmpty(bindPhoneNum)) {
                // The dialog's only button opens UpPwdTwoActivity with the bind-phone title and
                // mode 4. Dismissing the dialog opens nothing.
                new AlertDialog(getActivity())
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setMsg(
                                UIUtils.getString(R.string.need_bind_phone_txt))
                        .setNegativeButton(
                                UIUtils.getString(R.string.now_bind_phone_txt),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        UpPwdTwoActivity.openPage(getActivity(),
                                                getResources().getString(
                                                        R.string.bind_phone),
                                                4);
                                    }
                                }).show();
            } else {
                if (isNext) {
                    openClass(SetPasswordActivity.class, nextClass);
                } else {
                    openActivity(SetPasswordActivity.class);
                }
            }
        }
    }

    /**
     * Builds the intent for nextClass but does not start it. It is nested as the "attachIntent"
     * extra of the intent for pClass, and only that screen is started. The attached intent uses
     * the application context. Nothing happens if the fragment is detached.
     */
    private void openClass(Class<?> pClass, Class<?> nextClass) {
        if (getActivity() != null) {
            Intent attachIntent = new Intent(getActivity()
                    .getApplicationContext(), nextClass);
            Intent intent = new Intent(getActivity(), pClass);
            intent.putExtra("attachIntent", attachIntent);
            startActivity(intent);
        }
    }

    /**
     * The color argument is not read, because setItemBg takes the current colour from ThemeManager
     * itself. It also relies on the item views already being bound.
     */
    @Override
    public void onThemeChange(int color) {
        setItemBg();
    }
}
