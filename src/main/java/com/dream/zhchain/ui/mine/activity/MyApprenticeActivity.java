package com.dream.zhchain.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dream.lib.common.utils.AES;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.Md5Encrypt;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.VaryWebLayout;
import com.dream.zhchain.common.widget.BrowserLayout;
import com.dream.zhchain.common.widget.BrowserPopWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.common.activity.ShareActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApprenticeActivity extends BaseActivity
{

    /**
     * Wraps the browser; its success view holds mWebView, so init must run before mWebView is
     * looked up.
     */
    private VaryWebLayout varyLayout;
    private BrowserLayout mWebView;
    private TitleBar mTitleBar;
    /**
     * Filled from the "title" and "url" extras; both stay empty when the intent has no extras.
     */
    private String webTitle = "", webUrl = "";
    private boolean isShowMore = false;
    private boolean isShowBottomBar = false;
    /**
     * isShowWebTitle is true only when no title extra was given, so the page's own title fills the
     * bar; isFinish follows the load start and finish states.
     */
    private boolean isShowWebTitle,isFinish = false ;

    /**
     * 页面启动
     *
     * @param activity
     * @param strTitle
     * @param isShowMore
     */
    public static void openActivity(Activity activity,String strTitle, boolean isShowMore)
    {

        // Both values are read from local storage at launch time, so the page reflects whoever is
        // signed in when it is opened.
        int userId = SPUtils.getUserID(activity) ;
        String token = LoginHelper.getInstance().getAccessTokenValue(activity);

        String desSuffix = "";

        // Payload fields are sys, token, uid and ver; the whole JSON string is what gets
        // encrypted.
        JSONObject jsonObject = new JSONObject();
        try
        {

            jsonObject.put("sys", "And");
            jsonObject.put("token", token);
            jsonObject.put("uid", userId);
            jsonObject.put("ver", "1.1");


            // Both extra AES arguments come from the token: md5Enc16 of the token, and md5Enc16 of
            // md5Enc of the token. If any step throws, desSuffix stays empty and the URL is still
            // built with an empty d parameter.
            desSuffix = AES.encrypt(jsonObject.toString(), Md5Encrypt.md5Enc16(token, "UTF-8"), Md5Encrypt.md5Enc16(Md5Encrypt.md5Enc(token, "UTF-8"),"UTF-8"));

        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The address carries the encrypted payload as d, the raw token as t and a fixed f=1.
        String url =Url.webUrlHost+"newsH5/wallet/disciple.do?d="+desSuffix+"&t="+token+"&f=1" ;

        // Extra keys "title", "url" and "isShowMore" must match the keys initViews reads.
        Intent intent = new Intent();
        intent.putExtra("title", strTitle);
        intent.putExtra("url", url);
        intent.putExtra("isShowMore", isShowMore);
        intent.setClass(activity, MyApprenticeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout()
    {
        return R.layout.st_ui_act_native_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setThemeColor(UIUtils.getColor(R.color.white));
        ScreenUtils.statusBarDarkMode(this);
        initViews();
    }

    private void initViews()
    {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle)
        {
            webTitle = bundle.getString("title", "");
            webUrl = bundle.getString("url", "");
            isShowMore = bundle.getBoolean("isShowMore", false);
        }

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // Back closes this activity. The right-hand image opens a menu whose item index picks
        // refresh, copy or open elsewhere.
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener()
        {
            @Override
            public void onTitleBackClick()
            {
                MyApprenticeActivity.this.finish();
            }
        },1);
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal, R.drawable.more_pgc_comment_pressed);

        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener()
        {
            @Override
            public void onTitleRightClick()
            {
                new BrowserPopWindow(MyApprenticeActivity.this, new BrowserPopWindow.BrowserPopItemListener()
                {
                    @Override
                    public void onChoiceItem(int index)
                    {
                        switch (index)
                        {
                            // Reloads whatever page the browser is on now, which may differ from
                            // the start URL after navigation.
                            case 0:       //刷新
                                mWebView.refreshUrl();
                                break;
                            case 1:         //复制网址
                            {
                                String strUrl = mWebView.getCurUrl();
                                if (CommonUtils.isEmpty(strUrl))
                                {
                                    AppToast.showCustomToast(UIUtils.getString(R.string.link_is_null));
                                    // Leaves onChoiceItem early, so nothing is copied and the
                                    // success toast is not shown.
                                    return;
                                }
                                AppToast.showCustomToast(UIUtils.getString(R.string.copy_success));
                                ToolForGe.copy(strUrl, MyApprenticeActivity.this);
                            }

                            break;
                            case 2:      //在浏览器中打开
                            {
                                String strUrl = mWebView.getCurUrl();
                                if (CommonUtils.isEmpty(strUrl))
                                {
                                    AppToast.showCustomToast(UIUtils.getString(R.string.link_is_null));
                                    return;
                                }
                                // Hands the current page to any app that handles ACTION_VIEW for
                                // that URI, outside this activity.
                                Uri uri = Uri.parse(strUrl);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }

                            break;
                        }
                    }
                });

            }
        });


        varyLayout = (VaryWebLayout) findViewById(R.id.act_native_web_root_vary);
        varyLayout.init(R.layout.st_ui_common_webview_content);
        // Retry always shows the loading view first. With a network it reloads the start URL.
        // Without one it switches to the error view after 300 ms, so the tap still gives visible
        // feedback.
        varyLayout.setOnRetryClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                varyLayout.show(VaryWebLayout.LoadResult.LOADING);
                if (NetUtils.hasNetwork())
                {
                    loadingWeb(webUrl);
                } else
                {
                    (new Handler()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            varyLayout.show(VaryWebLayout.LoadResult.ERROR);
                        }
                    }, 300);
                }
            }
        });


        // Must follow varyLayout.init, because the browser lives inside the success view that init
        // inflates.
        mWebView = (BrowserLayout) varyLayout.getSuccessView().findViewById(R.id.common_web_content_browser);
        // A title extra wins over the page title; when it is empty, webTitle below copies each
        // page title into the bar.
        if (!CommonUtils.isEmpty(webTitle))
        {
            mTitleBar.setTitle(webTitle, UIUtils.getColor(R.color.title_color));
            isShowWebTitle = false;
        } else
        {
            isShowWebTitle = true;
        }


        // INVISIBLE rather than GONE keeps the right slot's space, so the title position does not
        // shift.
        if (isShowMore)
        {
            mTitleBar.setRightViewVisibility(View.VISIBLE);
        } else
        {
            mTitleBar.setRightViewVisibility(View.INVISIBLE);
        }


        // isShowBottomBar is not changed anywhere in this class, so the browser controller is
        // hidden.
        if (!isShowBottomBar)
        {
            mWebView.hideBrowserController();
        } else
        {
            mWebView.showBrowserController();
        }



        mWebView.setCommonWebListener(new BrowserLayout.CommonWebListener()
        {
            @Override
            public void webTitle(String title)
            {
                if (isShowWebTitle)
                {
                    mTitleBar.setTitle(title);
                }
            }

            @Override
            public void stateChange(int state)
            {
                switch (state)
                {
                    // State codes: 1 load started, 2 load finished, 3 load error.
                    case 1:  // start
                        Logger.e("-------webview-----start-------");
                        isFinish = false;
                        break;
                    case 2:  // finished
                        Logger.e("-------webview-----finished-------");
                        isFinish = true;
                        break;
                    case 3:  // load error
                        Logger.e("-------webview-----load error-------");
                        WebView wbview = mWebView.getWebView();
                        // The error view is shown only while the browser still has a WebView.
                        if (wbview!=null){
                            varyLayout.show(VaryWebLayout.LoadResult.ERROR);
                        }
                        break;
                }

            }
        });


        mWebView.setOtherWebListener(new BrowserLayout.OtherWebListener()
        {
            @Override
            public void onProgress(int progress)
            {
                Logger.e("-------webview-----onProgress-------" + progress);
                // The content view replaces loading only once progress passes 20 and the browser
                // reports success. For example, progress 15 changes nothing, while progress 40
                // after a good load shows the page.
                if (progress>20) {
                    if (mWebView.isLoadSuccess()){
                        varyLayout.show(VaryWebLayout.LoadResult.SUCCESS);
                    }
                }
            }
        });


        mWebView.setJSBridgeListener(new BrowserLayout.JSBridgeListener()
        {
            // Returning false lets the WebView run its default alert; the call is only logged.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                Logger.e("onJsAlert == url:" + url + ",message:" + message);
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
            {
                Logger.e("onJsConfirm == url:" + url + ",message:" + message);
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                Logger.e("onJsPrompt == url: " + url + ",message: " + message);
                Uri uri = Uri.parse(message);
                String uriScheme = uri.getScheme();
                String uriAuthority = uri.getAuthority();
                Logger.e("111getScheme == " + uriScheme);
                Logger.e("111getAuthority() == " + uriAuthority);
                Logger.e("uri.getHost() == " + uri.getHost() + ",uriQuery == " + uri.getQuery());
                Set<String> collection = uri.getQueryParameterNames();
                Logger.e("collection size == " + collection.size() + "," + collection.toString());
                for (String str : collection)
                {
                    Logger.e("collection str == " + str);
                }

                // A matching URI with no path segments skips the switch and falls through to
                // return false.
                if ("ayouliaoweb".equals(uriScheme) && "swzh".equals(uriAuthority))
                {
                    List<String> list = uri.getPathSegments();
                    int size = list.size();
                    String atype = "";
                    if (size > 0)
                    {
                        atype = list.get(0);
                        switch (atype)
                        {

                            case "share":  //  分享
                                // Takes everything after the first 8 characters of the query,
                                // which relies on message= being the first parameter. This keeps
                                // any & or = inside the JSON intact. For example, the query
                                // message={"platform":"2"} yields {"platform":"2"}. A null or
                                // too-short query gives an empty string and no share.
                                String mStringSlit = "message=";
                                String messageAll = uri.getQuery();
                                int indexStart = mStringSlit.length();
                                int indexEnd = messageAll == null ? 0 : messageAll.length();
                                String shareMsg = indexEnd > indexStart ? messageAll.substring(indexStart, indexEnd) : "";
                                Logger.e("======share meesage==" + shareMsg);
                                if (!CommonUtils.isEmpty(shareMsg))
                                {
                                    try
                                    {
                                        JSONObject jsonObject = new JSONObject(shareMsg);

                                        String strStype = JsonPacket.getStringNull("platform", jsonObject);  //"platform":"1"

                                        // A missing or unparsable platform becomes 1. A value of 1
                                        // shares to WeChat friends; any other number shares to
                                        // Moments.
                                        int mType = CommonUtils.parseInt(strStype, 1);
                                        String title = JsonPacket.getStringNull("title", jsonObject);
                                        String des = JsonPacket.getStringNull("desc", jsonObject);
                                        String titleUrl = JsonPacket.getStringNull("shareUrl", jsonObject);
                                        Context context = MyApprenticeActivity.this;
                                        Logger.e("========mType == " + mType + ",\n========title == " + title + ",\n========des == " + des + ",\n========titleUrl == " + titleUrl);
                                        Wechat plat = new Wechat();
                                        // When the WeChat client check fails, only a toast is
                                        // shown and no share screen opens.
                                        boolean isClientValid = plat.isClientValid();
                                        if (isClientValid)
                                        {
                                            if (mType == 1)
                                            {
                                                ShareActivity.openActivity(context, 1, Wechat.NAME, title, des, titleUrl, "");
                                            } else
                                            {
                                                ShareActivity.openActivity(context, 1, WechatMoments.NAME, title, des, titleUrl, "");
                                            }
                                        } else
                                        {
                                            AppToast.showCustomToast(UIUtils.getString(R.string.ssdk_wechat_client_inavailable));
                                        }
                                    } catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                // Confirming with an empty string completes the page's prompt()
                                // call. Returning true afterwards tells the WebView the prompt was
                                // handled, so no dialog appears.
                                result.confirm("");
                                break;

                            default:

                                result.confirm("");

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

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible stretch is counted
        // separately.
        MobclickAgent.onPageStart("MyApprenticeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("MyApprenticeActivity");
        MobclickAgent.onPause(this);
    }


    /**
     * Loading is posted to the browser view's message queue, so it runs after the current setup
     * finishes. An empty URL shows a load-failed toast instead of loading.
     */
    private void loadingWeb(final String url)
    {
        if (!CommonUtils.isEmpty(url))
        {
            mWebView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mWebView.loadInitUrl(url);
                }
            });
        } else
        {
            AppToast.showCustomToast(UIUtils.getString(R.string.load_failed));
        }
    }

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // The browser is torn down before the base class finishes destroying the activity.
        mWebView.actOnDestroy(true);
        super.onDestroy();
    }

}
