/*
 * Shows a web page or an HTML string in a BrowserLayout under a TitleBar. The static open methods
 * pack the title, url or content, the isShowMore flag and, optionally, an Intent to start on back
 * into extras. initViews reads them, sets up the title bar and its more-menu, and queues the load.
 * When no title is passed, the page title reported by the browser listener fills the bar. Page
 * visibility is reported to the analytics agent, and the browser is released in onDestroy.
 */
package com.dream.zhchain.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.BrowserLayout;
import com.dream.zhchain.common.widget.BrowserPopWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 常用WebView页面
 */

public class WebViewActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private BrowserLayout mWebView;

    private String webTitle = "";
    private String webContent = "";
    private String webUrl = "";
    private boolean isShowMore = false;
    /**
     * True only when no title came in the extras; in that case the webTitle callbacks set the bar
     * title.
     */
    private boolean isShowWebTitle;
    /**
     * Stays false in this class, so initViews always hides the browser controller.
     */
    private boolean isShowBottomBar = false;

    /**
     * This overload always shows the more-menu. attachIntent is stored as a Parcelable extra, and
     * onBackPressed starts it before the page closes.
     */
    public static void openActivity(Activity cxt, String title, String url, Intent attachIntent) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("attachIntent", attachIntent);
        intent.putExtra("isShowMore", true);
        intent.setClass(cxt, WebViewActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * Delegates with an empty title, so the browser's page title is shown, and with the more-menu
     * visible.
     */
    public static void openActivity(Activity cxt, String url) {
        openActivity(cxt, "", url);
    }

    public static void openActivity(Activity cxt, String title, String url) {
        openActivity(cxt, title, url, true);
    }

    public static void openActivity(Activity cxt, String title, String url, boolean isShowMore) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isShowMore", isShowMore);
        intent.setClass(cxt, WebViewActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * Puts the string under content instead of url; initViews loads it only when no url extra is
     * present.
     */
    public static void openContent(Activity cxt, String title, String content, boolean isShowMore) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("isShowMore", isShowMore);
        intent.setClass(cxt, WebViewActivity.class);
        cxt.startActivity(intent);
    }

    public static void baiduSearch(Activity cxt, String text) {
        try {
            // The text is encoded as gb2312 before it goes into the query. If that encoding is
            // unsupported, the exception is only printed and no page opens.
            String url = "http://www.baidu.com.cn/s?wd=" + URLEncoder.encode(text, "gb2312") + "&cl=3";
            openActivity(cxt, "", url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras leave the empty defaults, which lead to the load_failed toast below.
        // isShowMore defaults to false here, even though the shorter openActivity overloads pass
        // true.
        if (bundle != null) {
            webTitle = bundle.getString("title", "");
            webContent = bundle.getString("content", "");
            webUrl = bundle.getString("url", "");
            isShowMore = bundle.getBoolean("isShowMore", false);
        }
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.white);

        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                onBackPressed();
            }
        }, 1);
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal_night, R.drawable
                .more_pgc_comment_pressed);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                // Menu positions: 0 reloads, 1 copies the current URL to the clipboard, and 2
                // hands it to another app with ACTION_VIEW. Positions 1 and 2 show link_is_null
                // when the browser has no current URL.
                new BrowserPopWindow(WebViewActivity.this, new BrowserPopWindow.BrowserPopItemListener() {
                    @Override
                    public void onChoiceItem(int position) {
                        switch (position) {
                            case 0:
                                mWebView.refreshUrl();
                                break;
                            case 1:
                                String curUrl2 = mWebView.getCurUrl();
                                if (!CommonUtils.isEmpty(curUrl2)) {
                                    AppToast.showCustomToast(UIUtils.getString(R.string.copy_success));
                                    ToolForGe.copy(curUrl2, WebViewActivity.this);
                                } else {
                                    AppToast.showCustomToast(UIUtils.getString(R.string.link_is_null));
                                }
                                break;
                            case 2:
                                String curUrl3 = mWebView.getCurUrl();
                                if (!CommonUtils.isEmpty(curUrl3)) {
                                    Uri uri = Uri.parse(curUrl3);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } else {
                                    AppToast.showCustomToast(UIUtils.getString(R.string.link_is_null));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        findView(R.id.web_detail_bottom_view).setVisibility(View.GONE);
        mWebView = (BrowserLayout) findViewById(R.id.common_web_browser_layout);

        if (!CommonUtils.isEmpty(webTitle)) {
            mTitleBar.setTitle(webTitle, UIUtils.getColor(R.color.title_color));
            isShowWebTitle = false;
        } else {
            isShowWebTitle = true;
        }

        // INVISIBLE keeps the right view's space in the bar, unlike GONE.
        if (isShowMore) {
            mTitleBar.setRightViewVisibility(View.VISIBLE);
        } else {
            mTitleBar.setRightViewVisibility(View.INVISIBLE);
        }

        /** 是否显示下面的导航栏 */
        if (!isShowBottomBar) {
            mWebView.hideBrowserController();
        } else {
            mWebView.showBrowserController();
        }

        Logger.i("WebViewActivity webUrl == " + webUrl);
        // A url wins over content when both are given. With neither, nothing loads and a toast is
        // shown.
        if (!CommonUtils.isEmpty(webUrl)) {
            loadingWeb(webUrl);
        } else if (!CommonUtils.isEmpty(webContent)) {
            loadingContent(webContent);
        } else {
            AppToast.showCustomToast(UIUtils.getString(R.string.load_failed));
        }

        // This listener is set after the load is queued but before the load runs, because
        // loadingWeb and loadingContent post to the view's queue. So the first title and state
        // callbacks still reach it.
        mWebView.setCommonWebListener(new BrowserLayout.CommonWebListener() {

            @Override
            public void webTitle(String title) {
                if (isShowWebTitle)
                    mTitleBar.setTitle(title, UIUtils.getColor(R.color.title_color));
            }

            @Override
            public void stateChange(int state) {
                // State codes 1, 2 and 3 only produce log lines here.
                switch (state) {
                    case 1:
                        Logger.e("-------webview-----start-------");
                        break;
                    case 2:
                        Logger.e("-------webview-----finished-------");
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
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("CommonWebViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommonWebViewActivity");
        MobclickAgent.onPause(this);
    }


    /**
     * View.post queues the load on the main thread, so it runs after onCreate returns rather than
     * inside it.
     */
    private void loadingWeb(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadInitUrl(url);
            }
        });
    }

    private void loadingContent(final String content) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadContent(content);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When an attachIntent was given, that activity starts first, and this page then closes
        // through the default back handling.
        if (getIntent().getParcelableExtra("attachIntent") != null) {
            Intent temp = getIntent().getParcelableExtra("attachIntent");
            startActivity(temp);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the browser before the activity itself is destroyed.
        mWebView.actOnDestroy(false);
        super.onDestroy();
    }
}
