/*
 * Shows a web page in a BrowserLayout and answers prompt() calls from the page through a small
 * bridge keyed by a custom scheme and authority. openActivity passes title, URL and menu flag as
 * extras, and initViews reads them, wires the title bar, menu, page listeners and bridge, then
 * loads the start URL. The start URL held in webUrl also limits which pages may receive the
 * encrypted token or a decrypted card number. isFinish, updated by page load events, decides
 * whether back leaves the screen.
 */
package com.dream.zhchain.ui.activities.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DesUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.BrowserLayout;
import com.dream.zhchain.common.widget.BrowserPopWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.AlertDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Set;

/**
 * 公共WebView界面
 */
public class GoldExchangeActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private BrowserLayout mWebView;
    /**
     * Start-page title and URL from the extras; an empty title lets page titles fill the bar, and
     * webUrl is also the origin the bridge compares against.
     */
    private String webTitle = "";
    private String webUrl = "";
    private boolean isShowMore = false;
    private boolean isShowBottomBar = false;
    /**
     * True when no title was passed, so webTitle callbacks update the bar.
     */
    private boolean isShowWebTitle;
    /**
     * Set false on page start and true on page finish; back on the start page only finishes once
     * this is true.
     */
    private boolean isFinish = false;

    /**
     * Opens with no fixed title and the menu hidden.
     */
    public static void openActivity(Activity cxt, String webUrl) {
        openActivity(cxt, "", webUrl, false);
    }

    public static void openActivity(Activity cxt, String title, String webUrl, boolean isShowMore) {
        Intent mIntent = new Intent();
        mIntent.putExtra("title", title);
        mIntent.putExtra("url", webUrl);
        mIntent.putExtra("isShowMore", isShowMore);
        mIntent.setClass(cxt, GoldExchangeActivity.class);
        cxt.startActivity(mIntent);
    }

    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_common_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        initViews();
    }

    private void initViews() {
        // Missing extras leave the empty defaults, which later makes loadingWeb show a load-failed
        // toast.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webTitle = bundle.getString("title", "");
            webUrl = bundle.getString("url", "");
            isShowMore = bundle.getBoolean("isShowMore", false);
        }
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                onBackLinstener();
            }
        });
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal, R.drawable.more_pgc_comment_pressed);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                new BrowserPopWindow(GoldExchangeActivity.this, new BrowserPopWindow.BrowserPopItemListener() {
                    @Override
                    public void onChoiceItem(int index) {
                        // Menu index 0 reloads the page, 1 copies the current URL, and 2 hands it
                        // to any activity that views that URI; 1 and 2 only toast when there is no
                        // URL.
                        switch (index) {
                            case 0:
                                mWebView.refreshUrl();
                                break;
                            case 1:
                                String curUrl = mWebView.getCurUrl();
                                if (!CommonUtils.isEmpty(curUrl)) {
                                    AppToast.showCustomToast(UIUtils.getString(R.string.copy_success));
                                    ToolForGe.copy(curUrl, GoldExchangeActivity.this);
                                } else {
                                    AppToast.showCustomToast(UIUtils.getString(R.string.link_is_null));
                                }
                                break;
                            case 2:
                                // Reuses curUrl declared in case 1, since all cases share the
                                // switch scope.
                                curUrl = mWebView.getCurUrl();
                                if (!CommonUtils.isEmpty(curUrl)) {
                                    Uri uri = Uri.parse(curUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } else {
                                    AppToast.showCustomToast(UIUtils.getString(R.string.link_is_null));
                                }
                                break;
                        }
                    }
                });
            }
        });
        mTitleBar.setLeftViewScondary();
        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onClick(int targetNum) {
                if (targetNum == 72) {
                    finish();
                }
            }
        });
        // The bottom detail bar of the shared layout is hidden for this screen.
        findView(R.id.web_detail_bottom_view).setVisibility(View.GONE);
        mWebView = findViewById(R.id.common_web_browser_layout);

        if (!CommonUtils.isEmpty(webTitle)) {
            mTitleBar.setTitle(webTitle);
            isShowWebTitle = false;
        } else {
            isShowWebTitle = true;
        }
        if (isShowMore) {
            mTitleBar.setRightViewVisibility(View.VISIBLE);
        } else {
            mTitleBar.setRightViewVisibility(View.INVISIBLE);
        }
        // isShowBottomBar keeps its false initial value in this class, so the browser controller
        // is hidden.
        if (!isShowBottomBar) {
            mWebView.hideBrowserController();
        } else {
            mWebView.showBrowserController();
        }
        mWebView.setCommonWebListener(new BrowserLayout.CommonWebListener() {
            @Override
            public void webTitle(String title) {
                if (isShowWebTitle) {
                    mTitleBar.setTitle(title);
                }
            }

            @Override
            public void stateChange(int stateNum) {

                // State 1 is logged as start and 2 as finished; these drive isFinish for the back
                // handling.
                switch (stateNum) {
                    case 1:
                        Logger.e("-------webview-----start-------");
                        isFinish = false;
                        break;
                    case 2:
                        Logger.e("-------webview-----finished-------");
                        isFinish = true;
                        break;
                    case 3:
                        Logger.e("-------webview-----load error-------");
                        mWebView.getWebView();
                        break;
                    default:
                        break;
                }
            }
        });


        mWebView.setJSBridgeListener(new BrowserLayout.JSBridgeListener() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.e("onJsAlert == url:" + url + ",message:" + message);
                // Alerts and confirms are only logged here and reported as not handled.
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logger.e("onJsConfirm == url:" + url + ",message:" + message);
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Logger.e("onJsPrompt == url: " + url + ",message: " + message);
                Uri uri = Uri.parse(message);
                String uriScheme = uri.getScheme();
                String uriAuthority = uri.getAuthority();

                String strReturnData;

                Logger.e("111getScheme == " + uriScheme);
                Logger.e("111getAuthority() == " + uriAuthority);
                Logger.e("uri.getHost() == " + uri.getHost() + ",uriQuery == " + uri.getQuery());
                // The query names and path segments are only logged; the bridge reads the
                // parameters it needs by name below.
                Set<String> collection = uri.getQueryParameterNames();
                int numParams = collection.size();
                Logger.e("collection size == " + numParams + "," + collection.toString());
                for (String str : collection) {
                    Logger.e("collection str == " + str);
                }
                // Only prompts whose message parses as a URI with this scheme and authority and
                // has at least one path segment are handled. The first segment names the action,
                // and every action confirms the result before returning true.
                if ("ayulehuiweb".equals(uriScheme) && "superdream".equals(uriAuthority)) {
                    List<String> pathParams = uri.getPathSegments();
                    int pathSize = pathParams.size();
                    Logger.e("pathSegments size == " + pathSize);
                    for (int i = 0; i < pathSize; i++) {
                        Logger.e("pathSegments" + i + " == " + pathParams.get(i));
                    }
                    if (pathSize > 0) {
                        String strMehtord = pathParams.get(0);
                        switch (strMehtord) {
                            case "encrypttoken":
                                // The token goes only to pages whose scheme and host match the
                                // start URL; any other page gets an empty answer.
                                strReturnData = isInitUrlOrigin(url) ? getEncryptToken() : "";
                                result.confirm(strReturnData);
                                break;
                            case "verifyuser":
                                String strCode = uri.getQueryParameter("code");
                                // 0 is the fallback passed to parseInt. Codes 0 and -2 show
                                // nothing, 999 shows a long toast, and any other code opens a
                                // dialog with the page's message or a network-error text.
                                int intCode = CommonUtils.parseInt(strCode, 0);
                                Logger.e("strCode == " + strCode + ",intCode == " + intCode);
                                switch (intCode) {
                                    case 0:
                                        break;
                                    case -2:
                                        break;
                                    case 999:
                                        AppToast.showToast(UIUtils.getString(R.string.your_account_invalid), Toast.LENGTH_LONG);
                                        break;
                                    default:
                                        String msg = uri.getQueryParameter("message");
                                        if (CommonUtils.isEmpty(msg)) {
                                            msg = UIUtils.getString(R.string.net_error);
                                        }
                                        new AlertDialog(GoldExchangeActivity.this).builder()
                                                .setCancelable(true)
                                                .setCanceledOnTouchOutside(false)
                                                .setMsg(msg)
                                                .setNegativeButton(UIUtils.getString(R.string.ok)).show();
                                        break;
                                }
                                // The page gets an empty confirmation whichever code arrived,
                                // after any toast or dialog is shown.
                                result.confirm("");
                                break;
                            case "showtips":
                                String tips = uri.getQueryParameter("tips");
                                new AlertDialog(GoldExchangeActivity.this).builder()
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(false)
                                        .setMsg(tips)
                                        .setNegativeButton(UIUtils.getString(R.string.ok)).show();
                                result.confirm("");
                                break;
                            case "decryptcard":
                                String cardCipher = uri.getQueryParameter("number");
                                // Query decoding turns '+' into spaces, so they are put back
                                // before decryption; a missing number becomes an empty string,
                                // which decryptCardNumber answers with an empty string.
                                cardCipher = cardCipher == null ? "" : cardCipher.replace(' ', '+');
                                strReturnData = isInitUrlOrigin(url) ? decryptCardNumber(cardCipher) : "";
                                result.confirm(strReturnData);
                                break;
                            default:
                                // Unknown actions confirm with no value, so the page's prompt
                                // still completes.
                                result.confirm();
                                break;
                        }
                        return true;
                    }
                }

                return false;
            }
        });
        loadingWeb(webUrl);
    }

    /**
     * True only when the page URL and the start URL share host and scheme, ignoring case; path,
     * query and port are not compared, so an http page fails against an https start URL.
     */
    private boolean isInitUrlOrigin(String pageUrl) {
        if (CommonUtils.isEmpty(pageUrl) || CommonUtils.isEmpty(webUrl)) {
            return false;
        }
        Uri pageUri = Uri.parse(pageUrl);
        Uri initUri = Uri.parse(webUrl);
        String pageHost = pageUri.getHost();
        String pageScheme = pageUri.getScheme();
        return pageHost != null && pageHost.equalsIgnoreCase(initUri.getHost())
                && pageScheme != null && pageScheme.equalsIgnoreCase(initUri.getScheme());
    }

    /**
     * Encodes "token+seconds" with DesUtils, using the access token and the key stored under
     * deskey_value; e.g. token abc at 12345 ms gives abc+12 before encoding, since integer
     * division drops the milliseconds. A logged-out user, a missing key or token, or an encoding
     * error yields an empty string.
     */
    private String getEncryptToken() {
        String strReturnData = "";
        if (SPUtils.isLogin(UIUtils.getContext())) {
            String spDesKey = (String) SPUtils.get(this, "deskey_value", "");
            String token = LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
            if (!CommonUtils.isEmpty(spDesKey) && !CommonUtils.isEmpty(token)) {
                try {
                    long timestamp = System.currentTimeMillis() / 1000;
                    String str = token + "+" + timestamp;
                    String password = DesUtils.encode(spDesKey, str);
                    strReturnData = password;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("加密失败=" + e.toString());
                }
            }
        }
        return strReturnData;
    }

    /**
     * Decodes the card cipher with the same stored key as getEncryptToken; a logged-out state, an
     * empty key or cipher, or a decoding error returns an empty string.
     */
    private String decryptCardNumber(String cipherText) {
        String strReturnData = "";
        if (SPUtils.isLogin(UIUtils.getContext())) {
            String spDesKey = (String) SPUtils.get(this, "deskey_value", "");
            if (!CommonUtils.isEmpty(spDesKey) && !CommonUtils.isEmpty(cipherText)) {
                try {
                    String str = DesUtils.decode(spDesKey, cipherText);
                    strReturnData = str;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("解密失败=" + e.toString());
                }
            }
        }
        return strReturnData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported to analytics under this screen's name in onResume and
        // onPause, so each visit is paired.
        MobclickAgent.onPageStart("GoldExchangeActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoldExchangeActivity");
        MobclickAgent.onPause(this);
    }

    private void loadingWeb(final String url) {
        if (!CommonUtils.isEmpty(url)) {
            // The load is posted to the view's queue rather than run at once, so it runs on the UI
            // thread after the current work; an empty URL loads nothing and shows a toast.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadInitUrl(url);
                }
            });
        } else {
            AppToast.showCustomToast(UIUtils.getString(R.string.load_failed));
        }
    }

    /**
     * When the page is elsewhere, back reloads the start URL instead of stepping through history.
     * On the start URL it finishes only once loading has finished and does nothing while loading.
     * With no history or no start URL the screen closes.
     */
    private void onBackLinstener() {
        if (mWebView.canGoBack()) {
            if (!CommonUtils.isEmpty(webUrl)) {
                String curUrl = mWebView.getCurUrl();
                boolean isEquals = curUrl.equals(webUrl);
                Logger.e("isFinish == " + isFinish);
                Logger.e("curUrl == " + curUrl + ",webUrl == " + webUrl);
                Logger.e("isFinish == " + isFinish + ",isEquals == " + isEquals);
                if (isEquals) {
                    if (isFinish) {
                        Logger.e("0000等于了 退出页面");
                        finish();
                    } else {
                        Logger.e("1111页面没有加载完成点击无作用");
                    }
                } else {
                    Logger.e("2222加载到初始页面");
                    loadingWeb(webUrl);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        onBackLinstener();
    }

    @Override
    protected void onDestroy() {
        // Passes destruction to the browser layout before the activity's own onDestroy runs.
        mWebView.actOnDestroy(true);
        super.onDestroy();
    }
}
